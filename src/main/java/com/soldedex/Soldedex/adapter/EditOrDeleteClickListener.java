/*
 * Opens a three-button dialog on click: edit goes to EditMediaClickListener, delete to
 * DeleteConfirmListener and cancel to EditDialogCancelListener. Each gets this listener so it can
 * reach the context, media and adapter.
 */
package com.soldedex.Soldedex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.soldedex.Soldedex.R;

public final class EditOrDeleteClickListener extends MediaActionBase {

    /**
     * Kept so that DeleteConfirmListener can remove the media from the list and refresh it.
     */
    MediaListAdapter adapter;

    public EditOrDeleteClickListener(Context context, MediaListAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.edit_or_delete_media_confirmation_message)
                .setPositiveButton(R.string.yes_i_want_to_edit, 
                        new EditMediaClickListener(this))
                .setNeutralButton(R.string.yes_i_want_to_delete,
                        new DeleteConfirmListener(this))
                .setNegativeButton(R.string.cancel_editing_or_deleting,
                        new EditDialogCancelListener(this))
                .create().show();
    }
}
