/*
 * List screen for the Facebook sharing settings. onActivityCreated creates the AQuery used by
 * every other method, adds the header, wires the link and broadcast buttons and requests the
 * settings. On a successful response, DisplaySettingsCallback or UpdateSettingsCallback calls
 * refreshSettings, which replaces fbSettings and redraws the header and rows. The broadcast button
 * and each row toggle change fbSettings in place and call updateSettings, which posts the whole
 * settings object.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.FacebookBroadcastSettingParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.FacebookSettings;
import com.soldedex.Soldedex.view.ViewUtils;

import org.json.JSONObject;

public final class FacebookSettingsFragment extends ListFragment {

    /**
     * Package-visible so the listeners can change its flags; starts with value 0 and is replaced
     * on each successful response.
     */
    FacebookSettings                  fbSettings              = new FacebookSettings(0);
    private AQuery              query;

    private void displaySettings() {
        // get the list of settings from the server
        FacebookBroadcastSettingParams  request  = new FacebookBroadcastSettingParams();
        SoldedexApi.get(query, request,
                new DisplaySettingsCallback(this, request));

    }

    /**
     * The broadcast button's background and text follow the broadcast setting, and the status icon
     * follows the share setting; a new adapter rebuilds every row.
     */
    final void refreshSettings(FacebookBroadcastSettingParams request, JSONObject jsonResponse) {
        fbSettings = request.getSettings(jsonResponse);

        // display the broadcast setting
        ViewUtils.setBackgroundResourcePreservingPadding(query.id(R.id.btn_toggle_broadcast).getView(),
                                fbSettings.broadcastSetting().isOn() ? R.drawable.btn_green : R.drawable.btn_gray);
        query.id(R.id.btn_toggle_broadcast).text(fbSettings.broadcastSetting().isOn() ? R.string.on : R.string.off);
        query.id(R.id.status_icon).image(fbSettings.shareSetting().isOn()? R.drawable.btn_toggle_on : R.drawable.btn_toggle_off);

        // list the sub settings here
        setListAdapter(new FacebookSettingAdapter(this, getActivity(), fbSettings.getListSettings()));
    }

    /**
     * LinkAccountClickListener makes the same hasSocialUnlinkOption(1) test to choose its action,
     * and it calls this method after each click to relabel the button.
     */
    final void updateLinkAccountButton() {
        if (SoldedexApi.getLoggedInUser().hasSocialUnlinkOption(1)) {
            query.id(R.id.btn_link_account).text(R.string.link_account);
        }
        else {
            query.id(R.id.btn_link_account).text(R.string.unlink_account);
        }
    }

    final void updateSettings() {
        FacebookBroadcastSettingParams  request  = new FacebookBroadcastSettingParams(fbSettings);
        // AQuery attaches the dialog to its next request, so it shows while this post runs.
        query.progress(ViewUtils.getProgresssDialogWithMessage(getActivity(), R.string.msg_updating_profile_progress));
        SoldedexApi.post(query, request,
                new UpdateSettingsCallback(this, request));
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        query  = new AQuery(getActivity());
        // The header is added here, before refreshSettings or a callback sets an adapter, because
        // older ListView versions reject headers added after an adapter.
        getListView().setCacheColorHint(0xFF444444);

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.facebook_header_layout, null);
        getListView().addHeaderView(headerView);

        updateLinkAccountButton();
        query.id(R.id.btn_link_account).clicked(new LinkAccountClickListener(this));
        query.id(R.id.btn_toggle_broadcast).clicked(new BroadcastToggleClickListener(this));

        // display the service user name
        if (SoldedexApi.getLoggedInUser().getFacebookIdentity() != null) {
            // The name is shown only when the user has a Facebook identity.
            query.id(R.id.service_user_name).text(SoldedexApi.getLoggedInUser().getFacebookIdentity().getProviderUsername());
        }

        // grab the settings from the server
        displaySettings();
    }

}
