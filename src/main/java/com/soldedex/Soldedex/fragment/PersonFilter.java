/*
 * Filter bound to a PersonListAdapter: performFiltering returns an empty FilterResults and
 * publishResults does nothing, so filtering leaves the adapter's list as it is.
 */
package com.soldedex.Soldedex.fragment;

import android.widget.Filter;

final class PersonFilter extends Filter
{
	final PersonListAdapter adapter;

	private PersonFilter(PersonListAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	/**
	 * The byte argument is not read; this constructor only forwards to the private one.
	 */
	PersonFilter(PersonListAdapter adapter, byte ignored)
	{
		this(adapter);
	}

	protected final android.widget.Filter.FilterResults performFiltering(CharSequence constraint)
	{
		android.widget.Filter.FilterResults filterresults = new android.widget.Filter.FilterResults();
		return filterresults;
	}

	protected final void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results)
	{
	}
}
