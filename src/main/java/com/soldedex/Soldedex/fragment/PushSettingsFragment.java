/*
 * Shows the user's notification settings. onActivityCreated creates the request client, adds a
 * styled header and fetches the settings, and PushSettingsLoadCallback installs a
 * PushSettingsAdapter if the reply succeeds. The row toggles reuse the same requestClient to post
 * their changes.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.TextView;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.GetPushSettingsParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.view.ViewUtils;

public final class PushSettingsFragment extends ListFragment {
	com.androidquery.AQuery requestClient;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        requestClient = new com.androidquery.AQuery(getActivity());
        getListView().setCacheColorHint(Color.DKGRAY);
        
        TextView header = new TextView(getActivity());
        header.setTextAppearance(getActivity(), R.style.SettingsHeader);
        header.setText(R.string.push_settings_header);
        header.setBackgroundResource(R.drawable.bg_dark_noisy_flat);
        // One padding value, converted from 8 dp, is used on all four sides.
        int padding = (int)ViewUtils.convertDpToPixel(8.0F, getActivity());
        header.setPadding(padding, padding, padding, padding);
        // The header is added here, before PushSettingsLoadCallback sets the adapter, because
        // older ListView versions require headers to be added first.
        getListView().addHeaderView(header);
        
        this.displaySettings();

	}

	private void displaySettings() {
        GetPushSettingsParams request = new GetPushSettingsParams();
		SoldedexApi.get(requestClient, request, new PushSettingsLoadCallback(this, request));
	}

}
