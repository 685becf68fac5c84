/*
 * Acts as the base for every request in this package. It holds the query parameters and HTTP
 * headers as maps, and subclasses fill them in their constructors. Subclasses supply the URL and
 * the next-page logic. It also parses the common response arrays into model lists, with null-safe
 * defaults. It reports each request as an analytics event through the TrackableEvent interface.
 * The default event name is the URL path, and its properties are the parameter map plus the
 * logged-in user and network fields added in trackMixPanelAction.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexActivity;
import com.soldedex.Soldedex.model.SoldedexComment;
import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.model.SoldedexPeopleTagUser;
import com.soldedex.Soldedex.model.SoldedexTag;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.model.SoldedexUserTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiParams<T> implements TrackableEvent {

	/**
	 * Default count used by putDefaultPageSize and returned by getExpectedResultCount unless a
	 * subclass overrides it.
	 */
	protected static final int DEFAULT_PAGE_SIZE = 20;
	/**
	 * Request parameters keyed by name. Later puts with the same key replace earlier values.
	 */
	protected final HashMap<String, T> params = new HashMap<String, T>();
	protected final HashMap<String, String> headers = new HashMap<String, String>();

	public ApiParams() {
	}

	/**
	 * Copies each parameter and header entry into this object's own maps. The copy can then get
	 * new keys, such as a paging cursor, without changing the source request.
	 */
	public ApiParams(ApiParams<T> toCopy) {
		for (String key : toCopy.params.keySet()) {
			put(key, toCopy.params.get(key));
		}
		for (String key : toCopy.headers.keySet()) {
			putHeader(key, toCopy.headers.get(key));
		}
	}

	/**
	 * Returns the live map rather than a copy, so any change a caller makes alters what is sent
	 * and tracked.
	 */
	public Map<String, T> getMap() {
		return params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Returns this so a subclass can chain several puts.
	 */
	protected ApiParams<T> put(String key, T value) {
		params.put(key, value);
		return this;
	}

	protected ApiParams<T> putHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}


	/**
	 * Writes the value straight into the map through an unchecked cast to T. It replaces any count
	 * set earlier.
	 */
	protected void putDefaultPageSize() {
		params.put("count", (T)String.valueOf(DEFAULT_PAGE_SIZE));
	}

	/**
	 * Adds lat, long and alt only when SoldedexApi has a location. Otherwise it leaves the map
	 * unchanged, so the request goes out without those keys.
	 */
	protected void putLocationParams() {
		Location location = SoldedexApi.getLocation();
		if (location != null) {
			params.put("lat", (T) String.valueOf(location.getLatitude()));
			params.put("long", (T) String.valueOf(location.getLongitude()));
			params.put("alt", (T) String.valueOf(location.getAltitude()));
		}
	}

	public int getExpectedResultCount() {
		return DEFAULT_PAGE_SIZE;
	}

	/**
	 * Produces a log string: the URL, then the params and headers maps on indented lines, then
	 * "=>" followed by the response JSON or "null".
	 */
	public String dump(JSONObject result) {
		StringBuilder builder = new StringBuilder();
		builder.append(getUrl());
		builder.append("\n\tparams: ");
		builder.append(params.toString());
		builder.append("\n\theaders: ");
		builder.append(headers.toString());
		if (result != null) {
			builder.append("\n => " + result.toString());
		} else {
			builder.append("\n => null");
		}
		return builder.toString();
	}

	/**
	 * A result counts as successful when its "result" field is 0 or 200. optInt yields 0 when the
	 * field is missing, so a response without it is accepted. A null result or any other code is
	 * logged with dump and reported as false.
	 */
	public boolean isSuccessfulResult(JSONObject result) {
		boolean success = false;
		if (result == null) {
			Log.e("api", dump(result));
		} else {
			int resultCode = result.optInt("result");
			if (resultCode == 0 || resultCode == 200) {
				success = true;
			} else {
				Log.e("api", dump(result));
			}

		}
		return success;
	}

	/**
	 * Both a null result and a missing "medias" array give an empty list. The list is otherwise
	 * sized to the array.
	 */
	public ArrayList<SoldedexMedia> getMediaArray(JSONObject result) {
		ArrayList<SoldedexMedia> medias;
		if (result == null) {
			medias = new ArrayList<SoldedexMedia>();
		} else {
			JSONArray jsonMediasArray = result.optJSONArray("medias");
			if (jsonMediasArray == null) {
				return new ArrayList<SoldedexMedia>();
			}
			medias = new ArrayList<SoldedexMedia>(jsonMediasArray.length());
			for (int ii = 0; ii < jsonMediasArray.length(); ii += 1) {
				// optJSONObject yields null for an entry that is not an object, and that null is
				// passed to the constructor as is.
				medias.add(new SoldedexMedia(jsonMediasArray.optJSONObject(ii)));
			}
		}
		return medias;
	}

	public ArrayList<SoldedexUser> getUsersArray(JSONObject result) {
		ArrayList<SoldedexUser> ret;
		if (result == null) {
			ret = new ArrayList<SoldedexUser>();
		} else {
			JSONArray jsonUsersArray = result.optJSONArray("users");
			if (jsonUsersArray == null) {
				ret = new ArrayList<SoldedexUser>();
			} else {
				ret=  jsonArrayToUserArray(jsonUsersArray);
			}
		}
		return ret;
	}

    /**
     * Reads the "tags" array, not "users", and builds SoldedexPeopleTagUser entries typed as
     * SoldedexUser.
     */
    public ArrayList<SoldedexUser> getPeopleTagsArray(JSONObject result) {
        ArrayList<SoldedexUser> ret;
        if (result == null) {
            ret = new ArrayList<SoldedexUser>();
        } else {
            JSONArray jsonUsersArray = result.optJSONArray("tags");
            if (jsonUsersArray == null) {
                ret = new ArrayList<SoldedexUser>();
            } else {
                ret=  jsonArrayToUserPeopleTagArray(jsonUsersArray);
            }
        }
        return ret;
    }

    /**
     * Reads the "data" array as plain users. This differs from getPeopleTagsArray, which reads
     * "tags" and builds the people-tag subtype.
     */
    public ArrayList<SoldedexUser> getPeopleTags(JSONObject result) {
        ArrayList<SoldedexUser> ret;
        if (result == null) {
            ret = new ArrayList<SoldedexUser>();
        } else {
            JSONArray jsonUsersArray = result.optJSONArray("data");
            if (jsonUsersArray == null) {
                ret = new ArrayList<SoldedexUser>();
            } else {
                ret=  jsonArrayToUserArray(jsonUsersArray);
            }
        }
        return ret;
    }

    private ArrayList<SoldedexUser> jsonArrayToUserPeopleTagArray(JSONArray jsonUsersArray) {
        ArrayList<SoldedexUser> ret;
        ret = new ArrayList<SoldedexUser>(jsonUsersArray.length());
        for (int ii = 0; ii < jsonUsersArray.length(); ii += 1) {
            ret.add(new SoldedexPeopleTagUser(jsonUsersArray.optJSONObject(ii)));
        }
        return ret;
    }

    protected ArrayList<SoldedexUser> jsonArrayToUserArray(JSONArray jsonUsersArray) {
        ArrayList<SoldedexUser> ret;
        ret = new ArrayList<SoldedexUser>(jsonUsersArray.length());
        for (int ii = 0; ii < jsonUsersArray.length(); ii += 1) {
            ret.add(new SoldedexUser(jsonUsersArray.optJSONObject(ii)));
        }
        return ret;
    }


    /**
     * Unlike the list getters, this needs a non-null result, because it calls optJSONObject on it
     * directly. The same holds for getMedia.
     */
    public SoldedexUser getUser(JSONObject result) {
		return new SoldedexUser(result.optJSONObject("user"));
	}

	public SoldedexMedia getMedia(JSONObject result) {
		return new SoldedexMedia(result.optJSONObject("media"));
	}

	public ArrayList<SoldedexComment>  getComments(JSONObject result) {
		ArrayList<SoldedexComment> comments = new ArrayList<SoldedexComment>();
		if (result != null) {
			JSONArray jsonCommentArray = result.optJSONArray("comments");
			if (jsonCommentArray != null) {
				for (int ii = 0; ii < jsonCommentArray.length(); ii += 1) {
					comments.add(new SoldedexComment(jsonCommentArray.optJSONObject(ii)));
				}
			}
		}
		return comments;
	}

	/**
	 * Tries the caller's field name first and falls back to "tags". The list is empty only when
	 * neither array is present or the result is null.
	 */
	public ArrayList<SoldedexTag> getTags(JSONObject result, String tagFieldName) {
		ArrayList<SoldedexTag> tags;
		if (result == null) {
			tags = new ArrayList<SoldedexTag>();
		} else {
			JSONArray jsonTagArray = result.optJSONArray(tagFieldName);
			if (jsonTagArray == null) {
				jsonTagArray = result.optJSONArray("tags");
			}
			if (jsonTagArray == null) {
				tags = new ArrayList<SoldedexTag>();
			} else {
				tags = new ArrayList<SoldedexTag>(jsonTagArray.length());
				for (int ii = 0; ii < jsonTagArray.length(); ii += 1) {
                    tags.add(new SoldedexTag(jsonTagArray.optJSONObject(ii)));
				}
			}
		}
		return tags;
	}

    public ArrayList<SoldedexTag> getTags(JSONObject result) {
        return getTags(result,"data");
    }

	/**
	 * Looks up "data" first, then "tags", with the same empty-list defaults as getTags.
	 */
	public List<SoldedexUserTag> getUserTags(JSONObject result) {
		ArrayList<SoldedexUserTag> tags;
		if (result == null) {
			tags = new ArrayList<SoldedexUserTag>();
		} else {
			JSONArray jsonTagArray = result.optJSONArray("data");
			if (jsonTagArray == null) {
				jsonTagArray = result.optJSONArray("tags");
			}
			if (jsonTagArray == null) {
				tags = new ArrayList<SoldedexUserTag>();
			} else {
				tags = new ArrayList<SoldedexUserTag>(jsonTagArray.length());
				for (int ii = 0; ii < jsonTagArray.length(); ii += 1) {
					tags.add(new SoldedexUserTag(jsonTagArray.optJSONObject(ii)));
				}
			}
		}
		return tags;
	}

	public List<SoldedexActivity> getActivities(JSONObject result) {
		ArrayList<SoldedexActivity> activities = new ArrayList<SoldedexActivity>();
		if (result != null) {
			JSONArray jsonArray = result.optJSONArray("activities");
			if (jsonArray != null) {
				for (int ii = 0; ii < jsonArray.length(); ii += 1) {
					activities.add(new SoldedexActivity(jsonArray.optJSONObject(ii)));
				}
			}
		}
		return activities;
	}

	/**
	 * Parses the "requests" array into the same activity model used for the feed.
	 */
	public List<SoldedexActivity> getRequests(JSONObject result) {
		ArrayList<SoldedexActivity> activities = new ArrayList<SoldedexActivity>();
		if (result != null) {
			JSONArray jsonArray = result.optJSONArray("requests");
			if (jsonArray != null) {
				for (int ii = 0; ii < jsonArray.length(); ii += 1) {
					activities.add(new SoldedexActivity(jsonArray.optJSONObject(ii)));
				}
			}
		}
		return activities;
	}

	/**
	 * Adds 1 to the named numeric property on the current people profile.
	 */
	protected void incrementMixPanelPeopleProperty(Context context, String property) {
		MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
		mixpanel.getPeople().increment(property, 1L);
	}

	/**
	 * Mutates the caller's JSONObject: it adds the logged-in user's id and name, under two keys
	 * each, and the tracking source page. A "Network Type" the caller already set is kept. A
	 * JSONException is printed, and the event is still sent with whatever was added before the
	 * failure.
	 */
	protected void trackMixPanelAction(Context context, String action, JSONObject jsonParams) {
		try {
			jsonParams.put("User ID", SoldedexApi.getLoggedInUser().getUserId());
			jsonParams.put("Username", SoldedexApi.getLoggedInUser().getUserName());
			jsonParams.put("distinct_id", SoldedexApi.getLoggedInUser().getUserId());
			jsonParams.put("mp_name_tag", SoldedexApi.getLoggedInUser().getUserName());
			jsonParams.put("Source", SoldedexApp.getInstance().getTrackingSourcePage());
			if (!jsonParams.has("Network Type")) {
				jsonParams.put("Network Type", getNetworkType(context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
		mixpanel.track(action, jsonParams);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// TrackableEvent default functionality

	@Override
	public void track(Context context) {
		// The event name is only the path part of getUrl, and the properties are a JSON copy of
		// the parameter map.
		trackMixPanelAction(context, Uri.parse(getUrl()).getPath(), getJSONObjectForMap());
	}

	/**
	 * Returns false when no ConnectivityManager is available or there is no active network.
	 */
	public boolean isConnected(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
		if (mgr != null) {
			NetworkInfo info = mgr.getActiveNetworkInfo();
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}

	/**
	 * Returns the active network's type name, or "Unknown" when the manager or active network is
	 * missing.
	 */
	protected String getNetworkType(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService("connectivity");
		if (mgr != null) {
			NetworkInfo info = mgr.getActiveNetworkInfo();
			if (info != null) {
				return info.getTypeName();
			}
		}
		return "Unknown";
	}

	/**
	 * Builds a new JSONObject each time. If put throws, the loop stops and the entries copied so
	 * far are returned.
	 */
	protected JSONObject getJSONObjectForMap() {
		JSONObject params = new JSONObject();
		try {
			for (Map.Entry<String,T> param : getMap().entrySet()) {

				params.put(param.getKey(), param.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Casts each value to String, so this fits subclasses whose map values are strings.
	 */
	protected void addQueryStringParams(Uri.Builder builder) {
		for (String key :  getMap().keySet()) {
			builder.appendQueryParameter(key, (String) getMap().get(key));
		}
	}

	/**
	 * When result is non-null, returns its "desc" field. Only a null result falls back to the
	 * AjaxStatus message.
	 */
	public String getErrorMessage(JSONObject result, AjaxStatus error) {
		if (result != null) {
			String desc = result.optString("desc");
			if (desc != null) {
				return desc;
			}
		}

		return error.getMessage();
	}

	abstract public String getUrl();
	/**
	 * Returns the request for the following page, or null when there is none.
	 */
	abstract public ApiParams<?> paramsForNextPage(JSONObject result);
}
