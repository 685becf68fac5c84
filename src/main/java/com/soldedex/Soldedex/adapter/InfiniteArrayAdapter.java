package com.soldedex.Soldedex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

/**
 * An ArrayAdapter that supports the concept of an infinite list. When the user
 * scrolls close to the end of the list, an event is raised to the listener to
 * tell it to load more data.
 */
public class InfiniteArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * Item count at the last fetch request, so one list length triggers at most one fetch.
     */
    protected int currentFetchMoreCount = 0;

    protected InfiniteDataListener infiniteListener = null;

    /**
     * Constructor. @see {@link ArrayAdapter#ArrayAdapter(Context, int)}.
     */
    public InfiniteArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Constructor. @see {@link ArrayAdapter#ArrayAdapter(Context, int, int)}.
     */
    public InfiniteArrayAdapter(Context context, int resource,
            int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    /**
     * Constructor. @see {@link ArrayAdapter#ArrayAdapter(Context, int, int, List)}.
     */
    public InfiniteArrayAdapter(Context context, int resource,
            int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Constructor. @see {@link ArrayAdapter#ArrayAdapter(Context, int, int, Object[])}.
     */
    public InfiniteArrayAdapter(Context context, int resource,
            int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Constructor. @see {@link ArrayAdapter#ArrayAdapter(Context, int, List)}.
     */
    public InfiniteArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /**
     * Constructor. @see {@link ArrayAdapter#ArrayAdapter(Context, int, Object[])}.
     */
    public InfiniteArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    /**
     * Sets the class to call when more data needs to be fetched.
     */
    public void setInfiniteDataListener(InfiniteDataListener listener) {
        this.infiniteListener = listener;
    }

    /**
     * Call this from an inheriting class to check if it's time to fetch more data.
     */
    protected void checkForMoreDataAndFetch(int position) {
        // Fires when the row three from the end is bound; with 20 items that is position 17, and
        // only once until the count changes.
        if (null != infiniteListener && currentFetchMoreCount != getCount()
                && position == getCount() - 3) {
            currentFetchMoreCount = getCount();
            infiniteListener.onFetchMoreData(this);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void addAll(Collection<? extends T> collection) {
        // Adds items one by one through add(), which works on API levels whose ArrayAdapter lacks
        // addAll.
        for (T item : collection) {
            super.add(item);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void addAll(T... items) {
        for (T item : items) {
            super.add(item);
        }
    }
}
