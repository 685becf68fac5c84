/*
 * Opens the tags screen for the media set on this action, passing the media as a JSON string
 * extra; the media must be set before any click.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.MediaTagsActivity;

final class MediaTagsClickListener extends MediaActionBase {

	public MediaTagsClickListener(Context ctx) {
		super(ctx);
	}

	@Override
	public final void onClick(View v) {
		final Intent intent = new Intent(context, MediaTagsActivity.class);
		intent.putExtra("com.soldedex.intent.extra.media", media.getJson().toString());
		context.startActivity(intent);
	}

}
