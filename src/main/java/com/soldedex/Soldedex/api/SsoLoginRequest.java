/*
 * Builds the single sign-on login request for a Facebook or Twitter account. The two factory
 * methods put the provider token and ID in headers, adding the Facebook expiry or the Twitter
 * secret, and the constructor adds the device fields. After the response arrives,
 * autoRegisteredUser must be called to store whether the server created a new account, because
 * track reads that flag. For a new account, track sends the registration events and then the login
 * event; otherwise it sends only the login event. getUser builds the user from the response's
 * "data" object or else its "user" object.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.facebook.Session;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class SsoLoginRequest
  extends ApiRequest<String>
  implements TrackableRequest
{
  /**
   * These are the provider codes given to the constructor; getProviderStringForId maps 1 to
   * "Facebook" and 0 to "Twitter".
   */
  public static final int FACEBOOK = 1;
  public static final int TWITTER = 0;
  /**
   * Stays false until autoRegisteredUser reads a response, so if that method is never called,
   * track sends only the login event.
   */
  private boolean autoRegisteredUser = false;
  private final int provider;
  
  /**
   * Protected, so code outside the package builds requests through the two factory methods.
   */
  protected SsoLoginRequest(int provider, String providerToken)
  {
    this.provider = provider;
    // Any code other than 0 or 1 sends an empty provider name.
    putHeader("X-SOLDEDEX-PROVIDER", getProviderStringForId(provider));
    putHeader("X-SOLDEDEX-PROVIDER-TOKEN", providerToken);
    put("deviceId", SoldedexApp.getInstance().getAndroidId());
    put("deviceType", "4");
  }
  
  public static SsoLoginRequest facebookSSOParams(Session session, String providerId)
  {
    SsoLoginRequest request = new SsoLoginRequest(1, session.getAccessToken());
    // The expiry is sent in whole seconds: a session date of 1,400,000,000,500 ms becomes
    // "1400000000".
    request.putHeader("X-SOLDEDEX-PROVIDER-EXPIRATION", String.valueOf(session.getExpirationDate().getTime() / 1000L));
    request.putHeader("X-SOLDEDEX-PROVIDER-ID", providerId);
    return request;
  }
  
  private String getProviderStringForId(int providerId)
  {
    switch (providerId)
    {
    case 0: 
      return "Twitter";
    case 1: 
      return "Facebook";
    default: 
      return "";
    }
  }
  
  private void trackLogin(Context context)
  {
    JSONObject properties = new JSONObject();
    try
    {
      properties.put("User Type", "Free");
      properties.put("Account Type", getProviderStringForId(this.provider));
      trackMixPanelAction(context, "Logged In", properties);
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  private void trackRegistration(Context context)
  {
    try
    {
      // Sets the creation time under "$created" and "Created", and the provider name as account
      // type, on the people profile before the events are sent.
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("$created", new Date());
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("Created", new Date());
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("Account Type", getProviderStringForId(this.provider));
      JSONObject bornProperties = new JSONObject();
      // The campaign is the provider name, for example "Twitter", not the fixed "Organic" used by
      // email sign-up.
      bornProperties.put("Campaign", getProviderStringForId(this.provider));
      // A null user makes the following reads throw NullPointerException, which the JSONException
      // catch does not handle.
      SoldedexUser user = SoldedexApi.getLoggedInUser();
      bornProperties.put("User Type", "Free");
      bornProperties.put("User ID", user.getUserId());
      bornProperties.put("Username", user.getUserName());
      bornProperties.put("Account Type", getProviderStringForId(this.provider));
      trackMixPanelAction(context, "$born", bornProperties);
      JSONObject registeredProperties = new JSONObject();
      registeredProperties.put("Account Type", getProviderStringForId(this.provider));
      registeredProperties.put("User Type", "Free");
      registeredProperties.put("User ID", user.getUserId());
      registeredProperties.put("Username", user.getUserName());
      trackMixPanelAction(context, "Registered", registeredProperties);
      // "Registered Origin" is set last, after both events have been sent.
      com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN").getPeople().set("Registered Origin", "Android");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  public static SsoLoginRequest twitterSSOParams(String providerToken, String providerSecret, String providerId)
  {
    SsoLoginRequest request = new SsoLoginRequest(0, providerToken);
    request.putHeader("X-SOLDEDEX-PROVIDER-SECRET", providerSecret);
    request.putHeader("X-SOLDEDEX-PROVIDER-ID", providerId);
    return request;
  }
  
  public final boolean autoRegisteredUser(JSONObject response)
  {
    // A missing "autoRegistered" gives false. The key is read twice, once to store the value and
    // once to return it, and a null response throws here.
    this.autoRegisteredUser = response.optBoolean("autoRegistered");
    return response.optBoolean("autoRegistered");
  }
  
  public final String getUrl()
  {
    return SoldedexApi.secureUrlForPath("/v1/auth/sso");
  }
  
  public final SoldedexUser getUser(JSONObject response)
  {
    // A null response gives null. Otherwise "data" takes priority over "user", and if neither
    // exists, SoldedexUser receives null.
    if (response == null) {
      return null;
    }
    if (response.optJSONObject("data") != null) {
      return new SoldedexUser(response.optJSONObject("data"));
    }
    return new SoldedexUser(response.optJSONObject("user"));
  }
  
  public final ApiRequest<?> paramsForNextPage(JSONObject response)
  {
    return null;
  }
  
  public final void track(Context context)
  {
    // The registration events come before "Logged In", so a new account produces all three events.
    if (this.autoRegisteredUser) {
      trackRegistration(context);
    }
    trackLogin(context);
  }
}
