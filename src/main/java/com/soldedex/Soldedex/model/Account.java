/*
 * Wraps an account's JSON, reading its "email" and "fullName" keys; the second constructor builds
 * a new object from the two values.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Account extends JsonModel {

    public Account(JSONObject object) {
        super(object);
    }
    
    public Account(String email, String fullname) {
        super(new JSONObject());
        try {
            // putOpt skips null values, so a null email leaves the key absent and getEmail returns
            // an empty string.
            properties.putOpt("email", email);
            properties.putOpt("fullName", fullname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final String getEmail() {
        return properties.optString("email");
    }

    public final String getFullName() {
        return properties.optString("fullName");
    }
}
