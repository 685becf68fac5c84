/*
 * Completes Facebook SSO once the profile reply arrives. It tries to store a Facebook identity
 * built from the active session's access token and the profile's name and id. It then hands the
 * Facebook user id back to the caller in the result intent and finishes the activity. A null
 * reply, or one with no "id", records a failure and calls activity.failed instead.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.soldedex.Soldedex.api.FacebookRegistrationTrackingParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookSsoInfoCallback extends AjaxCallback
{
  final FacebookSSOActivity activity;

  FacebookSsoInfoCallback(FacebookSSOActivity activity)
  {
    this.activity = activity;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject json = (JSONObject)result;
    // With a null activity the reply is dropped and nothing happens.
    if (this.activity != null)
    {
      if (json == null)
      {
        Log.e("facebook", "failed to get facebook info");
        FacebookRegistrationTrackingParams.getInfoFailedParams(rawResponse).track(this.activity);
        this.activity.failed(1001);
      }
      else
      {
        try {
          SoldedexIdentity.Builder builder = new SoldedexIdentity.Builder();
          // This inner try guards only the identity. A missing "name" skips storing the identity,
          // but the sign-in can still finish below.
          try
          {
            builder.setProviderType(0);
            Session session = Session.getActiveSession();
            builder.setAccessToken(session.getAccessToken());
            builder.setProviderUsername(json.getString("name"));
            builder.setProviderUserId(json.getString("id"));
            SoldedexApi.setFacebookIdentity(builder.build());
          } catch (JSONException e) {
            // continue without storing the identity
          }
          // Read again outside the inner try; a missing "id" here ends the sign-in as failed.
          String id = json.getString("id");
          Intent data = new Intent();
          data.putExtra("facebook_user_id", id);
          // -1 is Activity.RESULT_OK; the caller reads the id from the "facebook_user_id" extra.
          this.activity.setResult(-1, data);
          this.activity.finish();
        } catch (JSONException e) {
          FacebookRegistrationTrackingParams.getInfoFailedParams(e).track(this.activity);
          e.printStackTrace();
          this.activity.failed(1001);
        }
      }
    }
  }
}
