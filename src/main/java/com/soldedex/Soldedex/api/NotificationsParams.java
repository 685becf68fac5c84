/*
 * Requests the user's notifications filtered to the listed activity types and turns each entry of
 * the response's "notifications" array into an ActivityItem, in response order and without
 * grouping. The page size comes from the default putDefaultPageSize, and no next page is
 * requested.
 */
package com.soldedex.Soldedex.api;

import java.util.ArrayList;
import java.util.List;

import com.soldedex.Soldedex.model.ActivityItem;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationsParams extends ApiRequest<String> {

	public NotificationsParams() {
		putDefaultPageSize();
		String filters = "2,4,16,64,128,256,512,1000,1001,1002,1003";
		// The filter list is a comma-separated set of activity type codes sent as one string.
		put("filters", filters);
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/notification");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public List<ActivityItem> getActivities(JSONObject response) {
		ArrayList<ActivityItem> activitiesResult = new ArrayList<ActivityItem>();
		// A null response or a missing "notifications" array yields an empty list instead of an
		// error.
		if (response != null) {
			JSONArray activitesJsonArray = response.optJSONArray("notifications");
			if (activitesJsonArray != null) {
				for (int i = 0; i < activitesJsonArray.length(); i++) {
					ActivityItem activity2 = new ActivityItem(activitesJsonArray.optJSONObject(i));
					activitiesResult.add(activity2);
				}
			}
		}
		return activitiesResult;
	}

}
