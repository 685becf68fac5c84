/*
 * Collects the title, description, tags, location, privacy level and social-share choices for a
 * recorded video, then either starts the encoding service with them or posts edits to existing
 * media. The starting media comes into the hosting activity's intent as a JSON string.
 * getPassedInMedia parses it again on every call, and getSoldedexMedia merges it with the current
 * form fields, the chosen place and the privacy code. Several fields are shared across methods:
 * mPrivacyCode, the mShareType bitmask, soldedexPlace, the AQuery handle aq and the location
 * listener. onCreateView must run first, because it creates aq and sets the privacy and share
 * defaults. Methods that look views up through getActivity() need the view to be attached already.
 */
package com.soldedex.Soldedex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.OnBoardShareActivity;
import com.soldedex.Soldedex.PersonalFeedActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.EditMediaParams;
import com.soldedex.Soldedex.api.EncodingTracker;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.LocationUpdateFilter;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.MediaBuilder;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.service.VideoEncodingService;
import com.soldedex.Soldedex.view.ViewUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the metadata form. It holds the user's choices in plain fields until they are
 * turned into a Media for encoding, onboarding or an edit request.
 */
public class EditMediaMetadataFragment extends Fragment {

	/**
	 * Holds one of the PRIVACY_CODE values. setupPrivacySubview sets it to public, and edit mode
	 * replaces it with the media's visibility code. It is read both when building the media and
	 * when deciding whether to pass share flags.
	 */
	int mPrivacyCode;
	/**
	 * The numbering is not in privacy order: private is 0, public is 1 and followers is 2.
	 * updatePrivacyUI switches on these exact values.
	 */
	private final int PRIVACY_CODE_PRIVATE = 0;
	private final int PRIVACY_CODE_FOLLOWERS = 2;
	private final int PRIVACY_CODE_PUBLIC = 1;

	/**
	 * Bitmask made of the SHARE_ flags, one bit per service. For example, with Facebook and Tumblr
	 * enabled it is 0x01 | 0x04 = 0x05.
	 */
	int mShareType;
	private final int SHARE_NONE = 0x00;
	private final int SHARE_FACEBOOK = 0x01;
	private final int SHARE_TWITTER = 0x02;
	private final int SHARE_TUMBLR = 0x04;
	private final int SHARE_YOUTUBE = 0x08;

	/**
	 * Created in updateLocationWithSingleRequst and removed from the LocationManager in onPause
	 * when it is non-null.
	 */
	LocationUpdateFilter locationListener;

	private static final long ONE_MINUTE = 60000L;

	private static final long FIFTEEN_SECONDS = 15000L;

	AQuery aq;

	/**
	 * Must be set through setVideoUri before encodeVideo runs, because it becomes the data URI of
	 * the encoding intent.
	 */
	private Uri videoUri;

	public static final int SHARE_MODE = 0;
	public static final int EDIT_MODE = 1;
	/**
	 * In SHARE_MODE the share section stays visible. EDIT_MODE hides it and fills the form from
	 * the passed-in media.
	 */
	int mActiveModeType = SHARE_MODE;
	/**
	 * Stays null until buildLocationTags records a chosen place. Once set, getSoldedexMedia uses
	 * its coordinates and place id instead of the device location.
	 */
	private Place soldedexPlace = null;
	
	/**
	 * Joins the tags as "#tag, " pieces and then strips the final comma. For example,
	 * ["cat","dog"] gives "#cat, #dog, ", then "#cat, #dog," after trim, then "#cat, #dog". An
	 * empty list gives "".
	 */
	private String buildThingTags(Media passedInMedia, List<String> vThings) {
		StringBuilder thingTagsToAppend = new StringBuilder();
		for (String vThing : vThings) {
			thingTagsToAppend.append("#" + vThing + ", ");
		}
		String updatedThingTags = thingTagsToAppend.toString();
		updatedThingTags = updatedThingTags.trim();

		// drop the trailing comma
		int endLength = updatedThingTags.length();
		if (updatedThingTags != null && endLength > 0) {
			// After trim the last character is the comma, so cutting to length minus one removes
			// exactly that character.
			updatedThingTags = updatedThingTags.substring(0, --endLength);
		}

		return updatedThingTags;

	}

	private String buildPeopleTags(Media passedInMedia,
			List<Map<String, SoldedexUser>> vPeople) {
		StringBuilder peopleTagsToAppend = new StringBuilder();
		for (Map<String, SoldedexUser> vPerson : vPeople) {
			for (String key : vPerson.keySet()) {
				peopleTagsToAppend.append("@" + key + ", ");
			}
		}
		String updatedPeopleTags = peopleTagsToAppend.toString();
		updatedPeopleTags = updatedPeopleTags.trim();

		// drop the trailing comma
		int endLength = updatedPeopleTags.length();
		if (updatedPeopleTags != null && endLength > 0) {
			updatedPeopleTags = updatedPeopleTags.substring(0, --endLength);
		}

		return updatedPeopleTags;
	}

