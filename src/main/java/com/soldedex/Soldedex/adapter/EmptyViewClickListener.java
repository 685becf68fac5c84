/*
 * Forwards a click on the empty view's try-again button to whatever listener the adapter holds at
 * click time, and does nothing when it holds none.
 */
package com.soldedex.Soldedex.adapter;

import android.view.View;

final class EmptyViewClickListener implements View.OnClickListener {

    final EmptyViewAdapter adapter;

    EmptyViewClickListener(final EmptyViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {

        if (adapter.listener != null) {
            adapter.listener.onTryAgainButtonClicked();
        }
    }
}
