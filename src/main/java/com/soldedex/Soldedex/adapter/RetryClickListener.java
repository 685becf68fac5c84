/*
 * Handles a tap on a failed upload's retry button. It clears the stored failure entry and removes
 * the row. It then restarts the upload as a service, passing the item with its retry count
 * incremented, the logged-in user's token, the file and thumbnail Uris, and the item's sharing
 * options.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;

import org.json.JSONException;

final class RetryClickListener implements View.OnClickListener {
		final UploadListAdapter adapter;
		final Uri uri;
		final Media item;
		final Uri thumbnailUri;
		
		RetryClickListener(UploadListAdapter adapter, Uri uri, Media item, Uri thumbnailUri) {
			this.adapter = adapter;
			this.uri = uri;
			this.item = item;
			this.thumbnailUri = thumbnailUri;
		}
		
		@Override
		public void onClick(View v) {
		    adapter.context.getSharedPreferences("FailedUploads", Context.MODE_PRIVATE).edit().remove(uri.toString()).commit();
		    adapter.remove(item);
		    adapter.notifyDataSetChanged();

		    Media mediaModel = item;
		    // If rebuilding the media from JSON fails, the upload is retried with the unchanged
		    // item and the error is only logged.
		    try {
		        mediaModel = item.buildUpon().incrementRetryCount().build();
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
		    Intent uploadIntent = IntentHelper.buildUploadIntent(adapter.context, mediaModel, SoldedexApi.getLoggedInUser().getToken(), uri, thumbnailUri, mediaModel.getSharingOptions());
		    adapter.context.startService(uploadIntent);				
		}
	}
