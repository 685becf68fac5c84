/*
 * Renders a list of Comment items with the author's thumbnail, formatted text and a relative time
 * per row. When firstCommentIsDescription is set, row 0 is drawn as a description with a light
 * background and CommentFormatter.formatDescription, while other rows use the dark background and
 * formatComment. Rows reuse recycled views through a CommentViewHolder kept in the view tag, and
 * each bind ends by handing the position to checkForMoreDataAndFetch from InfiniteArrayAdapter.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.Comment;
import com.soldedex.Soldedex.view.ViewUtils;

import java.util.ArrayList;

public final class CommentAdapter extends InfiniteArrayAdapter<Comment> {
    /**
     * False from construction; affects only position 0, and only rows bound after it changes.
     */
    private boolean firstCommentIsDescription;
    private CommentFormatter formatter;
    private final AQuery query;
    private final ImageFetcher imageFetcher;
    private final Activity context;

    public CommentAdapter(Activity activity, ArrayList<Comment> comments, ImageFetcher imageFetcher) {
        super(activity, R.layout.comment_list_item, comments);
        this.context = activity;
        firstCommentIsDescription = false;
        formatter = new CommentFormatter();
        query = new AQuery(activity);
        this.imageFetcher = imageFetcher;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.comment_list_item, null);
            query.recycle(convertView);
            CommentViewHolder viewHolder = new CommentViewHolder();
            viewHolder.thumbnail = query.id(R.id.img_user_thumb).getImageView();
            viewHolder.text = query.id(R.id.txt_comment).getTextView();
            viewHolder.timeAgo = query.id(R.id.txt_time_ago).getTextView();
            // LinkMovementMethod makes link spans in the text clickable but also makes the
            // TextView focusable, so focus is switched off again to leave the list row able to
            // take focus and clicks.
            viewHolder.text.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.text.setFocusable(false);
            viewHolder.text.setFocusableInTouchMode(false);
            convertView.setTag(viewHolder);
        } else {
            query.recycle(convertView);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        Comment comment = getItem(position);
        boolean isDescription = position == 0 && firstCommentIsDescription;
        // Set on every bind, not only at inflation, because one recycled view may serve row 0 and
        // later an ordinary row.
        ViewUtils.setBackgroundResourcePreservingPadding(convertView, isDescription ? R.drawable.bg_light_noisy_flat : R.drawable.bg_dark_noisy_flat);
        imageFetcher.loadThumbnailImage(comment.getUser().getThumbnailUrl(), holder.thumbnail, R.drawable.btn_photo_rest);
        query.id(holder.thumbnail).clicked(new UserPhotoClickListener(context, comment.getUser()));
        SpannableStringBuilder message = isDescription ? formatter.formatDescription(context, comment) : formatter.formatComment(context, comment);
        query.id(holder.text).text(message);
        // Timestamp divided by 10000 before formatting, as in the activity feed.
        query.id(holder.timeAgo).text(TimeUtils.getTimeAgo(comment.getTimestamp() / 10000L, context));
        checkForMoreDataAndFetch(position);
        return convertView;
    }

    public final boolean isFirstCommentDescription() {
        return firstCommentIsDescription;
    }

    public final void setFirstCommentIsDescription(boolean flag) {
        firstCommentIsDescription = flag;
    }
}
