/*
 * Shows search results in two swipeable tabs, tags then people, and titles the screen with the
 * last path segment of the intent's data, so the intent must carry data. The pager adapter creates
 * both list fragments and stores them here, and refreshContent reloads only the list on the
 * visible tab.
 */
package com.soldedex.Soldedex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.soldedex.Soldedex.fragment.PeopleSearchFragment;
import com.soldedex.Soldedex.fragment.TagSearchFragment;
import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

/**
 * Tags (tab 0) and people (tab 1) matching the query in the data's last path segment.
 */
public class SearchResultActivity extends SoldedexActivityBase {
	ViewPager pager;
	TagSearchFragment tagList = null;
	PeopleSearchFragment peopleList = null;

	@Override
	protected String getTrackingPageName() {
		return "Search Results";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_with_tabs);
		showBackNavigation(getIntent().getData().getLastPathSegment());

		pager = (ViewPager) findViewById(R.id.pager);
		// Below Jelly Bean swiping is turned off, so tabs are changed by tapping the indicator;
		// the cast needs the layout's pager to be an InterceptSwipesViewPager.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			((InterceptSwipesViewPager) pager).setSwipingEnabled(false);
		// ViewPager takes this margin in pixels, not dp.
		pager.setPageMargin(16);
		// The adapter fills tagList and peopleList as it creates the pages.
		pager.setAdapter(new SearchResultsPagerAdapter(this, getSupportFragmentManager()));
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}

	@Override
	public void refreshContent() {
		super.refreshContent();
		// A list that is still null has not been created by the adapter yet, so there is nothing
		// to refresh.
		if (pager.getCurrentItem() == 0 && tagList != null)
			tagList.refreshContentList();
		else if (pager.getCurrentItem() == 1 && peopleList != null)
			peopleList.refreshContentList();
	}
}
