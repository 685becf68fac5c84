/*
 * Supplies the three pages of the find-friends pager: Facebook at position 0, Twitter at 1 and
 * contacts at 2. Each page is an OnboardFriendsFragment with the same empty-state view. getItem,
 * getPageTitle and getTrackingPageName all rely on that position order, so adding or reordering a
 * tab means changing all three switches and getCount together. The Facebook and Twitter pages
 * start fetching only when the logged-in user holds a valid identity of that kind. The contacts
 * page always starts fetching.
 */
package com.soldedex.Soldedex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.soldedex.Soldedex.adapter.TrackingPagerAdapter;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.fragment.OnboardFriendsFragment;
import com.soldedex.Soldedex.model.SoldedexIdentity;

final class FindFriendsPagerAdapter extends TrackingPagerAdapter {
    /**
     * Used to build each page's empty-state view and to read the tab titles from resources.
     */
    final FindFriendsActivity activity;

    private FindFriendsPagerAdapter(FindFriendsActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    // the byte argument is unused
    FindFriendsPagerAdapter(FindFriendsActivity activity, FragmentManager fragmentManager, byte unused) {
        this(activity, fragmentManager);
    }

    @Override
    public final int getCount() {
        // Positions 0 to 2 are the only ones getItem builds a fragment for.
        return 3;
    }

    @Override
    public final Fragment getItem(int index) {
        // Each call builds a new fragment; the fragment manager given to the superclass decides
        // when this is called.
        switch (index)
        {
            case 2:
                OnboardFriendsFragment mFragment3 = new OnboardFriendsFragment();
                mFragment3.setEmptyStateView(activity.createEmptyViewForList(R.drawable.empty_state_search_people,
                        R.string.empty_find_friends, R.string.empty_find_friends_secondary));
                mFragment3.fetchFriendsFromContacts();
                return mFragment3;
            case 0:
                OnboardFriendsFragment mFragment1 = new OnboardFriendsFragment();
                mFragment1.setEmptyStateView(activity.createEmptyViewForList(R.drawable.empty_state_search_people,
                        R.string.empty_find_friends, R.string.empty_find_friends_secondary));
                SoldedexIdentity fbIdentity = SoldedexApi.getLoggedInUser().getFacebookIdentity();
                // Without a Facebook identity that reports itself valid, the fragment is returned
                // without starting any fetch.
                if (fbIdentity != null && fbIdentity.isValid()) {
                    mFragment1.fetchFacebookFriends();
                }

                return mFragment1;
            case 1:
                OnboardFriendsFragment mFragment2 = new OnboardFriendsFragment();
                mFragment2.setEmptyStateView(activity.createEmptyViewForList(R.drawable.empty_state_search_people,
                        R.string.empty_find_friends, R.string.empty_find_friends_secondary));
                SoldedexIdentity twIdentity = SoldedexApi.getLoggedInUser().getTwitterIdentity();
                // The same rule applies to the Twitter page, using the Twitter identity.
                if (twIdentity != null && twIdentity.isValid()) {
                    mFragment2.fetchTwitterFriends();
                }

                return mFragment2;
            default:
                // Positions outside 0 to 2 give no fragment; getCount keeps the pager inside that
                // range.
                return null;
        }
    }

    @Override
    public final CharSequence getPageTitle(int index) {
        switch (index)
        {
            case 2:
                return activity.getResources().getText(R.string.tab_find_contact_friends);
            case 0:
                return activity.getResources().getText(R.string.tab_find_facebook_friends);
            case 1:
                return activity.getResources().getText(R.string.tab_find_twitter_friends);
            default:
                // Unknown positions get an empty tab title.
                return "";
        }
    }

    @Override
    public final String getTrackingPageName(int index) {
        // These names label each page for TrackingPagerAdapter; the contacts page is tracked under
        // "Email".
        switch (index)
        {
            case 2:
                return "Find Friends/Email";
            case 0:
                return "Find Friends/Facebook";
            case 1:
                return "Find Friends/Twitter";
            default:
                return "Find Friends/Unknown";
        }
    }
}
