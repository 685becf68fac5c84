/*
 * Requests one default-size page of the current user's notifications, filtered to a fixed list of
 * type codes, and turns the "notifications" array of the response into activities. No next page is
 * ever built.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsForUserParams extends ApiParams<String> {

	public NotificationsForUserParams() {
		putDefaultPageSize();
		// The filter codes are sent as a single comma-separated string.
		put("filters", "2,4,16,64,128,256,512,1000,1001,1002,1003");
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/notification");
	}

	@Override
	public ApiParams<?> paramsForNextPage(final JSONObject data) {
		return null;
	}

	@Override
	public List<SoldedexActivity> getActivities(final JSONObject data) {
		// A null response or a missing array yields an empty list, never null.
		final ArrayList<SoldedexActivity> activities = new ArrayList<SoldedexActivity>();
		if (data != null) {
			final JSONArray jsonArray = data.optJSONArray("notifications");
			if (jsonArray != null) {
				for (int ii = 0; ii < jsonArray.length(); ii++) {
					// A non-object entry is passed on as null to SoldedexActivity.
					activities.add(new SoldedexActivity(jsonArray.optJSONObject(ii)));
				}
			}
		}

		return activities;
	}

}
