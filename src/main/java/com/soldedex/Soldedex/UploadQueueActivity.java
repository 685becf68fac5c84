/*
 * Shows the upload queue as a SimpleListFragment in the base activity's content view, with up
 * navigation and no refresh action.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.view.Menu;
import com.soldedex.Soldedex.fragment.SimpleListFragment;

public class UploadQueueActivity extends SoldedexActivityBase
{
  @Override
  protected String getTrackingPageName()
  {
    return "Upload Queue";
  }
  
  @Override
  protected void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    showUpNavigation();
    
    FragmentManager fm = getSupportFragmentManager();
    // An existing fragment held under this tag is reused, and a new one is made only when the
    // lookup returns null.
    SimpleListFragment fragment = (SimpleListFragment)fm.findFragmentByTag("content-view-fragment");
    
    if (fragment == null)
      fragment = new SimpleListFragment();
    
    createContentViewWithFragment(fragment);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    super.onPrepareOptionsMenu(menu);
    // The base menu is built first, then its refresh item is dropped.
    menu.removeItem(R.id.menu_refresh);
    return true;
  }
}
