/*
 * When run, asks the production flow activity to show stage 1 of its coach marks.
 */
package com.soldedex.Soldedex;

final class CoachMarksShowRunnable implements Runnable {
	private final ProductionFlowActivity activity;
	CoachMarksShowRunnable(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		activity.showCoachMarksForEffect(1);
	}
}
