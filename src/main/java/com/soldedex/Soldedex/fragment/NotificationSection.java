/*
 * Pairs a header title with its list of rows; the list is held by reference, so the item count
 * follows later changes to it.
 */
package com.soldedex.Soldedex.fragment;

import java.util.List;

final class NotificationSection<T> {
	private String title;
	private List<T> items;

    public NotificationSection(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

	public final List<T> getItems() {
        return this.items;
    }

	public final int getItemCount() {
		return this.items.size();
	}

	public final String getTitle() {
		return this.title;
	}
}
