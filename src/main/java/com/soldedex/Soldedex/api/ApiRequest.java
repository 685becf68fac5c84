/*
 * Base for JSON API requests and for analytics-only trackers. Subclasses fill the params and
 * headers maps in their constructors and supply getUrl and paramsForNextPage. Callers then use the
 * parsing helpers to turn a response JSONObject into model objects. Each list helper returns an
 * empty list when the response is null or its array is missing. paramsForNextPage returns either a
 * follow-up request or null. track and trackMixPanelAction send Mixpanel events enriched with the
 * logged-in user, source page, network type and onboarding flag.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.model.Comment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexPeopleTagUser;
import com.soldedex.Soldedex.model.TagSummary;
import com.soldedex.Soldedex.model.UserTag;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the value type of params: subclasses use String, or Object when a value such as picture
 * bytes is not text.
 */
public abstract class ApiRequest<T> implements TrackableRequest {
    /**
     * Used by getExpectedResultCount and putDefaultPageSize; paging subclasses compare a
     * response's item count with it to decide whether another page exists.
     */
    protected static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Request parameters by name; putting an existing key replaces its value. These entries are
     * also the source of the base track's Mixpanel properties.
     */
    protected final HashMap<String, T> params = new HashMap<String, T>();
    protected final HashMap<String, String> headers = new HashMap<String, String>();

    public ApiRequest() {

    }

    /**
     * Copies each param and header entry into this request's own maps, so a later put on the copy
     * leaves the source's maps unchanged; the values themselves are shared.
     */
    public ApiRequest(ApiRequest<T> copy) {
        for (String key : copy.params.keySet()) {
            put(key, copy.params.get(key));
        }

        for (String key : copy.headers.keySet()) {
            this.putHeader(key, copy.headers.get(key));
        }
    }

    /**
     * Wraps every entry as a SoldedexPeopleTagUser; an entry that is not an object reaches the
     * constructor as null through optJSONObject.
     */
    private ArrayList<SoldedexUser> jsonArrayToUserPeopleTagArray(
            JSONArray usersArray) {
        ArrayList<SoldedexUser> users = new ArrayList<SoldedexUser>(
                usersArray.length());
        for (int i = 0; i < usersArray.length(); i++) {
            users.add(new SoldedexPeopleTagUser(usersArray.optJSONObject(i)));
        }

        return users;
    }

    /**
     * Each param becomes one query parameter; every value must be a String for the cast to
     * succeed.
     */
    protected void addQueryStringParams(Uri.Builder uri) {
        for (String key : getMap().keySet()) {
            uri.appendQueryParameter(key, (String) getMap().get(key));
        }
    }

    /**
     * Builds a log text of the URL, params, headers and response. The password and token are
     * masked in a copy, so params keeps its real values; a null response prints as "=> null".
     */
    public String dump(JSONObject response) {
        StringBuilder builder = new StringBuilder();
        builder.append(getUrl());
        builder.append("\n\tparams: ");
        // credentials are masked so they never reach the log
        HashMap<String, Object> loggedParams = new HashMap<String, Object>(params);
        if (loggedParams.containsKey("password")) {
            loggedParams.put("password", "***");
        }
        if (loggedParams.containsKey("token")) {
            loggedParams.put("token", "***");
        }
        builder.append(loggedParams.toString());
        builder.append("\n\theaders: ");
        builder.append(headers.toString());
        if (response != null) {
            String responseString = response.toString();
            builder.append( "\n => " + responseString);
        } else {
            builder.append("\n => null");
        }
        return builder.toString();
    }

    /**
     * Reads the "activities" array. A null response or a missing array gives an empty list, and an
     * entry that is not an object reaches ActivityItem as null.
     */
    public List<ActivityItem> getActivities (JSONObject response) {
        ArrayList<ActivityItem> activities = new ArrayList<ActivityItem> ();
        if (response != null) {
            JSONArray activitiesArray = response.optJSONArray("activities");
            if (activitiesArray != null) {
                for (int i = 0; i < activitiesArray.length(); i++) {
                    JSONObject entry = activitiesArray.optJSONObject(i);
                    activities.add(new ActivityItem(entry));
                }
            }
        }

        return activities;
    }

    /**
     * Same shape as getActivities, but reads the "comments" array into Comment objects.
     */
    public ArrayList<Comment> getComments(JSONObject response) {
        ArrayList<Comment> comments = new ArrayList<Comment>();
        if (response != null) {
            JSONArray commentsArray = response.optJSONArray("comments");
            if (commentsArray != null) {
                for (int i = 0; i < commentsArray.length(); i++) {
                    JSONObject entry = commentsArray.optJSONObject(i);
                    comments.add(new Comment(entry));
                }
            }
        }

        return comments;
    }

    /**
     * Prefers the response's "desc" text. optString returns an empty string when the key is
     * absent, so the length check falls back to the AjaxStatus message.
     */
    public String getErrorMessage(JSONObject response, com.androidquery.callback.AjaxStatus result) {
        if (response != null) {
            String desc = response.optString("desc");
            if (desc != null && desc.length() > 0) {
                return desc;
            }
        }

        return result.getMessage();
    }

