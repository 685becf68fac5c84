/*
 * Lays out a sectioned notification list in which each section is a header row followed by its
 * items. Pending follow requests come first and other notifications second, and each section is
 * present only when its list is non-empty. Position lookups walk the sections, and each section
 * takes its item count plus one header slot. Follow-request rows get approve and decline buttons
 * whose state comes from followStates, a map keyed by sender id that the accept and decline
 * callbacks write before calling bindFollowButtons. One shared AQuery is repointed at each row
 * before lookups.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.adapter.NotificationAdapter;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class NotificationListAdapter extends NotificationAdapter {
    final Activity activity;
    final AQuery viewFinder;
    private final ImageFetcher imageFetcher;
    /**
     * True means approved, false means declined, and an absent key means the request is still
     * pending.
     */
    Map<String, Boolean> followStates = new HashMap<String, Boolean>();
    List<NotificationSection<ActivityItem>> sections;

    public NotificationListAdapter(Activity listActivity, List<ActivityItem> items, List<ActivityItem> requests, ImageFetcher imageFetcher) {
        // The superclass receives the notification items alone; requests are reached only through
        // sections.
        super(listActivity, items);
        this.activity = listActivity;
        this.viewFinder = new AQuery(listActivity);
        this.imageFetcher = imageFetcher;

        this.sections = new ArrayList<NotificationSection<ActivityItem>>();
        if (requests != null && requests.size() > 0) {
            // Requests are added first, so they head the list.
            this.sections.add(new NotificationSection<ActivityItem>(activity.getString(R.string.header_requests), requests));
        }
        if (items != null && items.size() > 0) {
            this.sections.add(new NotificationSection<ActivityItem>(activity.getString(R.string.header_notifications), items));
        }
    }

    final void bindFollowButtons(final ActivityItem request, NotificationViewHolder holder) {
        // Rows are reused, so the pending branch must make both buttons visible and enabled again
        // after an earlier bind hid or disabled one.
        if (this.followStates.containsKey(request.getFromId())) {
            if (this.followStates.get(request.getFromId())) {
                this.viewFinder.id(holder.declineButton).gone();
                this.viewFinder.id(holder.approveButton).enabled(false);
            } else {
                this.viewFinder.id(holder.approveButton).gone();
                this.viewFinder.id(holder.declineButton).enabled(false);
            }
        } else {
            this.viewFinder.id(holder.declineButton).visible();
            this.viewFinder.id(holder.declineButton).enabled(true);
            this.viewFinder.id(holder.approveButton).visible();
            this.viewFinder.id(holder.approveButton).enabled(true);
        }
    }

    /**
     * Matches only a section's header position and returns null for any other position.
     */
    private NotificationSection<ActivityItem> getSection(int position) {
        int startPosition = 0;
        for (NotificationSection<ActivityItem> section : sections) {
            if (position == startPosition) {
                return section;
            }
            startPosition += section.getItemCount() + 1;
        }
        return null;
    }

    private boolean isHeaderPosition(int position) {
        int startPosition = 0;
        for (NotificationSection<ActivityItem> section : sections) {
            if (position == startPosition) {
                return true;
            }
            startPosition += section.getItemCount() + 1;
        }
        return false;
    }

    /**
     * Example: 2 requests and 3 notifications give header 0, requests 1-2, header 3 and
     * notifications 4-6. For position 5 the first section ends before 3, the second section's
     * items start at 4, and index 5 - 4 = 1 is returned.
     */
    public final ActivityItem getItemAt(int position) {
        int startPosition = 0;
        for (NotificationSection<ActivityItem> section : sections) {
            if (position == startPosition) {
                // header
                return null;
            }
            startPosition += 1;
            if (position < startPosition + section.getItemCount()) {
                // this section
                return section.getItems().get(position - startPosition);
            }
            // next section
            startPosition += section.getItemCount();
        }
        // Positions past the last item also return null.
        return null;
    }

    @Override
    public final int getCount() {
        // Each section counts its items plus one header, so the example above gives 3 + 4 = 7.
        int itemCount = 0;
        for (NotificationSection<ActivityItem> section : sections) {
            itemCount += section.getItemCount() + 1;
        }
        return itemCount;
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The row position itself serves as the id.
     */
    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NotificationSection<ActivityItem> section = getSection(position);
        if (isHeaderPosition(position)) {
            // Header rows are inflated fresh each time instead of reusing convertView.
            view = activity.getLayoutInflater().inflate(R.layout.tag_and_category_header_item, null);
            this.viewFinder.recycle(view);
            this.viewFinder.id(R.id.text).text(section.getTitle());
        } else {
            final ActivityItem request = getItemAt(position);
            // follow requests get approve and decline buttons
            if (256 == request.getActivityType()) {
                // A new row builds its holder once and stores it in the tag; a reused row only
                // repoints the AQuery.
                if (null == convertView) {
                    view = activity.getLayoutInflater().inflate(R.layout.notification_follow_request_list_item, null);
                    this.viewFinder.recycle(view);
                    NotificationViewHolder viewHolder = new NotificationViewHolder();
                    viewHolder.thumbnail = this.viewFinder.id(R.id.img_user_thumb).getImageView();
                    viewHolder.message = this.viewFinder.id(R.id.txt_notification).getTextView();
                    viewHolder.timeAgo = this.viewFinder.id(R.id.txt_time_ago).getTextView();
                    viewHolder.approveButton = (ImageButton) this.viewFinder.id(R.id.btn_approve).getView();
                    viewHolder.declineButton = (ImageButton) this.viewFinder.id(R.id.btn_decline).getView();
                    view.setTag(viewHolder);
                } else {
                    this.viewFinder.recycle(convertView);
                }

                final NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
                final SoldedexUser user = request.getFromUser();

                imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);
                // Listeners are replaced on every bind, so a reused row acts on the user it now
                // shows.
                this.viewFinder.id(holder.thumbnail).clicked(new UserPhotoClickListener(activity, user));
                this.viewFinder.id(holder.message).text(getMessageForNotification(request));
                this.viewFinder.id(holder.timeAgo).text(TimeUtils.getTimeAgo(request.getTimestamp() / 10000L, activity));
                // Runs on every bind, so a reused row reflects this sender's entry in followStates
                // and not the earlier row's.
                bindFollowButtons(request, holder);

                // Each button's listener carries this row's user, item and holder, which its
                // callback later needs to update followStates and rebind.
                this.viewFinder.id(holder.approveButton).clicked(new AcceptRequestClickListener(this, user, request, holder));
                this.viewFinder.id(holder.declineButton).clicked(new DeclineRequestClickListener(this, user, request, holder));
            } else {
                // Other notifications use a layout without buttons, so the holder's button fields
                // stay null.
                if (null == convertView) {
                    view = activity.getLayoutInflater().inflate(R.layout.notification_list_item, null);
                    this.viewFinder.recycle(view);
                    NotificationViewHolder viewHolder = new NotificationViewHolder();
                    viewHolder.thumbnail = this.viewFinder.id(R.id.img_user_thumb).getImageView();
                    viewHolder.message = this.viewFinder.id(R.id.txt_notification).getTextView();
                    viewHolder.timeAgo = this.viewFinder.id(R.id.txt_time_ago).getTextView();
                    view.setTag(viewHolder);
                } else {
                    this.viewFinder.recycle(convertView);
                }

                final NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
                final SoldedexUser user = request.getFromUser();

                imageFetcher.loadThumbnailImage(user.getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);
                this.viewFinder.id(holder.thumbnail).clicked(new UserPhotoClickListener(activity, user));
                this.viewFinder.id(holder.message).text(getMessageForNotification(request));
                this.viewFinder.id(holder.timeAgo).text(TimeUtils.getTimeAgo(request.getTimestamp() / 10000L, activity));
            }
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        // One view type for each section, plus one more.
        return this.sections.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return -1;
        }
        return this.sections.indexOf(getSection(position));
    }
}
