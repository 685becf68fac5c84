/*
 * Collects activities into one group whose kind is fixed by the type of the activity passed to the
 * constructor. Likes, comments and follows each get their own group type, and every other type is
 * single. add does not check the type of later activities. getGroupType reports single while only
 * one activity is held.
 */
package com.soldedex.Soldedex.model;

import java.util.ArrayList;

public class SoldedexActivityGroup {

	public static final int GROUP_TYPE_LIKES = 1;
	public static final int GROUP_TYPE_COMMENTS = 2;
	public static final int GROUP_TYPE_FOLLOWINGS = 3;
	public static final int GROUP_TYPE_SINGLE = 4;

	private final int groupType;

	private ArrayList<SoldedexActivity> activities = new ArrayList<SoldedexActivity>();

	public SoldedexActivityGroup(SoldedexActivity activity) {
		add(activity);
		// Matches exact values, so combined codes such as 129 fall through to the default.
		switch (activity.getActivityType()) {
			case SoldedexActivity.ACTIVITY_TYPE_LIKE_MEDIA:
				groupType = GROUP_TYPE_LIKES;
				break;
			case SoldedexActivity.ACTIVITY_TYPE_COMMENT_MEDIA:
				groupType = GROUP_TYPE_COMMENTS;
				break;
			case SoldedexActivity.ACTIVITY_TYPE_SET_FOLLOW:
				groupType = GROUP_TYPE_FOLLOWINGS;
				break;
			default:
				groupType = GROUP_TYPE_SINGLE;
				break;
		}
	}

	public void add(SoldedexActivity a) {
		activities.add(a);
	}

	public ArrayList<SoldedexActivity> getActivities() {
		return activities;
	}

	public int getGroupType() {
		// A group started from a like still reports SINGLE until a second activity is added.
		if (getCount() == 1)
			return GROUP_TYPE_SINGLE;
		else
			return groupType;
	}

	public SoldedexUser getFromUser() {
		// The sender and the timestamp come from the first activity, the one passed to the
		// constructor.
		return activities.get(0).getFromUser();
	}

	public int getCount() {
		return activities.size();
	}

	public long getTimestamp() {
		return activities.get(0).getTimestamp();
	}
}
