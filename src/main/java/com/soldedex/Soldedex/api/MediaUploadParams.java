/*
 * Posts a new media item's metadata to /v1/media together with the token from an earlier media
 * post, and reports a detailed "Uploaded Video" event. The constructor flattens the media into
 * parameters once. track reads the same media object again later, so any change made in between
 * appears only in the analytics. Paging is not used.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.model.SoldedexMedia;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadParams extends ApiParams<String> implements TrackableEvent {

	private final SoldedexMedia media;

	/**
	 * mediaPostResponseToken is sent as the "token" parameter and ties this metadata to the
	 * preceding media post.
	 */
	public MediaUploadParams(final String mediaPostResponseToken, final SoldedexMedia media) {
		this.media = media;

		put("token", mediaPostResponseToken);
		put("mediaType", "1");
		put("title", media.getTitle());
		put("description", media.getDescription());
		put("mediaId", media.getMediaId());
		put("location", media.getLocation());
		put("city", media.getCity());
		put("state", media.getState());
		put("zip", media.getZip());
		put("country", media.getCountry());
		put("lat", media.getLatitude());
		put("long", media.getLongitude());
		put("alt", media.getAltitude());
		put("visibilityCode", String.valueOf(media.getVisibilityCode()));
		put("tags", media.getTags());
		put("peopleTags", media.getPeopleTags());
		put("orientation", String.valueOf(media.getOrientation()));
		put("width", String.valueOf(media.getWidth()));
		put("height", String.valueOf(media.getHeight()));
		// The device's default locale is captured at construction, for example "en_US", not at
		// send time.
		put("locale", Locale.getDefault().toString());

	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/media");
	}

	@Override
	public MediaUploadParams paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public void track(final Context context) {
		final JSONObject properties = new JSONObject();
		try {
			properties.put("Video ID", media.getMediaId());
			properties.put("Video Origin", media.getSource());
			// The network type is read from the context when tracking runs, so it reflects the
			// connection at that moment.
			properties.put("Network Type", getNetworkType(context));
			properties.put("Share Service", media.getShareServices());
			properties.put("Tagged People", media.getPeopleTagCount());
			properties.put("Tagged Location", media.hasValidLatLong() ? "0"
					: "1");
			properties.put("comment", media.getDescription());
			properties.put("Pack Name", media.getVideoFx());
			properties.put("FX Intensity", media.getVideoFxKnobMix());
			properties.put("Audio Name", media.getAudioFx());
			properties.put("Privacy", media.getVisibilityCode());
			properties.put("Retry Count", media.getRetryCount());
			properties.put("Production Time", media.getProductionTime());
			properties.put("Filters Previewed", media.getFiltersPreviewed());
			properties.put("Video Previews", media.getVideoPreviews());
			properties.put("Tracks Previewed", media.getTracksPreviewed());
			properties.put("Video Orientation", media.getOrientation());
			trackMixPanelAction(context, "Uploaded Video", properties);

			// "Videos Uploaded" goes up for every tracked upload; the filter and track counters go
			// up only when the effect name differs from "none.vfx" or "none.afx".
			incrementMixPanelPeopleProperty(context, "Videos Uploaded");
			// getVideoFx and getAudioFx must not return null here, because a NullPointerException
			// from equals is not caught by the JSONException handler.
			if (!media.getVideoFx().equals("none.vfx")) {
				incrementMixPanelPeopleProperty(context, "Used Filter");
			}
			if (!media.getAudioFx().equals("none.afx")) {
				incrementMixPanelPeopleProperty(context, "Used Track");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
