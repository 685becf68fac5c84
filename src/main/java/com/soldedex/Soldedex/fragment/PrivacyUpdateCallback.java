/*
 * Handles the server reply to a privacy change. On failure it shows a failure toast and leaves the
 * user's stored level unchanged. On success it copies the fragment's mPrivacyMode to the logged-in
 * user and shows a success toast.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.UpdatePrivacyParams;
import com.soldedex.Soldedex.api.SoldedexApi;

import org.json.JSONObject;

final class PrivacyUpdateCallback extends JsonObjectRequest {
	final PrivacySettingFragment fragment;
	final UpdatePrivacyParams request;

	PrivacyUpdateCallback(PrivacySettingFragment privacySettingFragment, UpdatePrivacyParams updatePrivacyParams) {
		this.fragment = privacySettingFragment;
		this.request = updatePrivacyParams;
	}

	@Override
	public final void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
        JSONObject jsonObj = (JSONObject)json; 
        if ( !this.request.isSuccessfulResult(jsonObj) ) {
		   Toast.makeText(this.fragment.getActivity(), 
                  this.fragment.getActivity().getResources().getText(R.string.toast_privacy_update_failure), 
                  Toast.LENGTH_SHORT).show();
        } else {
       	   // Saving the mode here means the next onCreateView, which reads this level, draws the
       	   // icons for the mode the server accepted.
       	   SoldedexApi.getLoggedInUser().setPrivacyLevel(this.fragment.mPrivacyMode);

      	   Toast.makeText(this.fragment.getActivity(), 
               this.fragment.getActivity().getResources().getText(R.string.toast_privacy_update_success), 
               Toast.LENGTH_SHORT).show();
        }
	}
}
