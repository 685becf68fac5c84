/*
 * Click handler for the private privacy button of EditMediaMetadataFragment, a sibling of the
 * friends and public listeners that share the same buttons and panels. It sets the fragment's
 * mPrivacyCode to 0 and leaves only the private button selected.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageButton;

final class PrivateOptionListener implements View.OnClickListener {
  final EditMediaMetadataFragment fragment;

  final ImageButton privateButton;
  final ImageButton friendsButton;
  final ImageButton publicButton;

  final View optionsPanel;
  final View privateNoticePanel;

  PrivateOptionListener (final EditMediaMetadataFragment fragment,
                         final ImageButton privateButton,
                         final ImageButton friendsButton,
                         final ImageButton publicButton,
                         final View optionsPanel,
                         final View privateNoticePanel) {

    this.fragment             = fragment;

    this.privateButton        = privateButton;
    this.friendsButton        = friendsButton;
    this.publicButton         = publicButton;

    this.optionsPanel         = optionsPanel;
    this.privateNoticePanel   = privateNoticePanel;
  }

  @Override
  public final void onClick(View v) {
    fragment.mPrivacyCode  = 0;
    // All three selected states are rewritten on each click, so exactly one button shows as chosen
    // whichever was active before.
    privateButton.setSelected(true);
    friendsButton.setSelected(false);
    publicButton.setSelected(false);

    // In mode type 1 the panels are left as they are; otherwise the sharing options hide and the
    // private notice shows.
    if (1 != fragment.mActiveModeType) {
      optionsPanel.setVisibility(View.GONE);
      privateNoticePanel.setVisibility(View.VISIBLE);
    }
  }
}
