package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public final class UserTag extends JsonModel {

	public UserTag(JSONObject obj) {
		super(obj);
	}
	
	private User soldedexUser  = null;
	
	public final String getTag() { return properties.optString("content"); }
	public final String getThumbnailUrl() { return getUser().getThumbnailUrl(); }
	public final User getUser() { 
		// Falls back to a new User built from the "user" object on every call when no user was
		// set.
		return soldedexUser != null ? soldedexUser :
			new User(properties.optJSONObject("user"));
	}
	public final String getUserId() { return properties.optString("userId"); }
	public final String getUsername() {return getUser().getUserName(); }
	
	public final void setSoldedexUser(User u) { soldedexUser = u; }
}
