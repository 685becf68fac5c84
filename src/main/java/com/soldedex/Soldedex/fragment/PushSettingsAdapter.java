/*
 * Turns the loaded notification settings into list rows, each with a name and two checkboxes, one
 * for push and one for email. getView sets each box from the setting and then attaches a listener
 * that posts changes through the fragment's requestClient.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.NotificationSetting;

import java.util.List;

public final class PushSettingsAdapter extends ArrayAdapter<NotificationSetting> {
	final PushSettingsFragment fragment;

	public PushSettingsAdapter(PushSettingsFragment pushSettingsFragment, Context context, List list) {
		super(context, R.layout.push_setting_item, list);
		this.fragment = pushSettingsFragment;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored, so no listener
        // from another row is carried over.
        View view1 = inflater.inflate(R.layout.push_setting_item, null);
        NotificationSetting setting = (NotificationSetting)getItem(i);
        ((TextView)view1.findViewById(R.id.setting_name)).setText(setting.getLocalizedName());
        CheckBox pushToggle = (CheckBox)view1.findViewById(R.id.push_toggle);
        CheckBox emailToggle = (CheckBox)view1.findViewById(R.id.email_toggle);
        // The checked state is set before the listener is attached, so filling in the row does not
        // send a request.
        pushToggle.setChecked(setting.pushEnabled());
        pushToggle.setOnCheckedChangeListener(
                new PushToggleListener(this, setting));
        emailToggle.setChecked(setting.emailEnabled());
        emailToggle.setOnCheckedChangeListener(
            new EmailToggleListener(this, setting));
        return view1;
	}
}
