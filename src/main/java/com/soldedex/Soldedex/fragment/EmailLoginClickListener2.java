package com.soldedex.Soldedex.fragment;

import android.view.View;

/**
 * Hands the click to the fragment's email login.
 */
final class EmailLoginClickListener2 implements View.OnClickListener {
	final SocialLoginFragment fragment;

	EmailLoginClickListener2(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.doEmailLogin();
	}
}
