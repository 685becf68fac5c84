/*
 * Collects activity items into one group whose type is chosen from the first item's activity type.
 * Callers add further items, and the first item supplies the group's user and timestamp.
 */
package com.soldedex.Soldedex.model;

import java.util.ArrayList;

public final class ActivityGroup {
    private ArrayList<ActivityItem> activities = new ArrayList<ActivityItem>();
    
    public static final int GROUP_TYPE_LIKES = 1;
    public static final int GROUP_TYPE_COMMENTS = 2;
    public static final int GROUP_TYPE_FOLLOWINGS = 3;
    public static final int GROUP_TYPE_SINGLE = 4;
    
    private final int groupType;
    
    public ActivityGroup(final ActivityItem activity) {
        add(activity);
        // The type is fixed here from the first activity, and later add calls never change it.
        switch (activity.getActivityType()) {
            case ActivityItem.ACTIVITY_TYPE_SET_FOLLOW:
                groupType = GROUP_TYPE_FOLLOWINGS;
                break;
            case ActivityItem.ACTIVITY_TYPE_LIKE_MEDIA:
                groupType = GROUP_TYPE_LIKES;
                break;
            case ActivityItem.ACTIVITY_TYPE_COMMENT_MEDIA:
                groupType = GROUP_TYPE_COMMENTS;
                break;
            default:
                groupType = GROUP_TYPE_SINGLE;
                break;
        }
    }
    
    public final void add(ActivityItem activity){
        activities.add(activity);
    }

    public final ArrayList<ActivityItem> getActivities() {
        return activities;
    }
    
    public final int getCount(){
        return activities.size();
    }
    
    public final SoldedexUser getFromUser()
    {
        // The constructor always adds one item, so index 0 exists.
        return activities.get(0).getFromUser();
    }

    public final int getGroupType() {
        // A group holding one item reports GROUP_TYPE_SINGLE whatever its activity type; one like
        // reports 4, and two likes report 1.
        return (getCount() == 1) ? GROUP_TYPE_SINGLE : groupType;
    }

    public final long getTimestamp() {
        return activities.get(0).getTimestamp();
    }
}
