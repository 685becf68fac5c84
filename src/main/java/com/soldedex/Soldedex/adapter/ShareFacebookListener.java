/*
 * Handles the result of the Facebook feed dialog opened by ShareAction. Only a completed dialog
 * records a Facebook share event, errors are logged under the "facebook" tag, and a cancel does
 * nothing.
 */
package com.soldedex.Soldedex.adapter;

import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.soldedex.Soldedex.api.ShareVideoEvent;

/**
 * Facebook callback for sharing media
 */
final class ShareFacebookListener implements DialogListener {
  final ShareAction action;

  ShareFacebookListener(ShareAction action) {
    this.action = action;
  }

  @Override
  public void onComplete(Bundle values) {
    // The event uses the action's current media, which must have been set through setMedia before
    // sharing.
    new ShareVideoEvent("Facebook", action.media).track(action.context);
  }

  @Override
  public void onFacebookError(FacebookError e) {
    Log.e("facebook", e.getMessage());
  }

  @Override
  public void onError(DialogError e) {
    Log.e("facebook", e.getMessage());
  }

  @Override
  public void onCancel() {}

}
