/*
 * Builds the request for the user activity feed and groups the activities it returns. The
 * constructor fixes the page size at 200 and sends a fixed filter list. Paging is off because
 * paramsForNextPage returns null. getGroupedActivities walks the "activities" array once. Each
 * activity is merged into an earlier group with the same sender and type, or else starts a group
 * of its own.
 */
package com.soldedex.Soldedex.api;

import com.soldedex.Soldedex.model.SoldedexActivity;
import com.soldedex.Soldedex.model.SoldedexActivityGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFeedParams extends ApiParams<String> {

	public ActivityFeedParams() {
		// Uses getExpectedResultCount so the requested count and the expected count stay the same
		// at 200.
		put("count", String.valueOf(getExpectedResultCount()));
		put("filters", "2,4,16,64,1000,1001,1002,1003");
	}

	@Override
	public int getExpectedResultCount() {
		return 200;
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/user/activity");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}

	/**
	 * Groups keep the order in which their first activity appeared, and each group is added to the
	 * result only once. For example, inputs (from 7, type 2), (from 7, type 1000) and (from 7,
	 * type 2) give two groups: the first holds both type 2 entries and the second holds the type
	 * 1000 entry. A null result or a missing array gives an empty list.
	 */
	public ArrayList<SoldedexActivityGroup> getGroupedActivities(JSONObject result) {
		ArrayList<SoldedexActivityGroup> groupedActivities = new ArrayList<SoldedexActivityGroup>();
		if (result != null) {
			JSONArray jsonArray = result.optJSONArray("activities");
			if (jsonArray != null) {
				HashMap<String,SoldedexActivityGroup> lookup = new HashMap<String, SoldedexActivityGroup>();
				for (int ii = 0; ii < jsonArray.length(); ii += 1) {
					SoldedexActivity activity = new SoldedexActivity(jsonArray.optJSONObject(ii));
					// Non-groupable types are never put in the lookup, so their keys never match
					// here and each one falls through to the last branch.
					if (lookup.containsKey(getGroupKey(activity))) {
						lookup.get(getGroupKey(activity)).add(activity);
					} else if (isGroupable(activity)) {
						SoldedexActivityGroup group = new SoldedexActivityGroup(activity);
						lookup.put(getGroupKey(activity), group);
						groupedActivities.add(group);
					} else {
						groupedActivities.add(new SoldedexActivityGroup(activity));
					}
				}
			}
		}
		return groupedActivities;
	}

	private boolean isGroupable(SoldedexActivity activity) {
		switch (activity.getActivityType()) {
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
	 * The key joins sender id and activity type with an underscore, for example "7_2".
	 */
	private String getGroupKey(SoldedexActivity activity) {
		return new StringBuilder(String.valueOf(activity.getFromId()))
			.append("_").append(String.valueOf(activity.getActivityType())).toString();
	}
}
