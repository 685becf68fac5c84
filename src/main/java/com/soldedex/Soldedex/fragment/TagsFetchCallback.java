/*
 * Handles the reply to the trending-tags request from PopularTagsFragment. On success it loads the
 * tags into the fragment's adapter, attaches that adapter to the list and reveals the list. It
 * then always sends the category request, whose CategoriesFetchCallback reaches the fragment back
 * through this object's fragment field.
 */
package com.soldedex.Soldedex.fragment;

import java.util.ArrayList;

import org.json.JSONObject;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.LatestMediaCategoryParams;
import com.soldedex.Soldedex.api.TrendingTagsParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.TagSummary;

final class TagsFetchCallback extends JsonObjectRequest {
    final PopularTagsFragment fragment;
    final TrendingTagsParams request;

    TagsFetchCallback(PopularTagsFragment fragment, TrendingTagsParams request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public final void callback(String url, Object response, AjaxStatus status) {
        JSONObject json = (JSONObject)response;
        if(this.request.isSuccessfulResult(json)) {
            ArrayList<TagSummary> tags = this.request.getTags(json);
            this.fragment.adapter.setTags(tags);
            // The adapter is attached only here, so if the tag request fails the list has no
            // adapter and stays hidden, and the categories loaded later are not shown.
            this.fragment.getListView().setAdapter(this.fragment.adapter);
            this.fragment.setListShown(true);
        }

        // Categories are fetched after the trending tags, whatever their result.
        LatestMediaCategoryParams categoryParams = new LatestMediaCategoryParams();
        SoldedexApi.get(this.fragment.aq, categoryParams, new CategoriesFetchCallback(this, categoryParams));
    }
}
