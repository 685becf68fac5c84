/*
 * Forwards a click to the production flow activity, which plays the video.
 */
package com.soldedex.Soldedex;

import android.view.View;

final class PlayVideoClickListener implements View.OnClickListener {
	final private ProductionFlowActivity activity;
	
	PlayVideoClickListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.playVideo();
	}
}
