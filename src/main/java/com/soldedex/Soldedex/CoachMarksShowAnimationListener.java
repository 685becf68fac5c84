/*
 * Makes the coach marks view visible when its show animation ends, so the view becomes visible
 * only after the animation has finished.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.view.animation.Animation;

final class CoachMarksShowAnimationListener implements Animation.AnimationListener {
	final private ProductionFlowActivity activity;
	CoachMarksShowAnimationListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void onAnimationEnd(Animation animation) {
		activity.coachMarksView.setVisibility(View.VISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {}
	public final void onAnimationStart(Animation animation) {}
	
}
