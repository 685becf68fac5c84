/*
 * Click handler for the share dialog's post button; it calls doShare, which asks for authorization
 * first when needed and otherwise posts.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class SharePostListener implements View.OnClickListener {
	final ShareDialogFragment fragment;

	SharePostListener (ShareDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.doShare();
	}
}