	/**
	 * Returns the name of the last place in the list and records that place in soldedexPlace, so
	 * getSoldedexMedia later uses its coordinates. With an empty list it returns the media's existing
	 * location.
	 */
	private String buildLocationTags(Media passedInMedia, List<Place> vLocations) {
		String updatedLocation = null;
		// the last selected place wins
		for (Place vPlace : vLocations) {
			// Each place overwrites both the name and soldedexPlace, so only the last entry
			// survives.
			updatedLocation = vPlace.getName();
			soldedexPlace = vPlace;
			
			((AQuery) aq.id(R.id.txt_location)).text(updatedLocation);
		}
		// An empty selection falls back to the location already stored on the media.
		if (updatedLocation == null)
			updatedLocation = passedInMedia.getLocation();
		return updatedLocation;
	}

	/**
	 * If a Facebook identity exists, this flips unlink option 1 (the same value as SHARE_FACEBOOK)
	 * and refreshes the row. Unlike the other three services, it does not also require isValid.
	 * Otherwise, when asked to, it starts the OAuth activity with request code 4097, which
	 * onActivityResult handles.
	 */
	final void checkFacebookAuthentication(boolean startOAuthIfNeeded) {
        
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
        if (authUser != null && authUser.getFacebookIdentity() != null) {
        	// This is a toggle: removing the option re-enables sharing in updateFacebookStatus,
        	// and adding it disables sharing.
        	if (authUser.hasSocialUnlinkOption(1)) {
        		authUser.removeSocialUnlinkOption(1);
        	} else {
        		authUser.addSocialUnlinkOption(1);
        	}
            updateFacebookStatus();        	
        } else {
        
            if (startOAuthIfNeeded) {
                startActivityForResult(IntentHelper.buildFacebookOAuthIntent(getActivity()), 4097);
            }
        }     
	}

	/**
	 * Same toggle-or-authorize flow for Twitter, using unlink option 2 and request code 4098. The
	 * identity must also be valid.
	 */
	final void checkTwitterAuthentication(boolean startOAuthIfNeeded) {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
        if (authUser != null && authUser.getTwitterIdentity() != null && authUser.getTwitterIdentity().isValid()) {
            if (authUser.hasSocialUnlinkOption(2)) {
        		authUser.removeSocialUnlinkOption(2);
        	} else {
        		authUser.addSocialUnlinkOption(2);
        	}
            updateTwitterStatus();
        } else {
        
            if (startOAuthIfNeeded) {
                startActivityForResult(IntentHelper.buildTwitterOAuthIntent(getActivity()), 4098);
            }
        }
	}

	/**
	 * Same flow for Tumblr, using unlink option 4 and request code 4099.
	 */
	final void checkTumblrAuthentication(boolean startOAuthIfNeeded) {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		if (authUser != null && authUser.getTumblrIdentity() != null && authUser.getTumblrIdentity().isValid()) {
			if (authUser.hasSocialUnlinkOption(4)) {
				authUser.removeSocialUnlinkOption(4);
			} else {
				authUser.addSocialUnlinkOption(4);
			}
			updateTumblrStatus();
		} else {

			if (startOAuthIfNeeded) {
				startActivityForResult(IntentHelper
						.buildTumblrOAuthIntent(getActivity()),
						4099);
			}
		}
	}

	/**
	 * Same flow for YouTube, using unlink option 8 and request code 4100.
	 */
	final void checkYouTubeAuthentication(boolean startOAuthIfNeeded) {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		if (authUser != null && authUser.getYouTubeIdentity() != null && authUser.getYouTubeIdentity().isValid()) {
			if (authUser.hasSocialUnlinkOption(8)) {
				authUser.removeSocialUnlinkOption(8);
			} else {
				authUser.addSocialUnlinkOption(8);
			}
			updateYouTubeStatus();
		} else {

			if (startOAuthIfNeeded) {
				startActivityForResult(IntentHelper.buildYouTubeOAuthIntent(getActivity()), 4100);
			}
		}
		
	}


	/**
	 * When the media has no stored location, the field shows the geocoded place name for the
	 * device fix instead.
	 */
	private void displayLocation() {
		if (getPassedInMedia().getLocation().length() == 0) {
			((AQuery) aq.id(R.id.txt_location)).text(getGoogleGeoLocation());
		} else {
			((AQuery) aq.id(R.id.txt_location)).text(getPassedInMedia().getLocation());
		}
	}


