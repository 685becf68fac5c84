/*
 * User variant that reads its display and user names from the fullName and userName keys instead.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public final class SimpleUser extends User {

	public SimpleUser(JSONObject obj) {
		super(obj);
	}
	
	@Override
	public final String getDisplayName() { return properties.optString("fullName"); }
	
	@Override
	public final String getUserName() { return properties.optString("userName"); }
}
