/*
 * Finishes the 200 ms fade-out started by TrimmerFragment.alphaAnimationPlaceHolder: when the fade
 * from opaque to transparent ends, the view gets the bitmap as its background and is made fully
 * opaque again.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;

final class AlphaAnimationListener implements Animation.AnimationListener 
{
	final TrimmerFragment fragment;
	final View view;
	final Bitmap bitmap;
	
	AlphaAnimationListener(TrimmerFragment fragment, View view, Bitmap bitmap)
	{
		this.fragment = fragment;
		this.view = view;
		this.bitmap = bitmap;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) 
	{

	}

	@Override
	public final void onAnimationEnd(Animation animation) 
	{		
		view.setBackgroundDrawable(new BitmapDrawable(fragment.getResources(), bitmap)); 
		view.setAlpha(1f);
		// The fade uses fill-after, which holds the view at its final transparent state; clearing
		// the animation drops that state so the new background shows.
		view.clearAnimation();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) 
	{

	}   
}
