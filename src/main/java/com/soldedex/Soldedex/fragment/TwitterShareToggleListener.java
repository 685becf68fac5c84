/*
 * Toggles Twitter sharing for the media being edited, using bit 2 of the fragment's mShareType. A
 * set bit is cleared, an unlink option is recorded for the logged-in user and the icon and label
 * turn inactive; a clear bit starts the fragment's Twitter authentication check instead.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;

final class TwitterShareToggleListener implements View.OnClickListener {
	final EditMediaMetadataFragment fragment;

	TwitterShareToggleListener (final EditMediaMetadataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
  public final void onClick(View v) {
    if (0 != (fragment.mShareType & 2)) {
      // Only this bit changes, for example mShareType 3 becomes 1.
      fragment.mShareType &= ~2;
      SoldedexApi.getLoggedInUser().addSocialUnlinkOption(2);
      ImageView img = (ImageView) v.findViewById(R.id.img_twitter_icon);
      img.setImageResource(R.drawable.icon_twitter_inactive);

      TextView label = (TextView) v.findViewById(R.id.txt_twitter);
      label.setTextColor(fragment.getResources().getColor(R.color.text_inactive));
    } else {
      fragment.checkTwitterAuthentication(true);
    }
  }
}
