/*
 * On any editor action, whatever its action id or key event, starts a search with the edit text's
 * current contents and returns true to mark the action as handled.
 */
package com.soldedex.Soldedex;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

final class SearchEditorActionListener implements EditText.OnEditorActionListener {
	final SearchActivity activity;
	final EditText searchText;
	SearchEditorActionListener(SearchActivity activity, EditText searchText) {
		this.activity = activity;
		this.searchText = searchText;
	}
	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		activity.startSearch(searchText.getText().toString());
	    return true;
	}
}
