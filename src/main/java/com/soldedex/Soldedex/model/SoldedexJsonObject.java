/*
 * Base for the model wrappers: it keeps the exact JSON object it is given, and subclasses read and
 * write that object directly.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public class SoldedexJsonObject {

	protected JSONObject properties = null;

	public SoldedexJsonObject(JSONObject json) {
		this.properties = json;
	}

	public JSONObject getJson() {
		return properties;
	}

	@Override
	public String toString() {
		return getJson().toString();
	}
}
