/*
 * Reacts to the push checkbox of one notification row. It builds a PushSettingsRequest from the
 * row's notification id, the new push flag and the current email flag, writes that request's
 * settings value back into the setting, and posts it with PushToggleCallback, which reports a
 * failure.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.CompoundButton;

import com.soldedex.Soldedex.api.PushSettingsRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.NotificationSetting;

final class PushToggleListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationSetting setting;
	final PushSettingsAdapter adapter;

	PushToggleListener(PushSettingsAdapter pushSettingsAdapter, NotificationSetting notificationSetting) {
		this.adapter = pushSettingsAdapter;
		this.setting = notificationSetting;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// The email flag comes from the setting, which keeps the state last sent for either box.
		PushSettingsRequest pushSettingsRequest = new PushSettingsRequest(this.setting.getNotificationId(), flag, this.setting.emailEnabled());
		// The setting is updated before any reply arrives, so the next toggle on this row starts
		// from the value just sent.
		this.setting.setSettings(pushSettingsRequest.getMap().get("settings"));
		// This uses PushSettingsFragment's requestClient, which onActivityCreated creates before
		// the settings fetch that leads to this adapter.
		SoldedexApi.post(this.adapter.fragment.requestClient, pushSettingsRequest, new PushToggleCallback(this, pushSettingsRequest));
	}
}
