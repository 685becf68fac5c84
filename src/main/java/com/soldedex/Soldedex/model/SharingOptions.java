/*
 * Holds four share flags, for Facebook, Twitter, Tumblr and YouTube. The flags are built from a
 * comma-separated list or from intent extras, and toCSV writes them back out. Each setter returns
 * the instance so calls chain.
 */
package com.soldedex.Soldedex.model;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class SharingOptions {
    public boolean shareToFacebook = false;
    public boolean shareToTwitter = false;
    public boolean shareToTumblr = false;
    public boolean shareToYoutube = false;

    public static SharingOptions fromCSV(String csv) {
        // Names must match exactly, including case and spaces: "facebook, twitter" sets only
        // Facebook, because the second item is " twitter". An empty string splits into one empty
        // item and sets no flag.
        HashSet<String> shareServices = new HashSet<String>(Arrays.asList(csv.split(",")));
        return new SharingOptions().
            shareToFacebook(shareServices.contains("facebook")).
            shareToTwitter(shareServices.contains("twitter")).
            shareToTumblr(shareServices.contains("tumblr")).
            shareToYoutube(shareServices.contains("youtube"));
    }

    public static SharingOptions fromIntent(Intent intent) {
        // A missing extra reads as false, so an intent with no share extras turns all four flags
        // off.
        return new SharingOptions().
            shareToFacebook(intent.getBooleanExtra("com.soldedex.intent.extra.share.facebook", false)).
            shareToTwitter(intent.getBooleanExtra("com.soldedex.intent.extra.share.twitter", false)).
            shareToTumblr(intent.getBooleanExtra("com.soldedex.intent.extra.share.tumblr", false)).
            shareToYoutube(intent.getBooleanExtra("com.soldedex.intent.extra.share.youtube", false));
    }

    public final SharingOptions shareToFacebook(boolean share) {
        shareToFacebook = share;
        return this;
    }

    public final SharingOptions shareToTumblr(boolean share) {
        shareToTumblr = share;
        return this;
    }

    public final SharingOptions shareToTwitter(boolean share) {
        shareToTwitter = share;
        return this;
    }

    public final SharingOptions shareToYoutube(boolean share) {
        shareToYoutube = share;
        return this;
    }

    public final String toCSV() {
        // The order is fixed as facebook, twitter, tumblr, youtube. With Twitter and YouTube set
        // the result is "twitter,youtube", and with no flags it is an empty string, which fromCSV
        // reads back as all flags off.
        List<String> list = new ArrayList<String>(4);
        if (shareToFacebook) {
            list.add("facebook");
        }
        if (shareToTwitter) {
            list.add("twitter");
        }
        if (shareToTumblr) {
            list.add("tumblr");
        }
        if (shareToYoutube) {
            list.add("youtube");
        }
        return TextUtils.join(",", list);
    }

    @Override
    public final String toString() {
        return "facebook: " + String.valueOf(shareToFacebook) + ", twitter: " + String.valueOf(shareToTwitter) +
            ", tumblr: " + String.valueOf(shareToTumblr) + ", youtube: " + String.valueOf(shareToYoutube);
    }
}
