/*
 * Fills the comment list once the first page of comments arrives. When the media has a
 * description, it is placed first as a MediaFeedItem, and the adapter is told so. The callback
 * stores the next-page request and wires infinite scrolling and long-press mentions before
 * attaching the adapter to the list. CommentsInfiniteListener and CommentLongClickListener later
 * reach the activity and apiContext through this object.
 */
package com.soldedex.Soldedex;

import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.CommentsRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.MediaFeedItem;

import java.util.ArrayList;

import org.json.JSONObject;

final class MediaCommentsCallback extends JsonObjectRequest {
    final MediaItemActivity activity;
    final CommentsRequest request;
    final Media media;
    final AQuery apiContext;
    final ListView listView;

    MediaCommentsCallback(MediaItemActivity activity, CommentsRequest request, Media media, AQuery apiContext, ListView listView) {
        this.activity = activity;
        this.request = request;
        this.media = media;
        this.apiContext = apiContext;
        this.listView = listView;
    }

    @Override
    public final void callback(String urlPath, Object result, AjaxStatus rawResponse) {
        JSONObject json = (JSONObject) result;
        request.isSuccessfulResult(json);

        // Copied into a new ArrayList so the description row can be put in at index 0.
        ArrayList comments = new ArrayList(request.getComments(json));

        if (media.hasDescription()) {
            comments.add(0, new MediaFeedItem(media));
        }

        activity.commentAdapter.addAll(comments);
        // CommentEditorActionListener reads this flag to insert new comments at index 1, below the
        // description, instead of 0.
        activity.commentAdapter.setFirstCommentIsDescription(media.hasDescription());

        // A null request here means CommentsInfiniteListener will not fetch more pages.
        activity.nextPageParams = (CommentsRequest) request.paramsForNextPage(json);
        activity.commentAdapter.setInfiniteDataListener(new CommentsInfiniteListener(this));

        listView.setOnItemLongClickListener(new CommentLongClickListener(this));

        activity.showEmptyView();

        listView.setClickable(true);
        listView.setAdapter(activity.commentAdapter);
    }
}
