package com.soldedex.Soldedex.fragment;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment fragment;

	CancelClickListener2(final ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

    /**
     * Cancel does nothing beyond the dialog dismissing itself.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
