/*
 * Holds fixed values that the library shares. These are integer codes for orientation, inversion,
 * library replacement, shader choice, encode status and render type, plus an output size and a
 * frame rate limit.
 */
package com.soldedex.SoldedexFXLibrary;

/**
 * Class which stores constants for Soldedex FX Library
 */
public class SoldedexFXConstants {

	public static final long FXFRAMERATE_MAX = 37;

	public static final float FXSIZE_OUTPUT_WIDTH = 640;
	public static final float FXSIZE_OUTPUT_HEIGHT = 480;

	/**
	 * SoldedexFXKnobs defaults its orientation to FXORIENTATION_LANDSCAPE_LEFT and stores these
	 * codes as plain ints without range checks.
	 */
	public static final int FXORIENTATION_UNKNOWN = 0;
	public static final int FXORIENTATION_PORTRAIT = 1;
	public static final int FXORIENTATION_PORTRAIT_UPSIDEDOWN = 2;
	public static final int FXORIENTATION_LANDSCAPE_LEFT = 3;
	public static final int FXORIENTATION_LANDSCAPE_RIGHT = 4;
	public static final int FXORIENTATION_CHECK_GALLERY = 5;

	public static final int FXINVERT_NO = 0;
	public static final int FXINVERT_YES = 1;

	public static final int FXLIBRARY_REPLACE_NO = 0;
	public static final int FXLIBRARY_REPLACE_YES = 1;


	public static final int FXSHADER_PASSTHROUGH = 0;
	public static final int FXSHADER_BW = 1;
	public static final int FXSHADER_RED = 2;
	public static final int FXSHADER_CRYSTAL = 3;
	public static final int FXSHADER_LOMO = 4;
	public static final int FXSHADER_SOLARIZE = 5;
	
	/**
	 * Success is -1 and failure is 1, so a status test must compare against these constants and
	 * cannot assume that zero means success.
	 */
	public static final int FXSTATUS_ENCODE_SUCCESS = -1;
	public static final int FXSTATUS_ENCODE_FAILURE = 1;

	public static final int FXRENDERTYPE_FOR_MOVIE = 0;
	public static final int FXRENDERTYPE_FOR_THUMBNAIL = 1;
}
