/*
 * Closes the AddTagFragment it was built with when the view it is attached to is clicked.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AddTagFragment dialog;

    DismissClickListener(AddTagFragment addTagFragment) {
        this.dialog = addTagFragment;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
