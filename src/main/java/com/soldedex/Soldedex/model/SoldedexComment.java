/*
 * Holds a comment as a flat JSON object in which the author's user fields sit beside "content" and
 * "timestamp". getUser wraps that same object, so the user view also sees the comment keys. The
 * Builder fills a fresh object with puts. setUser copies every user key except identities and
 * timestamp, so the user's own timestamp cannot overwrite the comment's.
 */
package com.soldedex.Soldedex.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexComment extends SoldedexJsonObject {

	public SoldedexComment(JSONObject json) {
		super(json);
	}

	public SoldedexUser getUser() {
		// Shares this comment's JSON object, so writes through the returned user change the
		// comment too.
		return new SoldedexUser(this.properties);
	}

	public String getComment() {
		return this.properties.optString("content");
	}

	public long getTimestamp() {
		return this.properties.optLong("timestamp");
	}

	public static class Builder {
		SoldedexComment comment;

		public Builder() {
			comment = new SoldedexComment(new JSONObject());
		}

		public Builder setComment(String content) throws JSONException {
			comment.properties.put("content", content);
			return this;
		}

		public Builder setTimestamp(long timestamp) throws JSONException {
			comment.properties.put("timestamp", timestamp);
			return this;
		}

		public Builder setUser(SoldedexUser user) throws JSONException {
			Iterator<String> i = user.getJson().keys();
			while (i.hasNext()) {
				String key = i.next();
				// The match ignores case, so "Timestamp" or "IDENTITIES" is skipped as well.
				if (!key.equalsIgnoreCase("identities") && !key.equalsIgnoreCase("timestamp")) {
					comment.properties.put(key, user.getJson().get(key));
				}
			}
			return this;
		}

		/**
		 * Returns the builder's own instance, so later setter calls on the builder still change
		 * it.
		 */
		public SoldedexComment build() {
			return comment;
		}
	}
}
