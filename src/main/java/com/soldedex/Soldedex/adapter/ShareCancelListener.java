package com.soldedex.Soldedex.adapter;

import android.content.DialogInterface;

/**
 * Callback invoked when the user opts not to share.
 */
final class ShareCancelListener implements DialogInterface.OnClickListener {
  final ShareAction action;

  ShareCancelListener(ShareAction action) {
    this.action = action;
  }

  /**
   * Empty; pressing cancel just dismisses the dialog.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {}

}
