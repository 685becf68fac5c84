/*
 * ViewPager whose page swiping can be switched off at runtime through setSwipingEnabled. While
 * enableSwipes is false it neither intercepts nor handles touches, so child views still receive
 * them but pages cannot be dragged.
 */
package com.soldedex.Soldedex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptSwipesViewPager extends ViewPager {
	private boolean enableSwipes = true;

	public InterceptSwipesViewPager(Context context) {
		super(context);
	}

	public InterceptSwipesViewPager(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	public boolean isSwipingEnabled() {
		return enableSwipes;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		if (enableSwipes) {
			return super.onInterceptTouchEvent(motionEvent);
		} else {
			// Returning false leaves the gesture to child views instead of starting a page drag.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (enableSwipes) {
			return super.onTouchEvent(motionEvent);
		} else {
			return false;
		}
	}

	public void setSwipingEnabled(boolean enableSwipes) {
		this.enableSwipes = enableSwipes;
	}
}
