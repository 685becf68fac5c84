/*
 * Forwards a click to the production flow activity, which shows its video effect chooser.
 */
package com.soldedex.Soldedex;

import android.view.View;

final class VideoFxChooserClickListener implements View.OnClickListener {
	final private ProductionFlowActivity activity;
	VideoFxChooserClickListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.showVideoFxChooser();
	}
}
