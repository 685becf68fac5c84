package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;

import com.soldedex.Soldedex.AuthorizationDialog;

/**
 * Callback invoked when the user selects View Terms and Conditions in the Flag dialog
 */
final class ShowTermsListener implements DialogInterface.OnClickListener {
  final FlagMediaAction action;

  ShowTermsListener(FlagMediaAction action) {
    this.action = action;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Loads the bundled terms page from the app's assets rather than from the network.
    AuthorizationDialog authDialog = new AuthorizationDialog(action.context, "file:///android_asset/terms.html",
        new TermsWebViewClient(this));
    // The dialog is shown before load is called.
    authDialog.show();
    authDialog.load();
  }

}
