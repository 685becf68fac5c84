/*
 * Asks for confirmation before flagging the current media item. Each of the dialog's three buttons
 * gets a listener that holds this action, so each can reach its media and context.
 */
package com.soldedex.Soldedex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.soldedex.Soldedex.R;

public final class FlagMediaAction extends MediaActionBase {
	
	 public FlagMediaAction(Context context) {
		 super(context);
	 }
	 
	 public void onClick(View v) {
	   // The positive button flags, the neutral one shows the terms and the negative one only
	   // closes the dialog.
	   new AlertDialog.Builder(context)
	          .setMessage(R.string.flag_media_confirmation_message)
	          .setPositiveButton(R.string.yes_i_want_to_flag, new FlagConfirmListener(this))
	          .setNeutralButton(R.string.view_terms_and_conditions, new ShowTermsListener(this))
	          .setNegativeButton(R.string.no_i_do_not_want_to_flag, new FlagCancelListener(this))
	          .create()
	          .show();
	 } // onClick
}
