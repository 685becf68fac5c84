/*
 * Shows uploads in a dark gray list: once the activity exists, the list view is styled and then
 * given a new upload adapter.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.soldedex.Soldedex.adapter.UploadListAdapter;

/**
 * List fragment backed by an {@link UploadListAdapter}.
 */
public final class SimpleListFragment extends SoldedexListFragment {
  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The cache color hint matches the background so rows stay dark gray while scrolling.
    getListView().setCacheColorHint(Color.DKGRAY);
    getListView().setDrawingCacheBackgroundColor(Color.DKGRAY);
    getListView().setBackgroundColor(Color.DKGRAY);
    getListView().setDrawingCacheEnabled(true);

    setListAdapter(new UploadListAdapter(getActivity()));
  }
}
