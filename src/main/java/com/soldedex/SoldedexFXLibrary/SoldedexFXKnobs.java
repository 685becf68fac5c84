/*
 * Holds the render settings for one FX3 job as plain mutable fields with getters and setters. The
 * constructor and resetAllKnobs load defaults for file names, render type, mix levels,
 * orientation, inversion, frame rate, frame count and transition timing. Library, size and aspect
 * values are not reset, so they keep earlier settings or their Java defaults of null and 0.
 * Setters store values as given, without validation.
 */
package com.soldedex.SoldedexFXLibrary;

/**
 * The FXKnob setup for FX3
 */
public class SoldedexFXKnobs 
{
	/**
	 * resetAllKnobs touches neither this field nor mKnobReplaceLibrary. The replace flag takes
	 * FXLIBRARY_REPLACE_NO or FXLIBRARY_REPLACE_YES.
	 */
	private String mKnobLibrary;
	private int mKnobReplaceLibrary;

	private String mKnobInputFileName;
	private String mKnobOutputFileName;
	private int mKnobVideoCaptureFPS;
	private long mKnobNumberOfFrames;
	/**
	 * Sizes and aspect start at 0 and are left alone by resetAllKnobs, so values from a previous
	 * job remain after a reset.
	 */
	private float mKnobInputWidth;
	private float mKnobInputHeight;
	private float mKnobOutputWidth;
	private float mKnobOutputHeight;	
	private float mKnobAspectWidth;
	private float mKnobAspectHeight;	

	/**
	 * Holds FXRENDERTYPE_FOR_MOVIE or FXRENDERTYPE_FOR_THUMBNAIL as an int, not a boolean.
	 */
	private int mKnobIsForThumbnail;

	/**
	 * Both mix levels default to 0.5 on reset; the setters enforce no range.
	 */
	private float mKnobMixVFX;
	private float mKnobMixAFX;
	/**
	 * Orientation takes an FXORIENTATION code and invert takes an FXINVERT code.
	 */
	private int mKnobOrientation;
	private int mKnobInvert;
	private float mKnobTransitionDurationIn;
	private float mKnobTransitionDurationOut;
	private float mKnobMinimumMovieLengthForTransition;
	private float mKnobEffectTransitionIn;
	private float mKnobEffectTransitionOut;

	public SoldedexFXKnobs(){
		this.resetAllKnobs();
	}

	public void resetAllKnobs()
	{
		// File names return to null, so anything that reads them after a reset must handle null.
		mKnobInputFileName = null;
		mKnobOutputFileName = null;
		mKnobIsForThumbnail = SoldedexFXConstants.FXRENDERTYPE_FOR_MOVIE;
		mKnobMixVFX = 0.5f;
		mKnobMixAFX = 0.5f;
		mKnobOrientation = SoldedexFXConstants.FXORIENTATION_LANDSCAPE_LEFT;
		mKnobInvert = SoldedexFXConstants.FXINVERT_NO;
		// The defaults are 27 fps and 15*26 = 390 frames. The frame count is not derived from the
		// fps, so changing one leaves the other unchanged.
		mKnobVideoCaptureFPS = 27; 
		mKnobNumberOfFrames = 15*26; 
		// Both transition durations default to 30, the minimum movie length for a transition to 1,
		// and both effect transitions to 0.
		mKnobTransitionDurationIn = 30.0f;
		mKnobTransitionDurationOut = 30.0f;
		mKnobMinimumMovieLengthForTransition = 1.0f;
		mKnobEffectTransitionIn = 0.0f;
		mKnobEffectTransitionOut = 0.0f;
	}

	public void setKnobLibrary(String in_library) { mKnobLibrary = in_library; }
	public String getKnobLibrary() { return mKnobLibrary; }

	public void setKnobReplaceLibrary(int in_should_replace) { mKnobReplaceLibrary = in_should_replace; }
	public int getKnobReplaceLibrary() { return mKnobReplaceLibrary; }

	public void setKnobInputFileName(String in_filename) { mKnobInputFileName = in_filename; }
	public String getKnobInputFileName() { return mKnobInputFileName; }

	public void setKnobOutputFileName(String in_filename) { mKnobOutputFileName = in_filename; }
	public String getKnobOutputFileName() { return mKnobOutputFileName; }

	public void setKnobVideoCaptureFPS(int in_fps) { mKnobVideoCaptureFPS = in_fps; }		// Sets the fps
	public int getKnobVideoCaptureFPS() { return mKnobVideoCaptureFPS; }

	/**
	 * Takes a long, so frame counts beyond the int range are accepted.
	 */
	public void setKnobNumberOfFrames(long in_num_frames){ mKnobNumberOfFrames = in_num_frames; }
	public long getKnobNumberOfFrames() { return mKnobNumberOfFrames; }

	public void setKnobInputWidth(float in_width) { mKnobInputWidth = in_width; }
	public float getKnobInputWidth() { return mKnobInputWidth; }
	public void setKnobInputHeight(float in_height) { mKnobInputHeight = in_height; }
	public float getKnobInputHeight() { return mKnobInputHeight; }

	public void setKnobOutputWidth(float in_width) { mKnobOutputWidth = in_width; }
	public float getKnobOutputWidth() { return mKnobOutputWidth; }
	public void setKnobOutputHeight(float in_height) { mKnobOutputHeight = in_height; }
	public float getKnobOutputHeight() { return mKnobOutputHeight; }

	public void setKnobAspectWidth(float in_width) { mKnobAspectWidth = in_width; }
	public float getKnobAspectWidth() { return mKnobAspectWidth; }
	public void setKnobAspectHeight(float in_height) { mKnobAspectHeight = in_height; }
	public float getKnobAspectHeight() { return mKnobAspectHeight; }	

	public void setKnobIsForThumbnail(int in_val) { mKnobIsForThumbnail = in_val; }
	public int getKnobIsForThumbnail() { return mKnobIsForThumbnail; }

	public void setKnobMixVFX(float in_val) { mKnobMixVFX = in_val; }
	public float getKnobMixVFX() { return mKnobMixVFX; }

	public void setKnobMixAFX(float in_val) { mKnobMixAFX = in_val; }
	public float getKnobMixAFX() { return mKnobMixAFX; }

	public void setKnobOrientation(int in_val) { mKnobOrientation = in_val; }
	public int getKnobOrientation() { return mKnobOrientation; }

	public void setKnobInvert(int in_val) { mKnobInvert = in_val; }
	public int getKnobInvert() { return mKnobInvert; }

	public void setKnobTransitionDurationIn(float in_val) { mKnobTransitionDurationIn = in_val; }
	public float getKnobTransitionDurationIn() { return mKnobTransitionDurationIn; }

	public void setKnobTransitionDurationOut(float in_val) { mKnobTransitionDurationOut = in_val; }
	public float getKnobTransitionDurationOut() { return mKnobTransitionDurationOut; }

	public void setKnobMinimumMovieLengthForTransition(float in_val) { mKnobMinimumMovieLengthForTransition = in_val; }
	public float getKnobMinimumMovieLengthForTransition() { return mKnobMinimumMovieLengthForTransition; }

	public void setKnobEffectTransitionIn(float in_val) { mKnobEffectTransitionIn = in_val; }
	public float getKnobEffectTransitionIn() { return mKnobEffectTransitionIn; }

	public void setKnobEffectTransitionOut(float in_val) { mKnobEffectTransitionOut = in_val; }
	public float getKnobEffectTransitionOut() { return mKnobEffectTransitionOut; }

}
