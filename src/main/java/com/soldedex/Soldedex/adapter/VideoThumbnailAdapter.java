/*
 * Models up to ten evenly spaced frames of a video as list rows. The constructor reads the
 * duration, adds one placeholder row per frame and starts a ThumbnailExtractionTask, which fills
 * an LRU cache by calling getThumbnailForPosition for each index. getView draws a row's image only
 * once its frame is cached, masking it with a drawable. The cache, keyed by row position, is the
 * state that the task and the view code share.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.JsonModel;
import com.soldedex.Soldedex.model.MediaBuilder;
import com.soldedex.Soldedex.model.VideoProcessor;
import com.soldedex.Soldedex.view.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A subclass of {@link InfiniteArrayAdapter} that is a model of the thumbnails in a
 * specific video.
 */
public final class VideoThumbnailAdapter extends InfiniteArrayAdapter<JsonModel> {

    private VideoProcessor videoProcessor = null;
    private AQuery queryHelper;
    
    private Bitmap mask = null;

    private LruCache<Integer, Bitmap> LRUCache;

    private Activity context;
    /**
     * Video length from the processor; both the row count and the frame timestamps derive from it.
     */
    int duration;

    public VideoThumbnailAdapter(Activity context, Uri videoUri) {
        super(context, 0, new ArrayList<JsonModel>());

        this.context = context;
        LRUCache = new LruCache<Integer, Bitmap>(3072000);
        queryHelper = new AQuery(context);
        videoProcessor = new VideoProcessor(context, videoUri, new MediaBuilder());

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        this.mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_thumbnail, opts);
        duration = videoProcessor.getDuration();
        
        // Change notifications are suppressed while the placeholders are added, then sent once at
        // the end.
        setNotifyOnChange(false);
        // Rows are capped at ten; a duration of zero or less yields no rows.
        for(int i=0; i<Math.min(duration, 10); i++) {
        	add(new JsonModel(new JSONObject()));
        }
        notifyDataSetChanged();
        
        
        new ThumbnailExtractionTask(this, context).execute();

        
    }

    /**
     * Retrieves a specific thumbnail for the file. If it's already in memory, it
     * just returns it, otherwise it extracts the frame, stores it in memory and returns it.
     */
    Bitmap getThumbnailForPosition(int pos, int desiredWidth, int desiredHeight) {
		Bitmap result;

		result = LRUCache.get(Integer.valueOf(pos));
		if (result == null) {
			// Spaces frames evenly using integer division. For example, duration 95 gives a step
			// of 95/10 = 9, so row 3 reads the frame at 27. Any duration under ten gives a step of
			// 1.
			int time = (duration / Math.min(duration, 10)) * pos;
			result = videoProcessor.getThumbnailAtTimestamp(time);
			if (result == null) {
				return null;
			}

			final float bitmapWidth = result.getWidth();
			float scaledWidth = desiredWidth;
			final float bitmapHeight = result.getHeight();
			float scaledHeight = desiredHeight;

			// Fits the frame inside the requested box while keeping its aspect ratio. For example,
			// a 1920x1080 frame into 640x480: 3.0 > 2.25, so the height becomes 1080/3 = 360,
			// giving 640x360.
			if (bitmapWidth / scaledWidth > bitmapHeight / scaledHeight) {
				scaledHeight = bitmapHeight / (bitmapWidth / scaledWidth);
			} else {
				scaledWidth = bitmapWidth / (bitmapHeight / scaledHeight);
			}

			// Only rescale if we're actually shrinking both dimensions.
			if (scaledWidth < bitmapWidth && scaledHeight < bitmapHeight) {
				// Create a scaled down bitmap and release the original frame
				Bitmap scaled = Bitmap.createScaledBitmap(result,
				        (int) scaledWidth,
				        (int) scaledHeight,
				        false);
				// The full-size frame is released because only the scaled copy is cached.
				result.recycle();
				result = scaled;
			}

			LRUCache.put(pos, result);
		}
		
		return result;
	}

    /**
     * Attempts to return the specific cached bitmap for the thumbnail at a specific
     * position. 
     */
    public Bitmap getCachedThumbnailForPosition(int pos, int desiredWidth, int desiredHeight) {
        // Never extracts a frame; returns null until the task has cached this position.
        return LRUCache.get(Integer.valueOf(pos));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused only if it carries this adapter's holder; otherwise a fresh
        // row is inflated.
        if (null != view && null != view.getTag()
                && view.getTag() instanceof FxThumbnailViewHolder) {
            queryHelper.recycle(view);
        } else {
            view = context.getLayoutInflater().inflate(R.layout.fx_list_item, null);
            FxThumbnailViewHolder holder = new FxThumbnailViewHolder();
            queryHelper.recycle(view);
            holder.thumbnail = queryHelper.id(R.id.thumbnail).getImageView();
            holder.thumbnailOverlay = queryHelper.id(R.id.thumbnail_overlay).getImageView();
            view.setTag(holder);
        }

        FxThumbnailViewHolder holder = (FxThumbnailViewHolder) view.getTag();
        Bitmap asset = LRUCache.get(position);
        // Rows whose frame is not cached yet keep whatever image they had; the task's final
        // notifyDataSetChanged redraws them.
        if (asset != null) {
            Bitmap maskedBitmap = ViewUtils.maskBitmap(asset, mask);
            holder.thumbnail.setImageBitmap(maskedBitmap);
        }

        this.checkForMoreDataAndFetch(position);
        return view;
    }
}
