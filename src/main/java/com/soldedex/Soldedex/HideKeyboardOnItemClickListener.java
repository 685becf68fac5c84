/*
 * Hides the soft keyboard whenever a row of the list it is attached to is tapped. It uses the
 * given edit text's window token, so a tap on any row closes the keyboard opened for that box. The
 * tap does nothing else.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

final class HideKeyboardOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MediaItemActivity activity;
    final EditText editText;

    HideKeyboardOnItemClickListener(MediaItemActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService("input_method");
        // hide keyboard
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
