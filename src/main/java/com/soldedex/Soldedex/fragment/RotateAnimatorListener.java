/*
 * Joins the two halves of the flip in TrimmerFragment.rotateAnimationPlaceHolder. When the first
 * rotation reaches 90 degrees the image is edge-on, so the bitmap is swapped in there, and the
 * second animator then turns it from -90 back to 0.
 */
package com.soldedex.Soldedex.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class RotateAnimatorListener extends AnimatorListenerAdapter 
{
	final TrimmerFragment fragment;
	final ImageView imageView;
	final Bitmap bitmap;
	final ObjectAnimator nextAnimator;
	
	RotateAnimatorListener(TrimmerFragment fragment, ImageView imageView, Bitmap bitmap, ObjectAnimator nextAnimator)
	{
		this.fragment = fragment;
		this.imageView = imageView;
		this.bitmap = bitmap;
		this.nextAnimator = nextAnimator;
	}			
	
	@Override
	public final void onAnimationEnd(Animator animation)
	{
		imageView.setImageBitmap(bitmap);
		nextAnimator.start();
	}
}
