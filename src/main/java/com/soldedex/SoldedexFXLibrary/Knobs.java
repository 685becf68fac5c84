/*
 * Holds the control values the native engine reads when it renders and encodes. These cover file
 * names and sizes, video and audio mix levels, orientation, invert, capture rate, encoding level,
 * trim range, frame count and transition settings. Every value has a plain getter and setter with
 * no checks. The constructor calls resetAllKnobs, so a new instance starts at the same defaults a
 * reset gives. FxRenderer reads the capture rate to pace frames and passes the whole object to
 * fx3StartLoop and fx3TreeRender.
 */
package com.soldedex.SoldedexFXLibrary;

/**
 * a list of settings used as control parameters for the video shader editor,
 * passed to the native rendering engine
 */
public final class Knobs
{
	private String mKnobInputFileName;
	public void setKnobInputFileName( String value ) { this.mKnobInputFileName = value; }
	public String getKnobInputFileName() { return this.mKnobInputFileName; 	}
	
	private String mKnobOutputFileName;
	public void setKnobOutputFileName( String value ) {	this.mKnobOutputFileName = value; }
	public String getKnobOutputFileName() {	return this.mKnobOutputFileName;	}
	
	private int mKnobIsForThumbnail;
	public void setKnobIsForThumbnail( int value ) { this.mKnobIsForThumbnail = value; }
	public int getKnobIsForThumbnail() { return this.mKnobIsForThumbnail; }

	private float mKnobMixVFX;
	public void setKnobMixVFX( float value ) { this.mKnobMixVFX = value; }	
	public float getKnobMixVFX() { return this.mKnobMixVFX;	}
	
	private float mKnobMixAFX;	
	public void setKnobMixAFX( float value ) { this.mKnobMixAFX = value; }	
	public float getKnobMixAFX() { return this.mKnobMixAFX;	}
	
	private int mKnobOrientation;
	public void setKnobOrientation( int value ) { this.mKnobOrientation = value; }	
	public int getKnobOrientation() { return this.mKnobOrientation; }
	
	/**
	 * resetAllKnobs does not touch this field, so it keeps any earlier value across a reset and is
	 * null on a new instance.
	 */
	private String mKnobLibrary;	
	public void setKnobLibrary( String value ) { this.mKnobLibrary = value; }	
	public String getKnobLibrary() { return this.mKnobLibrary; }

	private int mKnobInvert;
	public void setKnobInvert( int value ) { this.mKnobInvert = value; }	
	public int getKnobInvert() { return this.mKnobInvert; }

	/**
	 * Like the library name, this is left alone by resetAllKnobs and starts at 0.
	 */
	private int mKnobReplaceLibrary;
	public void setKnobReplaceLibrary( int value ) { this.mKnobReplaceLibrary = value; }	
	public int getKnobReplaceLibrary() { return this.mKnobReplaceLibrary; }
	
	/**
	 * resetAllKnobs also leaves the input, output and aspect sizes alone; they start at 0.0 and
	 * keep whatever a setter last gave them.
	 */
	private float mKnobInputWidth;
	public float getKnobInputWidth() { return mKnobInputWidth; }
	public void setKnobInputWidth( float value ) { this.mKnobInputWidth = value; }
	
	private float mKnobInputHeight;
	public float getKnobInputHeight() { return mKnobInputHeight; }
	public void setKnobInputHeight( float value ) { this.mKnobInputHeight = value; }

	private float mKnobOutputWidth;
	public float getKnobOutputWidth() { return mKnobOutputWidth; }
	public void setKnobOutputWidth( float value ) { this.mKnobOutputWidth = value; }
	
	private float mKnobOutputHeight;
	public float getKnobOutputHeight() { return mKnobOutputHeight; }
	public void setKnobOutputHeight( float value ) { this.mKnobOutputHeight = value; }

	private float mKnobAspectWidth;
	public float getKnobAspectWidth() { return mKnobAspectWidth; }
	public void setKnobAspectWidth( float value ) { this.mKnobAspectWidth = value; }
	
	private float mKnobAspectHeight;
	public float getKnobAspectHeight() { return mKnobAspectHeight; }
	public void setKnobAspectHeight( float value ) { this.mKnobAspectHeight = value; }
	
