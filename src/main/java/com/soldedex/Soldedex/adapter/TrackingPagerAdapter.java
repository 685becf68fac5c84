/*
 * Base pager adapter whose subclasses name each page index through getTrackingPageName; the
 * defaults report zero pages and a null fragment, so a subclass must override getCount and getItem
 * to show anything.
 */
package com.soldedex.Soldedex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class TrackingPagerAdapter extends FragmentPagerAdapter {

    public TrackingPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Fragment getItem(int i) {
        return null;
    }

    public abstract String getTrackingPageName(int i);
}
