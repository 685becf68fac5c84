/*
 * Two-thumb range selector over values of a numeric type T between fixed absolute bounds. Each
 * thumb is held as a normalized position from 0 to 1, with min never above max. normalizedToScreen
 * and screenToNormalized map these positions to pixels, and normalizedToValue turns them into T.
 * onTouchEvent picks the thumb under the finger and moves it with the pointer. It reports the
 * selection to the listener on release, or during drags when notifyWhileDragging is set. onDraw
 * shades the areas outside the selection with a mask bitmap and draws both thumbs, and the
 * positions survive restarts through the saved instance state.
 */
package com.soldedex.Soldedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.soldedex.Soldedex.R;

public final class RangeSeekBar<T extends Number> extends ImageView {
	/**
	 * Marks that no pointer is being followed; set in the constructor before any touch arrives.
	 */
	public static final int INVALID_POINTER_ID = 255;
	/**
	 * The pointer index sits in bits 8 to 15 of a MotionEvent action: action 262 gives (262 &
	 * 65280) >> 8 = 1 as index and 262 & 255 = 6, ACTION_POINTER_UP.
	 */
	public static final int ACTION_POINTER_INDEX_MASK = 65280;
	public static final int ACTION_POINTER_INDEX_SHIFT = 8;
	public static final int ACTION_POINTER_UP = 6;
	public static final int DEFAULT_COLOR = Color.argb(255, 51, 181, 229);
	//minimum duration between thumbs
	private final int minDuration = 2;
	/**
	 * Double copies of the bounds, used by all conversions between normalized positions and
	 * values.
	 */
	private final double absoluteMinValuePrim;
	private final double absoluteMaxValuePrim;
	final Rect emptyRect;
	private OnRangeSeekBarChangeListener<T> listener;
	
	private final T absoluteMinValue;	
	private final T absoluteMaxValue;
	/**
	 * Derived from the min bound and used by normalizedToValue to build T values from doubles.
	 */
	private final NumberType numberType;
	//min & max
	private final Bitmap maskImage;
	/**
	 * Reused for both mask rectangles on each draw, left first, then right.
	 */
	final Rect destRect;
	/**
	 * Covers the whole mask bitmap, so drawBitmap stretches all of it into destRect.
	 */
	private final Rect maskRect;
	//seek
	private final Bitmap thumbImage;
	private final Bitmap thumbPressedImage;	
	//trim
	private final Bitmap minThumbImage;
	private final float thumbWidth;	
	private final float thumbHalfWidth;	
	private final float thumbHalfHeight;
	//private trim mode line height
	private final float lineHeight;
	private final float padding;
	
	// anti-aliased paint
	private final Paint paint = new Paint(1);
	
	//progress values
	private double normalizedMinValue = 0D;
	private double normalizedMaxValue = 1D;
	
