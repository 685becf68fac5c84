/*
 * Chains the three coach mark stages. When the animation for a stage ends, the coach marks view is
 * hidden and the next stage is shown. After stage 3, the activity's finishCoachMarksPrerences is
 * called instead.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.view.animation.Animation;

final class CoachMarksStageListener implements Animation.AnimationListener {
	final private ProductionFlowActivity activity;
	final int stage;
	CoachMarksStageListener(ProductionFlowActivity activity, int stage) {
		this.activity = activity;
		this.stage = stage;
	}
	public final void onAnimationEnd(Animation arg0) {
		// Any stage number other than 1, 2 or 3 leaves the view as it is.
		if (1 == stage) {
			activity.coachMarksView.setVisibility(View.GONE);
			activity.showCoachMarksForEffect(2);
		} else if (2 == stage) {
			activity.coachMarksView.setVisibility(View.GONE);
			activity.showCoachMarksForEffect(3);
		} else if (3 == stage) {
			activity.coachMarksView.setVisibility(View.GONE);
			activity.finishCoachMarksPrerences();
		}
	}

	public final void onAnimationRepeat(Animation animation) {}

	public final void onAnimationStart(Animation animation) {}
	
	
}
