/*
 * Click handler that starts the activity intent IntentHelper.buildViewMediaIntent builds for the
 * inherited media field, using the inherited context.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.view.View;

import com.soldedex.Soldedex.IntentHelper;

final class CommentButtonClickListener extends MediaActionBase {

    public CommentButtonClickListener(final Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        context.startActivity(IntentHelper.buildViewMediaIntent(context, media));
    }
}
