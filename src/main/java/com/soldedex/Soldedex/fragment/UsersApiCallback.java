/*
 * Handles each user-list response while the fragment is still attached. It first makes sure the
 * adapter exists. On success it caches the next-page request and appends the returned users; on
 * failure with no connection, it switches the empty-list view to mode 1.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;

import org.json.JSONObject;

/**
 * Callback for api requests for fetching the users.
 */
final class UsersApiCallback extends JsonObjectRequest {
  /**
   * Reference to its owner.
   */
  final UserListFragment owner;

  /**
   * Reference to the api request parameters.
   */
  private final ApiRequest<?> params;

  /**
   * @param params the request parameters.
   */
  UsersApiCallback(final UserListFragment owner, final ApiRequest<?> params) {
    this.owner = owner;
    this.params = params;
  }

  @Override
  public void callback(final String url, final Object result, final com.androidquery.callback.AjaxStatus response) {
    JSONObject object = (JSONObject) result;
    // A detached fragment has no activity, so the response is dropped.
    if (this.owner.getActivity() != null) {
      this.owner.ensureAdapter();

      // A failed result while still connected leaves the list unchanged.
      if (!this.params.isSuccessfulResult(object)) {
        boolean isConnected = this.params.isConnected(this.owner.getActivity());
        if (!isConnected) {
          this.owner.switchEmptyListViewMode(1);
        }
      } else {
        // InfiniteDataFetchListener reads this to post the following page.
        this.owner.nextPageParams = this.params.paramsForNextPage(object);
        this.owner.adapter.addAll(this.params.getUsersArray(object));
        this.owner.getListView().setOnItemClickListener(new UserPhotoClickListener(this.owner.getActivity(), ""));
      }
    }
  }
}
