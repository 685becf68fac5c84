/*
 * Builds a Facebook Graph place search around an optional location, within a fixed distance and up
 * to 100 results, and turns the reply's "data" array into SoldedexPlace objects. A reply counts as
 * successful when it is non-null and has no "error" object.
 */
package com.soldedex.Soldedex.api;

import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.soldedex.Soldedex.OAuthActivityBase;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.SoldedexApp;
import com.soldedex.Soldedex.model.SoldedexPlace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPlacesSearchParams extends ApiParams<String> {
	
	public FacebookPlacesSearchParams(Location location) {
		put("limit", "100");
		put("limit", "100");
		put("type", "place");
		if (location != null) {
			// Locale.US keeps the decimal point a dot on any device, and %f gives six decimals, so
			// 40.5 and -73.25 become "40.500000,-73.250000". Without a location, no center is
			// sent.
			put("center", String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude()));
		}
		put("distance", "1000");
	}

	@Override
	public String getUrl() {
		Uri.Builder builder = Uri.parse(OAuthActivityBase.socialHost(SoldedexApp.getInstance(),
				R.string.facebook_graph_base) + "/search").buildUpon();
		// Every param goes into the query string of the Graph /search URL.
		addQueryStringParams(builder);
		return builder.build().toString();
	}
	
	@Override
	public boolean isSuccessfulResult(JSONObject jsonResult) {
		if (jsonResult == null) {
			Log.e("api", dump(jsonResult));
			return false;
		}
		else if (jsonResult.optJSONObject("error") != null) {
			Log.e("api", dump(jsonResult));
			return false;
		}
		// there's no result code by default.  assume it worked
		return true;
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		// no paging on this
		return null;
	}
	
	/**
	 * A null reply or a missing data array yields an empty list. Otherwise each entry becomes one
	 * place, and non-object entries are passed in as null.
	 */
	public List<SoldedexPlace> getPlaces(final JSONObject result)
	{
		ArrayList<SoldedexPlace> places;
		if (result == null) {
			places = new ArrayList<SoldedexPlace>(0);
		}
		else {
			JSONArray jsonPlacesArray = result.optJSONArray("data");
			if (jsonPlacesArray == null) {
				places = new ArrayList<SoldedexPlace>(0);
			}
			else {
				places = new ArrayList<SoldedexPlace>(jsonPlacesArray.length());
				for (int ii=0; ii<jsonPlacesArray.length(); ++ii) {
					places.add(new SoldedexPlace(jsonPlacesArray.optJSONObject(ii)));
				}
			}
		}
		return places;
	}

}
