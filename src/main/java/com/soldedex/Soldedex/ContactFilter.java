/*
 * Filters the onboarding share adapter's accounts by a typed prefix. performFiltering runs off the
 * UI thread: it works on a snapshot of the adapter's working list, taken under the adapter's lock.
 * publishResults then replaces the adapter's contents with the matches on the UI thread.
 */
package com.soldedex.Soldedex;

import android.widget.Filter;

import com.soldedex.Soldedex.model.Account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

final class ContactFilter extends Filter {
	final OnBoardShareAdapter adapter;
	ContactFilter(OnBoardShareAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        // On the first filtering, the working list is copied from the source list while holding
        // the lock.
        if (adapter.users == null) {
            synchronized (adapter.lock) {
                adapter.users = new ArrayList<Account>(adapter.sourceUsers);
            }
        }

        if (prefix == null || prefix.length() == 0) {
            ArrayList<Account> list;
            // Copying under the lock gives a snapshot that no other thread can change while it is
            // being iterated.
            synchronized (adapter.lock) {
                list = new ArrayList<Account>(adapter.users);
            }
            results.values = list;
            results.count = list.size();
        } else {
            // The prefix and the fields are both lowercased with the default locale, so matching
            // ignores case.
            Locale locale = Locale.getDefault();
            String prefixString = prefix.toString().toLowerCase(locale);
            
            ArrayList<Account> unfilteredValues;
            synchronized (adapter.lock) {
            	unfilteredValues = new ArrayList<Account>(adapter.users);
            }

            int count = unfilteredValues.size();

            ArrayList<Account> newValues = new ArrayList<Account>();

            for (int i = 0; i < count; i++) {
                Account account = unfilteredValues.get(i);
                // An account matches if its full name or email starts with the prefix, or if any
                // space-separated word of its name does; for example, "jo" matches "Mary Jones"
                // through the word "jones". Each account is added at most once.
                if (account.getFullName().toLowerCase(locale).startsWith(prefixString)) {
                    newValues.add(account);
                } else if (account.getEmail().toLowerCase(locale).startsWith(prefixString)) {
                	newValues.add(account);
                } else {
                    final String[] words = account.getFullName().toLowerCase(locale).split(" ");
                    final int wordCount = words.length;
                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(prefixString)) {
                            newValues.add(account);
                            break;
                        }
                    }
                }
            }

            results.values = newValues;
            results.count = newValues.size();
        }

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.clear();

        adapter.addAll((Collection<? extends Account>) results.values);
        // An empty result invalidates the adapter rather than reporting a data change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
