/*
 * Holds one media item view built by a MediaListAdapter with no items, so a single media can be
 * drawn outside a list. displayMedia reuses the adapter's binding code on the view's
 * MediaItemViews tag. The other methods change the same view through AQuery, such as removing
 * click handling from the comment and likes buttons or refreshing the comment count. Playback and
 * delete notifications go through the wrapped adapter.
 */
package com.soldedex.Soldedex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.adapter.MediaItemViews;
import com.soldedex.Soldedex.adapter.MediaListAdapter;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

/**
 * This class exists to contain the mediaItemView and its singular adapter.
 */
public final class MediaItemView {
    private Context context;
    private AQuery query;
    private MediaListAdapter adapter;
    private View view;

    private MediaItemView(Activity context, ImageFetcher imageFetcher) {
        this.context = context;

        query = new AQuery(context);
        // The adapter gets an empty list; it is used here only to create and bind the one view.
        adapter = new MediaListAdapter(context, new ArrayList<Media>(0), imageFetcher);
        adapter.setFlagVideoButtonVisibility(true);
        // The view is created once here, and every later method acts on this same view.
        view = adapter.createMediaItemView(query, context.getLayoutInflater());
    }

    public static MediaItemView newInstance(Activity activity, ViewGroup parent, ImageFetcher imageFetcher) {
        return new MediaItemView(activity, imageFetcher);
    }

    /**
     * Clearing both comment buttons' click listeners stops them from opening comments on a screen
     * that already lists them.
     */
    public final void disableViewCommentsButtons() {
        query.recycle(view)
                .id(R.id.btn_comment)
                .clicked((View.OnClickListener) null)
                .id(R.id.btn_comment_count)
                .clicked((View.OnClickListener) null);
    }

    public final void disableViewLikesButton() {
        query.recycle(view)
                .id(R.id.btn_like_count)
                .clicked((View.OnClickListener) null);
    }

    public final void displayMedia(Media media) {
        // Casting the tag requires the view to carry a MediaItemViews tag. The media is drawn with
        // the logged-in user's id and false as the other argument.
        adapter.updateView(
                query,
                context,
                (MediaItemViews) view.getTag(),
                media,
                false,
                SoldedexApi.getLoggedInUser().getUserId());
    }

    public final View getView() {
        return view;
    }

    /**
     * Returns false when there is no view or no like button. Otherwise it returns performClick's
     * result, which is true only if a click listener ran.
     */
    public final boolean performLikeButtonClick() {
        boolean clickOk = false;

        if (view != null) {
            ImageButton likeButton = (ImageButton) view.findViewById(R.id.btn_like);
            if (likeButton != null) {
                clickOk = likeButton.performClick();
            }
        }

        return clickOk;
    }

    public final void setOnSoldedexDeletedListener(SoldedexDeleteListener soldedexDeletedListener) {
        adapter.setOnSoldedexDeletedListener(soldedexDeletedListener);
    }

    public final void stopMediaPlayback() {
        // Playback is stopped only when the adapter reports media playing.
        if (adapter != null) {
            if (adapter.isMediaPlaying()) {
                adapter.stopMediaPlayback();
            }
        }
    }

    /**
     * Only the count text is refreshed; the rest of the view stays as last drawn.
     */
    public final void updateCommentCount(Media media) {
        query.recycle(view)
                .id(R.id.btn_comment_count)
                .text(media.getCommentCount());
    }
}
