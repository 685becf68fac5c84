/*
 * Builds the password-reset request for one email address and sends it to the secure URL. As a
 * TrackableRequest it also sends a "Forgot Password" analytics event marked as an email account.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordRequest
  extends ApiRequest<String>
  implements TrackableRequest
{
  public ForgotPasswordRequest(String email)
  {
    put("email", email);
    put("deviceType", "4");
  }
  
  public final String getUrl()
  {
    return SoldedexApi.secureUrlForPath("/user/resetpassword");
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
  
  public final void track(Context context)
  {
    JSONObject properties = new JSONObject();
    try
    {
      properties.put("Account Type", "Email");
      trackMixPanelAction(context, "Forgot Password", properties);
      return;
    }
    catch (JSONException e)
    {
      // If the property cannot be put, the stack trace is printed and no event is sent, because
      // the tracking call comes after the put in the same try block.
      e.printStackTrace();
    }
  }
}
