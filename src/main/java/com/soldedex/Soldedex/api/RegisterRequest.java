/*
 * Builds the email sign-up request from a username, email, password and device fields, with an
 * optional JPEG profile picture, and sends it to the secure registration URL. Its track method
 * sets people properties on the Mixpanel profile and sends three registration events. Those events
 * read SoldedexApi.getLoggedInUser, so track depends on the new user already being stored there.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterRequest
  extends ApiRequest<Object>
  implements TrackableRequest
{
  /**
   * Set only when picture bytes are given; track reports it as a "User Photo" of "User" instead of
   * "Default".
   */
  private boolean hasPicture = false;
  
  public RegisterRequest(String username, String email, String password, byte[] pictureData)
  {
    put("uname", username);
    put("email", email);
    put("password", password);
    // With null picture data none of the three file fields is added, so the request carries only
    // the account and device fields.
    if (pictureData != null)
    {
      put("data", pictureData);
      put("mimetype", "image/jpeg");
      put("filename", "profile.jpg");
      this.hasPicture = true;
    }
    // The device ID is the app singleton's Android ID; deviceType "4" is the same value that
    // ForgotPasswordRequest and SsoLoginRequest send.
    put("deviceId", SoldedexApp.getInstance().getAndroidId());
    put("deviceType", "4");
  }
  
  public final String getUrl()
  {
    return SoldedexApi.secureUrlForPath("/v1/user/register");
  }
  
  /**
   * Each of the three validity checks returns true for any input, so no field is checked here.
   */
  public final boolean isEmailValid()
  {
    return true;
  }
  
  public final boolean isPasswordValid()
  {
    return true;
  }
  
  public final boolean isUsernameValid()
  {
    return true;
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
  
  public final void track(Context context)
  {
    try
    {
      // Stores the creation time under both "$created" and "Created", then the account type, on
      // the people profile before any event is sent.
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("$created", new Date());
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("Created", new Date());
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("Account Type", "Email");
      JSONObject bornProperties = new JSONObject();
      bornProperties.put("Campaign", "Organic");
      // The user ID and name come from this user, so a null user throws NullPointerException,
      // which the JSONException catch does not handle.
      SoldedexUser user = SoldedexApi.getLoggedInUser();
      bornProperties.put("User Type", "Free");
      bornProperties.put("Account Type", "Email");
      bornProperties.put("User ID", user.getUserId());
      bornProperties.put("Username", user.getUserName());
      // The events go out in this order: the submission event with no properties, then "$born"
      // with the campaign, then "Registered" with the photo flag.
      trackMixPanelAction(context, "Email Registration Submitted", new JSONObject());
      trackMixPanelAction(context, "$born", bornProperties);
      JSONObject registeredProperties = new JSONObject();
      registeredProperties.put("User Type", "Free");
      registeredProperties.put("Account Type", "Email");
      registeredProperties.put("User Photo", this.hasPicture ? "User" : "Default");
      registeredProperties.put("Account Type", "Email");
      registeredProperties.put("User ID", user.getUserId());
      registeredProperties.put("Username", user.getUserName());
      trackMixPanelAction(context, "Registered", registeredProperties);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
