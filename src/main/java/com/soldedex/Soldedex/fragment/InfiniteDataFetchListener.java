/*
 * Bridges the adapter's call for more rows to the owning fragment, posting the cached next-page
 * request so that page's users are appended to the list.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;

final class InfiniteDataFetchListener implements InfiniteDataListener {
  final UserListFragment owner;

  InfiniteDataFetchListener(final UserListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onFetchMoreData(final InfiniteArrayAdapter<?> dataAdapter) {
    // The field stays null until a successful response sets it, so before then nothing is fetched.
    if (this.owner.nextPageParams != null) {
      this.owner.appendUsersForApiParams(this.owner.nextPageParams);
    }
  }
}
