/*
 * Forwards a click to the production flow activity, which opens its audio effect chooser.
 */
package com.soldedex.Soldedex;

import android.view.View;

final class AudioFxChooserClickListener implements View.OnClickListener {
	final private ProductionFlowActivity activity;
	AudioFxChooserClickListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.showAudioFxChooser();
	}
}
