package com.soldedex.Soldedex.model;

import android.util.Log;

import com.soldedex.Soldedex.api.SoldedexApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class Media extends JsonModel {
    public static final String SOURCE_CAMERA = "Camera";
    public static final String SOURCE_LIBRARY = "Video Library";
    
    static final String nullString = "null";

    private final SoldedexUser user;

    private final String mediaId;

    public Media(JSONObject object) {
        super(object);

        // The id is cached once at construction, so the liked-id lookups keep the original id even
        // if "mediaId" changes later.
        mediaId = getMediaId();

        // Checks the key on the raw object: "user" present but JSON null still goes to the else
        // branch and wraps null.
        if (!object.has("user")) {
            // Without a "user" entry the media is attributed to the logged-in user.
            user = SoldedexApi.getLoggedInUser();
        } else {
            user = new SoldedexUser(properties.optJSONObject("user"));
        }
    }
    
    public final MediaBuilder buildUpon() {
        MediaBuilder builder = new MediaBuilder();
        // The builder edits this instance in place; no copy is made.
        builder.media = this;
        return builder;
    }
    
    public final String decreaseCommentCount() {
        // A missing or non-numeric "nbComments" counts as 0. The count is clamped at zero, so 0
        // stays 0.
        int comments = properties.optInt("nbComments") - 1;
        comments = ( comments < 0 ? 0: comments );
        try {
            // The count is stored as a string to match the type that getCommentCount reads.
            properties.putOpt("nbComments", String.valueOf(comments));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(comments);
    }

    public final String decreaseLikeCount() {
        // Same rules as the comment counter: a missing "nbLikes" counts as 0, and the result never
        // drops below zero.
        int likes = properties.optInt("nbLikes") - 1;
        likes = ( likes < 0 ? 0: likes );
        try {
            properties.putOpt("nbLikes", String.valueOf(likes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(likes);
    }
    
    public final String getAltitude() {
        return properties.optString("alt");
    }

    public final String getAudioFx(){
        return properties.optString("afxId");
    }

    public final String getCity() {
        return properties.optString("city");
    }
    
    public final String getCommentCount() {
        return properties.optString("nbComments");
    }

    public final String getCountry() {
        return properties.optString("country");
    }
    
    public final String getDescription() {
    	String desc = properties.optString("description");
    	// Maps both a missing field and a literal "null" string to "". Because of this, the "null"
    	// check in hasDescription can never match.
    	if (desc.equals("") || desc.equals("null")) return "";
        return desc;
    }

    public final int getFiltersPreviewed() {
        return properties.optInt("filtersPreviewed");
    }
    
    public final int getHeight() {
        return properties.optInt("height");
    }

    public final String getLatitude() {
        return properties.optString("lat");
    }

    public final String getLikeCount() {
        return properties.optString("nbLikes");
    }

    public final String getLocation() {
        String location = properties.optString("location");
        
        // optString does not return null for a missing key here, so only the "null" string check
        // does real work.
        if (location == null) {
            location = "";
        } else if (location.equals("null")) {
            location = "";
        }
        
        return location;
    }

    public final String getLongitude() {
        return properties.optString("long");
    }
    
    public final String getMediaId() {
        return properties.optString("mediaId");
    }

    public final String getMediaType() {
        return properties.optString("mediaType");
    }

    public final String getMediaUrl() {
        return properties.optString("mediaUrl");
    }
    
    /**
     * Gets the URL for a version of the media at the specified quality level.
     * 
     * @param key
     *            The key indicating the desired quality level.
     * @return The URL corresponding to the quality level specified by <code>key</code>.
     */
    public final String getMediaUrlForKey(String key) {
        JSONArray arr = properties.optJSONArray("mediaUrlList");

        if (arr == null) {
        	// Both fallbacks mean callers always get mediaUrl, possibly "", when there are no
        	// quality variants.
        	return getMediaUrl();  // If there is no mediaUrlList, just use mediaUrl.
        }
        
        if (arr.length() == 0) {
        	return getMediaUrl();  // If we have no media URLs available simply use mediaUrl instead.
        }
        
        // Flip through the key-value pairs until we find the key we're looking for.
        for (int i = 0; i < arr.length(); i++) {
        	JSONObject o = arr.optJSONObject(i);
        	// Key matching ignores case. Non-object entries are skipped, and the first matching
        	// entry wins.
        	if (o != null && o.optString("Key").equalsIgnoreCase(key)) {
        		return o.optString("Value");
            }
        }
        
        return getMediaUrl();  // Default back to the mediaUrl if we can't find a URL for the given key.
    }

    /**
     * Gets the URL for an HQ version of the media based on the current connection type.
     * 
     * @param connectionType
     *            The current connection type.
     * @return A streaming URL for the current medium at the appropriate quality level for the current connection type.
     */
    final public String getMediaUrlHQForConnection(int connectionType) {
        String url;
        // Connection types 0, 2, 3, 4, 5 and 7 get "medium", types 1, 6 and 9 get "none", and type
        // 8 and any other value fall back to mediaUrl. A key that is not found also falls back to
        // mediaUrl.
        switch (connectionType) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                Log.d("streaming", "playing 'medium' stream for connection type: "+String.valueOf(connectionType));
                url = getMediaUrlForKey("medium");
                break;
            case 1:
            case 6:
            case 9:
                Log.d("streaming", "playing 'none' stream for connection type: "+String.valueOf(connectionType));
                url = getMediaUrlForKey("none");
                break;
            default:
                Log.d("streaming", "playing 'default' stream for connection type: "+String.valueOf(connectionType));
                url = getMediaUrl();
                break;
        }
        return url;
    }

    /**
     * Gets the URL for an LQ version of the media based on the current connection type.
     * 
     * @see #getMediaUrlHQForConnection(int)
     * 
     * @param connectionType
     *            The current connection type.
     * @return A streaming URL for the current medium at the appropriate quality level for the current connection type.
     */
    final public String getMediaUrlLQForConnection(int connectionType) {
        String url;
        // Uses the same type groups as the HQ method, mapped to "low" and "high" in its place.
        // Keep the two switches in step.
        switch (connectionType) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                Log.d("streaming", "playing 'low' stream for connection type: "+String.valueOf(connectionType));
                url = getMediaUrlForKey("low");
                break;
            case 1:
            case 6:
            case 9:
                Log.d("streaming", "playing 'high' stream for connection type: "+String.valueOf(connectionType));
                url = getMediaUrlForKey("high");
                break;
            default:
                Log.d("streaming", "playing 'default' stream for connection type: "+String.valueOf(connectionType));
                url = getMediaUrl();
                break;
        }
        return url;
    }

    public final int getOrientation() {
        return properties.optInt("orientation");
    }

    public final int getPeopleTagCount() {
    	// An empty tags string means no people tags, so the count is 0.
    	String tags = getPeopleTags();
    	return tags.isEmpty() ? 0 : tags.split(",").length;
    }
    
    public final String getPeopleTags() {
        return properties.optString("peopleTags");
    }
    
    /**
     * @return The place_id attribute.
     */
    public final String getPlaceId() {
        return properties.optString("place_id");
    }
    
    public final int getProductionTime() {
        return properties.optInt("productionTime");
    }

    public final int getRetryCount() {
        return properties.optInt("retryCount");
    }

    /**
     * @return A comma-delimited string of sharing services list for the selected media.
     */
    public final String getShareServices() {
        return properties.optString("shareServices");
    }
    
    /**
     * @return A {@link SharingOptions} instance summarizing the selected sharing options.
     */
    public final SharingOptions getSharingOptions() {
        // A missing "shareServices" gives "", so every sharing flag is false.
        return SharingOptions.fromCSV(properties.optString("shareServices"));
    }

    public final String getShortUrl() {
        return properties.optString("short_url");
    }

    
    /**
     * @return The source description, typically one of {@link #SOURCE_CAMERA} or {@link #SOURCE_LIBRARY}
     */
    public final String getSource() {
        return properties.optString("source");
    }

    public final String getState() {
        return properties.optString("state");
    }
    
    /**
     * @return The number of tags attributed to the current media.
     */
    public final int getTagCount() {
        return properties.optInt("nbTags");
    }

    /**
     * @return The tags string.
     */    
    public final String getTags() {
        return properties.optString("tags");
    }

    public final String getThumbnailUrl() {
        return properties.optString("thumbnailUrl");
    }
    
    public final long getTimestamp() {
        return properties.optLong("timestamp");
    }

    public final String getTimestampString() {
        return String.valueOf(getTimestamp());
    }

    public final String getTitle() {
        return properties.optString("title");
    }

    public final int getTracksPreviewed() {
        return properties.optInt("tracksPreviewed");
    }

    public final SoldedexUser getUser() {
        return user;
    }

    /**
     * @return The video filters identifier string.
     */
    public final String getVideoFx() {
        return properties.optString("vfxId");
    }
    
    /**
     * @return The video FX knob mix setting.
     */
    public final int getVideoFxKnobMix() {
        return properties.optInt("vfxMix");
    }

    public final int getVideoPreviews() {
        return properties.optInt("videoPreviews");
    }

    /**
     * @return A code describing the current visibility setting.
     */
    public final int getVisibilityCode() {
        return properties.optInt("visibilityCode");
    }
    
    public final int getWidth() {
        return properties.optInt("width");
    }

    public final String getZip() {
        return properties.optString("zip");
    }

    /**
     * Determines if this media object has a description attribute.
     * 
     * @return <code>true</code> if this media item has a description; <code>false</code> otherwise.
     */
    public final boolean hasDescription() {
        String desc = getDescription();
        if (desc.equals("") || desc.equals("null")) return false;
        return true;
    }

    /**
     * Determines if this media has a place_id attribute.
     * 
     * @return <code>true</code> if this <code>Media</code> has a <code>place_id</code> attribute; <code>false</code>
     *         otherwise.  
     */
    public final boolean hasPlaceId() {
        String placeId = getPlaceId();
        // Treats an empty value and the literal string "null" alike as absent.
        return (("".equals(placeId)) || (nullString.equals(placeId))) ? false : true;
    }

    /**
     * Determines whether or not this media item has a non-null latitude and longitude. 
     * 
     * @return <code>true</code> if the latitude and longitude for this media item are non-null; <code>false</code> 
     * otherwise.
     */
    public final boolean hasValidLatLong() {
        String latitude = getLatitude();
        String longitude = getLongitude();
        
        // Both coordinates must be present and not "null". One missing value makes the whole pair
        // invalid.
        return (("".equals(latitude)) || (nullString.equals(latitude)) || ("".equals(longitude)) || (nullString.equals(longitude))) ? 
                false : true;
    }
    
    public final String increaseCommentCount() {
        // Unlike the decrease methods, a stored negative is clamped to 0 before incrementing, so
        // -3 becomes 1. A missing count counts as 0.
        int comments = properties.optInt("nbComments");
        comments = ( comments < 0 ? 0: comments );
        comments++;
        try {
            properties.putOpt("nbComments", String.valueOf(comments));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(comments);
    }

    public final String increaseLikeCount() {
        int likes = properties.optInt("nbLikes");
        likes = ( likes < 0 ? 0: likes );
        likes++;
        try {
            properties.putOpt("nbLikes", String.valueOf(likes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(likes);
    }

    /**
     * Determines whether or not the current user has liked this media item.
     * 
     * @return <code>true</code> if the current user has liked this media item; <code>false</code> otherwise.
     */
    public final boolean isLiked() {
        // A server-supplied "isFavorited" value takes priority. Without it, the answer comes from
        // the liked-id cache keyed by the id captured at construction.
        if (properties.has("isFavorited")) {
            return properties.optBoolean("isFavorited");
        } else {
            return SoldedexApi.hasLikedId(mediaId);
        }
    }

    public final void setLiked(boolean liked) {
        try {
            // Writing the flag makes isLiked read it from now on, instead of the cache.
            properties.put("isFavorited", liked);
        } catch (JSONException e) {
            // The liked-id cache below is updated regardless.
        }
        if (liked) {
            SoldedexApi.addLikedId(mediaId);
        } else {
            SoldedexApi.removeLikedId(mediaId);
        }
    }
}
