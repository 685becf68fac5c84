/*
 * Shows popular tags and categories in one fragment and puts a search field in the action bar. The
 * field is wired to listener classes that receive this activity. startSearch opens
 * SearchResultActivity with the trimmed query carried in a soldedex URI.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SearchViewCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.soldedex.Soldedex.fragment.PopularTagsFragment;

/**
 * Top-level entry 4: trending tags and categories, with a search field in the action bar.
 */
public class SearchActivity extends SoldedexActivityBase {

	@Override
	protected String getTrackingPageName() {
		return "Search";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTopLevelNavigationInActionBar(4);

		// After recreation the existing fragment is reused rather than replaced.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("content-view-fragment");
		if (fragment == null)
			fragment = new PopularTagsFragment();
		createContentViewWithFragment(fragment);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// A SearchView where the platform has one, else a plain field that searches on its action.
		View searchView = SearchViewCompat.newSearchView(this);
		// newSearchView returns null where the platform has no SearchView, which sends this down
		// the EditText branch.
		if (searchView != null) {
			SearchViewCompat.setQueryHint(searchView, getText(R.string.hint_search));
			SearchViewCompat.setOnQueryTextListener(searchView, new SearchQueryListener(this));
		} else {
			EditText searchText = new EditText(this);
			searchText.setSingleLine();
			searchText.setHint(R.string.hint_search);
			// The keyboard shows a search action, and the editor listener gets it together with
			// the field.
			searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			searchText.setOnEditorActionListener(new SearchEditorActionListener(this, searchText));
			searchView = searchText;
		}
		// The item is always shown in the bar, with the field as its action view.
		menu.add(R.string.hint_search).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// The fragment is found by container id; anything other than a PopularTagsFragment is left
		// alone.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof PopularTagsFragment)
			((PopularTagsFragment) fragment).displayPopularTagsAndCategories();
	}

	/**
	 * Opens the results for the query as soldedex://search/&lt;query&gt;; a blank query is not sent.
	 */
	void startSearch(String query) {
		if (query == null || query.trim().length() == 0)
			return;
		Intent results = new Intent(this, SearchResultActivity.class);
		results.setData(Uri.parse("soldedex://search/" + Uri.encode(query.trim())));
		startActivity(results);
	}
}
