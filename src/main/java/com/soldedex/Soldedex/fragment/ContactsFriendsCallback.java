/*
 * Handles the server reply to an email search built from the phone's contacts for the onboarding
 * fragment. It reads the found users from the JSON. On a first run it records the count in
 * Mixpanel. A first run that finds nobody goes to the featured feed; otherwise the users are
 * handed to the fragment's list.
 */
package com.soldedex.Soldedex.fragment;

import com.androidquery.callback.AjaxStatus;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.UserSearchParams;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

import org.json.JSONObject;

final class ContactsFriendsCallback extends JsonObjectRequest {

    final OnboardFriendsFragment fragment;
    final UserSearchParams emailParams;

    ContactsFriendsCallback(OnboardFriendsFragment fragment, UserSearchParams emailParams) {
        this.fragment = fragment;
        this.emailParams = emailParams;
    }
    @Override
    public void callback(String url, Object json, AjaxStatus response) {
        JSONObject jsonObject = (JSONObject) json;
        emailParams.isSuccessfulResult(jsonObject);
        ArrayList<SoldedexUser> users = emailParams.getUsersArray(jsonObject);
        if (fragment.isFirstRun) {
            MixpanelAPI.getInstance(fragment.getActivity(), "YOUR_MIXPANEL_TOKEN").getPeople()
                    .set("Android Onboard Friends Found", users.size());
        }
        // Example: a first run with 0 users skips the list and opens the featured feed. With 3
        // users, or on any later run, the list is shown.
        if (fragment.isFirstRun && users.size() == 0) {
            fragment.showNoFollowersFeed();
        } else {
            fragment.reloadListData(users);
        }
    }

}
