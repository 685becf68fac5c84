/*
 * When run, fades out the coach marks for the type stored on the production flow activity.
 */
package com.soldedex.Soldedex;

final class CoachMarksFadeOutRunnable implements Runnable {
	private final ProductionFlowActivity activity;
	CoachMarksFadeOutRunnable(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.fadeOutCoachMarksForEffect(activity.coachMarksType);
	}
}
