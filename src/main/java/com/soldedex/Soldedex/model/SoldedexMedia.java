/*
 * Wraps one media item's JSON properties in typed getters, and the nested Builder is the way to
 * create or edit an item. Every builder setter writes straight into the wrapped properties object.
 * build() returns that same instance after filling in a mediaId and source when they are absent,
 * so a builder and the media it produced share state. Stream URLs are looked up in a keyed
 * mediaUrlList, falling back to the plain mediaUrl, with the key chosen by connection type. Like
 * and comment counters are kept as strings in the properties, and the liked flag is mirrored into
 * SoldedexApi's liked-id store.
 */
package com.soldedex.Soldedex.model;

import android.location.Address;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.soldedex.Soldedex.api.SoldedexApi;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexMedia extends SoldedexJsonObject  {
    /**
     * Literal text compared against read values so that a stored "null" string is treated the same
     * as an absent field.
     */
    static final String nullString = "null";

    /**
     * Fixed at construction: built from the nested "user" object when present, otherwise whoever
     * SoldedexApi reports as logged in at that moment.
     */
    private final SoldedexUser user;
    /**
     * Snapshot of the mediaId property taken in the constructor. Later writes to "mediaId" do not
     * update it, and isLiked and setLiked key the liked store by this snapshot.
     */
    private final String mediaId;

    /**
     * Mutates one SoldedexMedia in place. Each setter returns this for chaining and may throw
     * JSONException from the JSON call.
     */
    public static class Builder {
        private SoldedexMedia media;

        /**
         * Starts from an empty properties object, so the item's user is the logged-in user, then
         * assigns a random UUID mediaId and visibility code 1. A JSONException here is only
         * printed and the builder stays usable.
         */
        public Builder() {
            media =  new SoldedexMedia(new JSONObject());
            try {
                setMediaId(UUID.randomUUID().toString());
                setVisibilityCode(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Edits the given media directly rather than a copy.
         */
        public Builder(SoldedexMedia media) {
            this.media = media;
        }

        /**
         * Like the other setters built on putOpt, a null argument is skipped and leaves any
         * earlier value in place.
         */
        public Builder setTitle(String t) throws JSONException {
            media.properties.putOpt("title", t);
            return this;
        }

        public Builder setDescription(String desc) throws JSONException {
            media.properties.putOpt("description", desc);
            return this;
        }

        /**
         * Private, so outside code gets an id only from the constructor or from build().
         */
        private Builder setMediaId(String mediaId) throws JSONException{
            media.properties.putOpt("mediaId", mediaId);
            return this;
        }

        public String getMediaId() {
            return media.getMediaId();
        }

        /**
         * Fills mediaId and source only when missing, so values set earlier win. For example, a
         * builder that never called setSource yields source "Video Library". Returns the wrapped
         * instance itself, so later setter calls still change it.
         */
        public SoldedexMedia build() throws JSONException {
            if (!media.properties.has("mediaId"))
                setMediaId(UUID.randomUUID().toString());

            if (!media.properties.has("source"))
                setSource(SOURCE_LIBRARY);

            return this.media;
        }

        /**
         * Stores each coordinate as a decimal string, e.g. latitude 48.85 becomes "48.85". A null
         * Location leaves all three keys untouched.
         */
        public Builder setLocation(Location location) throws JSONException {
            if(location != null) {
                media.properties.putOpt("long", String.valueOf(location.getLongitude()));
                media.properties.putOpt("alt", String.valueOf(location.getAltitude()));
                media.properties.putOpt("lat", String.valueOf(location.getLatitude()));
            }

            return this;
        }

        /**
         * Null parts of the address are skipped by putOpt. The feature name, when present,
         * overwrites the free-text "location" key through the String overload.
         */
        public Builder setAddress(Address address) throws JSONException {
            if(address != null) {
                media.properties.putOpt("city", address.getLocality());
                media.properties.putOpt("country", address.getCountryName());
                media.properties.putOpt("zip", address.getPostalCode());
                media.properties.putOpt("state", address.getAdminArea());

                if(address.getFeatureName() != null) {
                    setLocation(address.getFeatureName());
                }
            }

            return this;
        }

        public Builder setLocation(String location) throws JSONException {
            media.properties.putOpt("location", location);
            return this;
        }

        /**
         * Stored as an int. The no-argument constructor sets 1 before any caller can change it.
         */
        public Builder setVisibilityCode(int privacyMode) throws JSONException {
            media.properties.putOpt("visibilityCode", privacyMode);
            return this;
        }

        public Builder setShortUrl(String u) throws JSONException {
            media.properties.putOpt("short_url", u);
            return this;
        }

        public Builder setLongitude(String longitude) throws JSONException {
            media.properties.putOpt("long", longitude);
            return this;
        }

        public Builder setLatitude(String latitude) throws JSONException {
            media.properties.putOpt("lat", latitude);
            return this;
        }

        public Builder setPlaceId(String placeId) throws JSONException {
            media.properties.putOpt("place_id", placeId);
            return this;
        }

        /**
         * Joins with commas and records the list size, duplicates included. For example,
         * ["beach","sunset"] gives tags "beach,sunset" and nbTags 2.
         */
        public Builder setTags(List<String> tags) throws JSONException {
            media.properties.putOpt("tags", TextUtils.join(",", tags));
            media.properties.putOpt("nbTags", tags.size());
            return this;
        }

        /**
         * Stored only as a comma-joined string; getPeopleTagCount later recounts the entries by
         * splitting it.
         */
        public Builder setPeopleTags(List<String> tags) throws JSONException {
            media.properties.putOpt("peopleTags", TextUtils.join(",", tags));
            return this;
        }

        public Builder setSource(String source) throws JSONException {
            media.properties.putOpt("source", source);
            return this;
        }

        /**
         * Kept in CSV form; getSharingOptions rebuilds the object from the same string with
         * fromCSV.
         */
        public Builder setShareServices(SharingOptions shareOptions) throws JSONException {
            media.properties.putOpt("shareServices", shareOptions.toCSV());
            return this;
        }

        public Builder setVideoFx(String fxId) throws JSONException {
            media.properties.putOpt("vfxId", fxId);
            return this;
        }

        public Builder setVideoFxKnobMix(int vfxMix) throws JSONException {
            media.properties.putOpt("vfxMix", vfxMix);
            return this;
        }

        public Builder setAudioFx(String afxId) throws JSONException {
            media.properties.putOpt("afxId", afxId);
            return this;
        }

        /**
         * Reads the current value through getRetryCount, which treats a missing key as 0, so the
         * first call stores 1. The other increment methods follow the same read-plus-one pattern.
         */
        public Builder incrementRetryCount() throws JSONException {
            media.properties.putOpt("retryCount", media.getRetryCount() + 1);
            return this;
        }

        public Builder setProductionTime(long seconds) throws JSONException {
            media.properties.putOpt("productionTime", seconds);
            return this;
        }

        public Builder incrementFiltersPreviewed() throws JSONException {
            media.properties.putOpt("filtersPreviewed", media.getFiltersPreviewed() + 1);
            return this;
        }

        public Builder incrementVideoPreviews() throws JSONException {
            media.properties.putOpt("videoPreviews", media.getVideoPreviews() + 1);
            return this;
        }

        public Builder incrementTracksPreviewed() throws JSONException {
            media.properties.putOpt("tracksPreviewed", media.getTracksPreviewed() + 1);
            return this;
        }

        public Builder setOrientation(int orientation) throws JSONException {
            media.properties.putOpt("orientation", orientation);
            return this;
        }

        public Builder setWidth(int width) throws JSONException {
            media.properties.putOpt("width", width);
            return this;
        }

        public Builder setHeight(int height) throws JSONException {
            media.properties.putOpt("height", height);
            return this;
        }
    }

    /**
     * build() assigns SOURCE_LIBRARY when no source was set.
     */
    public static final String SOURCE_CAMERA = "Camera";
    public static final String SOURCE_LIBRARY = "Video Library";

    /**
     * The base class takes the JSON object, and the mediaId snapshot is read back from it before
     * the user is resolved.
     */
    public SoldedexMedia(JSONObject obj) {
        super(obj);
        mediaId = getMediaId();
        if(!obj.has("user")) {
            this.user = SoldedexApi.getLoggedInUser();
        } else {
            this.user = new SoldedexUser(this.properties.optJSONObject("user"));
        }
    }

    public String getTitle() {
        return properties.optString("title");
    }

    public String getThumbnailUrl() {
        return properties.optString("thumbnailUrl");
    }

    public String getMediaUrl() {
        return properties.optString("mediaUrl");
    }

    /**
     * Scans mediaUrlList for the first object whose "Key" matches case-insensitively; for example,
     * key "LOW" matches {"Key":"low","Value":url} and returns url. Non-object entries are skipped.
     * A missing list, an empty list or no match all return getMediaUrl().
     */
    public String getMediaUrlForKey(final String key) {
        JSONArray mediaUrlListArray = properties.optJSONArray("mediaUrlList");

        if ( mediaUrlListArray != null ) {
            if (mediaUrlListArray.length() != 0) {
                for (int ii = 0; ii < mediaUrlListArray.length(); ii++) {
                    JSONObject mediaUrlElement = mediaUrlListArray.optJSONObject(ii);

                    if (mediaUrlElement != null) {
                        String k = mediaUrlElement.optString("Key");

                        if (k.equalsIgnoreCase(key)) {
                            return mediaUrlElement.optString("Value");
                        }
                    }
                }

                // Fall back to the default media URL if the key is not in the list
                return getMediaUrl();
            } else {
                return getMediaUrl();
            }
        }
        else
        {
            return getMediaUrl();
        }
    }

    /**
     * Picks a named stream by connection type: 0, 2, 3, 4, 5 and 7 ask for "medium", 1, 6 and 9
     * ask for "none", and any other value uses mediaUrl directly. Each named lookup still falls
     * back to mediaUrl when its key is absent.
     */
    public String getMediaUrlHQForConnection( final int connectionType )
    {
        String url;

        switch(connectionType)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                Log.d("streaming","playing 'medium' stream for connection type: " + String.valueOf(connectionType));
                url = getMediaUrlForKey("medium");
                break;
            case 1:
            case 6:
            case 9:
                Log.d("streaming","playing 'none' stream for connection type: " + String.valueOf(connectionType));
                url = getMediaUrlForKey("none");
                break;
            default: // everything else
                Log.d("streaming","playing 'default' stream for connection type: " + String.valueOf(connectionType));
                url = getMediaUrl();
                break;
        }
        return url;
    }

    /**
     * Uses the same grouping as the HQ variant but asks for "low" for 0, 2, 3, 4, 5 and 7, and for
     * "high" for 1, 6 and 9. For example, type 6 resolves the "high" entry.
     */
    public String getMediaUrlLQForConnection( final int connectionType )
    {
        String url;

        switch(connectionType)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                Log.d("streaming","playing 'low' stream for connection type: " + String.valueOf(connectionType));
                url = getMediaUrlForKey("low");
                break;
            case 1:
            case 6:
            case 9:
                Log.d("streaming","playing 'high' stream for connection type: " + String.valueOf(connectionType));
                url = getMediaUrlForKey("high");
                break;
            default: // everything else
                Log.d("streaming","playing 'default' stream for connection type: " + String.valueOf(connectionType));
                url = getMediaUrl();
                break;
        }
        return url;
    }

    /**
     * A missing key reads as an empty string from optString, and the literal "null" text is also
     * turned into an empty string.
     */
    public String getLocation() {
        String location = properties.optString("location");
        if(location == null)
            location = "";
        else {
            if(location.equals(nullString))
                location = "";
        }

        return location;
    }
    
    /**
     * Returns 0 when the key is missing or not numeric.
     */
    public long getTimestamp() {
        return properties.optLong("timestamp");
    }
    
    public SoldedexUser getUser() {
        return user;
    }
    
    public String getMediaId() {
        return properties.optString("mediaId");
    }

    public String getMediaType() {
        return properties.optString("mediaType");
    }
    
    public String getDescription() {
        String d = properties.optString("description");
        if (d.equals("") || d.equals(SoldedexMedia.nullString))
            return "";
        return d;
    }

    /**
     * Runs the no-argument constructor, which builds a throwaway media with its own random id,
     * then points the builder at this object. Every setter therefore edits this instance, and
     * build() only adds mediaId or source if they are absent here.
     */
    public Builder buildUpon() {
        Builder builder = new Builder();
        builder.media = this;
        return builder;
    }

    public String getTimestampString() {
        return String.valueOf(getTimestamp());
    }

    public String getCity() {
        return properties.optString("city");
    }

    public String getState() {
        return properties.optString("state");
    }

    public String getZip() {
        return properties.optString("zip");
    }

    public String getCountry() {
        return properties.optString("country");
    }

    public String getLatitude() {
        return properties.optString("lat");
    }

    public String getLongitude() {
        return properties.optString("long");
    }

    public String getAltitude() {
        return properties.optString("alt");
    }

    /**
     * Counts are returned as stored text, which is empty when never set. The increase and decrease
     * methods write them back as strings.
     */
    public String getLikeCount() {
        return properties.optString("nbLikes");
    }

    public String getCommentCount() {
        return properties.optString("nbComments");
    }

    /**
     * Checks only that both strings are present and not the text "null". It does not parse them,
     * so "0.0" and "0.0" count as valid.
     */
    public boolean hasValidLatLong() {
        String lat = getLatitude();
        if("".equals(lat) || nullString.equals(lat))
            return false;
        String lng = getLongitude();
        if("".equals(lng) || nullString.equals(lng))
            return false;

        return true;
    }

    /**
     * Written by setTags as the size of the tag list; 0 when never set.
     */
    public int getTagCount() {
        return properties.optInt("nbTags");
    }

    public boolean hasDescription() {
        String desc = getDescription();
        return !desc.equals("") && !desc.equals(nullString);
    }

    public String getShortUrl() {
        return properties.optString("short_url");
    }

    public int getVisibilityCode() {
        return properties.optInt("visibilityCode");
    }

    /**
     * Reads the string count, a missing or non-numeric "nbLikes" as 0; negatives are clamped to 0
     * before adding one.
     */
    public String increaseLikeCount() {
        int likeCount = properties.optInt("nbLikes");
        if (likeCount < 0)
            likeCount = 0;
        likeCount++;

        try {
            properties.putOpt("nbLikes", String.valueOf(likeCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(likeCount);
    }

    /**
     * Decrements then clamps, so a count of 0 stays 0; a missing value counts as 0.
     */
    public String decreaseLikeCount() {
        int likeCount = properties.optInt("nbLikes");
        likeCount--;
        if (likeCount < 0)
            likeCount = 0;

        try {
            properties.putOpt("nbLikes", String.valueOf(likeCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(likeCount);
    }

    /**
     * Follows the same rules as the like counter: a stored "3" becomes "4", and a negative or
     * missing value is treated as 0 first, so it becomes "1". A JSONException is printed and the
     * computed value is still returned.
     */
    public String increaseCommentCount() {
        int commentCount = properties.optInt("nbComments");
        if (commentCount < 0)
            commentCount = 0;
        commentCount++;

        try {
            properties.putOpt("nbComments", String.valueOf(commentCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(commentCount);
    }

    /**
     * Decrements, then clamps at 0, so "0" or a missing value stays "0" and "5" becomes "4".
     */
    public String decreaseCommentCount() {
        int commentCount = properties.optInt("nbComments");
        commentCount--;
        if (commentCount < 0)
            commentCount = 0;

        try {
            properties.putOpt("nbComments", String.valueOf(commentCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return String.valueOf(commentCount);
    }

    /**
     * An explicit isLiked property wins. Otherwise SoldedexApi's stored liked ids decide, keyed by
     * the constructor's mediaId snapshot.
     */
    public boolean isLiked() {
        if (properties.has("isLiked")) {
            return properties.optBoolean("isLiked");
        } else {
            return SoldedexApi.hasLikedId(mediaId);
        }
    }

    /**
     * Writes the property and also updates SoldedexApi's liked-id store, so isLiked agrees
     * whichever source it consults. A JSONException from put is ignored and the store is still
     * updated.
     */
    public void setLiked(boolean p) {
        try {
            properties.put("isLiked", p);
        } catch (JSONException e) {
        }
        if (p) {
            SoldedexApi.addLikedId(mediaId);
        } else {
            SoldedexApi.removeLikedId(mediaId);
        }
    }

    public String getPlaceId() {
        return properties.optString("place_id");
    }

    public boolean hasPlaceId() {
        String placeId = getPlaceId();
        if("".equals(placeId) || nullString.equals(placeId))
            return false;
        else
            return true;
    }

    public String getTags() {
        return properties.optString("tags");
    }

    public String getPeopleTags() {
        return properties.optString("peopleTags");
    }

    public String getSource() {
        return properties.optString("source");
    }

    public String getShareServices() {
        return properties.optString("shareServices");
    }

    /**
     * Counts comma-separated entries, e.g. "anna,ben" gives 2. Trailing empty entries are dropped
     * by split, so "anna,ben," also gives 2.
     */
    public int getPeopleTagCount() {
        String peopleTags = getPeopleTags();
        return peopleTags.split(",").length;
    }

    public String getVideoFx() {
        return properties.optString("vfxId");
    }

    public int getVideoFxKnobMix() {
        return properties.optInt("vfxMix");
    }

    public String getAudioFx() {
        return properties.optString("afxId");
    }

    public int getRetryCount() {
        return properties.optInt("retryCount");
    }

    public int getProductionTime() {
        return properties.optInt("productionTime");
    }

    public int getFiltersPreviewed() {
        return properties.optInt("filtersPreviewed");
    }

    public int getVideoPreviews() {
        return properties.optInt("videoPreviews");
    }

    public int getTracksPreviewed() {
        return properties.optInt("tracksPreviewed");
    }

    public int getOrientation() {
        return properties.optInt("orientation");
    }

    public int getWidth() {
        return properties.optInt("width");
    }

    public int getHeight() {
        return properties.optInt("height");
    }

    public SharingOptions getSharingOptions() {
        return SharingOptions.fromCSV(properties.optString("shareServices"));
    }
}
