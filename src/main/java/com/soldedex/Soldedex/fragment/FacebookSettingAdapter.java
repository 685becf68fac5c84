package com.soldedex.Soldedex.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.FacebookSettings.FacebookSetting;

import java.util.List;

public final class FacebookSettingAdapter extends ArrayAdapter<FacebookSetting> {

	final FacebookSettingsFragment fragment;

	/** Create a new FacebookSettingAdapter. */
	public FacebookSettingAdapter(final FacebookSettingsFragment param, final Context context, final List<FacebookSetting> settings) {
		// The item layout is only used for sizing here; getView inflates its own rows.
		super(context, R.layout.facebook_setting_item, settings);
		fragment = param;
	}

	/** Build view in the list at the specified position. */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// create the view of the setting item
		View view = fragment.getActivity().getLayoutInflater().inflate(R.layout.facebook_setting_item, null);

		// get the setting shown in this row
		FacebookSetting setting = getItem(position);

        ((TextView) view.findViewById(R.id.setting_name)).setText(setting.getKey());
        // A new row and listener are built on every call, since convertView is not reused.
        ToggleButton toggle = (ToggleButton) view.findViewById(R.id.setting_toggle);
        // Setting the checked state before adding the listener keeps the bind from posting an
        // update.
        toggle.setChecked(setting.isOn());
        toggle.setOnCheckedChangeListener(new SettingToggleListener(this, setting));

		return view;
	}

}
