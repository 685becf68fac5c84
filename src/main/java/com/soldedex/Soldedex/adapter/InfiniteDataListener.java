package com.soldedex.Soldedex.adapter;

/**
 * This is the Listener interface that the Adapter class will call when it's
 * time to fetch more data
 */
public interface InfiniteDataListener {
    /**
     * Called with the adapter that needs more data.
     */
    void onFetchMoreData(InfiniteArrayAdapter<?> aAdapter);
}
