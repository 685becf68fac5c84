/*
 * Wraps one activity record held as JSON and reads its fields on demand with opt lookups, so a
 * missing key yields 0, an empty string or a wrapper around null rather than an exception. The
 * "type" number is matched against the ACTIVITY_TYPE_* codes. The nested Action reads the
 * "actionData" object for a media title, comment text and tags. Each getter for a user or action
 * builds a new wrapper on every call.
 */
package com.soldedex.Soldedex.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoldedexActivity extends SoldedexJsonObject {

	public final static int ACTIVITY_TYPE_NONE = 0;

	/**
	 * The first seven types are single bits with values 1 to 64.
	 */
	public final static int ACTIVITY_TYPE_VIEW_MEDIA = 1 << 0;
	public final static int ACTIVITY_TYPE_LIKE_MEDIA = 1 << 1;
	public final static int ACTIVITY_TYPE_COMMENT_MEDIA = 1 << 2;
	public final static int ACTIVITY_TYPE_FLAG_MEDIA = 1 << 3;
	public final static int ACTIVITY_TYPE_TAG_MEDIA = 1 << 4;
	public final static int ACTIVITY_TYPE_UPLOAD_MEDIA = 1 << 5;
	public final static int ACTIVITY_TYPE_SET_FOLLOW = 1 << 6;

	/**
	 * Codes from 128 up set bit 7 plus low bits, e.g. 1 << 7 | 1 is 129 and 1 << 7 | 1 << 2 | 1 <<
	 * 1 is 134; some are written as plain numbers instead.
	 */
	public final static int ACTIVITY_TYPE_DELETE_COMMENT = 1 << 7 | 1;
	public final static int ACTIVITY_TYPE_DELETE_TAG = 1 << 7 | 1 << 1;
	public final static int ACTIVITY_TYPE_TAG_PERSON = 1 << 7;
	public final static int ACTIVITY_TYPE_REGISTER_ACCOUNT = 131;
	public final static int ACTIVITY_TYPE_USER_LOGIN = 1 << 7 | 1 << 2;
	public final static int ACTIVITY_TYPE_USER_LOGOUT = 1 << 7 | 1 << 2 | 1;
	public final static int ACTIVITY_TYPE_RESET_PASSWORD = 1 << 7 | 1 << 2 | 1 << 1;
	public final static int ACTIVITY_TYPE_CHANGE_EMAIL = 136;
	/**
	 * A bit ORed twice counts once: 128 | 4 | 2 | 4 | 1 is 135.
	 */
	public final static int ACTIVITY_TYPE_UPDATE_PASSWORD = 1 << 7 | 1 << 2 | 1 << 1 | 1 << 2 | 1;
	public final static int ACTIVITY_TYPE_VIEW_PROFILE = 137;
	public final static int ACTIVITY_TYPE_VIEW_ACTIVITY = 138;
	public final static int ACTIVITY_TYPE_VIEW_FOLLOWERS = 139;
	public final static int ACTIVITY_TYPE_VIEW_FOLLOWING = 140;
	public final static int ACTIVITY_TYPE_VIEW_FAVORITE_USERS = 141;
	public final static int ACTIVITY_TYPE_VIEW_FAVORITE_MEDIA = 145;
	public final static int ACTIVITY_TYPE_VIEW_FOLLOWING_MEDIA = 142;
	public final static int ACTIVITY_TYPE_VIEW_POPULAR_MEDIA = 143;
	public final static int ACTIVITY_TYPE_VIEW_TRENDING_MEDIA = 144;
	public final static int ACTIVITY_TYPE_VIEW_USER_MEDIA = 146;
	public final static int ACTIVITY_TYPE_VIEW_COMMENTS = 147;
	public final static int ACTIVITY_TYPE_VIEW_TAGS = 148;
	public final static int ACTIVITY_TYPE_SEARCH_USERS = 149;
	public final static int ACTIVITY_TYPE_UNLIKE_MEDIA = 150;
	/**
	 * These two are single bits above the whole 128 to 150 range.
	 */
	public final static int ACTIVITY_TYPE_FOLLOW_REQUEST = 1 << 8;  // 256
	public final static int ACTIVITY_TYPE_FRIEND_JOINED = 1 << 9;    // 512

	public static final int ACTIVITY_TYPE_MADE_FEATURED_MEDIA = 1000;
	public static final int ACTIVITY_TYPE_MADE_POPULAR_MEDIA = 1001;
	public static final int ACTIVITY_TYPE_MADE_TRENDING_MEDIA = 1002;
	public static final int ACTIVITY_TYPE_MADE_POPULAR_USER = 1003;

	public static final int ACTIVITY_TYPE_GLOBAL_NOTIFICATION = 2000;

	public SoldedexActivity(JSONObject json) {
		super(json);
	}

	public long getTimestamp() {
		// optLong yields 0 when the key is absent or not a number.
		return properties.optLong("timestamp");
	}

	public String getFromId() {
		return properties.optString("fromId");
	}

	public String getToId() {
		return properties.optString("toId");
	}

	public String getObjectId() {
		return properties.optString("objectId");
	}

	public SoldedexUser getFromUser() {
		// optJSONObject gives null when "from_user" is missing, so the user returned then wraps
		// null.
		return new SoldedexUser(properties.optJSONObject("from_user"));
	}

	public SoldedexUser getToUser() {
		return new SoldedexUser(properties.optJSONObject("to_user"));
	}

	/**
	 * @return one of the ACTIVITY_TYPE_* constants
	 */
	public int getActivityType() {
		// A missing "type" reads as 0, the same as ACTIVITY_TYPE_NONE.
		return properties.optInt("type");
	}

	public Action getAction() {
		return new Action(properties.optJSONObject("actionData"));
	}

	public class Action extends SoldedexJsonObject {

		public Action(JSONObject json) {
			super(json);
		}

		public String getMediaTitle() {
			return properties.optString("mediaTitle");
		}

		public String getComment() {
			return properties.optString("comment");
		}

		public ArrayList<SoldedexTag> getTags() {
			ArrayList<SoldedexTag> tags = new ArrayList<SoldedexTag>();
			
			// With no "tags" array the list comes back empty, not null.
			JSONArray jsonArray = properties.optJSONArray("tags");
			if (jsonArray != null) {
				for (int ii = 0; ii < jsonArray.length(); ii++) {
					// A slot that is not an object adds a SoldedexTag wrapping null instead of being
					// skipped.
					tags.add(new SoldedexTag(jsonArray.optJSONObject(ii)));
				}
			}
			
			return tags;
		}
	}

}
