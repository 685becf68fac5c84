package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.TrimmerThumbnail;

import java.util.List;

/**
 * Shows trimmer thumbnails read only from the fetcher's disk cache; nothing is downloaded here.
 */
public final class TrimmerListAdapter extends InfiniteArrayAdapter<TrimmerThumbnail> {
	
	/**
	 * The context in which view is displayed.
	 */
	protected Activity context = null;

	/**
	 * AQuery for display UI.
	 */
	protected AQuery query = null;
	
	/**
	 * The layout parameters for the thumbnail ImageView
	 */
	private FrameLayout.LayoutParams imageLayoutParams = null;

	/**
	 * The ImageFetcher to fetch thumbnails
	 */
	private ImageFetcher imageFetcher = null;

	/**
	 * Constructor of {@link TrimmerListAdapter}.
	 * 
	 * @param context is the context in which view is displayed.
	 * @param items is the original list to be shown.
	 * @param imageFetcher is used to read thumbnails from its disk cache.
	 */
	public TrimmerListAdapter(final Activity context, final List<TrimmerThumbnail> items, final ImageFetcher imageFetcher, final int rowWidth, final int rowHeight) {
		super(context, R.layout.trimmer_item, items);
		query = new AQuery(context);
		this.context = context;
		// One LayoutParams instance is shared by every row, so all thumbnails get the same
		// rowWidth by rowHeight size.
		this.imageLayoutParams = new FrameLayout.LayoutParams(rowWidth, rowHeight);
		this.imageFetcher = imageFetcher;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View myConvertView = convertView;
		if (myConvertView == null) {
			myConvertView = context.getLayoutInflater().inflate(R.layout.trimmer_item, null);
			
			query.recycle(myConvertView);
			
			final TrimmerViewHolder holder = new TrimmerViewHolder();
			holder.thumbnail = ((AQuery) query.id(R.id.thumbnail)).getView();

			myConvertView.setTag(holder);
		} else {
			query.recycle(myConvertView);
		}
		
		final TrimmerThumbnail item = this.getItem(position);	
		// The thumbnail id is used as the disk cache key.
		final String url = item.getThumbnailId();
		
		final TrimmerViewHolder holder = (TrimmerViewHolder) myConvertView.getTag();
		holder.thumbnail.setLayoutParams(this.imageLayoutParams);
		// Without a fetcher the background is left unchanged, so a recycled row keeps the previous
		// item's image.
		if(this.imageFetcher != null) {
			Bitmap bigThumb = imageFetcher.getImageCache().getBitmapFromDiskCache(url);
			if(bigThumb != null) {
				holder.thumbnail.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), bigThumb));
			} else {
				// A cache miss shows the default square thumbnail, so a recycled row never keeps a
				// stale bitmap.
				holder.thumbnail.setBackgroundResource(R.drawable.default_square_video_thumbnail);
			}
		}

		return myConvertView;
	}
}
