/*
 * Passes the review fragment's video URI as the data of a ProductionFlowActivity intent, then
 * finishes the hosting activity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.ProductionFlowActivity;

/**
 * Keeps the reviewed video: opens the production flow with it and closes the camera screen.
 */
final class ContinueClickListener implements View.OnClickListener {
	final VideoReviewFragment fragment;

	ContinueClickListener(VideoReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), ProductionFlowActivity.class);
		// The URI comes from setVideoUri, which CameraFragment calls right after it adds the
		// review fragment.
		intent.setData(fragment.getVideoUri());
		fragment.startActivity(intent);
		fragment.getActivity().finish();
	}
}
