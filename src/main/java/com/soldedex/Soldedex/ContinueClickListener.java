/*
 * Handles the continue button. It first calls finishCoachMarksPrerences, then opens the personal
 * feed on the first run, and otherwise finishes the production flow activity.
 */
package com.soldedex.Soldedex;

import android.view.View;

import com.soldedex.Soldedex.api.SoldedexApi;

final class ContinueClickListener implements View.OnClickListener {
	final private ProductionFlowActivity activity;
	ContinueClickListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View arg0) {
		activity.finishCoachMarksPrerences();
		if (SoldedexApi.isFirstRun()) {
			activity.startPersonalFeedActiviy();
		} else {
			activity.finish();
		}
	}
}
