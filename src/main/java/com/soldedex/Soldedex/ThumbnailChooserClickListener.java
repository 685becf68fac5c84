/*
 * Forwards a click to the production flow activity, which shows its thumbnail chooser.
 */
package com.soldedex.Soldedex;

import android.view.View;

final class ThumbnailChooserClickListener implements View.OnClickListener {
	final private ProductionFlowActivity activity;
	ThumbnailChooserClickListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		activity.showThumbnailChooser();
	}
}
