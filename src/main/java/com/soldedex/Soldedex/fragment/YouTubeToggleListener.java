/*
 * Toggles YouTube sharing for the media being edited, using bit 8 of the fragment's mShareType. A
 * set bit is cleared, an unlink option is recorded for the logged-in user and the icon and label
 * turn inactive; a clear bit starts the fragment's YouTube authentication check instead.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SoldedexApi;

final class YouTubeToggleListener implements View.OnClickListener {
	final EditMediaMetadataFragment fragment;

	YouTubeToggleListener (final EditMediaMetadataFragment fragment) {
		this.fragment = fragment;
	}

	@Override
  public final void onClick(View v) {
    if (0 != (fragment.mShareType & 8)) {
      // Only this bit changes, for example mShareType 9 becomes 1.
      fragment.mShareType &= ~8;
      SoldedexApi.getLoggedInUser().addSocialUnlinkOption(8);
      ImageView img = (ImageView) v.findViewById(R.id.img_youtube_icon);
      img.setImageResource(R.drawable.icon_youtube_inactive);

      TextView label = (TextView) v.findViewById(R.id.txt_youtube);
      label.setTextColor(fragment.getResources().getColor(R.color.text_inactive));
    } else {
      fragment.checkYouTubeAuthentication(true);
    }
  }
}
