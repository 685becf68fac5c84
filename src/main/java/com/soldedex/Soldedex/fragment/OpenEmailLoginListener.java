/*
 * Click listener that holds a SocialLoginFragment and calls its doEmailLogin on every click, with
 * no checks of its own.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Hands the click to the fragment's email login.
 */
final class OpenEmailLoginListener implements View.OnClickListener {
	final SocialLoginFragment fragment;

	OpenEmailLoginListener(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.doEmailLogin();
	}
}
