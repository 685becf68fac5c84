/*
 * Toggles Tumblr sharing for the media being edited, using bit 4 of the fragment's mShareType. A
 * set bit is cleared, an unlink option is recorded for the logged-in user and the icon and label
 * turn inactive; a clear bit starts the fragment's Tumblr authentication check instead.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;

final class TumblrShareToggleListener implements View.OnClickListener {
	final EditMediaMetadataFragment fragment;

	TumblrShareToggleListener (final EditMediaMetadataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
  public final void onClick(View v) {
    if (0 != (fragment.mShareType & 4)) {
      // Only this bit changes, for example mShareType 6 becomes 2.
      fragment.mShareType &= ~4;
      SoldedexApi.getLoggedInUser().addSocialUnlinkOption(4);
      ImageView img = (ImageView) v.findViewById(R.id.img_tumblr_icon);
      img.setImageResource(R.drawable.icon_tumblr_inactive);

      TextView label = (TextView) v.findViewById(R.id.txt_tumblr);
      label.setTextColor(fragment.getResources().getColor(R.color.text_inactive));
    } else {
      fragment.checkTumblrAuthentication(true);
    }
  }
}
