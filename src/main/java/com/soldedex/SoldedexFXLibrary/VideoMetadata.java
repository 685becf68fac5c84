package com.soldedex.SoldedexFXLibrary;

/**
 * Basic video metadata information class
 */
public class VideoMetadata {
    /**
     * No setters or constructor assignments are visible, so every field keeps its Java default of
     * zero and each getter returns 0 unless something else writes these fields.
     */
    private long mNumberOfFrames;
    private int mDuration;
    private int mWidth;
    private int mHeight;
    private int mFPS;
    private int mRotation;

    /**
     * Get number of frames in video
     * @return number of frames
     */
    public long getNumberOfFrames() {
        return mNumberOfFrames;
    }

    /**
     * Get video duration
     * @return duration
     */
    public int getDuration() {
        return mDuration;
    }

    /**
     * Get video frame width
     * @return width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Get video frame height
     * @return height
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Get video frame rate
     * @return frame rate in FPS
     */
    public int getFPS() {
        return mFPS;
    }

    /**
     * Get video rotation
     * @return rotation in degrees
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * Get video orientation
     * @return Lanscape = 3, Portrait = 1 , Flipped Landscape = 4, Flipped Portrait = 2 and 0 for any other rotation
     */
    public int getOrientation() {
        int _orientation;
        // The rotation must match 0, 90, 180 or 270 exactly; values such as -90 or 360 are not
        // normalised and fall through to the default.
        switch (mRotation) {
            case 0:
                //Lanscape
                _orientation = 3;
                break;
            case 90:
                //Portrait
                _orientation = 1;
                break;
            case 180:
                //Flipped Lanscape
                _orientation = 4;
                break;
            case 270:
                //Flipped Portrait
                _orientation = 2;
                break;
            // Zero means the orientation is unknown, so callers cannot treat it as landscape.
            default:
                _orientation = 0;
        }
        return _orientation;
    }
}
