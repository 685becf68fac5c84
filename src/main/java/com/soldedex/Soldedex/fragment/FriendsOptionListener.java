/*
 * Click handler for the friends privacy button of EditMediaMetadataFragment, one of three sibling
 * listeners (private, friends, public) built over the same buttons and panels. It sets the
 * fragment's mPrivacyCode to 2 and leaves only the friends button selected.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageButton;

final class FriendsOptionListener implements View.OnClickListener {
  final EditMediaMetadataFragment fragment;

  final ImageButton privateButton;
  final ImageButton friendsButton;
  final ImageButton publicButton;

  final View optionsPanel;
  final View privateNoticePanel;

  FriendsOptionListener (final EditMediaMetadataFragment fragment,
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
  public final void onClick (View v) {
    fragment.mPrivacyCode  = 2;
    // All three selected states are rewritten on each click, so exactly one button shows as chosen
    // whichever was active before.
    privateButton.setSelected(false);
    friendsButton.setSelected(true);
    publicButton.setSelected(false);

    // In mode type 1 the panels are left as they are; in any other mode the sharing options show
    // and the private notice hides.
    if (1 != fragment.mActiveModeType) {
      optionsPanel.setVisibility(View.VISIBLE);
      privateNoticePanel.setVisibility(View.GONE);
    }
  }
}
