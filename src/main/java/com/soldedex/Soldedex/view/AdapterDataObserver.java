/*
 * Forwards change and invalidation events from the wrapped adapter to the WrappedListAdapter,
 * which re-notifies its own observers, so anything watching the wrapper sees changes to the inner
 * data.
 */
package com.soldedex.Soldedex.view;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
	final WrappedListAdapter adapterWrapper;
	final HorizontalListView listView;

	AdapterDataObserver(WrappedListAdapter dataObserver,
			HorizontalListView listView) {
		adapterWrapper = dataObserver;
		this.listView = listView;
	}

	@Override
	public final void onChanged() {
		adapterWrapper.notifyDataSetChanged();
	}

	@Override
	public final void onInvalidated() {
		adapterWrapper.notifyDataSetInvalidated();
	}
}
