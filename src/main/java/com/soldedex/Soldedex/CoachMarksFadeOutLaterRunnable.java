/*
 * When run, fades out the coach marks for the activity's current coachMarksType, which is read at
 * run time.
 */
package com.soldedex.Soldedex;

final class CoachMarksFadeOutLaterRunnable implements Runnable {
	final private ProductionFlowActivity activity;
	CoachMarksFadeOutLaterRunnable(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.fadeOutCoachMarksForEffect(activity.coachMarksType);
	}
}
