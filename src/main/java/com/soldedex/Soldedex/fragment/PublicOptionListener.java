/*
 * Click handler for the public privacy button of EditMediaMetadataFragment, a sibling of the
 * private and friends listeners that share the same buttons and panels. It sets the fragment's
 * mPrivacyCode to 1 and leaves only the public button selected.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageButton;

final class PublicOptionListener implements View.OnClickListener {
  final EditMediaMetadataFragment fragment;

  final ImageButton privateButton;
  final ImageButton friendsButton;
  final ImageButton publicButton;

  final View optionsPanel;
  final View privateNoticePanel;

  PublicOptionListener (final EditMediaMetadataFragment fragment,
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
    fragment.mPrivacyCode  = 1;
    // All three selected states are rewritten on each click, so exactly one button shows as chosen
    // whichever was active before.
    privateButton.setSelected(false);
    friendsButton.setSelected(false);
    publicButton.setSelected(true);

    // In mode type 1 the panels are left as they are; otherwise the sharing options show and the
    // private notice hides.
    if (1 != fragment.mActiveModeType) {
      optionsPanel.setVisibility(View.VISIBLE);
      privateNoticePanel.setVisibility(View.GONE);
    }
  }
}
