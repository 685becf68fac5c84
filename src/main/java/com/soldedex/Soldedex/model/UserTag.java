package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public final class UserTag extends JsonModel {

	public UserTag(JSONObject obj) {
		super(obj);
	}
	
	private SoldedexUser soldedexUser  = null;
	
	public final String getTag() { return properties.optString("content"); }
	public final String getThumbnailUrl() { return getUser().getThumbnailUrl(); }
	public final SoldedexUser getUser() { 
		// Falls back to a new SoldedexUser built from the "user" object on every call when no user
		// was set.
		return soldedexUser != null ? soldedexUser :
			new SoldedexUser(properties.optJSONObject("user"));
	}
	public final String getUserId() { return properties.optString("userId"); }
	public final String getUsername() {return getUser().getUserName(); }
	
	public final void setSoldedexUser(SoldedexUser u) { soldedexUser = u; }
}
