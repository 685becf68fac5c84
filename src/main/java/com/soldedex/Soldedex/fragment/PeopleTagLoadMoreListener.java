/*
 * Asks PeopleTagFragment for the next page when the adapter signals that it needs more data, and
 * does nothing once the last reply has left nextPageParams null.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class PeopleTagLoadMoreListener implements InfiniteDataListener {
	final PeopleTagFragment fragment;

	PeopleTagLoadMoreListener(PeopleTagFragment peopleTagFragment) {
		this.fragment = peopleTagFragment;
	}

	@Override
	public final void onFetchMoreData(InfiniteArrayAdapter<?> infiniteadapter) {
    	if ( this.fragment.nextPageParams != null ) {
    		this.fragment.appendPeopleTagsForApiParams(this.fragment.nextPageParams);
    	}
	}

}
