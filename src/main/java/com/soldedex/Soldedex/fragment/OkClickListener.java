package com.soldedex.Soldedex.fragment;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment fragment;

	OkClickListener(final ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

    /**
     * OK takes no action; the dialog closes on its own.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
