/*
 * Sends the flag request for the action's media once the user confirms, posting it through the API
 * helper with a callback that reports the server's answer.
 */
package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;

import com.soldedex.Soldedex.api.FlagMediaParams;
import com.soldedex.Soldedex.api.SoldedexApi;

/**
 * Callback invoked when the user selects Yes, I want to flag it
 *
 */
final class FlagConfirmListener implements DialogInterface.OnClickListener {
  final FlagMediaAction action;

  FlagConfirmListener(FlagMediaAction action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The action's media must already be set through setMedia, because the request is built from
    // it here.
    FlagMediaParams request = new FlagMediaParams(action.media);
    com.androidquery.AQuery context = new com.androidquery.AQuery(action.context);
    // Passing this listener lets the callback reach back to the action's context for its toasts.
    SoldedexApi.post(context, request, new FlagMediaCallback(this, request));
    return;
  }

}
