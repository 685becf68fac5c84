/*
 * Adapter of ActivityItem rows that shows one thumbnail per item. getView inflates layoutResId on
 * first use and caches the thumbnail, badge and overlay views in a ThumbnailViewHolder stored as
 * the view tag. It then picks the image by layout: the target user's picture for the grouped
 * following layout, otherwise the URL SoldedexApi.smallSquareImageUrlForVideo builds from the
 * item's object id. Each bind ends with the inherited paging check.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.List;

final class FollowingListAdapter extends InfiniteArrayAdapter<ActivityItem> {

    private final Activity activity;
    private final int layoutResId;
    private final AQuery viewFinder;
    private final ImageFetcher imageFetcher;

    public FollowingListAdapter(Activity activity, int layoutResId, List<ActivityItem> objects,
            ImageFetcher imageFetcher) {
        // The resource id passed up is 0 because getView below always inflates layoutResId itself.
        super(activity, 0, objects);

        this.activity = activity;
        this.layoutResId = layoutResId;
        viewFinder = new AQuery(activity);
        this.imageFetcher = imageFetcher;
    }

    /**
     * There is one layout per adapter instance, so every row is interchangeable for recycling.
     */
    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final int getItemViewType(final int position) {
        return 0; // inherent view type
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {

        // A new view has its children found once and stored in the tag; a recycled one only
        // re-roots viewFinder, because its holder is already attached.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(layoutResId, null);
            ThumbnailViewHolder holder = new ThumbnailViewHolder();
            viewFinder.recycle(view);
            holder.thumbnail = viewFinder.id(R.id.thumbnail).getImageView();
            holder.badge = viewFinder.id(R.id.thumbnail_badge).getImageView();
            holder.overlay = viewFinder.id(R.id.thumbnail_overlay).getImageView();
            view.setTag(holder);
            
        } else {
            viewFinder.recycle(view);
        }

        // Pull the object out of the array
        final ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
        final ActivityItem data = getItem(position);
        // Which image and placeholder load depends only on the layout this adapter was built with,
        // not on the item.
        if (layoutResId == R.layout.grouped_following_list_item) {
            imageFetcher.loadThumbnailImage(data.getToUser().getThumbnailUrl(),
                    holder.thumbnail, R.drawable.default_square_user_thumbnail);
        } else
        {
            imageFetcher.loadThumbnailImage(SoldedexApi.smallSquareImageUrlForVideo(data.getObjectId()),
                    holder.thumbnail, R.drawable.default_square_video_thumbnail);
        }

        // check to see if this is the end of the items, check for more/fetch more
        checkForMoreDataAndFetch(position);

        return view;
    }
}
