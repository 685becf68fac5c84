/*
 * Builds the single sign-on request for Twitter or Facebook and reports the sign-in to Mixpanel.
 * The factory methods create the instance with a provider constant, which the constructor turns
 * into provider and token headers alongside device parameters. The factories then add the
 * provider-specific secret or expiration and the provider id. After a response, autoRegisteredUser
 * records whether the account was just created. track then logs registration before login for such
 * users and login alone otherwise, so that call must come first for registration to be tracked.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;

import com.facebook.android.Facebook;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSignOnParams extends ApiParams<String> implements TrackableEvent {
    /**
     * Provider codes; getProviderStringForId turns them into the names sent in the header and in
     * tracking.
     */
    public static final int TWITTER  = 0;
    public static final int FACEBOOK = 1;

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private final int provider;
    /**
     * Set only by autoRegisteredUser(JSONObject) and false until that is called.
     */
    private boolean autoRegisteredUser = false;

    public static SingleSignOnParams facebookSSOParams(Facebook facebook, String providerId) {
        SingleSignOnParams params = new SingleSignOnParams(FACEBOOK, facebook.getAccessToken());
        // getAccessExpires is in milliseconds, so dividing by 1000 sends seconds; for example,
        // 90000 becomes 90.
        params.putHeader("X-SOLDEDEX-PROVIDER-EXPIRATION", String.valueOf(facebook.getAccessExpires() / 1000));
        params.putHeader("X-SOLDEDEX-PROVIDER-ID", providerId);
        return params;
    }

    public static SingleSignOnParams twitterSSOParams(String token, String tokenSecret, String providerId) {
        SingleSignOnParams params = new SingleSignOnParams(TWITTER, token);
        params.putHeader("X-SOLDEDEX-PROVIDER-SECRET", tokenSecret);
        params.putHeader("X-SOLDEDEX-PROVIDER-ID", providerId);
        return params;
    }

    /**
     * The factory methods call this and then add the remaining provider-specific headers.
     */
    protected SingleSignOnParams(int provider, String token) {
        this.provider = provider;
        // populate params
        putHeader("X-SOLDEDEX-PROVIDER", getProviderStringForId(provider));
        putHeader("X-SOLDEDEX-PROVIDER-TOKEN", token);
        put("deviceId", SoldedexApp.getInstance().getAndroidId());
        put("deviceType", "4");
    }

    private String getProviderStringForId(int id) {
        switch(id) {
            case TWITTER:
                return "Twitter";
            case FACEBOOK:
                return "Facebook";
            default:
                // Any id other than the two constants gives an empty provider string.
                return "";
        }
    }

    @Override
    public String getUrl() {
        return SoldedexApi.secureUrlForPath("/v1/auth/sso");
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jsonObject) {
        return null;
    }

    @Override
    public SoldedexUser getUser(JSONObject jsoRoot) {
        // get the "data" JSONObject first
        if(jsoRoot == null) {
            return null;
        }
        // A root without "data" still builds a SoldedexUser from null, so the result is never null
        // once the root is non-null.
        return new SoldedexUser(jsoRoot.optJSONObject("data"));
    }

    @Override
    public void track(Context context) {
        // Auto-registered users get the registration events first and then the same login event as
        // everyone else.
        if(autoRegisteredUser) {
            trackRegistration(context);
            trackLogin(context);
        } else {
            trackLogin(context);
        }
    }

    private void trackLogin(Context context) {
        JSONObject props = new JSONObject();
        try {
            props.put("User Type", "Free");
            props.put("Account Type", getProviderStringForId(provider));
            trackMixPanelAction(context, "Logged In", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void trackRegistration(Context context) {

        // This reads the logged-in user for its id and name, so that user must already be set when
        // track runs; a null user would throw here.
        try {
            MixpanelAPI mixPanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
            // The people profile gets both $created and Created set to the current time.
            mixPanel.getPeople().set("$created", new Date());
            MixpanelAPI.getInstance(context, MIXPANEL_TOKEN).getPeople().set("Created", new Date());

            JSONObject bornProps = new JSONObject();
            bornProps.put("Campaign", getProviderStringForId(provider));
            SoldedexUser user = SoldedexApi.getLoggedInUser();
            bornProps.put("User Type", "Free");
            bornProps.put("Account Type", "Email");
            bornProps.put("User ID", user.getUserId());
            bornProps.put("Username", user.getUserName());

            trackMixPanelAction(context, "$born", bornProps);

            JSONObject regProps = new JSONObject();
            regProps.put("Account Type", getProviderStringForId(provider));
            regProps.put("User Type", "Free");
            regProps.put("User ID", user.getUserId());
            regProps.put("Username", user.getUserName());

            trackMixPanelAction(context, "Registered", regProps);

            MixpanelAPI.getInstance(context, MIXPANEL_TOKEN).getPeople().set("Registered Origin", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean autoRegisteredUser(JSONObject jso) {
        // A missing autoRegistered field yields false.
        autoRegisteredUser = jso.optBoolean("autoRegistered");
        return autoRegisteredUser;
    }
}
