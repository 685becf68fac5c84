/*
 * Click handler for the review screen's reject control; it only calls showRejectConfirmationDialog
 * on the fragment and changes no state itself.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Asks for confirmation before the reviewed video is thrown away.
 */
final class RejectClickListener implements View.OnClickListener {
	final VideoReviewFragment fragment;

	RejectClickListener(VideoReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.showRejectConfirmationDialog();
	}
}
