package com.soldedex.Soldedex.fragment;

import android.content.DialogInterface;

/**
 * no-op dialog prompter executes nothing
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final EditMediaMetadataFragment fragment;

	NoOpDialogListener (final EditMediaMetadataFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Used where a dialog button is needed but should only close the dialog; the fragment
	 * reference is never read.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// expressly left blank -- no action taken
	}
}
