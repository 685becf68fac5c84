package com.soldedex.Soldedex.adapter;

/**
 * This is the interface for the {@link ThumbnailExtractionTask}, called each time
 * a thumbnail of the video has been extracted.
 */
public interface ThumbnailExtractionListener {
    /**
     * Called on the UI thread once per extracted thumbnail, not only after the last one.
     */
    void onThumbnailExtractionComplete(VideoThumbnailAdapter adapter);
}
