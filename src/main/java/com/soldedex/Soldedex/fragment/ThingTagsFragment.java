/*
 * Shows a paged list of user tags for a media tags request. onActivityCreated builds the request
 * context and a UserTagListAdapter with a fetch-more listener, then loads the first page if
 * setApiParams was already called. displayTagsForApiParams clears the adapter and posts the
 * request. ThingTagsApiCallback appends each reply to the shared adapter and stores
 * nextPageParams, which ThingTagsFetchMoreListener passes to appendTagsForApiParams.
 * insertThingTags adds tags locally at the top.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.UserTagListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.MediaTagsRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.util.ImageFetcher;
import com.soldedex.Soldedex.model.UserTagBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ThingTagsFragment extends SoldedexListFragment {

	protected static final String LOGTAG = "ThingsTagFragment";
	private MediaTagsRequest apiParams;
	UserTagListAdapter adapter = null;
	/**
	 * Written by ThingTagsApiCallback after each successful page and read by
	 * ThingTagsFetchMoreListener; null means there is no page to fetch.
	 */
	ApiRequest<?> nextPageParams = null;
	private AQuery requestContext;

	private ImageFetcher getImageFetcher() {
		return ((SoldedexActivityBase) getActivity()).getImageFetcher();
	}

	/**
	 * Case-insensitive linear scan of the list adapter; returns false when no adapter is set yet
	 * or tagString is null.
	 */
	private Boolean hasSoldedexTag(String tagString) {
		// Check if this tag is already in the list.
		UserTagListAdapter adapter = (UserTagListAdapter) getListAdapter();
		if (adapter != null && tagString != null) {
			for (int count = 0; count < adapter.getCount(); count++) {
				if (adapter.getItem(count).getTag()
						.equalsIgnoreCase(tagString)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Posts without clearing, so results are appended; requestContext must already be set by
	 * onActivityCreated or displayTagsForApiParams.
	 */
	protected void appendTagsForApiParams(ApiRequest<?> params) {
		SoldedexApi.post(requestContext, params, new ThingTagsApiCallback(this, params));
	}

	public void displayTagsForApiParams(ApiRequest<?> params) {
		if (requestContext == null ) {
			requestContext = new AQuery(getActivity());
		}

		if (adapter != null) {
			adapter.clear();
		}

		SoldedexApi.post(requestContext, params, new ThingTagsApiCallback(this,
				params));
	}

	public void insertThingTags(List<String> moreTagsList) {
		UserTagListAdapter tagAdapter = (UserTagListAdapter) getListAdapter();
		if (tagAdapter != null && moreTagsList != null) {
			// Advancing the insert position keeps the given order at the top: inserting [a, b]
			// into [x] gives [a, b, x]. A tag whose build throws is skipped without advancing the
			// position.
			int tagDisplayOrder = 0;
			for (String tagString : moreTagsList) {
				// Skip tags that are already in the list.
				if (!hasSoldedexTag(tagString)) {
					UserTagBuilder thingTag = new UserTagBuilder();
					try {
						thingTag.setTag(tagString).setUser(
								SoldedexApi.getLoggedInUser());
						tagAdapter.insert(thingTag.build(), tagDisplayOrder);
						tagDisplayOrder++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			tagAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.requestContext = new AQuery(getActivity());

		// Dark gray cache color hint and divider color; the divider itself
		// is hidden.
		int defaultCacheColor = Color.DKGRAY;
		getListView().setCacheColorHint(defaultCacheColor);
		getListView().setDivider(new ColorDrawable(defaultCacheColor));
		getListView().setDividerHeight(0);

		this.adapter = new UserTagListAdapter(this.getActivity(),
				new ArrayList<>(), getImageFetcher());
		this.adapter
				.setInfiniteDataListener(new ThingTagsFetchMoreListener(this));

		// Without params set beforehand, nothing loads until displayTagsForApiParams is called.
		if (apiParams != null) {
			displayTagsForApiParams(apiParams);
		}
	}

	@Override
	public void refreshContentList() {
		UserTagListAdapter adapter = (UserTagListAdapter) getListAdapter();
		// Does nothing before the first reply has set a list adapter.
		if (adapter != null) {
			setListShown(false);
			adapter.clear();
			adapter.notifyDataSetChanged();
			if (apiParams != null) {
				displayTagsForApiParams(apiParams);
			}
		}
	}

	public void setApiParams(MediaTagsRequest params) {
		this.apiParams = params;
	}
}
