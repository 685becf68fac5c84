/*
 * Starts a search on the search activity when a query is submitted and reports it as handled. Text
 * changes are left to the compat listener's default handling.
 */
package com.soldedex.Soldedex;

import android.support.v4.widget.SearchViewCompat;

final class SearchQueryListener extends SearchViewCompat.OnQueryTextListenerCompat {
	final SearchActivity activity;
	SearchQueryListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onQueryTextChange(String newText) {
		return super.onQueryTextChange(newText);
	}
	
    @Override
    public final boolean onQueryTextSubmit(String query) {
        activity.startSearch(query);
        return true;
    }
}
