package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;

/**
 * Callback invoked when the user cancels the use of flagging media
 */
final class FlagCancelListener implements DialogInterface.OnClickListener {
  final FlagMediaAction action;

  FlagCancelListener(FlagMediaAction action) {
    this.action = action;
  }

  /**
   * Deliberately empty; the dialog closes itself when a button is pressed.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {}

}
