/*
 * Toggles the Facebook link by flipping the user's social unlink option 1. If the option is set,
 * it is removed and the client gets the token and expiry from the user's Facebook identity.
 * Otherwise it is added, the token is cleared and the activity finished.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.soldedex.Soldedex.api.SoldedexApi;

final class LinkAccountClickListener implements View.OnClickListener {

	final FacebookSettingsFragment fragment;

	LinkAccountClickListener(final FacebookSettingsFragment fragmentParam) {
		fragment = fragmentParam;
	}

	@Override
	public final void onClick(View view) {
		if (SoldedexApi.getLoggedInUser().hasSocialUnlinkOption(1)) {
			SoldedexApi.getLoggedInUser().removeSocialUnlinkOption(1);
			SoldedexApi.facebook.setAccessToken(SoldedexApi.getLoggedInUser().getFacebookIdentity().getAccessToken());
			SoldedexApi.facebook.setAccessExpires(SoldedexApi.getLoggedInUser().getFacebookIdentity().getTokenExpiration());
		}
		else {
			SoldedexApi.getLoggedInUser().addSocialUnlinkOption(1);
			SoldedexApi.facebook.setAccessToken("");
			SoldedexApi.facebook.setAccessExpires(0L);
			fragment.getActivity().finish();
		}

		fragment.updateLinkAccountButton();
	}

}
