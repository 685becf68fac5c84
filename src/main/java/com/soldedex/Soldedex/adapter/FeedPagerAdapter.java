/*
 * Pages a list of feed fragments, one per MediaFeedParams entry. getItem builds a FeedListFragment
 * from the parameters, empty-state view and optional flag at the same index. instantiateItem
 * records each fragment the pager attaches, including ones the fragment manager restores, so that
 * refreshContentAtPosition and stopMediaPlayback can reach live fragments later. The feed list,
 * title array, empty-view list and flag list are all indexed by page position, so they must line
 * up.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.Soldedex.api.MediaFeedParams;
import com.soldedex.Soldedex.fragment.FeedListFragment;

import java.util.ArrayList;
import java.util.List;

public final class FeedPagerAdapter extends TrackingPagerAdapter {
    private List<MediaFeedParams> feedParams = null;
    private int[] pageTitles = null;
    private Context context = null;
    /**
     * The page fragments by page position, set by instantiateItem also for the ones that the
     * fragment manager restores.
     */
    private ArrayList<FeedListFragment> feedList = new ArrayList<FeedListFragment>();
    private ArrayList<View> emptyViewList = new ArrayList<View>();
    /**
     * Optional per-page flags: a positive value at a page's index shows the flag-video button on
     * that page. The first constructor leaves this empty, so the button setting is never touched.
     */
    private List<Integer> flagList = new ArrayList<Integer>();

    public FeedPagerAdapter(Context context, FragmentManager fm,
            List<MediaFeedParams> feedParams, int[] pageTitles,
            ArrayList<View> emptyViewList) {
        super(fm);
        this.feedParams = feedParams;
        this.pageTitles = pageTitles;
        this.context = context;
        this.emptyViewList = emptyViewList;
    }

    public FeedPagerAdapter(Context context, FragmentManager fm,
            List<MediaFeedParams> feedParams, int[] pageTitles,
            ArrayList<View> emptyViewList, List<Integer> flagList) {
        super(fm);
        this.feedParams = feedParams;
        this.pageTitles = pageTitles;
        this.context = context;
        this.emptyViewList = emptyViewList;
        this.flagList = flagList;
    }

    @Override
    public int getCount() {
        return feedParams.size();
    }

    @Override
    public Fragment getItem(int position) {
        FeedListFragment fragment = null;
        // Positions past the end of the feed list yield a null fragment.
        if (position < feedParams.size()) {
            fragment = new FeedListFragment();
            fragment.setFeedApiParam(feedParams.get(position));
            fragment.setEmptyStateView(emptyViewList.get(position));
            // A null or empty flag list skips the call. Otherwise the list needs an entry for
            // every position; for example, flags [0, 1] show the button only on page 1.
            if (flagList != null && flagList.size() > 0) {
                fragment.setFlagVideoButtonVisibility(flagList.get(position) > 0 ? true
                        : false);
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Pads with nulls so set() works when pages attach out of order. For example, attaching
        // position 2 first grows the list to [null, null, fragment].
        while (feedList.size() <= position) {
            feedList.add(null);
        }
        feedList.set(position, (FeedListFragment) fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are string resource ids, and a page without one gets an empty title.
        if (position < pageTitles.length) {
            return context.getResources().getText(
                    pageTitles[position]);
        } else {
            return "";
        }
    }

    @Override
    public String getTrackingPageName(int position) {
        return "";
    }

    /**
     * Notifies the feed fragment at the specified position to refresh its
     * content.
     */
    public void refreshContentAtPosition(int position) {
        if (getCount() == 0 || position > getCount()) {
            return;
        }
        // Null until the pager has attached that page, in which case nothing is refreshed.
        FeedListFragment fragment = getFeedListAtPosition(position);
        if (fragment != null) {
            fragment.refreshContentList();
        }
    }

    private FeedListFragment getFeedListAtPosition(int position) {
        FeedListFragment feedList = null;
        // The bounds check covers pages that have not been instantiated yet and negative
        // positions.
        if (this.feedList != null && this.feedList.size() > 0 && position >= 0
                && position < this.feedList.size()) {
            feedList = this.feedList.get(position);
        }

        return feedList;
    }

    public void stopMediaPlayback() {
        if (feedList != null || feedList.size() > 0) {
            for (FeedListFragment fragment : feedList) {
                if (fragment != null) {
                    fragment.stopMediaPlayback();
                }
            }
        }
    }
}
