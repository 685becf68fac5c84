/*
 * Loads the next page of thing tags when the adapter asks for more data; nextPageParams stays null
 * until ThingTagsApiCallback stores one, and no request is made while it is null.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class ThingTagsFetchMoreListener implements InfiniteDataListener {
	
	final ThingTagsFragment fragment;
	
	ThingTagsFetchMoreListener(ThingTagsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFetchMoreData(InfiniteArrayAdapter<?> adapter) {
		if (fragment.nextPageParams != null) {
			fragment.appendTagsForApiParams(fragment.nextPageParams);
		}
	}

}
