/*
 * Opens HotFeedActivity from SocialLoginFragment and then finishes the hosting activity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.HotFeedActivity;

final class HotFeedClickListener implements View.OnClickListener {
	final SocialLoginFragment fragment;

	HotFeedClickListener(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		Intent hotFeedIntent = new Intent(fragment.getActivity(), HotFeedActivity.class);
		fragment.startActivity(hotFeedIntent);
		// Because the activity is finished after startActivity, pressing Back in the hot feed does
		// not return to this login screen.
		fragment.getActivity().finish();
	}
}
