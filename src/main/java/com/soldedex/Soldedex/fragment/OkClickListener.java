package com.soldedex.Soldedex.fragment;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	final ConfirmDialogFragment fragment;

	OkClickListener(final ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

    /**
     * OK rejects the video when the dialog asks about a reviewed one (its target fragment);
     * otherwise it takes no action. The dialog closes on its own.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (fragment.getTargetFragment() instanceof VideoReviewFragment)
            ((VideoReviewFragment) fragment.getTargetFragment()).rejectVideo();
    }
}