	private Thumb pressedThumb = null;
	/**
	 * Whether the listener is also notified while a thumb is being dragged.
	 */
	private boolean notifyWhileDragging = false;	
	private int mScaledTouchSlop;
	
	
	private float mDownMotionX;
	private int mActivePointerId;
	private boolean mIsDragging;
	float mTouchProgressOffset;
	/**
	 * Last touch x and which thumb moved (0 min, 1 max), filled by trackTouchEvent and passed on
	 * to the listener.
	 */
	private float xThumbPos;
	private int thumbIndex;
	
	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		// Decoded before the size fields below, which are all derived from the thumb bitmap's
		// size.
		thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		minThumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_left_thumb_normal);
		thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
		maskImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_trim_mask);
		maskRect = new Rect(0, 0, maskImage.getWidth(), maskImage.getHeight());
		
		mActivePointerId = INVALID_POINTER_ID;
		emptyRect = new Rect();
		destRect = new Rect();
		
		thumbWidth = thumbImage.getWidth();	
		thumbHalfWidth = 0.5F * thumbWidth;
		thumbHalfHeight = 0.5F * thumbImage.getHeight();
		lineHeight = 0.3F * thumbHalfHeight;
		// Half a thumb width on each side, so a thumb at 0 or 1 still lies fully inside the view.
		padding = thumbHalfWidth;
		
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		this.absoluteMinValuePrim = absoluteMinValue.doubleValue();
		this.absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		this.numberType = NumberType.fromNumber(absoluteMinValue);

		// make RangeSeekBar focusable
		setFocusable(true);
		setFocusableInTouchMode(true);
		init();
	}
	private final void init() {
		// Distance in pixels a pointer must travel before a press on a thumb becomes a drag.
		mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	private T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	private T getAbsoluteMinValue() {
		return absoluteMinValue;
	}
	
	public final T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	public final T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	/**
	 * draw mask from left and right of the selected values - to left/right
	 * draw "trim" thumb
	 * 
	 */
	
	protected final synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(DEFAULT_COLOR);
		paint.setAntiAlias(true);
		
		canvas.drawRect(emptyRect, paint);
		
		//left mask		
		destRect.set(8, 16, (int) normalizedToScreen(normalizedMinValue), getHeight() - 15);
		// The left mask spans from 8 px in to the min thumb's center, between fixed 16 px top and
		// 15 px bottom insets.
		canvas.drawBitmap(maskImage, maskRect, destRect, paint);
		
		//right mask
		destRect.left = (int) normalizedToScreen(normalizedMaxValue);
		destRect.right = getWidth() - 8;
		canvas.drawBitmap(maskImage, maskRect, destRect, paint);
		
		// Thumbs are drawn after the masks so they stay on top.
		drawLeftThumb(normalizedToScreen(normalizedMinValue),
				Thumb.MIN.equals(pressedThumb), canvas);
		
		drawThumb(normalizedToScreen(normalizedMaxValue),
				Thumb.MAX.equals(pressedThumb), canvas);
	}

	protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width;
		// Height is the thumb bitmap's height, cut down to the spec size when one is given; width
		// fills the spec, or is 200 px when unconstrained.
		int height = this.thumbImage.getHeight();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			width = 200;
		}
		
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}
	@Override
	protected final void onRestoreInstanceState(Parcelable parcelable) {
		// Expects the Bundle built by onSaveInstanceState, under the same "SUPER", "MIN" and "MAX"
		// keys.
		final Bundle bundle = (Bundle) parcelable;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		// Restored directly, not through the setters, so no clamping or invalidate happens here.
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}
	
	@Override
	protected final Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}
	
	final void onStartTrackingTouch() {
		// mIsDragging decides whether ACTION_MOVE and ACTION_UP treat the gesture as a drag.
		this.mIsDragging = true;
	}
	
	final void onStopTrackingTouch() {
		this.mIsDragging = false;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {
		if (!this.isEnabled()) {
			return false;
		}
		// get the 8 LSBs - any action.
		int action = motionEvent.getAction() & 255;
		switch (action) {
			// ACTION_DOWN
			case 0:
				// ACTION_DOWN: the last pointer in the event becomes the tracked one.
				mActivePointerId = motionEvent.getPointerId(motionEvent.getPointerCount() - 1);
				//saved motion later for handle of slide
				mDownMotionX = motionEvent.getX(motionEvent.findPointerIndex(mActivePointerId));
				pressedThumb = evalPressedThumb(mDownMotionX);
				// Only handle thumb presses.
				if (pressedThumb == null) {
					return super.onTouchEvent(motionEvent);
				}
				setPressed(true);
				invalidate();
				onStartTrackingTouch();
				// The pressed thumb jumps to the finger at once, then the parent is asked not to
				// take the gesture.
				trackTouchEvent(motionEvent);
				attemptClaimDrag();
				break;
			// ACTION_UP: the thumb is set to the release x in both branches, then the listener
			// gets the final values with true.
			case 1:
				if (mIsDragging) {
					trackTouchEvent(motionEvent);
					onStopTrackingTouch();
					setPressed(false);
				} else {
					// Touch up when we never crossed the touch slop
					// threshold, should be interpreted as a tap-seek to that
					// location.
					onStartTrackingTouch();
					trackTouchEvent(motionEvent);
					onStopTrackingTouch();
				}
				pressedThumb = null;
				invalidate();
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), true, xThumbPos, thumbIndex);
				}
				break;
			// ACTION_MOVE: before a drag starts the finger must pass the slop; with slop 8 and
			// down at x 100, x 105 does nothing but x 110 starts the drag.
			case 2:
				if (pressedThumb != null) {
					if (mIsDragging) {
						trackTouchEvent(motionEvent);
					} else {
						// Scroll to follow the motion event
						final int pointerIndex = motionEvent.findPointerIndex(mActivePointerId);
						final float x = motionEvent.getX(pointerIndex);
						if (Math.abs(x - mDownMotionX) > mScaledTouchSlop) {
							setPressed(true);
							invalidate();
							onStartTrackingTouch();
							trackTouchEvent(motionEvent);
							attemptClaimDrag();
						}
					}
					// Sent on each move with false once a thumb is pressed, even before the slop
					// is passed.
					if (notifyWhileDragging && listener != null) {
						listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), false, xThumbPos, thumbIndex);
					}
				}
				break;
			// ACTION_CANCEL ends any drag without moving a thumb or notifying the listener.
			case 3:
				if (mIsDragging) {
					onStopTrackingTouch();
					setPressed(false);
				}
				invalidate();
				break;
			// ACTION_POINTER_DOWN: the new pointer takes over and its x becomes the new slop
			// origin.
			case 5: {
				final int index = motionEvent.getPointerCount() - 1;
				mDownMotionX = motionEvent.getX(index);
				mActivePointerId = motionEvent.getPointerId(index);
				invalidate();
				break;
			}
			case 6:
				onSecondaryPointerUp(motionEvent);
				invalidate();
				break;
		}
		// Every event is reported handled, except on a disabled view and an ACTION_DOWN off both
		// thumbs.
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Linear map from 0..1 onto the bounds: with bounds 10 and 50, 0.25 gives 10 + 40 * 0.25 =
		// 20.
		return (T) this.numberType.toNumber(this.absoluteMinValuePrim + (this.absoluteMaxValuePrim - this.absoluteMinValuePrim) * normalized);
	}
	
	private double valueToNormalized(T value) {
		if (0.0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
			// prevent division by zero, simply return 0.
			return 0.0;
		}
		// Inverse of normalizedToValue: with bounds 10 and 50, 30 gives 20 / 40 = 0.5; values
		// outside the bounds fall outside 0..1 and are clamped by the setters.
		return (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
	}
	
	/**
	 * Sets the given value to the currently selected min
	 */
	
	public final void setSelectedMinValue(T value) {
		// With equal bounds the min is pinned to 0.
		if (0D == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
			setNormalizedMinValue(0D);
		} else {
			setNormalizedMinValue(valueToNormalized(value));
		}
	}
	
	private boolean isInThumbRange(float touchX, double normalizedValue) {
		// A touch counts when it lies within half a thumb width of the thumb's center.
		return Math.abs(touchX - normalizedToScreen(normalizedValue)) <= thumbHalfWidth;
	}
	
	private float normalizedToScreen(double normalizedValue) {
		// With width 200 and a 20 px thumb, padding is 10, so 0.5 maps to 10 + 180 * 0.5 = 100.
		return (float) (padding + (getWidth() - 2F * padding) * normalizedValue);
	}
	
	private Thumb evalPressedThumb(float touchX) {
		final boolean minThumbPressed, maxThumbPressed;
		minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
		maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);
		Thumb pressedThumb = null;
		// if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
		if (minThumbPressed && maxThumbPressed) {
			// With width 400, a touch at x 300 gives 0.75, so MIN is chosen.
			if ((touchX / getWidth()) > 0.5F) {
				pressedThumb = Thumb.MIN;
			} else {
				pressedThumb = Thumb.MAX;
			}
		} else if (minThumbPressed) {
			pressedThumb = Thumb.MIN;
		} else if (maxThumbPressed) {
			pressedThumb = Thumb.MAX;
		}
		return pressedThumb;
	}
	
	private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
		// Both thumbs are centered horizontally on screenCoord and vertically in the view.
		canvas.drawBitmap((pressed) ? thumbPressedImage : thumbImage,
				screenCoord - thumbHalfWidth,
				0.5F * getHeight() - thumbHalfHeight, paint);
	}
	
	private void drawLeftThumb(float screenCoord, boolean pressed, Canvas canvas) {
		canvas.drawBitmap(minThumbImage, screenCoord - thumbHalfWidth,
				0.5F * getHeight() - thumbHalfHeight, paint);
	}
	
	private void trackTouchEvent(MotionEvent motionEvent) {
		final float x = motionEvent.getX(motionEvent.findPointerIndex(mActivePointerId));
		//here we store info for "onRangeSeekBarValuesChanged"
		xThumbPos = x;
		// thumbIndex is 0 for the min thumb and 1 for the max; with no pressed thumb neither value
		// moves.
		thumbIndex = 0;
		
		if (Thumb.MIN.equals(pressedThumb)) {
			setNormalizedMinValue(screenToNormalized(x));
		} else if (Thumb.MAX.equals(pressedThumb)) {
			thumbIndex = 1;
			setNormalizedMaxValue(screenToNormalized(x));
		}
	}
	
	private double screenToNormalized(float screenCoord) {
		final int width = getWidth();
		if (width <= 2F * padding) {
			// prevent division by zero, simply return 0.
			return 0D;
		} else {
			// Inverse of normalizedToScreen, clamped: with width 200 and padding 10, x 5 gives
			// about -0.028 and so 0, and x 100 gives 0.5.
			double result = (screenCoord - padding) / (width - 2F * padding);
			return Math.min(1D, Math.max(0D, result));
		}
	}
	
	private void attemptClaimDrag() {
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the touch stream while a thumb is moved.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
	
	private final void onSecondaryPointerUp(MotionEvent ev) {
		final int index = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;
		
		final int pointerId = ev.getPointerId(index);
		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new active pointer
			// and adjust accordingly.
			final int newPointerIndex = (index == 0) ? 1 : 0;
			// The remaining pointer at the other index takes over, and its x resets the slop
			// origin.
			mDownMotionX = ev.getX(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
		}
	}
	
	public final boolean isNotifyWhileDragging() {
		return notifyWhileDragging;
	}
	
	/**
	 * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
	 */
	
	public final void setNotifyWhileDragging(boolean notifyWhileDragging) {
		this.notifyWhileDragging = notifyWhileDragging;
	}
	
	/**
	 * Registers given listener callback to notify about changed selected values.
	 */
	
	public final void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}
	
	/**
	 * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
	 */
	
	public final void setSelectedMaxValue(T value) {
		// With equal bounds the max is pinned to 1.
		if (0.0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
			setNormalizedMaxValue(1D);
		} else {
			setNormalizedMaxValue(valueToNormalized(value));
		}
	}
	
	/**
	 * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
	 */
	
	public final void setNormalizedMinValue(double value) {
		// With max at 0.4, a request of 0.7 gives 0.4 and -0.2 gives 0.
		normalizedMinValue = Math.max(0D, Math.min(1D, Math.min(value, normalizedMaxValue)));
		invalidate();
	}
	
	public final void setNormalizedMaxValue(double value) {
		// Never below the current min: with min 0.6, a request of 0.3 gives 0.6, and anything
		// above 1 is cut to 1.
		normalizedMaxValue = Math.max(0D, Math.min(1D, Math.max(value, normalizedMinValue)));
		invalidate();
	}
}
