/*
 * Builds the request that shares one media item through the site to outside services. The
 * constructor puts the media id. Each chained add method reads the logged-in user's identity for
 * one service and, when that identity is present and valid, adds a header carrying its
 * base64-encoded credentials and the optional message. track reads those headers afterwards, so
 * the add calls must come before tracking for a service to be reported. The request goes to a
 * secure URL and is never paged.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.SoldedexMedia;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMediaParams extends ApiParams<String> {
    /**
     * Optional text added to each service header. When it is null or empty, the message field is
     * left out.
     */
    private String message = null;
    private SoldedexMedia media;

    public ShareMediaParams(SoldedexMedia media) {
        put("mediaId", media.getMediaId());
        this.media = media;
    }

    public ShareMediaParams(SoldedexMedia media, String message) {
        this(media);
        this.message = message;
    }

    /**
     * Query-string form for services that take a token and a secret. For example, token t, secret
     * s and message hi give access_token=t&access_token_secret=s&message=hi.
     */
    private String formatHeader(String accessToken, String accessTokenSecret) {
        if(message != null && message.length() >= 1) {
            return String.format("access_token=%s&access_token_secret=%s&message=%s", accessToken, accessTokenSecret, message);
        }
        return String.format("access_token=%s&access_token_secret=%s", accessToken, accessTokenSecret);
    }

    /**
     * Single-token form for services that send only an access token. For example, token t with no
     * message gives access_token=t.
     */
    private String formatHeader(String accessToken) {
        if(message != null && message.length() >= 1) {
            return String.format("access_token=%s&message=%s", accessToken, message);
        }
        return String.format("access_token=%s", accessToken);
    }

    private void addServiceHeader(String headerName, String accessToken, String accessTokenSecret) {
        // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the encoded value on one line so
        // it fits in a single header. getBytes uses the platform default charset.
        String headerValue = Base64.encodeToString(formatHeader(accessToken, accessTokenSecret).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        putHeader(headerName, headerValue);
    }

    private void addServiceHeader(String headerName, String accessToken) {
        String headerValue = Base64.encodeToString(formatHeader(accessToken).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        putHeader(headerName, headerValue);
    }

    /*
     * addTumblr(), addYouTube(), addTwitter(), and addFacebook()
     *
     * if at least one of these share methods are called, then the media uri will be shared to the
     * specific service from the soldedex site using the logged in user's credentials for each
     * specified share call. if the user's identity for a service is missing or invalid, then
     * that service will be skipped.
     *
     */

    public ShareMediaParams addTumblr() {
        // getLoggedInUser is dereferenced directly, so a logged-in user must exist. A missing or
        // invalid identity only logs an error and leaves the request unchanged; the other add
        // methods follow the same pattern.
        SoldedexIdentity tumblrIdentity = SoldedexApi.getLoggedInUser().getTumblrIdentity();
        if(tumblrIdentity != null && tumblrIdentity.isValid()) {
            addServiceHeader("X-Tumblr-Share", tumblrIdentity.getAccessToken(), tumblrIdentity.getAccessTokenSecret());
        } else {
            Log.e("share", "tumblr identity invalid");
        }
        return this;
    }

    public ShareMediaParams addYouTube() {
        // YouTube, like Facebook below, sends only the access token and no secret.
        SoldedexIdentity youTubeIdentity = SoldedexApi.getLoggedInUser().getYouTubeIdentity();
        if(youTubeIdentity != null && youTubeIdentity.isValid()) {
            addServiceHeader("X-YouTube-Share", youTubeIdentity.getAccessToken());
        } else {
            Log.e("share", "youtube identity invalid");
        }
        return this;
    }

    public ShareMediaParams addTwitter() {
        SoldedexIdentity twitterIdentity = SoldedexApi.getLoggedInUser().getTwitterIdentity();
        if(twitterIdentity != null  && twitterIdentity.isValid()) {
            addServiceHeader("X-Twitter-Share", twitterIdentity.getAccessToken(), twitterIdentity.getAccessTokenSecret());
        } else {
            Log.e("share", "twitter identity invalid");
        }
        return this;
    }

    public ShareMediaParams addFacebook() {
        SoldedexIdentity facebookIdentity = SoldedexApi.getLoggedInUser().getFacebookIdentity();
        if(facebookIdentity != null && facebookIdentity.isValid()) {
            addServiceHeader("X-Facebook-Share", facebookIdentity.getAccessToken());
        } else {
            Log.e("share", "facebook identity invalid");
        }
        return this;
    }

    @Override
    public void track(Context context) {
        JSONObject props = new JSONObject();
        try {
            props.put("Video ID", media.getMediaId());
            props.put("Creator ID", media.getUser().getUserId());
            // Only Facebook or Twitter is reported. When both headers are present, Facebook is
            // recorded; with neither, the event carries no Share Service.
            if(headers.containsKey("X-Facebook-Share")) {
                props.put("Share Service", "Facebook");
            } else if(headers.containsKey("X-Twitter-Share")) {
                props.put("Share Service", "Twitter");
            }
            // The shared-videos count is incremented whether or not any service header was added.
            trackMixPanelAction(context, "Shared Video", props);
            incrementMixPanelPeopleProperty(context, "Videos Shared");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return SoldedexApi.secureUrlForPath("/v1/media/" + media.getMediaId() + "/share");
    }

    @Override
    public ApiParams<?> paramsForNextPage(JSONObject jsonObject) {
        return null;
    }
}
