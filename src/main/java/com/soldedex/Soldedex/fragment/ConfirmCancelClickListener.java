package com.soldedex.Soldedex.fragment;

import android.content.DialogInterface;

/**
 * Listener for a ConfirmDialogFragment's cancel button; it keeps a reference to the fragment it
 * was built for.
 */
final class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment fragment;

	ConfirmCancelClickListener(final ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

    /**
     * Cancel does nothing beyond the dialog dismissing itself.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
