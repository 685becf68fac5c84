/*
 * Handles the registration reply when the fragment still has its activity. A failure shows the
 * request's error message built from the reply and the status. Success logs the new user in
 * through SoldedexApp.handleLoginSuccess and records the registration through the request. It then
 * replaces the registration activity with OnBoardExploreActivity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.soldedex.Soldedex.OnBoardExploreActivity;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.RegisterRequest;

import org.json.JSONObject;

final class RegistrationCallback extends JsonObjectRequest
{
    private final RegistrationSubmitListener submitListener;
    private final RegisterRequest registrationRequest;

    RegistrationCallback(RegistrationSubmitListener submitListener, RegisterRequest registrationRequest)
    {
        this.submitListener = submitListener;
        this.registrationRequest = registrationRequest;
    }

    @Override
    public void callback(String url, Object result, com.androidquery.callback.AjaxStatus response)
    {
        JSONObject jo = (JSONObject) result;
        // Drops the reply when the user has already left the screen, since every branch needs the
        // activity.
        if (submitListener.registrationFragment.getActivity() != null)
        {
            if (!registrationRequest.isSuccessfulResult(jo)) {
                Toast.makeText(submitListener.registrationFragment.getActivity(),
                        registrationRequest.getErrorMessage(jo, response),
                        Toast.LENGTH_SHORT).show();
            } else
            {
                ((SoldedexApp) submitListener.registrationFragment.getActivity().getApplication()).handleLoginSuccess(registrationRequest.getUser(jo));

                // Tracking and navigation both take the activity, so finish comes last.
                registrationRequest.track(submitListener.registrationFragment.getActivity());
                final Intent exploreActivity = new Intent(submitListener.registrationFragment.getActivity(), OnBoardExploreActivity.class);
                submitListener.registrationFragment.startActivity(exploreActivity);
                submitListener.registrationFragment.getActivity().finish();
            }
        }
    }
}
