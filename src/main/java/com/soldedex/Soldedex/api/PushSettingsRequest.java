/*
 * Sends a user's notification choices to the push-settings endpoint as one text field built from
 * two flags.
 */
package com.soldedex.Soldedex.api;

import org.json.JSONObject;

public final class PushSettingsRequest
  extends ApiRequest<String>
{
  public PushSettingsRequest(String id, boolean pushEnabled, boolean emailEnabled)
  {
    put("id", id);
    // Both flags give "push,email", push alone gives "push,", email alone gives "email", and
    // neither gives an empty string.
    StringBuilder settings = new StringBuilder();
    if (pushEnabled) {
      settings.append("push,");
    }
    if (emailEnabled) {
      settings.append("email");
    }
    put("settings", settings.toString());
  }
  
  public final String getUrl()
  {
    return SoldedexApi.urlForPath("/v2/user/pushsettings");
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
}
