/*
 * Builds the request that shares one media item to the user's linked social accounts. The
 * constructor sets the media, its ID field and an optional message. Each add method reads one
 * identity from the logged-in user. If that identity is valid, it attaches a Base64 header holding
 * the identity's token, the secret for services that use one, and the message. The add methods
 * return this, so calls can be chained before the request goes to the media's secure share URL.
 * The track method then reports the share to Mixpanel.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareMediaRequest
  extends ApiRequest<String>
{
  /**
   * Kept for the share URL and for the video and creator IDs that track reports.
   */
  private Media media = null;
  /**
   * A null or empty message is left out of every service header.
   */
  private String message = null;
  
  public ShareMediaRequest(Media media)
  {
    put("mediaId", media.getMediaId());
    this.media = media;
  }
  
  public ShareMediaRequest(Media media, String message)
  {
    // Delegates first, so the media and its ID field are set before the message is stored.
    this(media);
    this.message = message;
  }
  
  // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP
  private void addServiceHeader(String headerName, String accessToken)
  {
    // The value is the query-style text from formatHeader, converted to bytes in the platform
    // default charset and then encoded.
    String value = Base64.encodeToString(formatHeader(accessToken).getBytes(), 10);
    putHeader(headerName, value);
  }
  
  private void addServiceHeader(String headerName, String accessToken, String accessTokenSecret)
  {
    String value = Base64.encodeToString(formatHeader(accessToken, accessTokenSecret).getBytes(), 10);
    putHeader(headerName, value);
  }
  
  private String formatHeader(String accessToken)
  {
    if ((this.message != null) && (this.message.length() > 0)) {
      // For token "abc" and message "hi" this gives "access_token=abc&message=hi"; neither value
      // is escaped.
      return String.format("access_token=%s&message=%s", new Object[] { accessToken, this.message });
    }
    return String.format("access_token=%s", new Object[] { accessToken });
  }
  
  private String formatHeader(String accessToken, String accessTokenSecret)
  {
    if ((this.message != null) && (this.message.length() > 0)) {
      // Uses the same layout with the secret second, for example
      // "access_token=t&access_token_secret=s&message=m".
      return String.format("access_token=%s&access_token_secret=%s&message=%s", new Object[] { accessToken, accessTokenSecret, this.message });
    }
    return String.format("access_token=%s&access_token_secret=%s", new Object[] { accessToken, accessTokenSecret });
  }
  
  public final ShareMediaRequest addFacebook()
  {
    SoldedexIdentity identity = SoldedexApi.getLoggedInUser().getFacebookIdentity();
    // A missing or invalid identity only logs an error, and the request is returned without that
    // service's header.
    if ((identity != null) && (identity.isValid())) {
      addServiceHeader("X-Facebook-Share", identity.getAccessToken());
    } else {
      Log.e("share", "facebook identity invalid");
    }
    return this;
  }
  
  public final ShareMediaRequest addTumblr()
  {
    SoldedexIdentity identity = SoldedexApi.getLoggedInUser().getTumblrIdentity();
    if ((identity != null) && (identity.isValid())) {
      // Tumblr and Twitter use the two-part header with the secret, while Facebook and YouTube
      // send only the token.
      addServiceHeader("X-Tumblr-Share", identity.getAccessToken(), identity.getAccessTokenSecret());
    } else {
      Log.e("share", "tumblr identity invalid");
    }
    return this;
  }
  
  public final ShareMediaRequest addTwitter()
  {
    SoldedexIdentity identity = SoldedexApi.getLoggedInUser().getTwitterIdentity();
    if ((identity != null) && (identity.isValid())) {
      addServiceHeader("X-Twitter-Share", identity.getAccessToken(), identity.getAccessTokenSecret());
    } else {
      Log.e("share", "twitter identity invalid");
    }
    return this;
  }
  
  public final ShareMediaRequest addYouTube()
  {
    SoldedexIdentity identity = SoldedexApi.getLoggedInUser().getYouTubeIdentity();
    if ((identity != null) && (identity.isValid())) {
      addServiceHeader("X-YouTube-Share", identity.getAccessToken());
    } else {
      Log.e("share", "youtube identity invalid");
    }
    return this;
  }
  
  public final String getUrl()
  {
    // The media ID appears in the path as well as in the "mediaId" field.
    return SoldedexApi.secureUrlForPath("/v1/media/" + this.media.getMediaId() + "/share");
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
      properties.put("Video ID", this.media.getMediaId());
      properties.put("Creator ID", this.media.getUser().getUserId());
      // The share service is chosen from the headers that were added, and Facebook is checked
      // first. With both Facebook and Twitter added, only Facebook is reported. Tumblr or YouTube
      // alone leaves the property unset.
      if (this.headers.containsKey("X-Facebook-Share")) {
        properties.put("Share Service", "Facebook");
      } else if (this.headers.containsKey("X-Twitter-Share")) {
        properties.put("Share Service", "Twitter");
      }
      trackMixPanelAction(context, "Shared Video", properties);
      // Also increments "Videos Shared" through the inherited people-property helper.
      incrementMixPanelPeopleProperty(context, "Videos Shared");
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
