package com.soldedex.Soldedex.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActivityAction extends JsonModel {
    
    /**
     * A back reference to the owning activity. It is never read in this class.
     */
    final ActivityItem activity;

    public ActivityAction(ActivityItem activity, JSONObject object) {
        super(object);
        this.activity = activity;
    }

    /**
     * @return The comment text.
     */
    public final String getComment() {
        return properties.optString("comment");
    }

    /**
     * @return The media title.
     */
    public final String getMediaTitle() {
        return properties.optString("mediaTitle");
    }
    
    /**
     * @return An {@link ArrayList} of {@link TagSummary} objects; empty if the action has no tags.
     */
    public final ArrayList<TagSummary> getTags() {
        // Returns a fresh list on each call, so callers may change it freely. A non-object entry
        // in the array adds a TagSummary built around null.
        final ArrayList<TagSummary> tags = new ArrayList<TagSummary>();
        JSONArray arr = properties.optJSONArray("tags");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) tags.add(new TagSummary(arr.optJSONObject(i)));
        }
        return tags;
    }
}
