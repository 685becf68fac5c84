/*
 * Describes one notification type's settings. Delivery flags are substring checks on the
 * "settings" text, so "push,email" enables both and a missing key enables neither.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONObject;

public class SoldedexPushSetting extends SoldedexJsonObject {

    public SoldedexPushSetting(JSONObject obj) {
        super(obj);
    }

    public boolean pushEnabled() {
        return properties.optString("settings").contains("push");
    }

    public boolean emailEnabled() {
        return properties.optString("settings").contains("email");
    }

    public String getNotificationId() {
        return properties.optString("id");
    }

    public String getLocalizedName() {
        return properties.optString("localized_text");
    }
}
