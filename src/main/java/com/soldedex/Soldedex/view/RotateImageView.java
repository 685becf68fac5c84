/*
 * setOrientation records a target angle and a time window. onDraw then works out the shown angle
 * from the elapsed time and keeps invalidating itself until the window ends, drawing the image
 * rotated about the view's centre. Every angle is kept within 0 to 359.
 */
package com.soldedex.Soldedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * An ImageView that turns its image to a given orientation, animating the shorter way round.
 */
public class RotateImageView extends ImageView implements Rotatable {

	/**
	 * Degrees per second.
	 */
	private static final int ANIMATION_SPEED = 270;

	private int currentDegree = 0;
	private int startDegree = 0;
	private int targetDegree = 0;
	private boolean clockwise = false;
	private long animationStartTime = 0;
	private long animationEndTime = 0;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOrientation(int degree) {
		// Folds any input into 0..359, so -90 becomes 270 and 450 becomes 90. Asking again for the
		// current target leaves a running animation alone.
		degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
		if (degree == targetDegree) {
			return;
		}
		targetDegree = degree;
		// A new target starts from the angle now shown, so an interrupted turn carries on from
		// where it is.
		startDegree = currentDegree;
		animationStartTime = AnimationUtils.currentAnimationTimeMillis();

		// Example: turning from 0 to 270 gives a raw difference of 270, which exceeds 180 and
		// becomes -90. The angle then falls by 90 degrees over 90*1000/270 = 333 ms.
		int diff = targetDegree - currentDegree;
		diff = diff >= 0 ? diff : 360 + diff;
		// turn at most half a circle
		diff = diff > 180 ? diff - 360 : diff;
		clockwise = diff >= 0;
		animationEndTime = animationStartTime + Math.abs(diff) * 1000 / ANIMATION_SPEED;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (currentDegree != targetDegree) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			if (time < animationEndTime) {
				int deltaTime = (int) (time - animationStartTime);
				// After 100 ms of that turn, 0 + 270*(-100)/1000 = -27, which the next line folds
				// to 333.
				int degree = startDegree + ANIMATION_SPEED * (clockwise ? deltaTime : -deltaTime) / 1000;
				currentDegree = degree >= 0 ? degree % 360 : degree % 360 + 360;
				invalidate();
			} else {
				// Once the window has passed, the angle snaps exactly to the target so that
				// integer rounding cannot leave the image short of it.
				currentDegree = targetDegree;
			}
		}
		int saveCount = canvas.getSaveCount();
		canvas.save();
		canvas.translate(getWidth() / 2, getHeight() / 2);
		// A positive canvas rotation turns clockwise, so the image turns opposite to
		// currentDegree. The translations around it make the view's centre the pivot.
		canvas.rotate(-currentDegree);
		canvas.translate(-getWidth() / 2, -getHeight() / 2);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
