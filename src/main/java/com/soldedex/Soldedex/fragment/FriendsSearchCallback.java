/*
 * Handles the reply to a Facebook or Twitter friend search for the onboarding fragment, with the
 * same flow as the contacts search. Users are read from the JSON and a first-run count goes to
 * Mixpanel. An empty first-run result opens the featured feed instead of the list.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxStatus;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.api.ApiParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONObject;

final class FriendsSearchCallback extends JsonObjectRequest {

    final OnboardFriendsFragment fragment;
    final ApiParams params;

    FriendsSearchCallback (OnboardFriendsFragment fragment, ApiParams params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void callback(String url, Object json, AjaxStatus response) {

            JSONObject jsonObject = (JSONObject) json;

            params.isSuccessfulResult(jsonObject);
            ArrayList users = params.getUsersArray(jsonObject);

            if (fragment.isFirstRun) {
                MixpanelAPI.getInstance(fragment.getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople()
                        .set("Android Onboard Friends Found", users.size());
            }

            if (fragment.isFirstRun && users.size() == 0) {
                fragment.showNoFollowersFeed();
            } else {
                // The users are read from the reply a second time here; the count above came from
                // the earlier read.
                fragment.reloadListData(params.getUsersArray(jsonObject));
            }
    }

}
