/*
 * Inverts flag 1 of the fragment's shared settings, based on the broadcast setting's current
 * state, then posts all settings to the server.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class BroadcastToggleClickListener implements View.OnClickListener {

	final FacebookSettingsFragment fragment;

	BroadcastToggleClickListener(final FacebookSettingsFragment fragmentParam) {
		fragment = fragmentParam;
	}

	@Override
	public final void onClick(View view) {
		fragment.fbSettings.setFlag(1, !fragment.fbSettings.broadcastSetting().isOn());
		fragment.updateSettings();
	}

}
