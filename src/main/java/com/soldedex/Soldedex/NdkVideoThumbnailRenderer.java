/*
 * Passes a frame bitmap to the native effect loop, which draws the effect library's current effect
 * back into the same bitmap it reads from.
 */
package com.soldedex.Soldedex;

import android.graphics.Bitmap;

import com.soldedex.SoldedexFXLibrary.EffectLibrary;
import com.soldedex.SoldedexFXLibrary.Knobs;
import com.soldedex.SoldedexFXLibrary.SoldedexFXLib;

/**
 * Renders the effect library's current effect over a frame, in place, through the native fx3
 * loop (as the top-level ThumbnailRenderTask does).
 */
final class NdkVideoThumbnailRenderer {

	/**
	 * The bitmap holds the frame and receives the result. The library instance already exists:
	 * the caller has just set its current effect. Returns 0; a positive value would be an error.
	 */
	static int RenderFrame(Bitmap output, Knobs knobs) {
		String effectTree = EffectLibrary.instance(null).getCurrentEffect();
		// The same effect tree is passed twice, and the bitmap's own size sets the render size: a
		// 320 by 240 bitmap renders at 320 by 240.
		SoldedexFXLib.fx3StartLoop(output.getWidth(), output.getHeight(), effectTree, effectTree, knobs, output);
		return 0;
	}
}
