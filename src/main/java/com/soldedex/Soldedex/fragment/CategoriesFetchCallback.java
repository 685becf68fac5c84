/*
 * Handles the reply to the category request that TagsFetchCallback sends, and passes the parsed
 * categories to the popular-tags list adapter through the parent callback's fragment. On a failed
 * reply nothing changes, so the adapter keeps its earlier categories, which start as an empty
 * list.
 */
package com.soldedex.Soldedex.fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.LatestMediaCategoryParams;
import com.soldedex.Soldedex.model.TagSummary;

final class CategoriesFetchCallback extends JsonObjectRequest {
    final TagsFetchCallback parentCallback;
    final LatestMediaCategoryParams request;

    CategoriesFetchCallback(TagsFetchCallback parentCallback, LatestMediaCategoryParams request) {
        this.parentCallback = parentCallback;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object response, AjaxStatus status) {
        JSONObject json = (JSONObject)response;
        // Categories are set only when the reply succeeded.
        if (this.request.isSuccessfulResult(json)) {
            // setCategories replaces the list and notifies the list view, so category rows appear
            // below the trending tags.
            ArrayList<TagSummary> categories = this.request.getTags(json);
            this.parentCallback.fragment.adapter.setCategories(categories);
        }
    }
}
