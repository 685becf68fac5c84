/*
 * Passes a tap on the registration control to SocialLoginFragment.doSoldedexRegistration.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class RegistrationClickListener implements View.OnClickListener {
	final SocialLoginFragment fragment;

	RegistrationClickListener(SocialLoginFragment socialLoginFragment) {
		this.fragment = socialLoginFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.doSoldedexRegistration();
	}
}
