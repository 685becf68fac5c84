/*
 * Settings screen for linking Facebook, Twitter, Tumblr and YouTube accounts to the logged-in
 * user. Each network's row gets its look from an update*Status method that reads the user's
 * identity and unlink flag. The row's button calls a check*Authentication method, which either
 * toggles that flag and redraws the row or starts the network's OAuth activity. OAuth results come
 * back to onActivityResult, where Facebook and Twitter may go through a server single sign-on via
 * doSingleSignOnAndCheckAuth and SettingsSsoCallback, while the Tumblr and YouTube rows are only
 * redrawn. View lookups go through getActivity(), so updates need an attached fragment.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.facebook.Session;
import com.soldedex.Soldedex.FacebookPreferencesActivity;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.SsoLoginRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.view.ViewUtils;

public final class SocialSettingsFragment extends Fragment {
    /**
     * Package-visible because FacebookFrameClickListener reads its visibility to choose between
     * toggling the flag and opening the preferences screen.
     */
    Button mLinkFacebook;
    private Button mLinkTumblr;
    private Button mLinkTwitter;
    private Button mLinkYouTube;

    // Social unlink option flags: 1 = Facebook, 2 = Twitter, 4 = Tumblr, 8 = YouTube.
    // A linked account toggles its unlink flag; otherwise the OAuth flow is started if allowed.
    final void checkFacebookAuthentication(boolean allowLink) {
        // No logged-in user is treated the same as an unlinked account.
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        // For Facebook, a non-null identity counts as linked; the other three networks also
        // require isValid().
        if(user != null && user.getFacebookIdentity() != null) {
            if(user.hasSocialUnlinkOption(1)) {
                user.removeSocialUnlinkOption(1);
            } else {
                user.addSocialUnlinkOption(1);
            }

            // Redraws the row so the icon, text colour and button label match the new flag state.
            this.updateFacebookStatus();
        } else if(allowLink) {
            // With allowLink false, as from the frame click, an unlinked account is left
            // unchanged; the OAuth result comes back under code 4097.
            this.startActivityForResult(IntentHelper.buildFacebookOAuthIntent(this.getActivity()), 4097);
        }
    }

    /**
     * Same toggle-or-link rule as Facebook, but the Tumblr identity counts as linked only when
     * isValid() also holds; the OAuth result comes back under 4099.
     */
    final void checkTumblrAuthentication(boolean allowLink) {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getTumblrIdentity() != null && user.getTumblrIdentity().isValid()) {
            if(user.hasSocialUnlinkOption(4)) {
                user.removeSocialUnlinkOption(4);
            } else {
                user.addSocialUnlinkOption(4);
            }

            this.updateTumblrStatus();
        } else if(allowLink) {
            this.startActivityForResult(IntentHelper.buildTumblrOAuthIntent(this.getActivity()), 4099);
        }
    }

    /**
     * Same toggle-or-link rule, with a valid Twitter identity required; the OAuth result comes
     * back under 4098 and may lead to a server single sign-on.
     */
    final void checkTwitterAuthentication(boolean allowLink) {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getTwitterIdentity() != null && user.getTwitterIdentity().isValid()) {
            if(user.hasSocialUnlinkOption(2)) {
                user.removeSocialUnlinkOption(2);
            } else {
                user.addSocialUnlinkOption(2);
            }

            this.updateTwitterStatus();
        } else if(allowLink) {
            this.startActivityForResult(IntentHelper.buildTwitterOAuthIntent(this.getActivity()), 4098);
        }
    }

    /**
     * Same toggle-or-link rule, with a valid YouTube identity required; the OAuth result comes
     * back under 4100.
     */
    final void checkYouTubeAuthentication(boolean allowLink) {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getYouTubeIdentity() != null && user.getYouTubeIdentity().isValid()) {
            if(user.hasSocialUnlinkOption(8)) {
                user.removeSocialUnlinkOption(8);
            } else {
                user.addSocialUnlinkOption(8);
            }

            this.updateYouTubeStatus();
        } else if(allowLink) {
            this.startActivityForResult(IntentHelper.buildYouTubeOAuthIntent(this.getActivity()), 4100);
        }
    }

    /**
     * Stores the four buttons and attaches their listeners on the freshly inflated view; the
     * update methods later use these button fields, so this must run before any of them.
     */
    private void setupSocialSettings(View view) {
        this.mLinkFacebook = (Button)view.findViewById(R.id.btn_link_facebook);
        this.mLinkTwitter = (Button)view.findViewById(R.id.btn_link_twitter);
        this.mLinkTumblr = (Button)view.findViewById(R.id.btn_link_tumblr);
        this.mLinkYouTube = (Button)view.findViewById(R.id.btn_link_youtube);
        this.mLinkFacebook.setOnClickListener(new FacebookLinkClickListener(this));
        this.mLinkTwitter.setOnClickListener(new TwitterLinkClickListener(this));
        this.mLinkTumblr.setOnClickListener(new TumblrLinkClickListener(this));
        this.mLinkYouTube.setOnClickListener(new YouTubeLinkClickListener(this));
        // The frame reaches the same Facebook toggle as the button but calls it with allowLink
        // false, and opens preferences when the button is hidden.
        view.findViewById(R.id.btn_facebook_frame).setOnClickListener(new FacebookFrameClickListener(this));
    }

    /**
     * Request code 1 reaches the default branch of onActivityResult, which only forwards to the
     * superclass.
     */
    final void startFacebookPreferencesActivity() {
        this.startActivityForResult(new Intent(this.getActivity(), FacebookPreferencesActivity.class), 1);
    }

    /**
     * Does nothing without a user or a Facebook identity, so the layout's initial state stays. A
     * clear unlink flag gives the active icon and colour; a set flag gives the inactive ones. The
     * username line is set in both cases.
     */
    final void updateFacebookStatus() {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getFacebookIdentity() != null) {
            if(!user.hasSocialUnlinkOption(1)) {
                ((ImageView)this.getActivity().findViewById(R.id.img_facebook_icon)).setImageResource(R.drawable.icon_facebook);
                ((TextView)this.getActivity().findViewById(R.id.txt_facebook)).setTextColor(this.getResources().getColor(R.color.txt_primary_metadata));
                this.mLinkFacebook.setText(R.string.unlink_account);
                // Labelled unlink_account but hidden (4 is View.INVISIBLE, which keeps its space),
                // so in this state the frame click opens preferences instead.
                this.mLinkFacebook.setVisibility(4);
            } else {
                ((ImageView)this.getActivity().findViewById(R.id.img_facebook_icon)).setImageResource(R.drawable.icon_facebook_inactive);
                ((TextView)this.getActivity().findViewById(R.id.txt_facebook)).setTextColor(this.getResources().getColor(R.color.text_inactive));
                this.mLinkFacebook.setText(R.string.link_account);
                // Visible with the link_account label, so a frame click now toggles the flag back.
                this.mLinkFacebook.setVisibility(0);
            }

            ((TextView)this.getActivity().findViewById(R.id.txt_facebook_name)).setText(user.getFacebookIdentity().getProviderUsername());
        }
    }

    /**
     * Same row logic as Facebook, except that a valid identity is required and the button's
     * visibility is never changed.
     */
    private void updateTumblrStatus() {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getTumblrIdentity() != null && user.getTumblrIdentity().isValid()) {
            if(!user.hasSocialUnlinkOption(4)) {
                ((ImageView)this.getActivity().findViewById(R.id.img_tumblr_icon)).setImageResource(R.drawable.icon_tumblr);
                ((TextView)this.getActivity().findViewById(R.id.txt_tumblr)).setTextColor(this.getResources().getColor(R.color.txt_primary_metadata));
                this.mLinkTumblr.setText(R.string.unlink_account);
            } else {
                ((ImageView)this.getActivity().findViewById(R.id.img_tumblr_icon)).setImageResource(R.drawable.icon_tumblr_inactive);
                ((TextView)this.getActivity().findViewById(R.id.txt_tumblr)).setTextColor(this.getResources().getColor(R.color.text_inactive));
                this.mLinkTumblr.setText(R.string.link_account);
            }

            ((TextView)this.getActivity().findViewById(R.id.txt_tumblr_name)).setText(user.getTumblrIdentity().getProviderUsername());
        }
    }

    /**
     * Same as the Tumblr row, for Twitter; SettingsSsoCallback also calls it after a successful
     * single sign-on.
     */
    final void updateTwitterStatus() {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getTwitterIdentity() != null && user.getTwitterIdentity().isValid()) {
            if(!user.hasSocialUnlinkOption(2)) {
                ((ImageView)this.getActivity().findViewById(R.id.img_twitter_icon)).setImageResource(R.drawable.icon_twitter);
                ((TextView)this.getActivity().findViewById(R.id.txt_twitter)).setTextColor(this.getResources().getColor(R.color.txt_primary_metadata));
                this.mLinkTwitter.setText(R.string.unlink_account);
            } else {
                ((ImageView)this.getActivity().findViewById(R.id.img_twitter_icon)).setImageResource(R.drawable.icon_twitter_inactive);
                ((TextView)this.getActivity().findViewById(R.id.txt_twitter)).setTextColor(this.getResources().getColor(R.color.text_inactive));
                this.mLinkTwitter.setText(R.string.link_account);
            }

            ((TextView)this.getActivity().findViewById(R.id.txt_twitter_name)).setText(user.getTwitterIdentity().getProviderUsername());
        }
    }

    /**
     * Same as the Tumblr row, for YouTube.
     */
    private void updateYouTubeStatus() {
        SoldedexUser user = SoldedexApi.getLoggedInUser();
        if(user != null && user.getYouTubeIdentity() != null && user.getYouTubeIdentity().isValid()) {
            if(!user.hasSocialUnlinkOption(8)) {
                ((ImageView)this.getActivity().findViewById(R.id.img_youtube_icon)).setImageResource(R.drawable.icon_youtube);
                ((TextView)this.getActivity().findViewById(R.id.txt_youtube)).setTextColor(this.getResources().getColor(R.color.txt_primary_metadata));
                this.mLinkYouTube.setText(R.string.unlink_account);
            } else {
                ((ImageView)this.getActivity().findViewById(R.id.img_youtube_icon)).setImageResource(R.drawable.icon_youtube_inactive);
                ((TextView)this.getActivity().findViewById(R.id.txt_youtube)).setTextColor(this.getResources().getColor(R.color.text_inactive));
                this.mLinkYouTube.setText(R.string.link_account);
            }

            ((TextView)this.getActivity().findViewById(R.id.txt_youtube_name)).setText(user.getYouTubeIdentity().getProviderUsername());
        }
    }

    /**
     * Shows a progress dialog with the given message resource while AQuery sends the request as a
     * PUT; SettingsSsoCallback handles the reply.
     */
    protected final void doSingleSignOnAndCheckAuth(SsoLoginRequest request, int messageId) {
        AQuery query = new AQuery(this.getActivity());
        query.progress(ViewUtils.getProgresssDialogWithMessage(this.getActivity(), messageId));
        SoldedexApi.put(query, request, new SettingsSsoCallback(this, request));
    }

    /**
     * The rows are drawn here and not in onCreateView, because the update methods find the icon
     * and text views through getActivity().
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.updateFacebookStatus();
        this.updateTwitterStatus();
        this.updateTumblrStatus();
        this.updateYouTubeStatus();
    }

    // Request codes: 4097 = Facebook, 4098 = Twitter, 4099 = Tumblr, 4100 = YouTube OAuth.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; any other result for the four OAuth codes breaks out of the
        // switch and does nothing.
        switch(requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case 4097:
                if(-1 == resultCode) {
                    // If the logged-in user already holds a valid Facebook identity, only the row
                    // is redrawn; otherwise the server single sign-on below runs.
                    if(SoldedexApi.getLoggedInUser().getFacebookIdentity() != null && SoldedexApi.getLoggedInUser().getFacebookIdentity().isValid()) {
                        this.updateFacebookStatus();
                        return;
                    }

                    // The Facebook user id comes from the OAuth screen's extras and is sent
                    // together with the currently active Facebook session.
                    String facebookUserId = data.getStringExtra("facebook_user_id");
                    Session session = Session.getActiveSession();
                    this.doSingleSignOnAndCheckAuth(SsoLoginRequest.facebookSSOParams(session, facebookUserId), R.string.msg_authorizing_facebook);
                    return;
                }
                break;
            case 4098:
                if(-1 == resultCode) {
                    if(SoldedexApi.getLoggedInUser().getTwitterIdentity() != null && SoldedexApi.getLoggedInUser().getTwitterIdentity().isValid()) {
                        this.updateTwitterStatus();
                        return;
                    }

                    // The key, secret and id extras from the Twitter OAuth screen together form
                    // the single sign-on request.
                    String twitterUserKey = data.getStringExtra("twitter_user_key");
                    String twitterUserSecret = data.getStringExtra("twitter_user_secret");
                    String twitterUserId = data.getStringExtra("twitter_user_id");
                    this.doSingleSignOnAndCheckAuth(SsoLoginRequest.twitterSSOParams(twitterUserKey, twitterUserSecret, twitterUserId), R.string.msg_authorizing_twitter);
                    return;
                }
                break;
            case 4099:
                if(-1 == resultCode) {
                    // Tumblr and YouTube need no server round trip here; the row is only redrawn
                    // from the logged-in user.
                    this.updateTumblrStatus();
                    return;
                }
                break;
            case 4100:
                if(-1 == resultCode) {
                    this.updateYouTubeStatus();
                    return;
                }
                break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Listeners are attached here, but the rows are drawn only later, in onActivityCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.social_settings_fragment, container, false);
        this.setupSocialSettings(view);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the Facebook row is redrawn on resume; the others change only at creation, after a
        // toggle, or after an OAuth or single sign-on result.
        this.updateFacebookStatus();
    }
}
