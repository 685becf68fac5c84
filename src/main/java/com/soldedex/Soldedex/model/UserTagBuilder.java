/*
 * Builds a UserTag step by step: setTag writes the content key, setUser attaches a SoldedexUser
 * held outside the JSON, and build returns that same instance.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserTagBuilder {

	UserTag userTag = null;
	
	public UserTagBuilder() {
		userTag = new UserTag(new JSONObject());
	}
	
	public final UserTag build() { return userTag; }
	
	public final UserTagBuilder setTag(String val) throws JSONException {
		userTag.properties.put("content", val);
		return this; 
	}
	
	public final UserTagBuilder setUser(SoldedexUser u) {
		userTag.setSoldedexUser(u);
		return this; 
	}
}
