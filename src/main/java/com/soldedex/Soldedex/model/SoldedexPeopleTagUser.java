/*
 * A user read from people-tag JSON, which keeps the name under "userName" and the display name
 * under "fullName" instead of the base keys.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public class SoldedexPeopleTagUser extends SoldedexUser {
    public SoldedexPeopleTagUser(JSONObject obj) {
        super(obj);
    }

    @Override
    public String getUserName() {
        return properties.optString("userName");
    }

    @Override
    public String getDisplayName() {
        return properties.optString("fullName");
    }
}
