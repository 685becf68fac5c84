/*
 * Builds the rows of an activity feed in which each item is an ActivityGroup. getView first lets
 * the base adapter check from the position whether more data should be fetched, then
 * getItemViewType picks one of three row builders: a horizontal list for grouped likes or
 * comments, a horizontal list for grouped follows, or a single-line row for everything else,
 * including any group of one. Each builder inflates its layout only when no recycled view is given
 * and caches child views in a holder stored as the view tag. It then rebinds text, thumbnail, time
 * and listeners for the current position.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.model.ActivityGroup;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public final class ActivityFeedAdapter extends NotificationAdapter<ActivityGroup> {

    /**
     * Row kinds as numbered by getItemViewType, which returns these same values as literals: 0 for
     * the like or comment list, 1 for the follow list, 2 for the single-line row.
     */
    private static final int VIEW_TYPE_FOLLOWINGS = 1;
    private static final int VIEW_TYPE_LIKES_OR_COMMENTS = 0;
    private static final int VIEW_TYPE_SIMPLE = 2;
    /**
     * Shared AQuery that is pointed at each row in turn through recycle before that row's child
     * views are looked up or set.
     */
    private final AQuery query;
    private final ImageFetcher imageFetcher;

    public ActivityFeedAdapter(Activity context, List<ActivityGroup> data, ImageFetcher imageFetcher) {
        super(context, data);
        query = new AQuery(context);
        this.imageFetcher = imageFetcher;
    }

    /**
     * Binds a grouped-follow row; a fresh FollowingListAdapter is set on every bind, so a recycled
     * row never shows the previous group's activities.
     */
    private View getFollowingView(int position, View convertView, ViewGroup parent) {
        ActivityGroup activityGroup = getItem(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.activity_feed_grouped_following_item, null);
            // recycle points the shared AQuery at this row so the id lookups below resolve inside
            // it.
            query.recycle(convertView);
            ListRowViewHolder listRowViewHolder = new ListRowViewHolder();
            listRowViewHolder.thumbnail = query.id(R.id.img_user).getImageView();
            listRowViewHolder.title = query.id(R.id.txt_message).getTextView();
            listRowViewHolder.list = (HorizontalListView) query.id(R.id.horizontal_followed_list).getView();
            listRowViewHolder.footer = query.id(R.id.txt_time_ago).getTextView();
            listRowViewHolder.list.setAutoSelectsCenterItem(false, 0);
            // Taps on an entry in the horizontal list open that activity through
            // FeedItemClickListener.
            listRowViewHolder.list.setOnItemClickListener(new FeedItemClickListener(this));
            convertView.setTag(listRowViewHolder);
        } else {
            query.recycle(convertView);
        }
        ListRowViewHolder listRowViewHolder = (ListRowViewHolder) convertView.getTag();
        listRowViewHolder.list.setAdapter(new FollowingListAdapter(context, R.layout.grouped_following_list_item, activityGroup.getActivities(), imageFetcher));
        SoldedexUser fromUser = activityGroup.getFromUser();
        imageFetcher.loadThumbnailImage(fromUser.getThumbnailUrl(), listRowViewHolder.thumbnail, R.drawable.default_square_user_thumbnail);
        query.id(listRowViewHolder.thumbnail).clicked(new UserPhotoClickListener(context, fromUser));
        SpannableStringBuilder spannableStringBuilder = getMessageForActivityGroup(activityGroup);
        query.id(listRowViewHolder.title).text(spannableStringBuilder);
        // The group timestamp is divided by 10000 before formatting; for example 1,500,000,000
        // becomes 150,000.
        query.id(listRowViewHolder.footer).text(TimeUtils.getTimeAgo(activityGroup.getTimestamp() / 10000L, context));
        return convertView;
    }

    /**
     * Picks the text from the group type: types 1, 2 and 3 fill the like, comment or follow format
     * with the group count, and any other type falls back to the first activity's own message. The
     * group must hold at least one activity, since every branch reads get(0).
     */
    private SpannableStringBuilder getMessageForActivityGroup(ActivityGroup activityGroup) {

        SpannableStringBuilder spannableStringBuilder;
        switch (activityGroup.getGroupType()) {
            case 1:
                spannableStringBuilder = formatStringWithCount(activityGroup.getActivities().get(0), str(R.string.activity_grouped_like_media_format), activityGroup.getCount());
                break;
            case 2:
                spannableStringBuilder = formatStringWithCount(activityGroup.getActivities().get(0), str(R.string.activity_grouped_comment_format), activityGroup.getCount());
                break;
            case 3:
                spannableStringBuilder = formatStringWithCount(activityGroup.getActivities().get(0), str(R.string.activity_grouped_follow_format), activityGroup.getCount());
                break;
            default:
                spannableStringBuilder = getMessageForActivity(activityGroup.getActivities().get(0));
                break;
        }
        return spannableStringBuilder;
    }

    /**
     * Binds the single-line row, which also serves any group of count 1 whatever its type, so a
     * follow group of one still gets its text from the grouped follow format through
     * getMessageForActivityGroup.
     */
    private View getSimpleView(int position, View convertView, ViewGroup parent) {
        ActivityGroup activityGroup = getItem(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.activity_feed_simple_item, null);
            query.recycle(convertView);
            BadgeViewHolder badgeViewHolder = new BadgeViewHolder();
            badgeViewHolder.thumbnail = query.id(R.id.img_user_thumb).getImageView();
            badgeViewHolder.title = query.id(R.id.txt_activity_description).getTextView();
            badgeViewHolder.subtitle = query.id(R.id.txt_time_ago).getTextView();
            convertView.setTag(badgeViewHolder);
        } else {
            query.recycle(convertView);
        }
        BadgeViewHolder badgeViewHolder = (BadgeViewHolder)convertView.getTag();
        ActivityItem activity = activityGroup.getActivities().get(0);
        // The click target is replaced on every bind because a recycled row would otherwise open
        // the activity it showed before.
        convertView.setOnClickListener(new SimpleActivityClickListener(this, activity));
        SoldedexUser fromUser = activityGroup.getFromUser();
        imageFetcher.loadThumbnailImage(fromUser.getThumbnailUrl(), badgeViewHolder.thumbnail, R.drawable.default_square_user_thumbnail);
        query.id(badgeViewHolder.thumbnail).clicked(new UserPhotoClickListener(context, fromUser));
        SpannableStringBuilder spannableStringBuilder = getMessageForActivityGroup(activityGroup);
        query.id(badgeViewHolder.title).text(spannableStringBuilder);
        query.id(badgeViewHolder.subtitle).text(TimeUtils.getTimeAgo(activityGroup.getTimestamp() / 10000L, context));
        return convertView;
    }

    /**
     * Binds a grouped like-or-comment row; unlike getFollowingView, the list adapter is created
     * once, empty, at inflation and afterwards only refilled.
     */
    private View getVideoActivityView(int position, View convertView, ViewGroup parent) {
        ActivityGroup activityGroup = getItem(position);
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.activity_feed_grouped_likes_or_comments_item, null);
            query.recycle(convertView);
            HorizontalRowViewHolder holder = new HorizontalRowViewHolder();
            holder.title = query.id(R.id.txt_message).getTextView();
            holder.list = (HorizontalListView)query.id(R.id.horizontal_video_list).getView();
            holder.subtitle = query.id(R.id.txt_time_ago).getTextView();
            convertView.setTag(holder);
            holder.list.setAutoSelectsCenterItem(false, 0);
            holder.list.setAdapter(new FollowingListAdapter(context, R.layout.grouped_video_list_item, new ArrayList<ActivityItem>(), imageFetcher));
            // Taps on a list entry open media for that entry through VideoItemClickListener.
            holder.list.setOnItemClickListener(new VideoItemClickListener(this));
        } else {
            query.recycle(convertView);
        }
        // Clearing before addAll keeps a recycled row from mixing the previous group's items with
        // this group's.
        HorizontalRowViewHolder horizontalRowViewHolder = (HorizontalRowViewHolder)convertView.getTag();
        ((FollowingListAdapter)horizontalRowViewHolder.list.getAdapter()).clear();
        ((FollowingListAdapter)horizontalRowViewHolder.list.getAdapter()).addAll(activityGroup.getActivities());
        query.id(horizontalRowViewHolder.title).text(getMessageForActivityGroup(activityGroup));
        query.id(horizontalRowViewHolder.subtitle).text(TimeUtils.getTimeAgo(activityGroup.getTimestamp() / 10000L, context));
        return convertView;
    }

    /**
     * Any group with count 1 becomes a single-line row; larger groups map type 1 or 2 to kind 0,
     * type 3 to kind 1 and other types to kind 2. Example: count 4 with type 2 gives 0, while
     * count 1 with type 2 gives 2.
     */
    @Override
    public final int getItemViewType(int position) {
        ActivityGroup activityGroup = getItem(position);
        int itemViewType;
        if (activityGroup.getCount() == 1) {
            itemViewType = 2;
        } else {
            switch (activityGroup.getGroupType()) {
                case 1:
                case 2:
                    itemViewType = 0;
                    break;
                case 3:
                    itemViewType = 1;
                    break;
                default:
                    itemViewType = 2;
                    break;
            }
        }
        return itemViewType;
    }

    /**
     * rowView stays null only for a kind outside 0 to 2, which getItemViewType never returns.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        checkForMoreDataAndFetch(position);
        View rowView = null;
        switch(getItemViewType(position)) {
            case 0:
                rowView = getVideoActivityView(position, convertView, parent);
                break;
            case 1:
                rowView = getFollowingView(position, convertView, parent);
                break;
            case 2:
                rowView = getSimpleView(position, convertView, parent);
                break;
        }
        return rowView;
    }

    /**
     * Must cover the three kinds getItemViewType returns, since ListView keeps one recycle pool
     * per kind and expects every kind to be below this count.
     */
    @Override
    public final int getViewTypeCount() {
        return 3;
    }
}
