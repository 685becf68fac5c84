/*
 * Hosts a tabbed pager with an activity feed and notifications, linked to a tab indicator, as
 * top-level navigation entry 2. The adapter and the page-change listener each receive this
 * activity. activityList and notificationList are package-visible and start null, and
 * refreshContent refreshes only the current page's list, and only once its field is set.
 */
package com.soldedex.Soldedex;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.soldedex.Soldedex.fragment.ActivityFeedFragment;
import com.soldedex.Soldedex.fragment.NotificationListFragment;
import com.soldedex.Soldedex.view.InterceptSwipesViewPager;
import com.viewpagerindicator.TabPageIndicator;

public class UserActivityActivity extends SoldedexActivityBase
{
  ViewPager pager;
  private TabPageIndicator indicator;
  ActivityFeedFragment activityList = null;
  NotificationListFragment notificationList = null;
  
  @Override
  protected String getTrackingPageName()
  {
    return "Activities";
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.view_pager_with_tabs);
    showTopLevelNavigationInActionBar(2);
    
    // Swiping between pages is disabled before Jelly Bean.
    this.pager = (ViewPager)findViewById(R.id.pager);
    
    // The cast needs the layout's pager to be an InterceptSwipesViewPager; any other ViewPager
    // throws ClassCastException here on these versions.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
      ((InterceptSwipesViewPager)pager).setSwipingEnabled(false);
    
    this.pager.setPageMargin(16);
    this.pager.setAdapter(new UserActivityPagerAdapter(this, getSupportFragmentManager()));
    this.indicator = (TabPageIndicator)this.findViewById(R.id.indicator);
    // The listener is set on the indicator after setViewPager, because the indicator then relays
    // page changes to it.
    this.indicator.setViewPager(this.pager);
    this.indicator.setOnPageChangeListener(new UserActivityPageChangeListener(this));
  }
  
  @Override
  public void refreshContent()
  {
    super.refreshContent();
    if (this.pager != null)
    {
      // Page 0 is the activity feed and page 1 the notifications. For example, refreshing on page
      // 1 while notificationList is still null does only the base refresh.
      if (this.pager.getCurrentItem() == 0 && this.activityList != null)
        this.activityList.refreshContentList();
      else if (1 == this.pager.getCurrentItem() && this.notificationList != null)
        this.notificationList.refreshContentList();
    }
  }
}