    public int getExpectedResultCount() {
        return ApiRequest.DEFAULT_PAGE_SIZE;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Copies each param into a new JSONObject. If put throws, the exception is printed and only
     * the entries added before it are returned.
     */
    protected JSONObject getJSONObjectForMap() {
        JSONObject object = new JSONObject();
        try {
            for (java.util.Map.Entry<String, T> entry : getMap().entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public Map<String, T> getMap() {
        return params;
    }

    /**
     * The response must be non-null. A missing "media" object passes null to Media.
     */
    public Media getMedia(JSONObject response) {
        JSONObject medias = response.optJSONObject("media");
        return new Media(medias);
    }

    /**
     * A present response with no "medias" array yields an empty list.
     */
    public ArrayList<Media> getMediaArray(JSONObject response) {
        if (response == null) {
            return new ArrayList<Media>();
        }

        JSONArray medias = response.optJSONArray("medias");
        if (medias == null) {
            return new ArrayList<Media>();
        }

        ArrayList<Media> mediaArray = new ArrayList<Media>(medias.length());
        for (int i = 0; i < medias.length(); i++) {
            mediaArray.add(new Media(medias.optJSONObject(i)));
        }

        return mediaArray;
    }

    /**
     * Returns the active network's type name, or "Unknown" when there is no context, no
     * connectivity service or no active network.
     */
    protected String getNetworkType(Context context) {
        if (context == null) {
            return "Unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.getTypeName();
            }
        }

        return "Unknown";
    }

    /**
     * Reads the "data" array as plain SoldedexUser objects; a null response or missing array gives
     * an empty list.
     */
    public ArrayList<SoldedexUser> getPeopleTags(JSONObject response) {
        ArrayList<SoldedexUser> users;
        if (response == null) {
            users = new ArrayList<SoldedexUser>();
        } else {
            JSONArray usersArray = response.optJSONArray("data");
            if (usersArray == null) {
                users = new ArrayList<SoldedexUser>();
            } else {
                users = jsonArrayToUserArray(usersArray);
            }
        }

        return users;
    }

    /**
     * Reads the "tags" array, wrapping each entry as a people-tag user.
     */
    public ArrayList<SoldedexUser> getPeopleTagsArray(JSONObject response) {
        ArrayList<SoldedexUser> users;
        if (response == null) {
            users = new ArrayList<SoldedexUser>();
        } else {
            JSONArray usersArray = response.optJSONArray("tags");
            if (usersArray == null) {
                users = new ArrayList<SoldedexUser>();
            } else {
                users = jsonArrayToUserPeopleTagArray(usersArray);
            }
        }

        return users;
    }

    /**
     * Same as getActivities, but reads the "requests" array.
     */
    public List<ActivityItem> getRequests(JSONObject response) {
        ArrayList<ActivityItem> activities = new ArrayList<ActivityItem> ();
        if (response != null) {
            JSONArray activitiesArray = response.optJSONArray("requests");
            if (activitiesArray != null) {
                for (int i = 0; i < activitiesArray.length(); i++) {
                    JSONObject entry = activitiesArray.optJSONObject(i);
                    activities.add(new ActivityItem(entry));
                }
            }
        }

        return activities;
    }

    public ArrayList<TagSummary> getTags(JSONObject response) {
        return getTags(response, "data");
    }

    /**
     * Tries the given key first and then "tags". For example, with key "data" and a response
     * holding only a three-entry "tags" array, this returns three TagSummary objects.
     */
    public ArrayList<TagSummary> getTags(JSONObject response, String key) {
        ArrayList<TagSummary> tags;
        if (response == null) {
            tags = new ArrayList<TagSummary>();
        } else {
            JSONArray tagsArray = response.optJSONArray(key);
            if (tagsArray == null) {
                tagsArray = response.optJSONArray("tags");
            }

            if (tagsArray == null) {
                tags = new ArrayList<TagSummary>();
            } else {
                tags = new ArrayList<TagSummary>(tagsArray.length());
                for (int i = 0; i < tagsArray.length(); i++) {
                    tags.add(new TagSummary(tagsArray.optJSONObject(i)));
                }
            }
        }

        return tags;
    }

    public abstract String getUrl();

    /**
     * Prefers "user", then "data"; a null json throws, and both missing passes null to SoldedexUser.
     */
    public SoldedexUser getUser(JSONObject json) {
        JSONObject userJson = json.optJSONObject("user");
        if (userJson == null) {
            userJson = json.optJSONObject("data");
        }
        return new SoldedexUser(userJson);
    }

    /**
     * Uses the same "data", then "tags" fallback as getTags, building UserTag objects instead.
     */
    public List<UserTag> getUserTags(JSONObject response) {
        ArrayList<UserTag> tags;
        if (response == null) {
            tags = new ArrayList<UserTag>();
        } else {
            JSONArray tagsArray = response.optJSONArray("data");
            if (tagsArray == null) {
                tagsArray = response.optJSONArray("tags");
            }

            if (tagsArray == null) {
                tags = new ArrayList<UserTag>();
            } else {
                tags = new ArrayList<UserTag>(tagsArray.length());
                for (int i = 0; i < tagsArray.length(); i++) {
                    tags.add(new UserTag(tagsArray.optJSONObject(i)));
                }
            }
        }

        return tags;
    }

    /**
     * Reads the "users" array; a null response or missing array gives an empty list.
     */
    public ArrayList<SoldedexUser> getUsersArray(JSONObject response) {
        ArrayList<SoldedexUser> users;
        if (response == null) {
            users = new ArrayList<SoldedexUser>();
        } else {
            JSONArray usersArray = response.optJSONArray("users");
            if (usersArray == null) {
                users = new ArrayList<SoldedexUser>();
            } else {
                users = jsonArrayToUserArray(usersArray);
            }
        }

        return users;
    }

    /**
     * Adds 1 to the named people property on the Mixpanel instance for this context.
     */
    protected void incrementMixPanelPeopleProperty(Context context, String property) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        MixpanelAPI.People userSettings = mixpanel.getPeople();
        userSettings.increment(property, 1);
    }

    /**
     * Unlike getNetworkType, this needs a non-null context; with no connectivity service or no
     * active network it reports false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
        }
        return false;
    }

    /**
     * Reads "result" and falls back to "status_code" when "result" is absent (optInt gives -1).
     * For example, {"status_code":200} gives 200, which counts as success. {"result":3} fails and
     * is logged through dump, and so is a null response.
     */
    public boolean isSuccessfulResult(JSONObject response) {
        if (response == null) {
            Log.e("api", dump(response));
            return false;
        }
        int result = response.optInt("result", -1);
        if (result == -1) {
            result = response.optInt("status_code", -1);
        }

        if (result == 0 || result == 200) {
            return true;
        }

        Log.e("api", dump(response));
        return false;
    }

    protected ArrayList<SoldedexUser> jsonArrayToUserArray(
            JSONArray usersArray) {
        ArrayList<SoldedexUser> users = new ArrayList<SoldedexUser>(
                usersArray.length());
        for (int i = 0; i < usersArray.length(); i++) {
            users.add(new SoldedexUser(usersArray.optJSONObject(i)));
        }
        return users;
    }

    /**
     * Returns the request for the page after this response, or null when there is none.
     */
    public abstract ApiRequest<?> paramsForNextPage(JSONObject response);

    /**
     * Returns this, so constructors and paging code can chain calls.
     */
    protected ApiRequest<T> put(String key, T value) {
        params.put(key, value);
        return this;
    }

    /**
     * Stores the count as its String form through an unchecked cast, so T must accept a String.
     */
    protected void putDefaultPageSize() {
        params.put("count", (T) String.valueOf(DEFAULT_PAGE_SIZE));
    }

    protected ApiRequest<T> putHeader(String header, String value) {
        headers.put(header, value);
        return this;
    }

    /**
     * Adds lat, long and alt from SoldedexApi's current location. When no location is known, none
     * of the three is added.
     */
    protected void putLocationParams() {
        Location location = SoldedexApi.getLocation();
        if (location != null) {
            params.put("lat", (T)String.valueOf(location.getLatitude()));
            params.put("long", (T)String.valueOf(location.getLongitude()));
            params.put("alt", (T)String.valueOf(location.getAltitude()));
        }
    }

    /**
     * The URL's path becomes the event name. Properties come from params with password and token
     * removed.
     */
    @Override
    public void track(Context context) {
        String url = this.getUrl();
        String path = Uri.parse(url).getPath();
        // credentials are left out of the tracked properties
        JSONObject properties = getJSONObjectForMap();
        properties.remove("password");
        properties.remove("token");
        trackMixPanelAction(context, path, properties);
    }

    /**
     * Adds fields to the caller's properties object in place. It calls getLoggedInUser four times,
     * so a user must be logged in. A caller-set "Network Type" is kept, and "Is Onboarding" is
     * added only on first run. On a JSONException the event is still sent with the fields added so
     * far.
     */
    protected void trackMixPanelAction(Context context, String target,
            JSONObject properties) {

        try {
            properties.put("User ID", SoldedexApi.getLoggedInUser().getUserId());
            properties.put("Username", SoldedexApi.getLoggedInUser().getUserName());

            properties.put("distinct_id", SoldedexApi.getLoggedInUser().getUserId());
            properties.put("mp_name_tag", SoldedexApi.getLoggedInUser().getUserName());

            properties.put("Source", SoldedexApp.getInstance().getTrackingSourcePage());

            if(!properties.has("Network Type") ) {
                properties.put("Network Type", getNetworkType(context));
            }

            if(SoldedexApi.isFirstRun()) {
                properties.put("Is Onboarding", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        mixpanel.track(target, properties);
    }
}
