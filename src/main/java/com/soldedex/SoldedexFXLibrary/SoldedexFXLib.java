package com.soldedex.SoldedexFXLibrary;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * the JNI ndk 'glue' code for the SoldedexFX-Android library
 */
public class SoldedexFXLib {
    
	static {
		// The static initializer loads the native library once, when the class is first used;
		// every native method below fails with UnsatisfiedLinkError if it is not found.
		System.loadLibrary("viddyfx");
	}
	
	/**
	 * Trim a video file to the given range, writing the result to outputFileName
	 **/
	public native static void trimVideoFile(String inputFileName, String outputFileName, int frameStart, int frameEnd);
	
	/**
	 * Deprecated native entry point; new callers should not depend on it.
	 */
	@Deprecated public native static void resizeVideoFile(String inputFileName, String outputFileName, int newWidth, int newHeight);
    
	/*
	 * query the codec capabilities for the given file
	 */
    public native static void queryCodecCapabilities( String filePath );
	
	/*
	 * setupVideoLib(int width, int height, int encodingLevel,
	 * boolean muxAudio, boolean orientation, int invert, String inputFile)
	 * setting up output video parameter width, height, quality (level), audio enable, orientation,
	 * invert and input file name
	 */
	@Deprecated
	public native static void setupVideoLib( int width, int height, int encodingLevel,
									boolean muxAudio, boolean orientation, int invert, String inputFile);
	
	
	@Deprecated public native static void playAudio( );

	
	/*
	 * opens specified file in 'inputfile' for reading
	 */
	@Deprecated
	public native static void openVideoFileToRead( String inputFile );
	
	
	/*
	 * opens a video file specified in inputFile, and fills outVideoInfo with its metadata
	 */
	public native static void getVideoMetadata( String inputFile, VideoInfo outVideoInfo );	
	
	
	@Deprecated
	public native static int getVideoFileDuration( String inputFile );
	
	
	@Deprecated
	public native static void soldedexEGLSetupVideoLib( int width, int height, int qualityLevel,
			int encodingLevel, int rotate, int invert, 
			String inputFileName, String outputFileName, float mixVFX);	

	
	@Deprecated
	public native static void soldedexEGLCreate(int width, int height, boolean simulateDelay);
	/**
	 * Returns an int status from the native side; the shown code never reads it.
	 */
	@Deprecated
	public native static int soldedexEGLStart();	
	@Deprecated
	public native static void soldedexEGLDestroy();	
	@Deprecated
	public native static int processAndRenderFrame( float time );
	

	/*
	 * fx3StartLoop() - set up opengl to use the effect trees given as preview and production JSON strings
	 */
	public native static void fx3StartLoop( int width, int height, String previewJSONString, String productionJSONString, Knobs knobs, Bitmap theNewThumbnail);
	/**
	 * Ends the render loop started by fx3StartLoop; FxRenderer calls it on the GL thread after
	 * stop() is requested.
	 */
	public native static void fx3StopLoop();	
	/**
	 * Renders one frame of the current effect tree with the given knobs; FxRenderer treats a
	 * negative result as an error and notifies the finished listener.
	 */
	public native static int fx3TreeRender( Knobs knobs );
	
	/*
	 * Set up a background opengl ES surface, then render one frame into it and write it out
	 */
	public native static void fx3InitBackgroundEGL( int width, int height, String previewJSONString, Knobs knobs );
	/**
	 * Returns an int status from the native side, read by no shown caller.
	 */
	public native static int  fx3EncodeBackgroundEGL();
	
	/*
	 * Mux the VFX-mixed data with an audio track, and produces the output file
	 */
	public native static void muxAudioOverlay( String videoFilePath, String audioFilePath, String resultFilePath );
	
	
	/*
	 * Return a single bitmap from frame number requested
	 * bit map must be pre-created with its size set properly before being sent to this function
	 */
	public native static void getThumbnailFrame( String inputFileName,int frameNum, Bitmap outFrameBitmap);

	/*
	 * Writes a snapshot of the next frame of the video into frameBuffer
	 */	
	public native static void frameSnapshot(final ByteBuffer frameBuffer, int pitch, int msPerSimulationStep);
	
	
	/*
	 * send 'one frame' of data to the native side for processing
	 */
	public native static void sendEncodedByteBuffer( final ByteBuffer frameBuffer, int length );
	
}
