/*
 * Holds basic video properties, all zero by default, and maps the rotation in degrees to an
 * orientation code.
 */
package com.soldedex.SoldedexFXLibrary;

public final class VideoInfo
{
	private int mWidth = 0;
	private int mHeight = 0;
	private int mRotation = 0;
	private int mFPS = 0;
	private long mNumberOfFrames = 0;
	private int mDuration = 0;
	
	public final int getDuration() {
		return mDuration;
	}
	
	public final int getFPS() {
		return mFPS;
	}
	
	public final int getHeight() {
		return mHeight;
	}
	
	public final long getNumberOfFrames() {
		return mNumberOfFrames;
	}
	
	/**
	 * Maps 0, 90, 180 and 270 degrees to 3, 1, 4 and 2; any other rotation, e.g. 45, gives 0.
	 */
	public final int getOrientation() {
		int orientation = 0;
		switch (mRotation) {
		case 0:
			orientation = 3;
			break;
		case 180:
			orientation = 4;
			break;
		case 270:
			orientation = 2;
			break;
		case 90:
			orientation = 1;
			break;
		default:
			orientation = 0;
			break;
		}
		return orientation;
	}
	
	public final int getRotation() {
		return mRotation;
	}
	
	public final int getWidth() {
		return mWidth;
	}
}
