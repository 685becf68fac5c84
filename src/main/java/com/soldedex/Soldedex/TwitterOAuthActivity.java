/*
 * Signs the user in to Twitter over OAuth through the base class. onCreate builds the
 * request-token, access-token and authorize URLs from a configured host and starts the token
 * request. The base class then calls onOAuthAccessTokenRetrieved with the consumer and the
 * access-token response. On success, the token, secret, user id and screen name are stored as the
 * API's Twitter identity and are also returned to the caller as result extras.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Bundle;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;

import org.json.JSONException;

public class TwitterOAuthActivity extends OAuthActivityBase
{
  @Override
  protected String getTrackingPageName()
  {
    return "Twitter OAuth";
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String base = socialHost(this, R.string.twitter_oauth_base);
    this.requestToken(
        base + "/oauth/request_token",
        base + "/oauth/access_token",
        base + "/oauth/authorize",
        "YOUR_TWITTER_CONSUMER_KEY",
        "YOUR_TWITTER_CONSUMER_SECRET",
        R.string.msg_authorizing_twitter);
  }
  
  @Override
  protected void onOAuthAccessTokenRetrieved(oauth.signpost.OAuthConsumer consumer, oauth.signpost.http.HttpParameters response)
  {
    Intent intent = new Intent();
    // A null response is treated as cancellation, so no extras are set and the caller only sees
    // RESULT_CANCELED.
    if (response == null)
    {
      this.setResult(RESULT_CANCELED, null);
      this.finish();
    }
    else
    {
      SoldedexIdentity.Builder ib = new SoldedexIdentity.Builder();
      try
      {
        ib.setProviderType(1);
        ib.setAccessToken(consumer.getToken());
        ib.setAccessTokenSecret(consumer.getTokenSecret());
        ib.setProviderUsername(response.getFirst((Object) "screen_name"));
        ib.setProviderUserId(response.getFirst((Object) "user_id"));
        SoldedexApi.setTwitterIdentity(ib.build());
      }
      catch (JSONException jsonEx) {}
      // These extras are written whether or not the identity build above completed, so the caller
      // always gets the token pair back.
      intent.putExtra("twitter_user_key", consumer.getToken());
      intent.putExtra("twitter_user_secret", consumer.getTokenSecret());
      intent.putExtra("twitter_user_id", response.getFirst((Object) "user_id"));
      intent.putExtra("twitter_screen_name", response.getFirst((Object) "screen_name"));
      this.setResult(RESULT_OK, intent);
      this.finish();
    }
  }
}
