/*
 * When the native video view reports that playback has finished, asks the production flow activity
 * to show its preview controls.
 */
package com.soldedex.Soldedex;

import com.soldedex.SoldedexFXLibrary.NDKVideoView;
import com.soldedex.SoldedexFXLibrary.VideoFinishedListener;

final class PreviewVideoFinishedListener implements VideoFinishedListener {
	final private ProductionFlowActivity activity;
	PreviewVideoFinishedListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void onVideoFinished(NDKVideoView videoView) {
		activity.showPreviewControls();
	}
}
