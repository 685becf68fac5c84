/*
 * Wraps an email address and a full name in JSON, either taken from parsed data or built from two
 * strings.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexContact extends SoldedexJsonObject {

	public SoldedexContact(JSONObject json) {
		super(json);
	}

	public SoldedexContact(String email, String fullName) {
		super(new JSONObject());
		try {
			// putOpt skips a null value, so a null argument leaves its key absent and the getter
			// then returns an empty string.
			properties.putOpt("email", email);
			properties.putOpt("fullName", fullName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getEmail() {
		return properties.optString("email");
	}

	public String getFullName() {
		return properties.optString("fullName");
	}
}
