/*
 * Binds Media records into feed rows. Each row is built once from relative_media_list_item with a
 * MediaItemViews holder whose click handlers are mostly created at inflate time and reused on
 * recycle. getView rebuilds the follow handler on every bind and hands off to updateView. That
 * call redraws counts, owner-dependent controls, category or normal layout and the user photo only
 * when the holder's media changes, but reloads the main thumbnail every time. Adapter-wide state
 * shared with the helper listeners includes shareHolder for the single open share bar, the
 * currently playing video handler, and the category and flag-button switches that shape each bind.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexDeleteListener;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.FollowUserOnClickListener;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.view.ViewUtils;

import java.util.List;

public final class MediaListAdapter extends InfiniteArrayAdapter<Media> {

    /**
     * View.setTag(int, Object) needs a resource id as its key. The share button's id therefore
     * serves as the key under which ShareBarInflateListener stores the facebook or twitter tag.
     */
    public static final int SHARE_TAG_KEY = R.id.btn_share;

    public static final String TAG_FACEBOOK_SHARE = "facebook";
    public static final String TAG_TWITTER_SHARE = "twitter";

    final Activity context;
    private final ImageFetcher imageFetcher;
    private final String loggedInUserId;
    private final AQuery viewFinder;
    /**
     * Set from outside through setCurrentlyPlayingHandler; isMediaPlaying and stopMediaPlayback
     * read it.
     */
    private VideoPlayerAction currentlyPlayingHandler;
    /**
     * When false, the flag button is hidden on media owned by other users; own media always shows
     * its edit button.
     */
    private boolean showFlagVideoButton =  false;

    // holder whose share bar was opened last
    MediaItemViews shareHolder;

    SoldedexDeleteListener onSoldedexDeletedListener = null;

    /**
     * When true, updateMediaItemView switches rows to the follow-button layout, and getView marks
     * follow handlers with setTrackOnBoardExplore.
     */
    boolean categoryModeView = false;

    public MediaListAdapter(final Activity context, List<Media> dataSource,
            final ImageFetcher imageFetcher) {
        super(context, R.layout.relative_media_list_item, dataSource);
        this.context = context;
        viewFinder = new AQuery(context);
        // Read once, so getLoggedInUser() must return a user here. Every bind compares media
        // owners against this id to choose between edit and flag.
        loggedInUserId = SoldedexApi.getLoggedInUser().getUserId();

        this.imageFetcher = imageFetcher;
        // Images are requested at half the screen width; a 1080-pixel-wide display gives 540.
        this.imageFetcher.setImageSize(context.getResources().getDisplayMetrics().widthPixels / 2);
        this.imageFetcher.setImageFadeIn(false);
    }

    /**
     * Inflates one row, looks up its children through viewFinder after rooting it at the new view,
     * and attaches listeners that live as long as the row.
     */
    private View createMediaItemListView(final AQuery viewFinder,
            final LayoutInflater inflater, final Media media) {
        final View view = inflater.inflate(R.layout.relative_media_list_item, null);
        viewFinder.recycle(view);

        final MediaItemViews holder = new MediaItemViews();
        holder.window = context.getWindow();
        holder.image = viewFinder.id(R.id.media_thumbnail).getImageView();
        holder.image_play = viewFinder.id(R.id.btn_play).getImageView();
        holder.title = viewFinder.id(R.id.title).getTextView();
        holder.location = viewFinder.id(R.id.location).getTextView();
        holder.user_name = viewFinder.id(R.id.user_name).getTextView();
        holder.time_ago = viewFinder.id(R.id.time_ago).getTextView();
        holder.user_pic = viewFinder.id(R.id.user_pic).getImageView();
        holder.share_button = (ImageButton) viewFinder.id(R.id.btn_share).getView();
        holder.like_button = (ImageButton) viewFinder.id(R.id.btn_like).getView();
        holder.comment_button = (ImageButton) viewFinder.id(R.id.btn_comment).getView();
        holder.like_count = viewFinder.id(R.id.btn_like_count).getButton();
        holder.comment_count = viewFinder.id(R.id.btn_comment_count).getButton();

        holder.tag_button = (ImageButton) viewFinder.id(R.id.btn_tag).getView();
        holder.flag_button = (ImageButton) viewFinder.id(R.id.btn_flag_or_edit).getView();
        holder.share_bar_stub = (ViewStub) viewFinder.id(R.id.share_stub).getView();
        holder.videoFrame = (FrameLayout) viewFinder.id(R.id.thumbnail_frame).getView();
        holder.progress = (ProgressBar) viewFinder.id(R.id.progress_play).getView();
        holder.playProgressBar = (ProgressBar) viewFinder.id(R.id.play_progress_bar).getView();
        // Saved so the user name's CENTER_VERTICAL rule can be toggled on this same params object
        // at each bind.
        holder.defaultUsernameLayoutParams = (RelativeLayout.LayoutParams) holder.user_name.getLayoutParams();
        holder.videoView = viewFinder.id(R.id.video_actions).getView();
        holder.follow_button = (ImageButton) viewFinder.id(R.id.btn_follow).getView();

        holder.share_bar_stub.setOnInflateListener(new ShareBarInflateListener(this, holder));

        // Before Ice Cream Sandwich, tap and long press both go to one FullscreenPlaybackAction.
        // Newer versions use a VideoPlayerAction on tap and a separate FullscreenPlaybackAction on
        // long press.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            holder.image_click = new FullscreenPlaybackAction(context);
            holder.image_long_click = (FullscreenPlaybackAction) holder.image_click;
        } else {
            holder.image_click = new VideoPlayerAction(this, context, holder);
            holder.image_long_click = new FullscreenPlaybackAction(context);
        }

        holder.image_play.setOnClickListener(holder.image_click);
        holder.image_play.setOnLongClickListener(holder.image_long_click);

        holder.share_button_click = new ShareAction(context);
        // The share button only toggles the bar; the ShareAction is attached to the bar's buttons
        // when the stub inflates.
        holder.share_button.setOnClickListener(new ShareToggleClickListener(this, holder));
        holder.like_button_click = new LikeMediaAction(context, holder.like_button, holder.like_count);
        holder.like_button.setOnClickListener(holder.like_button_click);
        holder.like_button.setTag(holder.like_count); // used to access the count
        holder.like_count_click = new MediaLikesClickListener(context);
        holder.like_count.setOnClickListener(holder.like_count_click);
        holder.comment_button_click = new CommentButtonClickListener(context);
        holder.comment_button.setOnClickListener(holder.comment_button_click);
        // The comment icon and the comment count share one handler.
        holder.comment_count.setOnClickListener(holder.comment_button_click);
        holder.tag_button_click = new MediaTagsClickListener(context);
        holder.tag_button.setOnClickListener(holder.tag_button_click);
        // Neither handler is attached yet; updateMediaItemView puts one of them on the flag button
        // depending on who owns the media.
        holder.edit_button_click = new EditOrDeleteClickListener(context, this);
        holder.flag_button_click = new FlagMediaAction(context);
        holder.user_pic_click = new UserPhotoClickListener(context, "");
        holder.user_pic.setOnClickListener(holder.user_pic_click);
        // Drawing cache on a dark gray background lets the row draw from a cached bitmap; the row
        // draws the same dark gray as its own background when drawn without the cache.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheBackgroundColor(Color.DKGRAY);
        view.setBackgroundColor(Color.DKGRAY);

        view.setTag(holder);
        return view;
    }

    private void createShareResetAnimation(final MediaItemViews holder) {
        // Built lazily once per holder and reused; its listener hides the bar only after this 100
        // ms slide-out ends.
        if (holder.shareResetAnimation == null) {
            holder.shareResetAnimation = AnimationUtils.makeOutAnimation(context, false);
            holder.shareResetAnimation.setDuration(100);
            holder.shareResetAnimation.setInterpolator(new AnticipateInterpolator());
            holder.shareResetAnimation.setAnimationListener(new ShareResetAnimationListener(this, holder));
        }
    }

    /**
     * Requires holder.share_bar to be inflated. It starts the slide-out and restores the green
     * share button at once, while ShareResetAnimationListener makes the bar GONE later.
     */
    void resetShareButton(final MediaItemViews holder) {
        createShareResetAnimation(holder);
        holder.share_bar.startAnimation(holder.shareResetAnimation);

        ViewUtils.setBackgroundResourcePreservingPadding(holder.share_button,
                R.drawable.btn_green);
    }

    private void updateMediaItemView(final AQuery viewFinder, final Context context,
            final MediaItemViews holder, final Media media, final boolean playMedia,
            final String loggedInUserId) {

        // The reference comparison lets a recycled row that already shows this exact Media object
        // skip the rebind. Any change of record stops inline playback (only where image_click is a
        // VideoPlayerAction), folds away an open share bar and redraws the fields below.
        if (holder.getMedia() != media) {
            holder.setMedia(media); // so media view can determine if same media record was used to create it
            if (holder.image_click instanceof VideoPlayerAction) {
                ((VideoPlayerAction) holder.image_click).stopPlayback();
            }

            if (holder.share_bar != null) {
                resetShareButton(holder);
            }

            viewFinder.id(holder.like_count).text(media.getLikeCount());
            viewFinder.id(holder.like_button).image(media.isLiked() ?
                    R.drawable.icon_liked : R.drawable.icon_like);
            viewFinder.id(holder.comment_count).text(media.getCommentCount());
            // One button serves as edit for the logged-in user's own media and as flag otherwise,
            // so both its click handler and its icon are swapped.
            final boolean isMyMedia = media.getUser().getUserId().equals(loggedInUserId);
            viewFinder.id(holder.flag_button)
                            .clicked(isMyMedia ?
                                    holder.edit_button_click :
                                    holder.flag_button_click)
                            .getImageView()
                            .setImageResource(isMyMedia ?
                            R.drawable.icon_gear : R.drawable.icon_flag);

            // Own media always shows the gear. For other users' media, the flag shows only after
            // setFlagVideoButtonVisibility(true).
            if (!isMyMedia) {
                if (!showFlagVideoButton) {
                    viewFinder.id(holder.flag_button).gone();
                } else {
                    viewFinder.id(holder.flag_button).visible();
                }
            } else {
                viewFinder.id(holder.flag_button).visible();
            }

            holder.tag_button.setImageResource(media.getTagCount() > 0 ?
                    R.drawable.icon_tagged : R.drawable.icon_tag);
            viewFinder.id(holder.user_name).text(media.getUser().getDisplayName());
            viewFinder.id(holder.title).text(media.getTitle());
            viewFinder.id(holder.time_ago).text(TimeUtils.getTimeAgo(media.getTimestamp() / 10000L, context));
            // Category mode hides the video actions (invisible, so their space stays), the title
            // and the time. It shows the follow button, styled by whether the user is already
            // followed, and reuses the location line for the media title without its icon.
            if (categoryModeView == true) {
                viewFinder.id(holder.videoView).invisible();
                viewFinder.id(holder.title).gone();
                viewFinder.id(holder.time_ago).gone();
                viewFinder.id(R.id.btn_follow).visible();
                if (media.getUser().amIFollowing())
                {
                    viewFinder.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_following);
                } else {
                    viewFinder.id(R.id.btn_follow).getView().setBackgroundResource(R.drawable.btn_green_plus);
                }
              viewFinder.id(holder.location).text(media.getTitle());
              holder.location.setCompoundDrawables(null, null, null, null);
            } else {
                viewFinder.id(holder.videoView).visible();
                viewFinder.id(holder.title).visible();
                viewFinder.id(holder.time_ago).visible();
                // getLocation() must be non-null. With an empty location the line is hidden and
                // the user name is centered vertically.
                if (media.getLocation().length() <= 0) {
                    viewFinder.id(holder.location).gone();
                    holder.defaultUsernameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                            1);
                    holder.user_name.setLayoutParams(holder.defaultUsernameLayoutParams);
                } else {
                    holder.user_name.setLayoutParams(holder.defaultUsernameLayoutParams);
                    viewFinder.id(holder.location).visible();
                    // An anchor of 0 removes CENTER_VERTICAL, undoing what an earlier
                    // empty-location bind may have added to the shared params. Without this, a
                    // recycled row would stay centered.
                    holder.defaultUsernameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                            0);
                    holder.user_name.setLayoutParams(holder.defaultUsernameLayoutParams);

                    viewFinder.id(holder.location).text(media.getLocation());

                }
            }


            imageFetcher.loadThumbnailImage(media.getUser().getThumbnailUrl(), holder.user_pic,
                            R.drawable.btn_photo_rest);
        }


        // Runs on every bind, even when the media is unchanged; fade-in is forced off again before
        // each load.
        imageFetcher.setImageFadeIn(false);
        imageFetcher.loadImage(media.getThumbnailUrl(), holder.image);
    }


    /**
     * Builds an unbound row with its holder and wired listeners; its views get content only
     * through a later updateView call.
     */
    public View createMediaItemView(AQuery viewFinder, LayoutInflater inflater) {
        return createMediaItemListView(viewFinder, inflater, null);
    }

    public VideoPlayerAction getCurrentlyPlayingHandler() {
        return currentlyPlayingHandler;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent) {
        final Media media = getItem(position);

        if (view == null) {
            view = createMediaItemListView(viewFinder, context.getLayoutInflater(), media);
        } else {
            viewFinder.recycle(view);
        }

        // The follow handler is bound on each bind, to the user of the media that the row shows.
        MediaItemViews holder = (MediaItemViews) view.getTag();
        // Rebuilt on every bind rather than at inflate time because it must target the user of the
        // media at this position.
        holder.follow_button_click = new FollowUserOnClickListener(media.getUser(), context, view);
        if (categoryModeView)
            holder.follow_button_click.setTrackOnBoardExplore(true);
        holder.follow_button.setOnClickListener(holder.follow_button_click);

        updateView(
                viewFinder,
                context,
                holder,
                media,
                false,
                loggedInUserId);

        // Every bind passes its position to the inherited paging check.
        checkForMoreDataAndFetch(position);

        return view;
    }

    /**
     * True whenever a handler has been stored through setCurrentlyPlayingHandler and not replaced
     * by null; it does not query the handler itself.
     */
    public Boolean isMediaPlaying() {
        return getCurrentlyPlayingHandler() == null ? false : true;
    }

    public void setCategoryView(boolean b) {
        categoryModeView = b;
    }


    public void setCurrentlyPlayingHandler(VideoPlayerAction currentlyPlayingHandler) {
        this.currentlyPlayingHandler = currentlyPlayingHandler;
    }

    public void setFlagVideoButtonVisibility(boolean showFlagButton){
        showFlagVideoButton = showFlagButton;
    }

    public void setOnSoldedexDeletedListener(SoldedexDeleteListener onSoldedexDeletedListener) {
        this.onSoldedexDeletedListener = onSoldedexDeletedListener;
    }

    /**
     * Does nothing when no handler is stored.
     */
    public void stopMediaPlayback() {
        if (getCurrentlyPlayingHandler() != null) {
            getCurrentlyPlayingHandler().stopPlayback();
        }
    }

    /**
     * Public entry to the row refresh; it passes every argument straight to updateMediaItemView.
     */
    public void updateView(final AQuery viewFinder, final Context context,
            final MediaItemViews holder, final Media media, final boolean playMedia,
            final String loggedInUserId) {
            updateMediaItemView(viewFinder, context, holder, media, playMedia, loggedInUserId);
    }
}
