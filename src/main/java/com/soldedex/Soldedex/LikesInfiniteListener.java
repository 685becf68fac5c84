/*
 * Loads the next page of users who liked a media item when the user adapter asks for more. It
 * sends the request stored on the activity by MediaLikesUsersCallback or MoreLikesCallback. When
 * that stored request is null, no call is made.
 */
package com.soldedex.Soldedex;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;
import com.soldedex.Soldedex.api.LikesForMediaItemParams;
import com.soldedex.Soldedex.api.SoldedexApi;

final class LikesInfiniteListener implements InfiniteDataListener
{
  final MediaLikesUsersCallback callback;

  LikesInfiniteListener(MediaLikesUsersCallback callback)
  {
    this.callback = callback;
  }

  public final void onFetchMoreData(InfiniteArrayAdapter<?> infiniteArrayAdapter)
  {
    if (this.callback.activity.nextPageParams != null)
    {
      LikesForMediaItemParams nextPageParams = this.callback.activity.nextPageParams;
      // MoreLikesCallback appends the page and stores the request for the page after.
      SoldedexApi.post(this.callback.apiContext, nextPageParams, new MoreLikesCallback(this, nextPageParams));
    }
  }
}
