package com.soldedex.Soldedex;

import android.os.Bundle;

import com.soldedex.Soldedex.fragment.UserProfileFragment;
import com.soldedex.Soldedex.model.SoldedexUser;

public class UserProfileActivity extends SoldedexActivityBase
{
  private UserProfileFragment listFragment = null;
  
  @Override
  protected String getTrackingPageName()
  {
    return "Profile";
  }
  
  @Override
  public void onBackPressed()
  {
    // The fragment gets first chance at back presses; only when it declines, or does not exist,
    // does the activity close.
    if (this.listFragment == null || !this.listFragment.handleOnBackPressed())
      super.onBackPressed();
  }
  
  @Override
  protected void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    // Without data this is the user's own profile, top-level navigation entry 3.
    if (getIntent().getData() == null)
      showTopLevelNavigationInActionBar(3);
    // A new fragment is created on every onCreate, including after recreation.
    listFragment = new UserProfileFragment();
    createContentViewWithFragment(listFragment);
  }
  
  /**
   * Called after a follow button here changed the follow state; reloads the profile.
   */
  public void notifyFollowUser(SoldedexUser user)
  {
    if (this.listFragment != null)
      this.listFragment.refreshContentList();
  }
  
  @Override
  public void refreshContent()
  {
    super.refreshContent();
    if (this.listFragment != null)
      this.listFragment.refreshContentList();
  }
}
