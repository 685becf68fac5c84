/*
 * Fetches the next page of comments when the comment adapter asks for more data. It sends the
 * request stored on the activity by MediaCommentsCallback or MoreCommentsCallback. When that
 * stored request is null, no request is sent.
 */
package com.soldedex.Soldedex;

import com.soldedex.Soldedex.adapter.InfiniteArrayAdapter;
import com.soldedex.Soldedex.adapter.InfiniteDataListener;
import com.soldedex.Soldedex.api.CommentsRequest;
import com.soldedex.Soldedex.api.SoldedexApi;

final class CommentsInfiniteListener implements InfiniteDataListener {
    final MediaCommentsCallback callback;

    CommentsInfiniteListener(MediaCommentsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFetchMoreData(InfiniteArrayAdapter<?> arrayAdapter) {
        if (callback.activity.nextPageParams != null) {
            CommentsRequest nextPageParams = callback.activity.nextPageParams;
            // The reply goes to MoreCommentsCallback, which appends the page and stores the
            // request for the page after.
            SoldedexApi.post(
                    callback.apiContext,
                    nextPageParams,
                    new MoreCommentsCallback(this, nextPageParams));
        }
    }
}
