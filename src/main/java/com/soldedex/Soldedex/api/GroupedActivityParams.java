/*
 * Requests up to 200 activity items of the listed types and folds the response into ActivityGroup
 * rows. getGroupedActivities walks the "activities" array in order, merging each groupable item
 * into the group keyed by its sender and type, so a group sits in the result where its first item
 * appeared. Items of the types listed in isGroupable each become a group of their own. No next
 * page is requested.
 */
package com.soldedex.Soldedex.api;

import java.util.ArrayList;
import java.util.HashMap;

import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.model.ActivityGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupedActivityParams extends ApiRequest<String> {

	public GroupedActivityParams() {
		// Matches getExpectedResultCount, which returns the same 200.
		put("count", "200");
		String filters = "2,4,16,64,1000,1001,1002,1003";
		put("filters", filters);
	}

	private String getGroupKey(ActivityItem activity) {
		// Key joins sender id and activity type, e.g. sender 7 with type 2 gives "7_2".
		return activity.getFromId() + "_" + String.valueOf(activity.getActivityType());
	}

	private boolean isGroupable(ActivityItem activity2) {
		// These types never create a map entry, so each such item stays a one-item group and never
		// absorbs later items.
		switch (activity2.getActivityType()) {
		case 512:
		case 1000:
		case 1001:
		case 1002:
		case 1003:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Example: items (sender 7, type 2), (sender 7, type 2), (sender 7, type 1000) yield two
	 * groups, the first holding both type-2 items. A null response or a missing array gives an
	 * empty list.
	 */
	public ArrayList<ActivityGroup> getGroupedActivities(JSONObject response) {
		ArrayList<ActivityGroup> activitiesResult = new ArrayList<ActivityGroup>();
		if (response != null) {
			JSONArray activitesJsonArray = response.optJSONArray("activities");
			if (activitesJsonArray != null) {
				HashMap<String, ActivityGroup> groupedActivities = new HashMap<String, ActivityGroup>();
				for (int i = 0; i < activitesJsonArray.length(); i++) {
					ActivityItem activity2 = new ActivityItem(activitesJsonArray.optJSONObject(i));
					// The lookup runs before isGroupable, but a non-groupable type's key is never
					// stored, so this branch only fires for groupable types.
					if (groupedActivities.containsKey(getGroupKey(activity2))) {
						groupedActivities.get(getGroupKey(activity2)).add(activity2);
					} else {
						if (isGroupable(activity2)) {
							ActivityGroup activityGroup = new ActivityGroup(activity2);
							groupedActivities.put(getGroupKey(activity2), activityGroup);
							activitiesResult.add(activityGroup);
						} else {
							ActivityGroup activityGroup = new ActivityGroup(activity2);
							activitiesResult.add(activityGroup);
						}
					}
				}
			}
		}
		return activitiesResult;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/activity");
	}

	@Override
	public ApiRequest<?> paramsForNextPage(JSONObject response) {
		return null;
	}

	@Override
	public final int getExpectedResultCount() {
		return 200;
	}
}
