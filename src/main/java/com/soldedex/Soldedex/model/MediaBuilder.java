/*
 * Accumulates the fields of a Media in its JSON properties through chained setters, each of which
 * returns the builder. The no-argument constructor starts a new Media with a random UUID and
 * visibility code 1; the other constructor edits an existing Media in place. build() fills in a
 * missing mediaId or source, then returns the very instance the builder writes to, so later setter
 * calls still change it. The increment methods read the current count through a Media getter and
 * write it back plus one.
 */
package com.soldedex.Soldedex.model;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basically a Media factory.
 * Gathers the bits of information that make up a Media step by step; once this is all set up,
 * build() returns the Media.
 */
public final class MediaBuilder {

	/**
	 * The Media every setter writes to; it is the object build() returns, or the one passed to the
	 * second constructor.
	 */
	Media media = null;
	
	/**
	 * Start afresh; new mediaId and visibility code 1.
	 */
	public MediaBuilder() {
		media = new Media(new JSONObject());
		try {
			// If either put throws, the stack trace is printed and visibility is left unset;
			// build() still supplies a mediaId.
			this.setMediaId(UUID.randomUUID().toString());
			this.setVisibilityCode(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Construct a MediaBuilder around an existing Media object.
	 */
	public MediaBuilder(Media m) {
		// No defaults are applied here, because the given Media already carries whatever fields it
		// has.
		media = m;
	}
	
	private MediaBuilder setMediaId(String val) throws JSONException {
		media.properties.putOpt("mediaId", val);
		return this; 
	}
	public final Media build() throws JSONException {
		// If there's no mediaId now, provide one
		if (!media.properties.has("mediaId") ) {
			setMediaId(UUID.randomUUID().toString());
		}
		
		// Same goes for no source info!
		if (!media.properties.has("source")) {
			// This only runs when the key is absent. setSource(null) leaves the key absent,
			// because putOpt skips null values, so the default still applies.
			setSource("Video Library");
		}
		return media; 
	}
	
	public final String getMediaId() { return media.getMediaId(); }
	
	public final MediaBuilder incrementFiltersPreviewed()
			throws JSONException {
		// The getter supplies the current value, and one more is stored; for example, a stored 2
		// becomes 3.
		media.properties.putOpt("filtersPreviewed", media.getFiltersPreviewed() + 1);
		return this; 
	}
	
	public final MediaBuilder incrementRetryCount() 
			throws JSONException {
		media.properties.putOpt("retryCount", media.getRetryCount() + 1);
		return this; 
	}
	
	public final MediaBuilder incrementTracksPreviewed() 
			throws JSONException {
		media.properties.putOpt("tracksPreviewed", media.getTracksPreviewed() + 1);
		return this; 
	}
	
	public final MediaBuilder incrementVideoPreviews()
			throws JSONException {
		media.properties.putOpt("videoPreviews", media.getVideoPreviews() + 1);
		return this; 
	}
	
	public final MediaBuilder setAddress(Address addr)
			throws JSONException {
		// A null address changes nothing. putOpt also skips null parts, so a missing locality
		// keeps any earlier city.
		if (addr != null) {
			media.properties.putOpt("city", addr.getLocality());
			media.properties.putOpt("country", addr.getCountryName());
			media.properties.putOpt("zip", addr.getPostalCode());
			media.properties.putOpt("state", addr.getAdminArea());
			// The feature name goes to the free-text location key, not to the coordinates.
			if (addr.getFeatureName() != null)
				this.setLocation(addr.getFeatureName());
		}
		return this; 
	}
	
	public final MediaBuilder setAudioFx(String val)
			throws JSONException {
		media.properties.putOpt("afxId", val);
		return this; 
	}
	
	public final MediaBuilder setDescription(String val)
			throws JSONException {
		media.properties.putOpt("description", val);
		return this; 
	}
	
	public final MediaBuilder setHeight(int val) 
			throws JSONException {
		media.properties.putOpt("height", val);
		return this;
	}
	
	public final MediaBuilder setLatitude(String val)
			throws JSONException {
		media.properties.putOpt("lat", val);
		return this; 
	}
	
	public final MediaBuilder setLocation(Location loc) 
			throws JSONException {
		if (loc != null) {
			// Coordinates are stored as strings to match setLatitude and setLongitude; for
			// example, 48.5 becomes "48.5".
			media.properties.putOpt("long", String.valueOf(loc.getLongitude()));
			media.properties.putOpt("alt", String.valueOf(loc.getAltitude()));
			media.properties.putOpt("lat", String.valueOf(loc.getLatitude()));
		}
		return this; 
	}
	
	public final MediaBuilder setLocation(String val) 
			throws JSONException {
		media.properties.putOpt("location", val);
		return this; 
	}
	
	public final MediaBuilder setLongitude(String val)
			throws JSONException {
		media.properties.putOpt("long", val);
		return this; 
	}
	
	public final MediaBuilder setOrientation(int val) 
			throws JSONException { 
		media.properties.putOpt("orientation", val);
		return this;
	}
	
	public final MediaBuilder setPeopleTags(List<String> tags) 
			throws JSONException {
		// Joins the names with commas, so ["a","b"] becomes "a,b" and an empty list stores an
		// empty string.
		media.properties.putOpt("peopleTags", TextUtils.join(",",  tags));
		return this;
	}
	
	public final MediaBuilder setPlaceId(String val)
			throws JSONException {
		media.properties.putOpt("place_id", val);
		return this; 
	}
	
	public final MediaBuilder setProductionTime(long val) 
			throws JSONException {
		media.properties.putOpt("productionTime", val);
		return this;
	}

	public final MediaBuilder setShareServices(SharingOptions val)
			throws JSONException {
		// val must not be null, since toCSV is called on it directly.
		media.properties.putOpt("shareServices", val.toCSV());
		return this; 
	}
	
	public final MediaBuilder setShortUrl(String val)
			throws JSONException {
		media.properties.putOpt("short_url", val);
		return this; 
	}
	
	public final MediaBuilder setSource(String val) 
			throws JSONException { 
		media.properties.putOpt("source", val);
		return this;
	}
	
	public final MediaBuilder setTags(List<String> tags) 
			throws JSONException {
		// Writes both the joined text and the count; for example, three tags give nbTags 3.
		media.properties.putOpt("tags", TextUtils.join(",",  tags));
		media.properties.putOpt("nbTags", tags.size());
		return this;
	}
	
	public final MediaBuilder setTitle(String val)
			throws JSONException {
		media.properties.putOpt("title", val);
		return this; 
	}
	
	public final MediaBuilder setVideoFx(String val) 
			throws JSONException { 
		media.properties.putOpt("vfxId", val); 
		return this;
	}
	
	public final MediaBuilder setVideoFxKnobMix(int val) 
			throws JSONException {
		media.properties.putOpt("vfxMix", (int)(val));
		return this; 
	}
	
	public final MediaBuilder setVisibilityCode(int val)
			throws JSONException {
		media.properties.putOpt("visibilityCode", val);
		return this; 
	}
	
	public final MediaBuilder setWidth(int val)
			throws JSONException {
		media.properties.putOpt("width", val);
		return this; 
	}
}
