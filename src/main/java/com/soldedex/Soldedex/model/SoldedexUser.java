/*
 * Wraps a user profile's JSON properties in typed getters and falls back to SoldedexApi for state
 * kept outside the profile: follow requests and the Twitter, Facebook, Tumblr and YouTube
 * identities. Social unlink choices live in an in-memory bitmask, are never written to properties,
 * and start at 0 for each new instance.
 */
package com.soldedex.Soldedex.model;

import com.soldedex.Soldedex.api.SoldedexApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexUser extends SoldedexJsonObject  {
    public SoldedexUser(JSONObject obj) {
        super(obj);
    }

    /**
     * The same mapping as User's, for the SoldedexUser callers.
     */
    public static SoldedexUser convertNewToOldFormat(JSONObject userObject) {
        return new SoldedexUser(User.convertNewToOldFormat(userObject).getJson());
    }
    
    /**
     * Bit flags combined in mSocialUnlinkOptions, one bit per option. UNLINK_UNKNOWN is 0, so
     * hasSocialUnlinkOption(UNLINK_UNKNOWN) is always false.
     */
    public static final int UNLINK_FACEBOOK = 0x1;
    public static final int UNLINK_TWITTER  = 0x2;
    public static final int UNLINK_TUMBLR   = 0x4;
    public static final int UNLINK_YOUTUBE  = 0x8;
    public static final int UNLINK_UNKNOWN  = 0x0;
    
    public static final int PRIVACY_PUBLIC = 0;
    public static final int PRIVACY_FRIENDS = 1;
    public static final int PRIVACY_PRIVATE = 2;

    private int mSocialUnlinkOptions = 0;
    
    public String getDisplayName() {
        return properties.optString("displayName");
    }

    public String getThumbnailUrl() {
        return properties.optString("thumbnailUrl");
    }

    public String getToken() {
        return properties.optString("token");
    }

    /**
     * Prefers nbVideos over mediaCount when both exist, e.g. {nbVideos:3, mediaCount:5} gives 3.
     * With neither key it returns 0.
     */
    public int getVideoCount() {
    	if (properties.has("nbVideos")) {
    		return properties.optInt("nbVideos");
    	} else if (properties.has("mediaCount")) {
    		return properties.optInt("mediaCount");
    	} else {
    		return 0;
    	}
    }

    public int getFollowerCount() {
        return properties.optInt("nbFollowers");
    }

    public int getFollowingCount() {
        return properties.optInt("nbFollowing");
    }

    public int getLikedCount() {
        return properties.optInt("nbLikes");
    }

    public String getUserId() {
        return properties.optString("userId");
    }

    public String getProfileUrl() {
        return properties.optString("profileUrl");
    }
    
    public String getUserName() {
        return properties.optString("uname");
    }

    public String getUserNameWithAtSign() {
        String username = getUserName();
        if ("".equals(username) || "null".equals(username))
            return "";
        return "@" + username;
    }
    
    public boolean amIFollowing() {
        return properties.optBoolean("isFollowing");
    }

    /**
     * Passing null removes the key, after which amIFollowing reads false.
     */
    public void setIsFollowing(Boolean isFollowing) {
        try {
            properties.put("isFollowing", isFollowing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answered by SoldedexApi from this user's id, not from the JSON properties.
     */
    public boolean didIRequestToFollow() {
        return SoldedexApi.didRequestToFollow(getUserId());
    }

    public String getTimestamp() {
        return properties.optString("timestamp");
    }

    /**
     * A non-object array entry becomes a SoldedexIdentity built from null.
     */
    public List<SoldedexIdentity> getIdentities() {
        ArrayList<SoldedexIdentity> identities = new ArrayList<SoldedexIdentity>();
        JSONArray array = properties.optJSONArray("identities");

        if (array != null) {
            for(int ii =  0; ii < array.length(); ii++){
                identities.add(new SoldedexIdentity(array.optJSONObject(ii)));
            }
            return identities;
        }

        return identities;
    }

    /**
     * Returns the first identity in this user's own list that reports itself as Twitter. Otherwise
     * it returns SoldedexApi's Twitter identity when that is valid, and null when it is not.
     */
    public SoldedexIdentity getTwitterIdentity() {
        List<SoldedexIdentity> identities = getIdentities();

        for(SoldedexIdentity id : identities) {
            if (id.isTwitterIdentity())
                return id;
        }

        if (SoldedexApi.getTwitterIdentity().isValid()) {
            return SoldedexApi.getTwitterIdentity();
        }

        return null;
    }
    
    public boolean isPrivate() {
    	return properties.optBoolean("isPrivate");
    }
    
    public boolean isBlocked() {
    	return properties.optBoolean("isBlocked");
    }

    /**
     * Uses the same lookup order as getTwitterIdentity, for Facebook.
     */
    public SoldedexIdentity getFacebookIdentity() {
        List<SoldedexIdentity> identities = getIdentities();

        for(SoldedexIdentity id : identities) {
            if (id.isFacebookIdentity())
                return id;
        }

        if (SoldedexApi.getFacebookIdentity().isValid()) {
            return SoldedexApi.getFacebookIdentity();
        }

        return null;
    }

    /**
     * Ignores this user's identities list and returns SoldedexApi's identity; getYouTubeIdentity
     * does the same.
     */
    public SoldedexIdentity getTumblrIdentity() {
        return SoldedexApi.getTumblrIdentity();
    }

    public SoldedexIdentity getYouTubeIdentity() {
        return SoldedexApi.getYouTubeIdentity();
    }

    public String getEmail() {
        return properties.optString("email");
    }

    /**
     * 0 is a Soldedex account, 1 Social; a missing value reads as 0.
     */
    public String getAccountTypeString(){
        String type;
        switch (getAccountType()){
            case 0:
                type = "Soldedex";
                break;
            case 1:
                type = "Social";
                break;
            default:
                type = "Unknown";
        }
        return type;
    }

    private int getAccountType(){
        return properties.optInt("accountType");
    }

    public String getHomeTown() {
        return properties.optString("hometown");
    }

    public String getAbout() {
        return properties.optString("about");
    }

    public int getSocialUnlinkOptions() {
        return mSocialUnlinkOptions;
    }

    public void setSocialUnlinkOptions(int options){
        this.mSocialUnlinkOptions = options;
    }

    /**
     * ORs the flag in; e.g. UNLINK_FACEBOOK 1 plus UNLINK_YOUTUBE 8 gives 9. Adding a flag that is
     * already set changes nothing.
     */
    public void addSocialUnlinkOption(int op){
        mSocialUnlinkOptions |= op;
    }

    /**
     * Clears only the given bits, e.g. 9 without UNLINK_FACEBOOK becomes 8.
     */
    public void removeSocialUnlinkOption(int op){
        mSocialUnlinkOptions &= ~op;
    }

    public boolean hasSocialUnlinkOption(int op){
        return (mSocialUnlinkOptions & op) != 0;
    }

    public void setPrivacyLevel(int privacyLevel){
        try {
            properties.put("privacy", privacyLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key reads as 0, the value of PRIVACY_PUBLIC.
     */
    public int getPrivacyLevel() {
        return properties.optInt("privacy");
    }
}