	/**
	 * This also sets FxRenderer's pacing, since its minimum frame time is 1000 divided by this
	 * rate.
	 */
	private int mKnobVideoCaptureFPS;
	public int getKnobVideoCaptureFPS() { return mKnobVideoCaptureFPS; 	}
	public void setKnobVideoCaptureFPS( int value ) { this.mKnobVideoCaptureFPS = value; }
	
	private int mKnobEncodingLevel;
	public void setKnobEncodingLevel( int value ) { this.mKnobEncodingLevel = value; }	
	public int getKnobEncodingLevel() { return this.mKnobEncodingLevel; }
	
	private long mKnobTrimStartTime;
	public long getKnobTrimStartTime() { return mKnobTrimStartTime; } 
	public void setKnobTrimStartTime(long mKnobTrimStartTime) { this.mKnobTrimStartTime = mKnobTrimStartTime; }
	
	private long mKnobTrimEndTime;
	public long getKnobTrimEndTime() { return mKnobTrimEndTime; }
	public void setKnobTrimEndTime(long mKnobTrimEndTime) { this.mKnobTrimEndTime = mKnobTrimEndTime; }
	
	private long mKnobNumberOfFrames;
	public long getKnobNumberOfFrames() { return mKnobNumberOfFrames; }
	public void setKnobNumberOfFrames(long numFrames) { this.mKnobNumberOfFrames = numFrames; }
	
	private float mKnobEffectTransitionIn;
	public float getKnobEffectTransitionIn() { return mKnobEffectTransitionIn; }
	public void setKnobEffectTransitionIn(float effectTransitionIn) { this.mKnobEffectTransitionIn = effectTransitionIn; }
	
	private float mKnobEffectTransitionOut;
	public float getKnobEffectTransitionOut() { return mKnobEffectTransitionOut; }
	public void setKnobEffectTransitionOut(float effectTransitionOut) {	this.mKnobEffectTransitionOut = effectTransitionOut; }
	
	private float mKnobTransitionDurationIn;
	public float getKnobTransitionDurationIn() {  return mKnobTransitionDurationIn;} 
	public void setKnobTransitionDurationIn(float transitionDurationIn) { this.mKnobTransitionDurationIn = transitionDurationIn; }
	
	private float mKnobTransitionDurationOut;
	public float getKnobTransitionDurationOut() { return mKnobTransitionDurationOut; }
	public void setKnobTransitionDurationOut( float transitionDurationOut) { this.mKnobTransitionDurationOut = transitionDurationOut; }
	
	private float mKnobMinimumMovieLengthForTransition;
	public float getKnobMinimumMovieLengthForTransition() { return mKnobMinimumMovieLengthForTransition; }
	public void setKnobMinimumMovieLengthForTransition(float f) { this.mKnobMinimumMovieLengthForTransition = f; }

	
	/**
	 * Knobs constructor
	 */
	public Knobs( )
	{
		// set default values for new knobs
		resetAllKnobs();
	}

	
	/**
	 * returns all Knobs to their default values
	 */
	public final void resetAllKnobs()
	{
		// After a reset, both file names are null until a setter runs.
		mKnobInputFileName = null;
		mKnobOutputFileName = null;
		mKnobIsForThumbnail = 0;
		mKnobMixVFX = 0.5f;
		mKnobMixAFX = 0.5f;
		mKnobOrientation = 3;

		mKnobInvert = 0;
		// At the default of 27, FxRenderer allows at most one frame every 37 ms.
		mKnobVideoCaptureFPS = 27;
		mKnobEncodingLevel = 0;

		// Both trim ends reset to -1 rather than 0.
		mKnobTrimStartTime = -1;
		mKnobTrimEndTime = -1;
		// At the default 27 fps, 390 frames span about 14.4 seconds (390/27).
		mKnobNumberOfFrames = 390;
		
		// Transition durations reset to 30 and the minimum movie length to 1.0, while both effect
		// transition values below reset to 0.
		mKnobTransitionDurationIn = 30f;
		mKnobTransitionDurationOut = 30f;
		mKnobMinimumMovieLengthForTransition = 1.0f;
		
		mKnobEffectTransitionIn = 0.f;
		mKnobEffectTransitionOut = 0f;
	}
}
