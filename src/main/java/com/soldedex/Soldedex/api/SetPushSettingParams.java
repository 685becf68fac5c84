/*
 * Builds request parameters for the v2 push-settings endpoint: the id plus a settings string
 * naming the enabled channels. No further page is ever requested.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public class SetPushSettingParams extends ApiParams<String> {
    public SetPushSettingParams(String id, boolean push, boolean email) {
        put("id", id);
        // Both flags give "push,email", push alone gives "push,", email alone gives "email", and
        // neither sends an empty string.
        StringBuilder value = new StringBuilder();
        if (push) {
            value.append("push,");
        }
        if (email) {
            value.append("email");
        }
        put("settings", value.toString());
    }

    @Override
    public String getUrl() {
        return SoldedexApi.urlForPath("/v2/user/pushsettings");
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jsonObject) {
        return null;
    }
}
