/*
 * Handles a tap on a failed upload's delete button: it drops that upload's entry, keyed by its
 * file Uri string, from the "FailedUploads" preferences, removes the item from the adapter,
 * refreshes the list and deletes the video's working directory.
 */
package com.soldedex.Soldedex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.VideoProcessor;

final class DeleteClickListener implements View.OnClickListener {
		final UploadListAdapter adapter;
		final Uri uri;
		final Media item;
		final VideoProcessor workspace;
		
		DeleteClickListener(UploadListAdapter adapter, Uri uri, Media item, VideoProcessor workspace) {
			this.adapter = adapter;
			this.uri = uri;
			this.item = item;
			this.workspace = workspace;
		}
		
		@Override
		public void onClick(View v) {
		    adapter.context.getSharedPreferences("FailedUploads", Context.MODE_PRIVATE).edit().remove(uri.toString()).commit();
		    // UploadListAdapter.remove also drops the matching Uri, so the remaining rows keep
		    // mapping to their own files.
		    adapter.remove(item);
		    adapter.notifyDataSetChanged();
		    workspace.deleteWorkingDirectory();
		}
	}
