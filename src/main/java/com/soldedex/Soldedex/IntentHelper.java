package com.soldedex.Soldedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SharingOptions;
import com.soldedex.Soldedex.service.VideoUploadService;
import com.soldedex.SoldedexFXLibrary.Effect;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntentHelper {

	public static final String ACTION_FOLLOW = "com.soldedex.intent.action.follow";

	public static final String ACTION_LIKE = "com.soldedex.intent.action.like";
	
	/**
	 * the notification id that initate the intent, if exists
	 */
	public static final String EXTRA_NOTIFICATION_ID = "com.soldedex.intent.extra.notification.id";
	/**
	 * buildIntentForFeaturedFeed stores TAB_FEATURED under this key; when the key is absent, the
	 * feed opens on its default tab.
	 */
	public static final String EXTRA_SELECTED_TAB = "com.soldedex.intent.extra.selected.tab";
	public static final String EXTRA_SEARCH_NAVIGATION_TAG_RESULT = "com.soldedex.intent.extra.search.navigation.tag";
	public static final String  EXTRA_USER = "com.soldedex.intent.extra.user";

	public static final String EXTRA_USER_ID = "com.soldedex.intent.extra.userid";
	
	public static final String EXTRA_AFX_ID = "com.soldedex.intent.extra.afxid";
	
	public static final String EXTRA_VFX_ID = "com.soldedex.intent.extra.vfxid";
	
	public static final String EXTRA_ORIENTATION = "com.soldedex.intent.extra.orientation";
	
	public static final String EXTRA_AFX_PREVIEW_COUNT = "com.soldedex.intent.extra.production.afx.preview.count";

	public static final String EXTRA_KNOB_MIX = "com.soldedex.intent.extra.knobmix";

	public static final String EXTRA_VIDEO_PREVIEW_COUNT = "com.soldedex.intent.extra.production.video.preview.count";

	public static final String EXTRA_VFX_PREVIEW_COUNT = "com.soldedex.intent.extra.production.vfx.preview.count";
	
	public static final String EXTRA_MEDIA = "com.soldedex.intent.extra.media";

	public static final String EXTRA_MEDIA_URI = "com.soldedex.intent.extra.mediauri";

	public static final String EXTRA_SHOULD_UPLOAD_AFTER_ENCODE = "com.soldedex.intent.extra.production.shoulduploadafterencode";

	public static final String EXTRA_PRODUCTION_START_TIME = "com.soldedex.intent.extra.production.starttime";

	public static final String EXTRA_THUMBNAIL_URI = "com.soldedex.intent.extra.thumbnailuri";

	public static final String EXTRA_ACCESS_TOKEN = "com.soldedex.intent.extra.accesstoken";

	public static final String EXTRA_SHARE_TO_FACEBOOK = "com.soldedex.intent.extra.share.facebook";

	public static final String EXTRA_SHARE_TO_TWITTER = "com.soldedex.intent.extra.share.twitter";

	public static final String EXTRA_SHARE_TO_TUMBLR = "com.soldedex.intent.extra.share.tumblr";

	public static final String EXTRA_SHARE_TO_YOUTUBE = "com.soldedex.intent.extra.share.youtube";

	public static final String EXTRA_EMPTY_TEXT_ID = "com.soldedex.intent.extra.empty.text";

	public static final String EXTRA_EMPTY_CAPTION_ID = "com.soldedex.intent.extra.empty.caption";

	public static final String EXTRA_EMPTY_ICON_ID = "com.soldedex.intent.extra.empty.icon";

	/**
	 * Indicate the user accept a request
	 */
	public static final String ACTION_ACCEPT_REQUEST = "com.soldedex.intent.action.accept_request";

	public static final String ACTION_REJECT_REQUEST = "com.soldedex.intent.action.reject_request";

	public static final String ACTION_DELETE_NOTIFICATION = "com.soldedex.intent.action.delete_notification";

	public static final String EXTRA_ACTION_ID = "com.soldedex.intent.extra.actionid";
	

	
	/**
	 * social linking secret token
	 */
	public static final String EXTRA_TWITTER_SECRET ="twitter_user_secret";
	public static final String EXTRA_TWITTER_USER_ID="twitter_user_id";

	
	/*
	 * social linking user id & token
	 */
	public static final String EXTRA_TWITTER_TOKEN = "twitter_user_key";
	public static final String EXTRA_FACEBOOK_USER_ID = "facebook_user_id";

	/*
	 * tumblr screen name and credentials
	 */
	public static final String EXTRA_TUMBLR_SCREEN_NAME = "tumblr_screen_name";
	public static final String EXTRA_TUMBLR_USER_KEY = "tumblr_user_key";
	public static final String EXTRA_TUMBLR_USER_SECRET = "tumblr_user_secret";
	
	/*
	 * youtube screen name
	 */
	public static final String  EXTRA_YOUTUBE_SCREEN_NAME  = "youtube_screen_name";

	public static final String EXTRA_CONTACT_KIND = "com.soldedex.intent.extra.contact.kind";
	
	/**
	 * The default contact kind has the same value as the Facebook kind, 0x1, so a stored 1 reads
	 * the same as either.
	 */
	public static final int EXTRA_CONTACT_KIND_DEFAULT = 0x1;

	public static final int EXTRA_CONTACT_KIND_FACEBOOK = 0x1;

	public static final int EXTRA_CONTACT_KIND_TWITTER = 0x2;

	public static final int EXTRA_CONTACT_KIND_CONTACTS = 0x3;

	public static final int EXTRA_CONTACT_KIND_SUGGESTED = 0x4;
	
	/**
	 * These push keys have no com.soldedex prefix, unlike the other extras, and are matched
	 * exactly as written.
	 */
	public static final String EXTRA_PUSH_NOTICIATION_ACTION_ID = "o";
	
	public static final String EXTRA_PUSH_NOTIFICATION_FROM_USER = "f";
	
	public static final String EXTRA_PUSH_BIG_PICTURE_URL = "i";
	
	public static final String EXTRA_PUSH_URL = "u";
	
	public static final String EXTRA_PUSH_NOTIFICATION_TYPE = "t";
	
	/**
	 * extra indicates the source of activity start is from push notification
	 */
	public static final String EXTRA_SOURCE_PUSH_NOTIFICATION ="com.soldedex.intent.extra.source.push_notification";
	public static final String EXTRA_TAB_PRIVACY ="com.soldedex.intent.extra.tab_privacy";


	public static Intent buildFullscreenPlaybackIntent(final Context context,
			final Media media) {
		// The media URL is stored twice, as the EXTRA_MEDIA_URI string and parsed into the intent
		// data, so PlayerActivity can read it from either place.
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra(EXTRA_MEDIA_URI, media.getMediaUrl());
		intent.setData(Uri.parse(media.getMediaUrl()));
		intent.putExtra(EXTRA_MEDIA, media.getJson().toString());
		return intent;
	}

	/**
	 * Works with a {@link ShareMediaActivity} to share then upload the produced
	 * video.
	 */
	public static Intent buildShareAndUploadIntent(final Context context,
			Uri mediaUri, final Media media, final Effect vfx, final Effect afx,
			final float knobMix) {
		// A null vfx or afx leaves its id extra out entirely, so the receiver must handle a
		// missing id. knobMix is always stored as a float, and the produced video's URI travels as
		// the intent data.
		Intent intent = new Intent(context, ShareMediaActivity.class);

		if (vfx != null) {
			intent.putExtra(EXTRA_VFX_ID, vfx.getId());
		}

		if (afx != null) {
			intent.putExtra(EXTRA_AFX_ID, afx.getId());
		}

		intent.putExtra(EXTRA_KNOB_MIX, knobMix);

		intent.putExtra(EXTRA_MEDIA, media.getJson().toString());

		intent.setData(mediaUri);

		return intent;
	}

	public static Intent buildShareIntent(final Media media) {
		// Only an action is set, with no component, so the system picks the app that handles
		// ACTION_SEND. The short URL is sent as the text and the media title as the subject.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, media.getShortUrl());
		intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
		intent.setData(Uri.parse(media.getShortUrl()));
		intent.setType("text/plain");
		return intent;
	}

	public static Intent buildTagIntent(final Context context, final Media media) {
		Intent intent = new Intent(context, MediaTagsActivity.class);
		intent.putExtra(EXTRA_MEDIA, media.getJson().toString());
		return intent;		
	}
	
	/**
	 * Each OAuth builder returns a bare explicit intent with no extras; the REQUESTCODE_*
	 * constants below give each provider a separate code.
	 */
	public static Intent buildTumblrOAuthIntent(final Context context) {
		Intent intent = new Intent(context, TumblrOAuthActivity.class);
		return intent;
	}
	
	public static Intent buildTwitterOAuthIntent(final Context context) {
		Intent intent = new Intent(context, TwitterOAuthActivity.class);
		return intent;
	}
	
	public static Intent buildYouTubeOAuthIntent(final Context context) {
		Intent intent = new Intent(context, YouTubeOAuthActivity.class);
		return intent;
	}
	
	public static Intent buildFacebookOAuthIntent(final Context context) {
		Intent intent = new Intent(context, FacebookSSOActivity.class);
		return intent;
	}

	public static Intent buildIntentForActivity(final Context context,
			final ActivityItem activity, final boolean isFromUser) {
		// Stays null for any activity type not listed below, so callers must check the result
		// before starting it.
		Intent intent = null;

		final int activityType = activity.getActivityType();

		switch (activityType) {
		case 2:
		case 4:
		case 16:
		case 128:
		case 1000:
		case 1001:
		case 1002:

			intent = new Intent(context, MediaItemActivity.class);

			intent.setData(Uri.parse("soldedex://media/"
					+ activity.getObjectId()));

			break;

		case 64:
		case 256:
		case 512:
		case 1003:

			intent = new Intent(context, UserProfileActivity.class);
			
			// isFromUser picks which side of the activity supplies the profile: the user who
			// acted, or the user it was aimed at.
			intent.setData(Uri.parse("soldedex://user/profile/id:"
					+ (isFromUser ? activity.getFromUser().getUserId()
							: activity.getToUser().getUserId())));
			break;

		}

		return intent;
	}
	
	/**
	 * Builds a PersonalFeedActivity intent with the featured tab selected.
	 */
	public static Intent buildIntentForFeaturedFeed(final Context context) {
		Intent intent = new Intent(context, PersonalFeedActivity.class);
		// TAB_FEATURED is declared further down, but as a compile-time constant it can be used
		// here regardless of order.
		intent.putExtra(IntentHelper.EXTRA_SELECTED_TAB, TAB_FEATURED);
		return intent;
	}
	
	/**
	 * Builds a PersonalFeedActivity intent that opens on its default
	 * (following) tab.
	 */
	public static Intent buildIntentForFollowingFeed(final Context context) {
		Intent intent = new Intent(context, PersonalFeedActivity.class);
		return intent;
	}
	
	/** contstant to indicate the following tab */
	public static final int TAB_FOLLOWING = 0;

	/** constant to indicate the featured tab */
	public static final int TAB_FEATURED = 1;

	/**
	 * The four OAuth request codes are distinct, 0x1001 to 0x1004, so a returned result can be
	 * matched to its provider.
	 */
	public static final int REQUESTCODE_FACEBOOK_OAUTH = 0x1001;

	public static final int REQUESTCODE_TWITTER_OAUTH = 0x1002;

	public static final int REQUESTCODE_TUMBLR_OAUTH = 0x1003;

	public static final int REQUESTCODE_YOUTUBE_OAUTH = 0x1004;

	public static Intent buildUploadIntent(final Context context, Media media,
			final String accessToken, final Uri uri, final Uri thumbnailUri,
			final SharingOptions options) {
		// Targets VideoUploadService rather than an activity. The thumbnail is stored as a Uri
		// extra, and the four share flags are copied from options, which must not be null.
		Intent intent = new Intent(context, VideoUploadService.class);
		intent.putExtra(EXTRA_MEDIA, media.getJson().toString());
		intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
		intent.setData(uri);
		intent.putExtra(EXTRA_THUMBNAIL_URI, thumbnailUri);
		intent.putExtra(EXTRA_SHARE_TO_FACEBOOK, options.shareToFacebook);
		intent.putExtra(EXTRA_SHARE_TO_TWITTER, options.shareToTwitter);
		intent.putExtra(EXTRA_SHARE_TO_TUMBLR, options.shareToTumblr);
		intent.putExtra(EXTRA_SHARE_TO_YOUTUBE, options.shareToYoutube);
		return intent;
	}

	public static Intent buildUploadQueueIntent(final Context context) {
		return new Intent(context, UploadQueueActivity.class);
	}

	public static Intent buildViewMediaIntent(final Context context, final Media media) {
		Intent intent = new Intent(context, MediaItemActivity.class);
		// Unlike the String overload below, this one also embeds the media JSON. An intent from
		// the id-only overload has no EXTRA_MEDIA for getMediaFromIntent to parse.
		intent.setData(Uri.parse("soldedex://media/" + media.getMediaId()));
		intent.putExtra(EXTRA_MEDIA, media.getJson().toString());
		return intent;
	}
	
	public static Intent buildViewMediaIntent(final Context context, final String mediaId) {
		Intent intent = new Intent(context, MediaItemActivity.class); 
		intent.setData(Uri.parse("soldedex://media/" + mediaId));
		return intent;
	}

	public static Media getMediaFromIntent(final Intent intent)
			throws JSONException {
		// Expects an intent built with EXTRA_MEDIA by one of the builders above. Malformed JSON
		// surfaces as a JSONException to the caller.
		String json = intent.getStringExtra(EXTRA_MEDIA);
		Media media = new Media(new JSONObject(json));
		return media;
	}

	/**
	 * Returns true for a guest and shows the prompt, returns false for a signed-in user, and shows
	 * nothing in that case. A guest is detected by identity with SoldedexApi.ANONYMOUS_USER, so
	 * getLoggedInUser must return that very instance.
	 */
	public static boolean doLoginRequiredCheck(final Context context) {
		boolean isGuest = false;

		if (SoldedexApi.getLoggedInUser() == SoldedexApi.ANONYMOUS_USER) {

			// show() does not block, so the method returns true while the dialog is still open.
			// Cancel does nothing, and sign-up starts SocialLoginActivity through
			// LoginPromptClickListener.
			new AlertDialog.Builder(context).setTitle(
					R.string.title_sign_in_required_alert).setMessage(
					R.string.msg_sign_in_required_alert).setNegativeButton(
					android.R.string.cancel, new NoOpClickListener())
					.setPositiveButton(R.string.btn_sign_up,
							new LoginPromptClickListener(context)).create()
					.show();

			isGuest = true;
		}

		return isGuest;
	}
}
