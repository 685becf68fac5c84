/*
 * Wraps a ListAdapter with one spacer item at each end. getCount is the inner count plus 2, and
 * positions 1 to n map to inner position minus 1. Spacers return null items, their own position as
 * id and view type -1, and are disabled. An AdapterDataObserver registered on the inner adapter
 * relays its changes to this wrapper's observers.
 */
package com.soldedex.Soldedex.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

final class WrappedListAdapter extends BaseAdapter implements ListAdapter {
	final HorizontalListView listView;
	private FrameLayout emptyView = null;
	private FrameLayout trailingEmptyView = null;
	ListAdapter wrappedAdapter;

	public WrappedListAdapter(HorizontalListView horizontalListView, ListAdapter adapter) {
		listView = horizontalListView;
		wrappedAdapter = adapter;
		wrappedAdapter.registerDataSetObserver(new AdapterDataObserver(this, horizontalListView));
	}
	
	@Override
	public final boolean areAllItemsEnabled() {
		// False because the two spacers are always disabled.
		return false;
	}
	
	@Override
	public final int getCount() {
		// Three inner items give 5: spacers at 0 and 4, inner items at 1 to 3.
		return wrappedAdapter.getCount() + 2;
	}

	@Override
	public final Object getItem(int position) {
		if (position == 0 || position == getCount() - 1) {
			return null;
		}
		return wrappedAdapter.getItem(position - 1);
	}

	@Override
	public final long getItemId(int position) {
		if (position == 0 || position == getCount() - 1) {
			// Spacer ids are their positions, 0 and getCount() - 1.
			return position;
		}
		return wrappedAdapter.getItemId(position - 1);
	}
	
	@Override
	public final int getItemViewType(int position) {
		if (position == 0 || position == getCount() - 1) {
			// -1 matches AdapterView.ITEM_VIEW_TYPE_IGNORE, the type that framework lists do not
			// recycle.
			return -1;
		}
		return wrappedAdapter.getItemViewType(position - 1);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0 || position == getCount() - 1) {
			// One spacer is cached per end and reused; convertView is ignored for spacers.
			FrameLayout spacer = position == 0 ? emptyView : trailingEmptyView;
			if (spacer == null) {
				spacer = new FrameLayout(parent.getContext());
				View spaceView = new View(parent.getContext());
				// Each end has its own FrameLayout. Its width of half the parent minus
				// viewWidthHint is fixed from the parent size at first use.
				spaceView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth() / 2 - listView.viewWidthHint, parent.getHeight()));
				spacer.addView(spaceView);
				if (position == 0) {
					emptyView = spacer;
				} else {
					trailingEmptyView = spacer;
				}
			}
			return spacer;
		}
		return wrappedAdapter.getView(position - 1, convertView, parent);
	}
	
	@Override
	public final int getViewTypeCount() {
		// Spacers need no type slot here, since their type is -1.
		return wrappedAdapter.getViewTypeCount();
	}
	
	@Override
	public final boolean hasStableIds() {
		return false;
	}
	
	@Override
	public final boolean isEmpty() {
		// Delegated, so a wrapper holding only its two spacers still reports empty.
		return wrappedAdapter.isEmpty();
	}

	@Override
	public final boolean isEnabled(int position) {
		if (position == 0 || position == this.getCount() - 1) {
			return false;
		}
		return wrappedAdapter.isEnabled(position - 1);
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}
	
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
}
