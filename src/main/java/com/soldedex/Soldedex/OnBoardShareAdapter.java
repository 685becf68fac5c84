/*
 * Turns a list of Account contacts into two-line rows, reusing row views through
 * ContactViewHolder. ContactFilter narrows the shown rows by working on the shared users,
 * sourceUsers and lock fields.
 */
package com.soldedex.Soldedex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.soldedex.Soldedex.model.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, one row each (full name over email), filtered by ContactFilter.
 */
final class OnBoardShareAdapter extends ArrayAdapter<Account> implements Filterable {
	/**
	 * The filter's working copy of sourceUsers, made on its first run under lock.
	 */
	ArrayList<Account> users = null;
	/**
	 * The activity's list, left unfiltered so that every filter pass runs against all contacts.
	 */
	final List<Account> sourceUsers;
	/**
	 * Shared with ContactFilter as the object it locks on.
	 */
	final Object lock = new Object();

	OnBoardShareAdapter(Context context, List<Account> contacts) {
		// The adapter shows its own copy: filtering clears and refills it.
		super(context, R.layout.on_board_share_item, new ArrayList<Account>(contacts));
		this.sourceUsers = contacts;
	}

	@Override
	public final Filter getFilter() {
		// A new filter is made on every call; the state it needs lives on this adapter.
		return new ContactFilter(this);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		// A new row is inflated and its two text views looked up once. A reused row takes the
		// holder stored in its tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.on_board_share_item, parent, false);
			holder = new ContactViewHolder(this);
			holder.primaryText = (TextView) convertView.findViewById(R.id.txt_contact_name);
			holder.secondaryText = (TextView) convertView.findViewById(R.id.txt_contact_email);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		// Reads from the adapter's current rows, which may be filtered.
		Account account = getItem(position);
		holder.primaryText.setText(account.getFullName());
		holder.secondaryText.setText(account.getEmail());
		return convertView;
	}
}
