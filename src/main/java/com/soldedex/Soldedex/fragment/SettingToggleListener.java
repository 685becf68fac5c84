/*
 * On a row toggle, stores the new state in the row's setting, sets the flag for that setting's
 * mask in the fragment's shared settings, and posts the whole settings object.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.CompoundButton;

import com.soldedex.Soldedex.model.FacebookSettings.FacebookSetting;

final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {

	final FacebookSettingAdapter adapter;
	final FacebookSetting  setting;

	SettingToggleListener(final FacebookSettingAdapter adapterParam,
			final FacebookSetting settingParam) {
		adapter = adapterParam;
		setting = settingParam;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
		setting.setValue(isChecked);
		adapter.fragment.fbSettings.setFlag(setting.getMask(), isChecked);
		adapter.fragment.updateSettings();
	}

}
