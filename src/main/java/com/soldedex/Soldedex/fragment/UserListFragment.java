package com.soldedex.Soldedex.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.adapter.UserListAdapter;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.util.ImageFetcher;

import java.util.ArrayList;

public final class UserListFragment extends SoldedexListFragment {
  private AQuery request;

  UserListAdapter adapter = null;

  /**
   * Creates the adapter lazily on the first response and always marks the list as shown.
   */
  void ensureAdapter() {
    setListShown(true);
    if (adapter == null) {
      // Allocate the adapter.
      this.adapter = new UserListAdapter(getActivity(), new ArrayList<>(), getImageFetcher());
      setListAdapter(adapter);
      // When the user scrolls near the end, the adapter asks this listener for the next page.
      adapter.setInfiniteDataListener(new InfiniteDataFetchListener(this));
    }
  }

  private ImageFetcher getImageFetcher() {
    ImageFetcher fetcher = ((SoldedexActivityBase) getActivity()).getImageFetcher();
    return fetcher;
  }

  /**
   * Caches the next page parameters.
   */
  ApiRequest<?> nextPageParams = null;

  /**
   * Appends the api call parameters.
   *
   * @param params the request parameters of the next page.
   */
  protected void appendUsersForApiParams(final ApiRequest<?> params) {
    // Used for later pages: it does not clear the adapter, so results are appended.
    UsersApiCallback callback = new UsersApiCallback(this, params);
    SoldedexApi.post(this.request, params, callback);
  }

  /**
   * Caches the first page parameters.
   */
  private ApiRequest<?> params = null;

  /**
   * Invokes the api call associated with the given parameters.
   *
   * @param params the request parameters of the first page.
   */
  public void displayUsersForApiParams(final ApiRequest<?> params) {
    // Kept so reloadContentList() can repeat the first-page request.
    this.params = params;
    // onActivityCreated normally creates the request, so this only matters when the call comes
    // earlier.
    if (this.request == null) {
      this.request = new AQuery(getActivity());
    }

    if (this.adapter != null) {
      // Old rows are cleared before the first page is fetched, so reloads do not stack duplicates.
      this.adapter.clear();
    }

    UsersApiCallback callback = new UsersApiCallback(this, params);
    SoldedexApi.post(this.request, params, callback);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Replaces any request created earlier by displayUsersForApiParams.
    request = new AQuery(getActivity());
    // The return value is ignored; the call only checks that the activity is a SoldedexActivityBase,
    // and fails otherwise.
    getImageFetcher();
    getListView().setCacheColorHint(Color.DKGRAY);
    getListView().setDivider(new ColorDrawable(Color.DKGRAY));
    getListView().setDividerHeight(0);
    getListView().setOnItemClickListener(new UserPhotoClickListener(getActivity(), ""));
  }

  @Override
  protected void reloadContentList() {
    super.reloadContentList();
    if (this.params != null) {
      this.displayUsersForApiParams(this.params);
    }
  }

  @Override
  protected void reloadContentList(final ApiRequest<?> params) {
    super.reloadContentList(params);
    // A null request leaves the current list as it is.
    if (params != null) {
      this.displayUsersForApiParams(params);
    }
  }
}
