/*
 * Wraps one activity-feed JSON object and exposes its fields through typed getters. Every getter
 * reads the JSON afresh with the opt methods, so a missing key gives a default instead of an
 * exception. The integer constants are the values that getActivityType is compared against. The
 * user getters wrap nested objects in a new SoldedexUser on every call.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class ActivityItem extends JsonModel {
    public static final int ACTIVITY_TYPE_NONE = 0;

    /**
     * VIEW, LIKE and the types from COMMENT_MEDIA to TAG_PERSON double from 1 to 128; 256 and 512
     * below continue the doubling.
     */
    public static final int ACTIVITY_TYPE_VIEW_MEDIA = 1;
    public static final int ACTIVITY_TYPE_LIKE_MEDIA = 2;
    /**
     * Most types are powers of two, but UNLIKE_MEDIA is 150 and 129 to 149 are plain sequential
     * codes, so the values cannot be combined or tested as bit flags.
     */
    public static final int ACTIVITY_TYPE_UNLIKE_MEDIA = 150;
    public static final int ACTIVITY_TYPE_COMMENT_MEDIA = 4;
    public static final int ACTIVITY_TYPE_FLAG_MEDIA = 8;
    public static final int ACTIVITY_TYPE_TAG_MEDIA = 16;
    public static final int ACTIVITY_TYPE_UPLOAD_MEDIA = 32;
    public static final int ACTIVITY_TYPE_SET_FOLLOW = 64;
    public static final int ACTIVITY_TYPE_TAG_PERSON = 128;
    /**
     * 129 through 149 run one apart in order, and UNLIKE_MEDIA sits right after them at 150.
     */
    public static final int ACTIVITY_TYPE_DELETE_COMMENT = 129;
    public static final int ACTIVITY_TYPE_DELETE_TAG = 130;
    public static final int ACTIVITY_TYPE_REGISTER_ACCOUNT = 131;
    public static final int ACTIVITY_TYPE_USER_LOGIN = 132;
    public static final int ACTIVITY_TYPE_USER_LOGOUT = 133;
    public static final int ACTIVITY_TYPE_RESET_PASSWORD = 134;
    public static final int ACTIVITY_TYPE_UPDATE_PASSWORD = 135;
    public static final int ACTIVITY_TYPE_CHANGE_EMAIL = 136;
    public static final int ACTIVITY_TYPE_VIEW_PROFILE = 137;
    public static final int ACTIVITY_TYPE_VIEW_ACTIVITY = 138;
    public static final int ACTIVITY_TYPE_VIEW_FOLLOWERS = 139;
    public static final int ACTIVITY_TYPE_VIEW_FOLLOWING = 140;
    public static final int ACTIVITY_TYPE_VIEW_FAVORITE_USERS = 141;
    public static final int ACTIVITY_TYPE_VIEW_FOLLOWING_MEDIA = 142;
    public static final int ACTIVITY_TYPE_VIEW_POPULAR_MEDIA = 143;
    public static final int ACTIVITY_TYPE_VIEW_TRENDING_MEDIA = 144;
    public static final int ACTIVITY_TYPE_VIEW_FAVORITE_MEDIA = 145;
    public static final int ACTIVITY_TYPE_VIEW_USER_MEDIA = 146;
    public static final int ACTIVITY_TYPE_VIEW_COMMENTS = 147;
    public static final int ACTIVITY_TYPE_VIEW_TAGS = 148;
    public static final int ACTIVITY_TYPE_SEARCH_USERS = 149;

    public static final int ACTIVITY_TYPE_FOLLOW_REQUEST = 256;
    public static final int ACTIVITY_TYPE_FRIEND_JOINED = 512;

    /**
     * 1000 to 1003 form their own block, as does 2000 below; like all the others, these values are
     * compared whole.
     */
    public static final int ACTIVITY_TYPE_MADE_FEATURED_MEDIA = 1000;
    public static final int ACTIVITY_TYPE_MADE_POPULAR_MEDIA = 1001;
    public static final int ACTIVITY_TYPE_MADE_TRENDING_MEDIA = 1002;
    public static final int ACTIVITY_TYPE_MADE_POPULAR_USER = 1003;

    public static final int ACTIVITY_TYPE_GLOBAL_NOTIFICATION = 2000;

    /**
     * The object goes to JsonModel, whose properties field every getter reads.
     */
    public ActivityItem(JSONObject object) {
        super(object);
    }

    /**
     * Builds a new ActivityAction on every call, linked back to this activity. If "actionData" is
     * absent, the action wraps null.
     */
    public final ActivityAction getAction() {
        return new ActivityAction(this, properties.optJSONObject("actionData"));
    }
    
    public final int getActivityType() {
        // Returns 0 (ACTIVITY_TYPE_NONE) when "type" is missing or not numeric.
        return properties.optInt("type"); 
    }
    
    /**
     * optString gives an empty string, not null, when the key is missing; the same holds for
     * getObjectId and getToId.
     */
    public final String getFromId() {
        return properties.optString("fromId");
    }

    /**
     * @return A {@link SoldedexUser} wrapping this activity's "from_user" object.
     */
    public final SoldedexUser getFromUser() {
        // Note the snake_case keys "from_user" and "to_user", unlike the camelCase "fromId" and
        // "toId". A missing user object gives a SoldedexUser built around null.
        return new SoldedexUser(properties.optJSONObject("from_user")); 
    }

    public final String getObjectId() {
        return properties.optString("objectId");
    }

    public final long getTimestamp() {
        // Returns 0 when "timestamp" is missing.
        return properties.optLong("timestamp");
    }

    public final String getToId() {
        return properties.optString("toId");
    }

    /**
     * Same as getFromUser but for the snake_case "to_user" key; a new wrapper is built on each
     * call, so two calls never return the same instance.
     */
    public final SoldedexUser getToUser() {
        return new SoldedexUser(properties.optJSONObject("to_user"));
    }
}
