/*
 * Wraps one notification setting whose "settings" string names channels. Email and push each count
 * as enabled when that string contains the word, so "email,push" enables both. setSettings
 * replaces the whole string.
 */
package com.soldedex.Soldedex.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationSetting extends JsonModel {

    public NotificationSetting(JSONObject jsonObject) {
        super(jsonObject);
    }

    public final boolean emailEnabled() {
        return properties.optString("settings").contains("email");
    }

    public final String getLocalizedName() {
        return properties.optString("localized_text");
    }

    public final String getNotificationId() {
        return properties.optString("id");
    }

    public final boolean pushEnabled() {
        return properties.optString("settings").contains("push");
    }

    public final void setSettings(String settings) {
        try {
            properties.put("settings", settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
