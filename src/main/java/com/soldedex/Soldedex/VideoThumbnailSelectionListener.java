/*
 * Reacts to a pick in the video frame list. It highlights the row, updates the position seek bar,
 * sizes the preview view for the video, and fetches that frame from the adapter's cache at 320 by
 * 240. A frame that is found is shown and re-rendered with the selected video effect; when no
 * frame is found, null is stored and a placeholder is shown.
 */
package com.soldedex.Soldedex;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.soldedex.Soldedex.adapter.VideoThumbnailAdapter;

final class VideoThumbnailSelectionListener extends FxSelectionListenerBase implements AdapterView.OnItemSelectedListener {
	final ProductionFlowActivity activity;
	private ImageView videoThumbnailView = null;
	
	public VideoThumbnailSelectionListener(ProductionFlowActivity activity) {
		super(activity);
    	this.activity = activity;
    	// The preview view is looked up only once, so the activity's layout must already be set
    	// when this listener is constructed.
    	videoThumbnailView = (ImageView)activity.findViewById(R.id.video_thumbnail);
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateThumbnailOverlay(view);
		activity.updateThumbnailPositionSeekBar();
		activity.videoProcessor.resizeViewForVideo(videoThumbnailView);
		
		final int width = 320;
		final int height = 240;
		
		VideoThumbnailAdapter adapter = (VideoThumbnailAdapter)parent.getAdapter();
		Bitmap thumbnail = adapter.getCachedThumbnailForPosition(position, width, height);
		
		activity.selectedThumbnail = thumbnail;
		if (thumbnail != null) {
			videoThumbnailView.setImageBitmap(thumbnail);
			activity.renderThumbnail(activity.selectedVfx);
		} else {
			videoThumbnailView.setImageResource(R.drawable.media_thumbnail_placeholder);
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
		activity.selectedThumbnail = null;
	}
}
