/*
 * Click handler for the share dialog's cancel button; it dismisses the dialog without posting
 * anything.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class ShareCancelListener implements View.OnClickListener {
	final ShareDialogFragment fragment;

	ShareCancelListener (ShareDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.dismiss();
	}
}
