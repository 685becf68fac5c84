/*
 * Builds an OK/Cancel alert dialog whose title string resource id is passed to newInstance and
 * kept in the fragment arguments, so it is available again when the fragment is recreated.
 * Separate listener objects holding this fragment handle each button.
 */
package com.soldedex.Soldedex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.soldedex.Soldedex.R;

public final class ConfirmDialogFragment extends DialogFragment {
    public static ConfirmDialogFragment newInstance(int title) {
        ConfirmDialogFragment frag = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        // Stored as a resource id and later passed to setTitle(int).
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
	public final Dialog onCreateDialog(Bundle ignored) {
        int title = getArguments().getInt("title");

        return new AlertDialog.Builder(getActivity())
            .setIcon(R.drawable.alert_dialog_icon)
            .setTitle(title)
            .setPositiveButton(R.string.alert_dialog_ok,
                new OkClickListener(this))
            .setNegativeButton(R.string.alert_dialog_cancel,
                new ConfirmCancelClickListener(this))
            .create();
    }
}
