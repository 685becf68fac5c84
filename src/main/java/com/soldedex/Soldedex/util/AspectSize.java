/*
 * Holds a mutable float width and height; the fitting method always returns a new object and
 * leaves this one unchanged.
 */
package com.soldedex.Soldedex.util;

/**
 * A width and height pair that can be fitted into a box keeping its aspect ratio.
 */
public final class AspectSize {
	public float width;
	public float height;

	public AspectSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The largest size with this aspect ratio that fits inside maxWidth x maxHeight; for example
	 * 1280x720 in 640x480 gives 640x360. It may be larger than this size.
	 */
	public AspectSize getTargetSizePreservingAspectRatio(float maxWidth, float maxHeight) {
		// A zero or negative side would make the scale infinite or negative, so the whole box is
		// returned instead.
		if (width <= 0 || height <= 0) {
			return new AspectSize(maxWidth, maxHeight);
		}
		// The tighter side wins: for 1280x720 in 640x480, 640/1280 is 0.5 and 480/720 is about
		// 0.67, so 0.5 is used.
		float scale = Math.min(maxWidth / width, maxHeight / height);
		return new AspectSize(width * scale, height * scale);
	}
}
