/*
 * Binds notification activities to list rows, each showing the sender's thumbnail, a message text
 * and a relative time. getView inflates notification_list_item only when no row is offered for
 * reuse, and caches the row's three child views in a ViewHolder stored as the row's tag. Otherwise
 * it reuses the cached views. One AQuery instance is shared by every row and is pointed at the row
 * being bound by recycle before any lookup. The message text comes from the inherited
 * getMessageForNotification, and each bind ends by reporting its position to the inherited
 * checkForMoreDataAndFetch.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexActivity;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;

import java.util.List;

public class SoldedexNotificationArrayAdapter extends SoldedexActivityBaseAdapter<SoldedexActivity> {
    private final AQuery aq;

    private final ImageFetcher imageFetcher;

    /**
     * Instantiates a new soldedex array adapter.
     *
     * @param context            the context
     * @param objects            the objects
     * @param fetcher the image fetcher
     */
    public SoldedexNotificationArrayAdapter(Activity context, List<SoldedexActivity> objects, ImageFetcher fetcher) {
        super(context, objects);

        // Created once per adapter, so getView must call recycle before its aq.id(R.id...)
        // lookups. Without that, the lookups would search whichever row was bound last rather than
        // this one.
        aq = new AQuery(context);
        this.imageFetcher = fetcher;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	
        if (v == null) {
            LayoutInflater vi = this.context.getLayoutInflater();
            v = vi.inflate(R.layout.notification_list_item, null);

            aq.recycle(v);

            ViewHolder viewHolder = new ViewHolder();

            viewHolder.user_photo = aq.id(R.id.img_user_thumb).getImageView();
            viewHolder.notification = aq.id(R.id.txt_notification).getTextView();
            viewHolder.time_ago = aq.id(R.id.txt_time_ago).getTextView();

            v.setTag(viewHolder);

        } else {
            aq.recycle(v);
        }

        final ViewHolder holder = (ViewHolder) v.getTag();

        final SoldedexActivity activity = getItem(position);
        final SoldedexUser fromUser = activity.getFromUser();
        this.imageFetcher.loadThumbnailImage(fromUser.getThumbnailUrl(), holder.user_photo, R.drawable.btn_photo_rest);
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item, so a reused row opens the current sender.
        aq.id(holder.user_photo).clicked(new UserPhotoClickListener(context, fromUser));
        
        aq.id(holder.notification).text(getMessageForNotification(activity));
 
        // The timestamp goes through long division by 10000 before formatting, and the remainder
        // is dropped: 123456789 becomes 12345.
        aq.id(holder.time_ago).text(TimeUtils.getTimeAgo(activity.getTimestamp() / 10000L, context));

        // Runs after the row is fully filled, so the base class sees the position of each row as
        // it is bound.
        checkForMoreDataAndFetch(position);
        
        return v;
    }

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {

        /**
         * The user photo.
         */
        protected ImageView user_photo;

        /**
         * The notification.
         */
        protected TextView notification;

        /**
         * The time ago.
         */
        protected TextView time_ago;
    }

   
}
