/*
 * Starts the Facebook sign-in from SocialLoginFragment by hiding the login options, building the
 * OAuth intent and launching it for a result.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.IntentHelper;

final class FacebookLoginClickListener implements View.OnClickListener {
	final SocialLoginFragment fragment;

	FacebookLoginClickListener(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.hideLoginOptions();
		Intent i = IntentHelper.buildFacebookOAuthIntent(fragment.getActivity());
        // Request code 4097 differs from the 4098 that TwitterLoginClickListener uses, so the two
        // results can be told apart.
        fragment.startActivityForResult(i, 4097);
	}
}
