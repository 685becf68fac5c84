/*
 * Lets the logged-in user choose one of three privacy levels by tapping a frame. Each frame is
 * paired with an image that shows either a selected or a rest state. onCreateView reads the
 * current level from the logged-in user and marks the matching image. It wires each frame to set
 * mPrivacyMode, update all three images and call updatePrivacySetting. That method posts the level
 * to the API behind a progress dialog. Only on a successful response does it copy mPrivacyMode
 * into the logged-in user; a toast reports either outcome.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.PrivacySettingParams;
import com.soldedex.Soldedex.api.SoldedexAjaxCallback;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.view.ViewUtils;

import org.json.JSONObject;

public class PrivacyFragment extends Fragment{
    /**
     * Replaced in onCreateView by the logged-in user's level; the API callback reads it to update
     * the stored user.
     */
    private int mPrivacyMode = 2; // 0:all followers, 1:approve friends, 2:approve followers
    
    @Override
    public View onCreateView(
            LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState) {        
        View v = inflater.inflate(R.layout.privacy_setting, container, false);
        
        final ImageView all_followers_image = 
                (ImageView)v.findViewById(R.id.all_followers_image);
        final ImageView approve_friends_image = 
                (ImageView)v.findViewById(R.id.approve_friends_image);
        final ImageView approve_followers_image = 
                (ImageView)v.findViewById(R.id.approve_followers_image);
        
        // The level is read from the logged-in user each time the view is built, so the screen
        // matches the stored level, which only a successful update changes here.
        mPrivacyMode = SoldedexApi.getLoggedInUser().getPrivacyLevel();
        switch(mPrivacyMode) {
        case 1:
            all_followers_image.setImageResource(R.drawable.icon_privacy_rest);
            approve_friends_image.setImageResource(R.drawable.icon_privacy_selected);
            approve_followers_image.setImageResource(R.drawable.icon_privacy_rest);
            break;
        case 2:
            all_followers_image.setImageResource(R.drawable.icon_privacy_rest);
            approve_friends_image.setImageResource(R.drawable.icon_privacy_rest);
            approve_followers_image.setImageResource(R.drawable.icon_privacy_selected);
            break;
        case 0:
            all_followers_image.setImageResource(R.drawable.icon_privacy_selected);
            approve_friends_image.setImageResource(R.drawable.icon_privacy_rest);
            approve_followers_image.setImageResource(R.drawable.icon_privacy_rest);
            break;
        // A level outside 0 to 2 leaves every image as the layout defines it.
        default:
            break;
        }
        
        v.findViewById(R.id.all_followers_frame).setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v) {
                        // The images switch before the request is sent, without waiting for the
                        // server's answer.
                        mPrivacyMode = 0;
                        
                        all_followers_image.setImageResource(R.drawable.icon_privacy_selected);
                        approve_friends_image.setImageResource(R.drawable.icon_privacy_rest);
                        approve_followers_image.setImageResource(R.drawable.icon_privacy_rest);

                        updatePrivacySetting();
                    }
                }
        );
        
        v.findViewById(R.id.approve_friends_frame).setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v) {
                        mPrivacyMode = 1;
                        
                        all_followers_image.setImageResource(R.drawable.icon_privacy_rest);
                        approve_friends_image.setImageResource(R.drawable.icon_privacy_selected);
                        approve_followers_image.setImageResource(R.drawable.icon_privacy_rest);
                        
                        updatePrivacySetting();
                    }
                }
        );
        
        v.findViewById(R.id.approve_followers_frame).setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View v) {
                        mPrivacyMode = 2;
                        
                        all_followers_image.setImageResource(R.drawable.icon_privacy_rest);
                        approve_friends_image.setImageResource(R.drawable.icon_privacy_rest);
                        approve_followers_image.setImageResource(R.drawable.icon_privacy_selected);
                        
                        updatePrivacySetting();
                    }
                }
        );
        
        return v;
    }
    
    
    private void updatePrivacySetting(){
        // A new AQuery, tied to the current activity, is created for each change.
        final AQuery aq = new AQuery(getActivity());
        // The level is sent as its decimal string, so 1 becomes "1".
        final PrivacySettingParams params = new PrivacySettingParams(String.valueOf(mPrivacyMode));
        
        // AQuery shows this dialog while the request is in progress.
        aq.progress(ViewUtils.getProgresssDialogWithMessage(
                getActivity(), 
                R.string.msg_updating_profile_progress));
        
        SoldedexApi.post(aq, params, new SoldedexAjaxCallback(){
            @Override
            public void callback(String url, JSONObject result, AjaxStatus status) {

                // On failure only a toast appears; the logged-in user keeps the old level while
                // the images still show the new choice.
                if(!params.isSuccessfulResult(result)) {
                    Toast.makeText(getActivity(), 
                            getActivity().getResources().getText(R.string.toast_privacy_update_failure), 
                            Toast.LENGTH_SHORT).show();
                } else {
                    // mPrivacyMode is read when the response arrives, not when the request was
                    // sent. After quick taps on 0 and then 1, each successful response stores 1.
                    SoldedexApi.getLoggedInUser().setPrivacyLevel(mPrivacyMode);
                    Toast.makeText(getActivity(), 
                            getActivity().getResources().getText(R.string.toast_privacy_update_success), 
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
