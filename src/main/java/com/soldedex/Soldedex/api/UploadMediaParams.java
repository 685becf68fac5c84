/*
 * Builds the request that creates a media item on the server. The constructor copies the token and
 * the media's text, location, visibility, tags, people tags, size, orientation and the device
 * locale into request parameters. There is no next page. After upload, track sends an "Uploaded
 * Video" analytics event describing how the video was made and shared, then bumps per-user
 * counters for uploads, filter use and track use.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import java.util.Locale;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadMediaParams extends ApiRequest<String> implements TrackableRequest {

	/**
	 * Kept so track can read the production details after the request is built.
	 */
	private final Media media;

	public UploadMediaParams(String token, Media media) {

		this.media = media;

		this.put("token", token);
		this.put("mediaType", "1");
		this.put("title", media.getTitle());
		this.put("description", media.getDescription());
		this.put("mediaId", media.getMediaId());

		this.put("location", media.getLocation());
		this.put("city", media.getCity());
		this.put("state", media.getState());
		this.put("zip", media.getZip());
		this.put("country", media.getCountry());
		this.put("lat", media.getLatitude());
		this.put("long", media.getLongitude());
		this.put("alt", media.getAltitude());
		// Numeric fields are sent as decimal strings, as are orientation, width and height below.
		this.put("visibilityCode", String.valueOf(media.getVisibilityCode()));
		this.put("tags", media.getTags());
		this.put("peopleTags", media.getPeopleTags());

		this.put("orientation", String.valueOf(media.getOrientation()));
		this.put("width", String.valueOf(media.getWidth()));
		this.put("height", String.valueOf(media.getHeight()));

		// The default locale's string form, such as "en_US", is sent.
		this.put("locale", Locale.getDefault().toString());
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/media");
	}

	@Override
	public UploadMediaParams paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject trackingData = new JSONObject();
		try {
			trackingData.put("Video ID", media.getMediaId());
			trackingData.put("Video Origin", media.getSource());
			// Computed when track runs, so it reflects the connection at that moment, not at
			// upload start.
			trackingData.put("Network Type", getNetworkType(context));
			trackingData.put("Share Service", media.getShareServices());
			trackingData.put("Tagged People", media.getPeopleTagCount());
			// Sends "0" when the media has a valid latitude and longitude and "1" otherwise.
			trackingData.put("Tagged Location", media.hasValidLatLong() ? "0" : "1");
			trackingData.put("comment", media.getDescription());
			trackingData.put("Pack Name", media.getVideoFx());
			trackingData.put("FX Intensity", media.getVideoFxKnobMix());
			trackingData.put("Audio Name", media.getAudioFx());
			trackingData.put("Privacy", media.getVisibilityCode());
			trackingData.put("Retry Count", media.getRetryCount());
			trackingData.put("Production Time", media.getProductionTime());
			trackingData.put("Filters Previewed", media.getFiltersPreviewed());
			trackingData.put("Video Previews", media.getVideoPreviews());
			trackingData.put("Tracks Previewed", media.getTracksPreviewed());
			trackingData.put("Video Orientation", media.getOrientation());

			trackMixPanelAction(context, "Uploaded Video", trackingData);
			// Every tracked upload bumps this counter; the two below are bumped only when a filter
			// or track other than the "none" pack was used.
			incrementMixPanelPeopleProperty(context, "Videos Uploaded");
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
