/*
 * Reacts to the email login reply. A failure shows a short login-failed toast. Success passes the
 * user to SoldedexApp.handleLoginSuccess, saves the app's version code as the FirstRun preference,
 * opens the personal feed and finishes the login activity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.soldedex.Soldedex.PersonalFeedActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

/**
 * Handles the login response. Like the other callbacks, it ignores the response once the fragment
 * is no longer attached.
 */
final class EmailLoginCallback extends JsonObjectRequest
{
    private final EmailLoginClickListener loginClickListener;
    private final ApiRequest loginRequest;

    EmailLoginCallback(EmailLoginClickListener loginClickListener, ApiRequest loginRequest)
    {
        this.loginClickListener = loginClickListener;
        this.loginRequest = loginRequest;
    }

    @Override
    public void callback(String url, Object result, com.androidquery.callback.AjaxStatus response)
    {
        if (loginClickListener.fragment.getActivity() == null) {
            return;
        }
        JSONObject jo = (JSONObject) result;
        if (!loginRequest.isSuccessfulResult(jo)) {
            // Uses the application context, so the toast does not depend on the activity staying
            // alive.
            Toast.makeText(loginClickListener.fragment.getActivity().getApplication(), R.string.error_login_failed, Toast.LENGTH_SHORT).show();
        } else {
            SoldedexUser user = loginRequest.getUser(jo);
            ((SoldedexApp) loginClickListener.fragment.getActivity().getApplication()).handleLoginSuccess(user);

            try {
                // Looks up this app's own package to read its versionCode, which is written to
                // SoldedexPreferences under FirstRun; commit writes synchronously before the feed
                // opens.
                PackageInfo pi = loginClickListener.fragment.getActivity().getPackageManager().getPackageInfo(loginClickListener.fragment.getActivity().getPackageName(), 0);
                loginClickListener.fragment.getActivity().getSharedPreferences("SoldedexPreferences", Context.MODE_PRIVATE).edit().putInt("FirstRun", pi.versionCode).commit();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Intent personalFeed = new Intent(loginClickListener.fragment.getActivity(), PersonalFeedActivity.class);
            loginClickListener.fragment.startActivity(personalFeed);
            // Finishing after starting the feed removes the login screen from the back stack.
            loginClickListener.fragment.getActivity().finish();
        }
    }
}