	/**
	 * The Build check confines requestSingleUpdate to API level 9 and above; on older versions
	 * nothing is requested.
	 */
	@SuppressLint("NewApi")
	private void requestSingleLocationUpdate(LocationManager locationManager, LocationListener locationListener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				// GPS and network each deliver one fix to the same listener on the main looper. If
				// the GPS request throws, the exception is printed and the network request is not
				// made.
				locationManager.requestSingleUpdate(
						LocationManager.GPS_PROVIDER, locationListener,
						Looper.getMainLooper());
				locationManager.requestSingleUpdate(
						LocationManager.NETWORK_PROVIDER, locationListener,
						Looper.getMainLooper());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Starts every form on public (code 1) with only the public button selected. Each option
	 * listener receives all three buttons plus the share frame and the private-info text, so it
	 * can update them together.
	 */
	private void setupPrivacySubview(View v) {
		mPrivacyCode = 1;

		final ImageButton priv = (ImageButton) v.findViewById(R.id.btn_privacy_private);
		final ImageButton prot = (ImageButton) v.findViewById(R.id.btn_privacy_protected);
		final ImageButton pub = (ImageButton) v.findViewById(R.id.btn_privacy_public);

		priv.setSelected(false);
		prot.setSelected(false);
		pub.setSelected(true);

		final View txtPrivacy = v.findViewById(R.id.txt_private_share_info);
		final View shareButtons = v.findViewById(R.id.share_buttons_frame);

		priv.setOnClickListener(new PrivateOptionListener(this, priv, prot, pub, shareButtons, txtPrivacy));
		prot.setOnClickListener(new FriendsOptionListener(this, priv, prot, pub, shareButtons, txtPrivacy));
		pub.setOnClickListener(new PublicOptionListener(this, priv, prot, pub, shareButtons, txtPrivacy));
	}


	/**
	 * Clears the mask and then, for each identity that exists, is valid (Facebook needs only to
	 * exist) and has no unlink option, lights the icon, shows the username and sets that service's
	 * bit.
	 */
	private void setupShareSubview(View v) {
		mShareType = SHARE_NONE;

		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		if (authUser != null) {
			if (authUser.getFacebookIdentity() != null
					&& !authUser.hasSocialUnlinkOption(1)) {

				ImageView fbIcon = (ImageView) v.findViewById(R.id.img_facebook_icon);
				fbIcon.setImageResource(R.drawable.icon_facebook);

				TextView txtFb = (TextView) v.findViewById(R.id.txt_facebook);
				txtFb.setTextColor(getResources().getColor(R.color.txt_primary_metadata));

				TextView txtFbName = (TextView) v.findViewById(R.id.txt_facebook_name);
				txtFbName.setText(authUser.getFacebookIdentity().getProviderUsername());

				mShareType |= SHARE_FACEBOOK;
			}

			if ( (authUser.getTwitterIdentity() != null && authUser.getTwitterIdentity().isValid())
					&& !authUser.hasSocialUnlinkOption(2)) {
				
				ImageView twitterIcon = (ImageView) v.findViewById(R.id.img_twitter_icon);
				twitterIcon.setImageResource(R.drawable.icon_twitter);

				TextView txtTwitter = (TextView) v.findViewById(R.id.txt_twitter);
				txtTwitter.setTextColor(getResources().getColor(R.color.txt_primary_metadata));

				TextView txTwitterName = (TextView) v.findViewById(R.id.txt_twitter_name);
				txTwitterName.setText(authUser.getTwitterIdentity().getProviderUsername());

				mShareType |= SHARE_TWITTER;
			}
			
			if ( (authUser.getTumblrIdentity() != null && authUser.getTumblrIdentity().isValid())
					&& !authUser.hasSocialUnlinkOption(4)) {

				ImageView tumblrIcon = (ImageView) v
						.findViewById(R.id.img_tumblr_icon);
				tumblrIcon.setImageResource(R.drawable.icon_tumblr);

				TextView txtTumblr = (TextView) v.findViewById(R.id.txt_tumblr);
				txtTumblr.setTextColor(getResources().getColor(
						R.color.txt_primary_metadata));

				TextView txTumblrName = (TextView) v.findViewById(R.id.txt_tumblr_name);
				txTumblrName.setText(authUser.getTumblrIdentity()
						.getProviderUsername());

				mShareType |= SHARE_TUMBLR;
			}

			if ( (authUser.getYouTubeIdentity() != null && authUser.getYouTubeIdentity().isValid())
					&& !authUser.hasSocialUnlinkOption(8)) {

				ImageView youTubeIcon = (ImageView) v
						.findViewById(R.id.img_youtube_icon);
				youTubeIcon.setImageResource(R.drawable.icon_youtube);

				TextView txtYouTube = (TextView) v.findViewById(R.id.txt_youtube);
				txtYouTube.setTextColor(getResources().getColor(
						R.color.txt_primary_metadata));

				TextView txYouTubeName = (TextView) v.findViewById(R.id.txt_youtube_name);
				txYouTubeName.setText(authUser.getYouTubeIdentity()
						.getProviderUsername());

				mShareType |= SHARE_YOUTUBE;
			}
		}

		// Toggle listeners are attached even when no user is logged in or a service is not linked.
		View facebookButton = v.findViewById(R.id.btn_facebook_frame);
		facebookButton.setOnClickListener(new FacebookShareToggleListener(this));

		View twitterButton = v.findViewById(R.id.btn_twitter_frame);
		twitterButton.setOnClickListener(new TwitterShareToggleListener(this));

		View tumblrButton = v.findViewById(R.id.btn_tumblr_frame);
		tumblrButton.setOnClickListener(new TumblrShareToggleListener(this));

		View youTubeButton = v.findViewById(R.id.btn_youtube_frame);
		youTubeButton.setOnClickListener(new YouTubeToggleListener(this));
	}


	/**
	 * Wires the three tag buttons to their dialog listeners for things, people and location.
	 */
	private void setupShareTags(View view) {

		View thingTagButton = view.findViewById(R.id.btn_share_tag);
		thingTagButton.setOnClickListener(new ShowTagDialogZeroListener(this));

		View peopleTagButton = view.findViewById(R.id.btn_share_people);
		peopleTagButton.setOnClickListener(new ShowTagDialogOneListener(this));

		View locationButton = view.findViewById(R.id.btn_share_location);
		locationButton.setOnClickListener(new ShowTagDialogTwoListener(this));
	}

	final String getGoogleGeoLocation() {

		String address = "";
		if (getActivity() == null) {
			return address;
		}

		Geocoder gcd = new Geocoder(getActivity());
		Location location = SoldedexApi.getLocation();
		List<Address> addresses;
		try {
			if (location != null) {
				// Asks the Geocoder for at most one address for the current fix.
				addresses = gcd.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses.size() > 0) {

					Address tmp = addresses.get(0);
					address = tmp.getLocality();

					if (address != null && address.length() > 0) {
						return address;
					}

					// Index 1 is the second address line, not the first.
					address = tmp.getAddressLine(1);

					if (address != null) {
						return address;
					} else {
						return "";
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return address;
	}


	private String getVfxId() {
		return getActivity().getIntent().getStringExtra("com.soldedex.intent.extra.vfxid");
	}


	private String getAfxId() {
		return getActivity().getIntent().getStringExtra("com.soldedex.intent.extra.afxid");
	}


	/**
	 * The knob mix defaults to 0.5 when the intent lacks the extra.
	 */
	private float getKnobMix() {
		return getActivity().getIntent().getFloatExtra("com.soldedex.intent.extra.knobmix", 0.5f);
	}

	/**
	 * Shown to anonymous users who try to upload. The OK button closes the dialog through
	 * NoOpDialogListener.
	 */
	private void doSignupAlert() {
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.title_sign_in_required_alert)
			.setMessage(R.string.msg_connect_with_facebook_or_twitter_to_share)
			.setPositiveButton(android.R.string.ok, new NoOpDialogListener(this))
			.create().show();
	}


	/**
	 * Rehydrates the media from the JSON string extra on every call, so each call gives a separate
	 * Media. It returns null after a JSONException.
	 */
	private Media getPassedInMedia() {
		String rehydrate = getActivity().getIntent().getStringExtra("com.soldedex.intent.extra.media");
		Media media = null;
		try {
			media = new Media(new JSONObject(rehydrate));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return media;
	}


	private int getPrivacyCode() {
		return mPrivacyCode;
	}

	private Uri getVideoUri() {
		return videoUri;
	}


	/**
	 * Starts from the passed-in media's builder, or a new builder when that is null. It then
	 * overwrites the title, description and visibility from the form. Location comes from the
	 * chosen place, or else from the device fix paired with the text in the location field. It
	 * returns null if building throws JSONException.
	 */
	final Media getSoldedexMedia() {
		Media existingMedia = getPassedInMedia();
		MediaBuilder builder = existingMedia == null ? new MediaBuilder() : existingMedia.buildUpon();
		try {
			builder.setTitle(((AQuery) aq.id(R.id.txt_video_title)).getEditText().getText().toString()).setDescription(((AQuery) aq.id(R.id.txt_video_description)).getEditText().getText().toString());
			builder.setVisibilityCode(getPrivacyCode());

			if (soldedexPlace != null) {
				builder.setLatitude(String.valueOf(soldedexPlace.getLatitude()));
				builder.setLongitude(String.valueOf(soldedexPlace.getLongitude()));
				builder.setPlaceId(soldedexPlace.getFacebookPlaceId());
				builder.setLocation(soldedexPlace.getName());
			} else {
				// The device-location path needs both a current fix and non-blank location text;
				// otherwise the builder keeps the media's existing location values.
				if (SoldedexApi.getLocation() != null) {
					String location = (String) ((AQuery) aq.id(
							R.id.txt_location)).getText();
					location = location.trim();
					if (location != null && location.length() > 0) {
						builder.setLatitude(String.valueOf(SoldedexApi.getLocation().getLatitude()));
						builder.setLongitude(String.valueOf(SoldedexApi.getLocation().getLongitude()));
						builder.setLocation(location);
					}

				}
			}
			return builder.build();
		} catch (JSONException e) {
			return null;
		}
	}

	private void rebuildMediaDescription(Media passedInMedia, String thingTags,
			String peopleTags, String location) {

		if (thingTags.isEmpty() && peopleTags.isEmpty() && location.isEmpty()) {
			return;
		}

		// keep only the part of the description before any previously added tags
		String currentDescription = passedInMedia.getDescription();
		// Everything from the dash marker onward is treated as earlier tags and replaced. The cut
		// happens also when the marker is the first character.
		int dash = currentDescription.indexOf(getResources().getString(R.string.location_dash), 0);
		if (dash >= 0 && dash < currentDescription.length()) {
			currentDescription = currentDescription.substring(0, dash);
		} else if (currentDescription.length() <= 0) {
			currentDescription = null;
		}

		StringBuilder builder = new StringBuilder();

		if(currentDescription != null && currentDescription.length() > 0) {
			currentDescription = currentDescription.trim();
			builder.append(currentDescription + " ");
		} 
		
		builder.append(getResources().getString(R.string.location_dash) + " ");
		builder.append(thingTags + " ");

		// The with-text and the at-text appear only when their part is non-empty, but the dash
		// marker and the thing tags are always appended.
		if(peopleTags.length() > 0) {
			builder.append(getResources().getString(R.string.edit_video_with_text) + " " + peopleTags + " ");
		} 

		if(location.length() > 0) {
			builder.append(getResources().getString(R.string.edit_video_at_text) + " " + location);
		} 

		// Replaces whatever is in the description field, including anything the user typed after
		// the media was loaded.
		EditText description = (EditText) getActivity().findViewById(R.id.txt_video_description);
		description.setText(builder.toString());

	}

	/**
	 * Requires only that a Facebook identity exists. With unlink option 1 present, the row turns
	 * inactive and the Facebook bit is cleared; otherwise the row is active and the bit is set.
	 * The username is refreshed in both cases.
	 */
	final void updateFacebookStatus() {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		if (authUser != null && authUser.getFacebookIdentity() != null) {
			if (!authUser.hasSocialUnlinkOption(1)) {
				ImageView fbIcon = (ImageView) getActivity().findViewById(R.id.img_facebook_icon);
				fbIcon.setImageResource(R.drawable.icon_facebook);

				TextView txtFb = (TextView) getActivity().findViewById(R.id.txt_facebook);
				txtFb.setTextColor(getResources().getColor(R.color.txt_primary_metadata));

				mShareType |= SHARE_FACEBOOK;
			} else {
				ImageView fbIcon = (ImageView) getActivity().findViewById(R.id.img_facebook_icon);
				fbIcon.setImageResource(R.drawable.icon_facebook_inactive);

				TextView txtFb = (TextView) getActivity().findViewById(R.id.txt_facebook);
				txtFb.setTextColor(getResources().getColor(R.color.text_inactive));

				mShareType &= ~SHARE_FACEBOOK;
			}
			TextView txtFbName = (TextView) getActivity().findViewById(R.id.txt_facebook_name);
			txtFbName.setText(authUser.getFacebookIdentity().getProviderUsername());
		}
	}

	/**
	 * Selects only the button matching mPrivacyCode. A code outside the three constants leaves the
	 * buttons as they were.
	 */
	private void updatePrivacyUI() {
		switch (mPrivacyCode) {
		case PRIVACY_CODE_PRIVATE:
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_private)).setSelected(true);
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_protected)).setSelected(false);
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_public)).setSelected(false);
			break;
		case PRIVACY_CODE_PUBLIC:
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_private)).setSelected(false);
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_protected)).setSelected(false);
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_public)).setSelected(true);
			break;
		case PRIVACY_CODE_FOLLOWERS:
			((ImageButton)getActivity().findViewById(R.id.btn_privacy_private)).setSelected(false);
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_protected)).setSelected(true);
			((ImageButton) getActivity().findViewById(R.id.btn_privacy_public)).setSelected(false);
			 break;
		}
 
	}

	/**
	 * Tumblr version of the status refresh: needs a valid identity and uses unlink option 4 and
	 * the SHARE_TUMBLR bit.
	 */
	private void updateTumblrStatus() {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		if (authUser != null && authUser.getTumblrIdentity() != null && authUser.getTumblrIdentity().isValid()) {
			if (!authUser.hasSocialUnlinkOption(4)) {
				ImageView tumblrIcon = (ImageView) getActivity().findViewById(R.id.img_tumblr_icon);
				tumblrIcon.setImageResource(R.drawable.icon_tumblr);

				TextView txtTumblr = (TextView) getActivity().findViewById(R.id.txt_tumblr);
				txtTumblr.setTextColor(getResources().getColor(R.color.txt_primary_metadata));

				mShareType |= SHARE_TUMBLR;
			} else {
				ImageView tumblrIcon = (ImageView) getActivity().findViewById(R.id.img_tumblr_icon);
				tumblrIcon.setImageResource(R.drawable.icon_tumblr_inactive);

				TextView txtTumblr = (TextView) getActivity().findViewById(R.id.txt_tumblr);
				txtTumblr.setTextColor(getResources().getColor(R.color.text_inactive));

				mShareType &= ~SHARE_TUMBLR;
			}

			TextView txTumblrName = (TextView) getActivity().findViewById(R.id.txt_tumblr_name);
			txTumblrName.setText(authUser.getTumblrIdentity().getProviderUsername());
		}
	}

	/**
	 * Twitter version of the status refresh: needs a valid identity and uses unlink option 2 and
	 * the SHARE_TWITTER bit.
	 */
	final void updateTwitterStatus() {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		
		if (authUser != null && authUser.getTwitterIdentity() != null && authUser.getTwitterIdentity().isValid()) {
			if (!authUser.hasSocialUnlinkOption(2)) {
				ImageView twitterIcon = (ImageView) getActivity().findViewById(R.id.img_twitter_icon);
				twitterIcon.setImageResource(R.drawable.icon_twitter);

				TextView txtTwitter = (TextView) getActivity().findViewById(R.id.txt_twitter);
				txtTwitter.setTextColor(getResources().getColor(R.color.txt_primary_metadata));

				mShareType |= SHARE_TWITTER;
			} else {
				ImageView twitterIcon = (ImageView) getActivity().findViewById(R.id.img_twitter_icon);
				twitterIcon.setImageResource(R.drawable.icon_twitter_inactive);

				TextView txtTwitter = (TextView) getActivity().findViewById(R.id.txt_twitter);
				txtTwitter.setTextColor(getResources().getColor(R.color.text_inactive));

				mShareType &= ~SHARE_TWITTER;
			}

			TextView txTwitterName = (TextView) getActivity().findViewById(R.id.txt_twitter_name);
			txTwitterName.setText(authUser.getTwitterIdentity().getProviderUsername());
		}
	}

	/**
	 * YouTube version of the status refresh: needs a valid identity and uses unlink option 8 and
	 * the SHARE_YOUTUBE bit.
	 */
	private void updateYouTubeStatus() {
		SoldedexUser authUser = SoldedexApi.getLoggedInUser();
		if (authUser != null && authUser.getYouTubeIdentity() != null
				&& authUser.getYouTubeIdentity().isValid()) {
			if (!authUser.hasSocialUnlinkOption(8)) {
				ImageView youTubeIcon = (ImageView) getActivity().findViewById(
						R.id.img_youtube_icon);
				youTubeIcon.setImageResource(R.drawable.icon_youtube);

				TextView txtYouTube = (TextView) getActivity().findViewById(
						R.id.txt_youtube);
				txtYouTube.setTextColor(getResources().getColor(
						R.color.txt_primary_metadata));

				mShareType |= SHARE_YOUTUBE;
			} else {
				ImageView youTubeIcon = (ImageView) getActivity().findViewById(
						R.id.img_youtube_icon);
				youTubeIcon.setImageResource(R.drawable.icon_youtube_inactive);

				TextView txtYouTube = (TextView) getActivity().findViewById(
						R.id.txt_youtube);
				txtYouTube.setTextColor(getResources().getColor(
						R.color.text_inactive));

				mShareType &= ~SHARE_YOUTUBE;
			}

			TextView txYouTubeName = (TextView) getActivity().findViewById(
					R.id.txt_youtube_name);
			txYouTubeName.setText(authUser.getYouTubeIdentity()
					.getProviderUsername());
		}
	}


	/**
	 * Shows a progress dialog with the given message while the login request is sent with PUT.
	 * EditLoginCallback receives both the fragment and the request to handle the reply.
	 */
	protected void doSingleSignOnAndCheckAuth(SsoLoginRequest params, int messageResource) {
		AQuery apiContext = new AQuery(getActivity());
		apiContext.progress(ViewUtils.getProgresssDialogWithMessage(getActivity(), messageResource));
		SoldedexApi.put(apiContext, params, new EditLoginCallback(this, params));
	}


	/**
	 * Handles the four request codes started by the check methods and ignores any result other
	 * than RESULT_OK. For Facebook and Twitter, an already valid identity only refreshes the row.
	 * Otherwise the tokens in the returned intent are sent as a single-sign-on login. Tumblr and
	 * YouTube only refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 4097:
			if ( Activity.RESULT_OK == resultCode ) {
				if ((SoldedexApi.getLoggedInUser().getFacebookIdentity() != null)
						&& SoldedexApi.getLoggedInUser().getFacebookIdentity().isValid()) {
					updateFacebookStatus();
				} else {
					String facebookId = data.getStringExtra("facebook_user_id");
					// The active Facebook SDK session is sent together with the user id taken from
					// the result intent.
					Session session = Session.getActiveSession();
					SsoLoginRequest params = SsoLoginRequest.facebookSSOParams(session, facebookId);
					doSingleSignOnAndCheckAuth(params, R.string.msg_authorizing_facebook);
				}
			}
			break;

		case 4098:
			if (Activity.RESULT_OK == resultCode) {
				if ((SoldedexApi.getLoggedInUser().getTwitterIdentity() != null)
						&& SoldedexApi.getLoggedInUser().getTwitterIdentity().isValid()) {
					updateTwitterStatus();
				} else {
					// The key, secret and user id come from extras that the Twitter OAuth activity
					// put into its result.
					String authToken = data.getStringExtra("twitter_user_key");
					String authSecret = data.getStringExtra("twitter_user_secret");
					String userId = data.getStringExtra("twitter_user_id");
					SsoLoginRequest params = SsoLoginRequest.twitterSSOParams(authToken, authSecret, userId);
					doSingleSignOnAndCheckAuth(params, R.string.msg_authorizing_twitter);
				}
			}
			break;

		case 4099:
			if (Activity.RESULT_OK == resultCode) {
				updateTumblrStatus();
			}
			break;

		case 4100:
			if (Activity.RESULT_OK == resultCode) {
				updateYouTubeStatus();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout is not attached here; the fragment manager adds it to the container.
		View v = inflater.inflate(R.layout.edit_media_upload_metadata,
				container, false);

		// aq must exist before displayLocation and the setup calls, because they and later methods
		// read views through it.
		aq = new AQuery(getActivity(), v);
		displayLocation();

		((AQuery) aq.id(R.id.txt_video_title)).getEditText().setSelected(true);

		setupShareTags(v);
		setupShareSubview(v);
		// Privacy setup runs last among the setup calls and resets mPrivacyCode to public.
		setupPrivacySubview(v);

		// Keeps the keyboard hidden when the form first appears, even though the title field is
		// selected.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return v;
	}

	/**
	 * Stops location updates while the fragment is not in the foreground. onResume asks for a
	 * fresh fix again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateLocationWithSingleRequst();
	}

	/**
	 * Calls updateEditMediaUI, which finds views through the activity, so this only works after
	 * the view is attached.
	 */
	public void setActiveModeType(int mode) {
		mActiveModeType = mode;
		updateEditMediaUI();
	}


	public void setVideoUri(Uri videoUri) {
		this.videoUri = videoUri;
	}

	/**
	 * A title that is blank after trimming only plays the shake animation. An anonymous user only
	 * gets the sign-up alert. Any other user starts encoding first and then navigates away.
	 */
	public void startUploadVideo() {
		Animation shake;
		if (((EditText) getActivity().findViewById(R.id.txt_video_title))
				.getEditableText().toString().trim().length() <= 0) {
			shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
			((EditText) getActivity().findViewById(R.id.txt_video_title))
					.startAnimation(shake);
		} else {
			// This is a reference comparison against the shared anonymous-user instance.
			if (SoldedexApi.getLoggedInUser() != SoldedexApi.ANONYMOUS_USER) {
				encodeVideo();
				showActivityAfterUploadVideo();
			} else {
				doSignupAlert();
			}
		}
	}


	/**
	 * After the first run, it opens the personal feed with CLEAR_TOP and finishes this activity.
	 * On the first run, it opens the onboarding share screen with the media JSON and leaves this
	 * activity in place.
	 */
	private void showActivityAfterUploadVideo() {
		if (!SoldedexApi.isFirstRun()) {
			Log.i("INFO", "Not a first time run, showing personal feed activity...");
			Intent myIntent = new Intent(getActivity(), PersonalFeedActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			getActivity().finish();
		} else { 
			Intent shareIntent = new Intent(getActivity(), OnBoardShareActivity.class);
			shareIntent.putExtra("com.soldedex.intent.extra.media", getSoldedexMedia().getJson().toString());
			startActivity(shareIntent);
		}
	}
	
	private void updateEditMediaUI() {
		// Share mode only shows the share controls. Edit mode hides them and copies the title,
		// description, location and visibility from the passed-in media into the form.
		if (mActiveModeType == SHARE_MODE) {
			getActivity().findViewById(R.id.txt_share).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.share_buttons_frame).setVisibility(View.VISIBLE);
		} else {
			getActivity().findViewById(R.id.txt_share).setVisibility(View.GONE);
			getActivity().findViewById(R.id.share_buttons_frame).setVisibility(View.GONE);
			Media media = getPassedInMedia();
			((EditText) getActivity().findViewById(R.id.txt_video_title)).setText(media.getTitle());
			((EditText) getActivity().findViewById(R.id.txt_video_description)).setText(media.getDescription());
			((TextView) getActivity().findViewById(R.id.txt_location)).setText(media.getLocation());
			this.mPrivacyCode = media.getVisibilityCode();
			updatePrivacyUI();
		}
	}


	/**
	 * Packs the video URI, effect ids, knob mix, media JSON and access token into an intent for
	 * VideoEncodingService, with upload-after-encode set to true. It starts the service and then
	 * records a start event.
	 */
	public void encodeVideo() {
		final Intent itent = new Intent(getActivity(), VideoEncodingService.class);
		itent.setData(getVideoUri());
		itent.putExtra("com.soldedex.intent.extra.knobmix", getKnobMix());
		itent.putExtra("com.soldedex.intent.extra.afxid", getAfxId());
		itent.putExtra("com.soldedex.intent.extra.vfxid", getVfxId());
		itent.putExtra("com.soldedex.intent.extra.media", getSoldedexMedia().getJson().toString());
		itent.putExtra("com.soldedex.intent.extra.accesstoken", SoldedexApi.getLoggedInUser().getToken());
		itent.putExtra("com.soldedex.intent.extra.production.shoulduploadafterencode", true);

		// If privacy is set to private then do not upload to social
		// networks
		if (mPrivacyCode != PRIVACY_CODE_PRIVATE) {
			// Each flag is a single bit test. For example, a mask of 0x05 sends facebook=true,
			// twitter=false, tumblr=true and youtube=false. For private media these extras are
			// left out entirely.
			itent.putExtra("com.soldedex.intent.extra.share.facebook", (mShareType & SHARE_FACEBOOK) != 0);
			itent.putExtra("com.soldedex.intent.extra.share.twitter", (mShareType & SHARE_TWITTER) != 0);
			itent.putExtra("com.soldedex.intent.extra.share.tumblr", (mShareType & SHARE_TUMBLR) != 0);
			itent.putExtra("com.soldedex.intent.extra.share.youtube", (mShareType & SHARE_YOUTUBE) != 0);
		}

		getActivity().startService(itent);

		// getSoldedexMedia is rebuilt here from the intent and the form; the tracker gets its
		// media id with 0 and "" as its last two arguments.
		new EncodingTracker(getSoldedexMedia().getMediaId(), getVfxId(), getAfxId(), getKnobMix(), 0, "")
				.trackServiceStarted(getActivity());
	}

	/**
	 * Rewrites the description from the chosen tags. The location choice also updates the location
	 * field and soldedexPlace.
	 */
	public void insertThingTagsMedia(Media media, List<String> selectedThingTags,
			List<Map<String, SoldedexUser>> selectedPeopleTags,
			List<Place> selectedLocation) {
		// Java evaluates arguments left to right, so buildLocationTags updates the location field
		// and soldedexPlace before the description is rewritten.
		rebuildMediaDescription(media,
				buildThingTags(media, selectedThingTags),
				buildPeopleTags(media, selectedPeopleTags),
				buildLocationTags(media, selectedLocation));
	}

	
    /**
     * Builds the media from the current form and posts it as an edit request. MediaSaveCallback
     * receives the request and the media to handle the reply.
     */
    public void updateEditedMedia() {
    	
    	Media media = getSoldedexMedia();
        EditMediaParams params = new EditMediaParams(media);
        AQuery context = new AQuery(getActivity());
        SoldedexApi.post(context, params, new MediaSaveCallback(this, params, media));
        
    }
    

    /**
     * Does nothing when LocationUpdateFilter reports that the last GPS fix is accurate enough.
     * Otherwise it creates a new filtering listener, stores it in the field for onPause, and
     * requests one fix from each provider.
     */
    public void updateLocationWithSingleRequst() {
    	if (!LocationUpdateFilter.lastGPSUpdateIsAccurateEnough()) {
    		
	        final LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
	
	        locationListener = new LocationUpdateFilter();
			locationListener.setOnLocationChangedListener(new LocationUpdateListener(this));
			requestSingleLocationUpdate(locationManager, locationListener);

			// stop listening for updates after a minute
			new Timer().schedule(new LocationRemoveUpdatesTask(this, locationManager), ONE_MINUTE);
    	}
    }
	
}
