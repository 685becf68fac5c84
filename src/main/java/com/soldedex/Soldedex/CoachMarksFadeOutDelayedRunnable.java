/*
 * When run, fades out the coach marks of whatever type the production flow activity holds at that
 * moment.
 */
package com.soldedex.Soldedex;

final class CoachMarksFadeOutDelayedRunnable implements Runnable {
	private final ProductionFlowActivity activity;
	CoachMarksFadeOutDelayedRunnable(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.fadeOutCoachMarksForEffect(activity.coachMarksType);
	}
}
