/*
 * Click handler that opens an AddTagFragment dialog for the fragment's current media with tag mode
 * 1 and tag code 0. The dialog goes on the back stack under the tag "dialog". No second dialog
 * opens while a fragment with that tag exists.
 */
package com.soldedex.Soldedex.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.soldedex.Soldedex.model.Media;

final class ShowTagDialogZeroListener implements View.OnClickListener {
  final EditMediaMetadataFragment fragment;

  ShowTagDialogZeroListener (final EditMediaMetadataFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    synchronized (fragment) {
      Media media = fragment.getSoldedexMedia();
      if (null == fragment.getFragmentManager().findFragmentByTag("dialog")) {

        FragmentTransaction ftrans = fragment.getFragmentManager().beginTransaction();
        ftrans.addToBackStack(null);

        AddTagFragment dialog = new AddTagFragment();
        dialog.setTagModeType(1);
        dialog.setTagCodeType(0);
        dialog.setSoldedexMedia(media);

        dialog.show(ftrans, "dialog");
      }
    }
  }
}
