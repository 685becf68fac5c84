/*
 * Runs the sign-in screen. onCreateView binds an AQuery to the inflated layout, then either logs
 * in at once with a saved user's token or shows the login controls, and wires each button to its
 * listener. Facebook and Twitter results arrive through onActivityResult and are sent as SSO
 * requests with PUT; auto-login uses POST. Each request's callback holds this fragment.
 * loginSuccess opens the personal feed or the onboarding explore screen; loginFailed hands the
 * error to the app and shows the controls again.
 */
package com.soldedex.Soldedex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.soldedex.Soldedex.OnBoardExploreActivity;
import com.soldedex.Soldedex.PersonalFeedActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.api.LoginRequest;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;

public class SocialLoginFragment extends SherlockFragment {
    /**
     * Bound to this fragment's view in onCreateView, so every view lookup below needs that call to
     * have run first.
     */
    AQuery query;
    
    private void doAutoLogin(SoldedexUser loggedInUser) {
        query.id(R.id.progress).visible();
        showLoginProgress();
        // The saved user's token is the only credential this request sends.
        final LoginRequest params = new LoginRequest(loggedInUser.getToken());
        SoldedexApi.post(query, params, new SsoLoginKeyCallback(this, params));
    }

    final void doEmailLogin() {
        // With no activity attached, this only logs and changes no screen.
        if (null == getActivity()) {
            Log.i("INFO", "Activity is null, bailing out...");
        } else {
        	((SoldedexActivityBase) getActivity()).setContentViewFragment(new EmailLoginFragment());
        }
    }
    
    final void doSoldedexRegistration() {
        ((SoldedexActivityBase)getActivity()).setContentViewFragment(new EmailRegistrationFragment());
        ((SoldedexActivityBase)getActivity()).trackPageView("Email Registration");
    }

    final void hideLoginOptions() {
        query.id(R.id.login_controls).gone();
        // Swaps in a flat dark background while the controls are hidden; showLoginOptions puts the
        // other background back.
        query.id(R.id.login_splash).getView().setBackgroundResource(R.drawable.bg_dark_noisy_flat);
    }

    private boolean isFirstRun(){
        // Mode 0 is the private mode, the same file the camera preferences use.
        SharedPreferences prefs = getActivity().getSharedPreferences("SoldedexPreferences", 0);
        int currentCamera = prefs.getInt("FirstRun", 0);
        // A missing FirstRun entry reads as 0, so a new install counts as a first run; any other
        // stored value does not.
        return currentCamera == 0;
    }

    final void loginFailed(final JSONObject extras, final AjaxStatus response) {
        // Does nothing once the activity is gone or finishing, so no UI is touched.
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        ((SoldedexApp) getActivity().getApplication()).handleLoginFailed(extras, response);
        showLoginOptions();
    }

    final void loginSuccess(SoldedexUser loggedInUser, boolean isSignUp) {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        // Example: an existing account (isSignUp false) with FirstRun stored as 1 goes to
        // PersonalFeedActivity. A sign-up, or a first run, goes to onboarding and sets the
        // first-run flag through SoldedexApi.
        if((!isSignUp) && (!isFirstRun())){
            startActivity(new Intent(getActivity(), PersonalFeedActivity.class));
            // Finishing keeps the login screen off the back stack.
            getActivity().finish();
        }
        else{
            SoldedexApi.setFirstRun(true);
            startActivity(new Intent(getActivity(), OnBoardExploreActivity.class));
            getActivity().finish();
        }
    }

    private void showLoginOptions() {
        Log.i("login", "showing login controls");
        query.id(R.id.login_controls).visible();
        // Catching OutOfMemoryError keeps the controls usable, with the old background, when the
        // larger background cannot be loaded.
        try {
            query.id(R.id.login_splash).getView().setBackgroundResource(R.drawable.background);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void showLoginProgress() {
        query.id(R.id.progress).visible();
    }
   

    protected void doSingleSignOn(SsoLoginRequest loginParams) {
        showLoginProgress();
        SoldedexApi.put(query, loginParams, new SocialLoginSsoCallback(this, loginParams));
       
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with code 4098 carry Twitter key, secret and user id extras; a cancel or missing
        // data shows the options again instead of logging in.
        if (4098 == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                doSingleSignOn(SsoLoginRequest.twitterSSOParams(data.getStringExtra("twitter_user_key"), data.getStringExtra("twitter_user_secret"), data.getStringExtra("twitter_user_id")));                
            } else {
                showLoginOptions();
            }
        } else if(4097 == requestCode) {
            if(Activity.RESULT_OK == resultCode && null != data) {
                // The Facebook request pairs the active Facebook session with the user id extra.
                doSingleSignOn(SsoLoginRequest.facebookSSOParams(Session.getActiveSession(), data.getStringExtra("facebook_user_id")));
            } else {
                showLoginOptions();
            }
        } else {
            Log.e("login", "unkown activity request code");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = (View)inflater.inflate(R.layout.social_login_fragment, container, false);
        // The AQuery is bound to the inflated view, so every id lookup here resolves inside
        // this layout.
        query = new AQuery(getActivity(), v);
        final SoldedexUser loggedInUser = ((SoldedexActivityBase) getActivity()).loadSavedUser();
        if (null != loggedInUser) {
            doAutoLogin(loggedInUser);
        } else {
            showLoginOptions();
        }
        
        query.id(R.id.btn_facebook_connect).clicked(new FacebookLoginClickListener(this));
        query.id(R.id.btn_twitter_connect).clicked(new TwitterLoginClickListener(this));
        query.id(R.id.btn_soldedex_login).clicked(new OpenEmailLoginListener(this));
        query.id(R.id.btn_just_let_me_in).clicked(new HotFeedClickListener(this));
        query.id(R.id.btn_email_registration).clicked(new RegistrationClickListener(this));
        query.id(R.id.btn_try_it).clicked(new OnBoardExploreClickListener(this));
        return v;
    }

}
