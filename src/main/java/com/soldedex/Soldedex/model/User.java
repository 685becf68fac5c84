/*
 * Reads user profile fields from a JSON object and accepts several server formats.
 * convertNewToOldFormat renames snake_case keys to the camelCase keys most getters read, while the
 * follow-status and video-count lookups check more than one spelling. Follow-request state and
 * social identities fall back to static SoldedexApi lookups when the object lacks the answer. A
 * bit mask of social unlink options lives in a plain field on the instance, separate from the JSON
 * properties.
 */
package com.soldedex.Soldedex.model;

import com.soldedex.Soldedex.api.SoldedexApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends JsonModel {
    public static final int PRIVACY_PUBLIC = 0;
    public static final int PRIVACY_FRIENDS = 1;
    public static final int PRIVACY_PRIVATE = 2;

    /**
     * These are single-bit flags that combine with bitwise OR; for example, FACEBOOK|TUMBLR is 5.
     * UNLINK_UNKNOWN sets no bit, so hasSocialUnlinkOption(UNLINK_UNKNOWN) is always false.
     */
    public static final int UNLINK_UNKNOWN = 0;
    public static final int UNLINK_FACEBOOK = 1;
    public static final int UNLINK_TWITTER = 2;
    public static final int UNLINK_TUMBLR = 4;
    public static final int UNLINK_YOUTUBE = 8;

    /**
     * Held only on this instance in memory; it is never read from or written to properties.
     */
    private int mSocialUnlinkOptions = 0;

    public User(JSONObject obj) {
        super(obj);
    }

    /**
     * Builds a new object and leaves userObject unchanged; missing string keys become empty
     * strings and missing ints become 0 through the opt getters. display_name fills both name and
     * displayName, and relationship_status is copied under both spellings. Any exception is
     * swallowed, and whatever was copied so far is returned.
     */
    public static User convertNewToOldFormat(JSONObject userObject) {
        JSONObject formattedUserObject = new JSONObject();
        try {
            formattedUserObject.put("about", userObject.optString("about"));
            formattedUserObject.put("relationship_status", userObject.optInt("relationship_status", 0));
            formattedUserObject.put("timestamp", userObject.optString("timestamp"));
            formattedUserObject.put("token", userObject.optString("token"));
            formattedUserObject.put("name", userObject.optString("display_name"));
            formattedUserObject.put("thumbnailUrl", userObject.optString("profile_image_thumbnail_url"));
            formattedUserObject.put("userId", userObject.optString("user_id"));
            formattedUserObject.put("gender", userObject.optString("gender"));
            formattedUserObject.put("isVerified", userObject.optString("is_verified"));
            formattedUserObject.put("nbVideos", userObject.optString("media_count"));
            formattedUserObject.put("hometown", userObject.optString("hometown"));
            formattedUserObject.put("website", userObject.optString("website"));
            formattedUserObject.put("nbFollowing", userObject.optString("following_count"));
            formattedUserObject.put("uname", userObject.optString("user_name"));
            formattedUserObject.put("privacy", userObject.optInt("privacy"));
            // If identities is absent, optJSONArray gives null and put removes the key, so
            // getIdentities then returns an empty list.
            formattedUserObject.put("identities", userObject.optJSONArray("identities"));
            formattedUserObject.put("relationshipStatus", userObject.optInt("relationship_status"));
            formattedUserObject.put("nbLikes", userObject.optInt("likes_count"));
            formattedUserObject.put("profileUrl", userObject.optString("profile_image_url"));
            formattedUserObject.put("email", userObject.optString("email"));
            formattedUserObject.put("accountType", userObject.optInt("account_type"));
            formattedUserObject.put("nbFollowers", userObject.optInt("followers_count"));
            formattedUserObject.put("displayName", userObject.optString("display_name"));
        } catch (Exception e) {
        } //do nothing

        return new User(formattedUserObject);
    }

    /**
     * Sets the given bits and leaves the others alone; for example, a mask of 1 plus
     * UNLINK_TWITTER gives 3.
     */
    public void addSocialUnlinkOption(int option){
        mSocialUnlinkOptions|=option;
    }

    public boolean amIFollowing() {
        boolean result = false;

        // The newer key is checked first, so it decides when both are present. Only status 1
        // counts as following, so a status of 2 gives false.
        if (properties.has("relationship_status")) //new api response
            result = properties.optInt("relationship_status", 0) == 1;
        else if (properties.has("relationshipStatus")) { //old api response
                result = properties.optInt("relationshipStatus", 0) == 1;
        } else if (properties.has("isFollowing")) //some different old api response
            result = properties.optBoolean("isFollowing");

        return result;
    }

    public boolean didIRequestToFollow() {
        boolean result = false;

        // Status 2 counts as requested; any other value is left to SoldedexApi.
        if (properties.optInt("relationship_status", 0) == 2) //new api response
            result = true;
        else
            result = SoldedexApi.didRequestToFollow(this.getUserId());
        return result;
    }

    public String getAbout() { return properties.optString("about"); }

    /**
     * Maps the stored type to a label: 0 gives Clipper, 1 gives Social and any other value gives
     * Unknown. An absent key reads as 0 and so gives Clipper.
     */
    public String getAccountTypeString(){
        String strValue;
        switch (getAccountType()) {
            case 0:
                strValue = "Clipper";
                break;
            case 1:
                strValue = "Social";
                break;
            default:
                strValue = "Unknown";
        }

        return strValue;
    }

    private int getAccountType() {
        return properties.optInt("accountType");
    };

    public String getDisplayName() {  return properties.optString("displayName"); }
    public String getEmail() { return properties.optString("email"); }

    public Identity getFacebookIdentity(){
        Identity facebookIdentity = null;

        List<Identity> list = getIdentities();
        // An identity from this user's own list wins over the SoldedexApi one.
        for (Identity identity : list) {
            if (identity.isFacebookIdentity()) {
                return identity;
            }
        }

        // SoldedexApi.getFacebookIdentity() must not return null here; null is returned when nothing
        // is valid.
        if(SoldedexApi.getFacebookIdentity().isValid()){//get api user facebook identity
            facebookIdentity = new Identity(SoldedexApi.getFacebookIdentity().getJson());
        }

        return facebookIdentity;
    }

    public int getFollowerCount() { return properties.optInt("nbFollowers"); }

    public int getFollowingCount() { return properties.optInt("nbFollowing"); }

    public String getHomeTown() { return properties.optString("hometown"); }

    /**
     * Builds new Identity wrappers on every call, in array order. An element that is not an object
     * comes back from optJSONObject as null and is still wrapped.
     */
    public List<Identity> getIdentities(){
        List<Identity> list = new ArrayList<Identity>();
        if (properties.optJSONArray("identities") != null) {
            JSONArray identityArray = properties.optJSONArray("identities");
            for (int i = 0; i < identityArray.length(); i++) {
                JSONObject jsonobj = identityArray.optJSONObject(i);
                list.add(new Identity(jsonobj));
            }
        }

        return list;
    }

    public int getLikedCount() { return properties.optInt("nbLikes"); }

    public int getPrivacyLevel() { return properties.optInt("privacy"); }

    public String getProfileUrl() { return properties.optString("profileUrl"); }

    public int  getSocialUnlinkOptions(){
        return mSocialUnlinkOptions;
    }

    public String getThumbnailUrl() { return properties.optString("thumbnailUrl"); }

    public String getTimestamp() { return properties.optString("timestamp"); }

    public String getToken() { return properties.optString("token"); }

    /**
     * Unlike the Facebook and Twitter lookups, this ignores the user's own identities and always
     * wraps the SoldedexApi one.
     */
    public Identity getTumblrIdentity() {
        return new Identity(SoldedexApi.getTumblrIdentity().getJson());
    }

    /**
     * Uses the same order as getFacebookIdentity: first the user's own identity list, then the
     * SoldedexApi identity if it is valid, and otherwise null.
     */
    public Identity getTwitterIdentity() {

        List<Identity> list = getIdentities();
        for (Identity identity : list) {
            if (identity.isTwitterIdentity()) {
                return identity;
            }
        }

        if(SoldedexApi.getTwitterIdentity().isValid()){//get api user twitter identity
            return new Identity(SoldedexApi.getTwitterIdentity().getJson());
        }

        return null;
    }

    public String getUserId() { return properties.optString("userId"); }
    public String getUserName() { return properties.optString("uname"); }
    public String getUserNameWithAtSign() {
        String str = getUserName();
        // Compares string contents, so empty or "null" names give an empty string.
        return !"".equals(str) && !"null".equals(str) ? "@" + str : "";
    }

    /**
     * nbVideos wins when both keys exist; with neither key the count is 0.
     */
    public int getVideoCount() {
        return properties.has("nbVideos") ? properties.optInt("nbVideos") :
                properties.has("mediaCount") ? properties.optInt("mediaCount") :
                0;
    }

    public Identity getYouTubeIdentity() {
        return new Identity(SoldedexApi.getYouTubeIdentity().getJson());
    }

    /**
     * True when any bit of option is set in the mask; for example, a mask of 5 and option 4 give
     * true.
     */
    public boolean hasSocialUnlinkOption(int option){
        return (mSocialUnlinkOptions&option)!=0;
    }

    public boolean isBlocked() { return properties.optBoolean("isBlocked"); }

    public boolean isPrivate() { return properties.optBoolean("isPrivate"); }

    /**
     * Clears only the given bits; for example, a mask of 7 minus UNLINK_TWITTER leaves 5.
     */
    public void removeSocialUnlinkOption(int option){
        mSocialUnlinkOptions&=~option;
    }

    /**
     * Writes the new-format key that amIFollowing checks first. isFollowing must not be null,
     * because it is unboxed.
     */
    public void setIsFollowing(Boolean isFollowing) {
        try {
            properties.put("relationship_status", (isFollowing ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPrivacyLevel(int level){
        try {
            properties.put("privacy", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole mask at once, dropping any bits added earlier.
     */
    public void setSocialUnlinkOptions(int socialUnlinkOptions) {
        mSocialUnlinkOptions=socialUnlinkOptions;
    }
}
