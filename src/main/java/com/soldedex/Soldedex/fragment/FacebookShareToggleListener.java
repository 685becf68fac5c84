/*
 * Toggles Facebook sharing for the media being edited, using bit 1 of the fragment's mShareType.
 * When the bit is set, a click clears it, records an unlink option for the logged-in user and
 * shows the inactive icon and label colour; when the bit is clear, it starts the fragment's
 * Facebook authentication check instead.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;

final class FacebookShareToggleListener implements View.OnClickListener {
	final EditMediaMetadataFragment fragment;

	FacebookShareToggleListener (final EditMediaMetadataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
  public final void onClick(View v) {
    if (0 != (fragment.mShareType & 1)) {
      // Only this bit changes, for example mShareType 3 becomes 2.
      fragment.mShareType &= ~1;
      SoldedexApi.getLoggedInUser().addSocialUnlinkOption(1);
      ImageView img = (ImageView) v.findViewById(R.id.img_facebook_icon);
      img.setImageResource(R.drawable.icon_facebook_inactive);

      TextView label = (TextView) v.findViewById(R.id.txt_facebook);
      label.setTextColor(fragment.getResources().getColor(R.color.text_inactive));
    } else {
      fragment.checkFacebookAuthentication(true);
    }
  }
}
