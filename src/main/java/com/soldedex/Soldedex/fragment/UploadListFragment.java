/*
 * Shows uploads on a dark gray list. After the base setup, the ListView's cache hint,
 * drawing-cache background and background are set to dark gray, and an UploadListAdapter is
 * attached.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.soldedex.Soldedex.adapter.UploadListAdapter;

public class UploadListFragment extends SoldedexListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setCacheColorHint(Color.DKGRAY);
        getListView().setDrawingCacheBackgroundColor(Color.DKGRAY);
        getListView().setBackgroundColor(Color.DKGRAY);
        getListView().setDrawingCacheEnabled(true);
        
        setListAdapter(new UploadListAdapter(getActivity()));
    }
}
