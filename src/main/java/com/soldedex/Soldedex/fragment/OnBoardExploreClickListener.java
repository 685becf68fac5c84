/*
 * Opens OnBoardExploreActivity from SocialLoginFragment. Unlike HotFeedClickListener, it leaves
 * the hosting activity running, so pressing Back returns to it.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.OnBoardExploreActivity;

final class OnBoardExploreClickListener implements View.OnClickListener {
	final SocialLoginFragment fragment;

	OnBoardExploreClickListener(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		Intent onBoardIntent = new Intent(fragment.getActivity() , OnBoardExploreActivity.class);
		fragment.startActivity(onBoardIntent);
	}
}
