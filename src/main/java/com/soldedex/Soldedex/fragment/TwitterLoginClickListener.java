/*
 * Starts the Twitter sign-in from SocialLoginFragment by hiding the login options, building the
 * OAuth intent and launching it for a result.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.IntentHelper;

final class TwitterLoginClickListener implements View.OnClickListener {
	final SocialLoginFragment fragment;

	TwitterLoginClickListener(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.hideLoginOptions();
		Intent i = IntentHelper.buildTwitterOAuthIntent(fragment.getActivity());
		// Request code 4098 differs from the 4097 that FacebookLoginClickListener uses, so the two
		// results can be told apart.
		fragment.startActivityForResult(i, 4098);
	}
}
