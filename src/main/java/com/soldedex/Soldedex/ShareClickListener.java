/*
 * Prepares and launches sharing from the production flow. It stops the video preview and the audio
 * preview, then writes the selected thumbnail as a quality-60 JPEG named thumbnail.jpg in the
 * video processor's working directory. It then frees the rendered thumbnail and starts the share
 * intent built by the activity.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ShareClickListener implements View.OnClickListener {
	final private ProductionFlowActivity activity;
	ShareClickListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.finishCoachMarksPrerences();
		activity.videoPreview.stop();
		activity.previewClickListener.stopPreview();
		
		Intent shareIntent = activity.buildShareIntent();
		if (activity.getSelectedThumbnail() != null) {
			try {
				// If the write fails, the error is only logged and sharing goes ahead regardless.
				FileOutputStream fos = new FileOutputStream(activity.videoProcessor.getWorkingDirectory()+"/thumbnail.jpg");
				activity.getSelectedThumbnail().compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (activity.renderedThumbnail != null) {
			// Show the non-rendered thumbnail, free the rendered one and render again on resume
			activity.thumbnail.setImageBitmap(activity.selectedThumbnail);
			activity.renderedThumbnail.recycle();
			activity.renderedThumbnail = null;
			activity.renderOnResume = true;
		}
		
		activity.startActivity(shareIntent);
	}
}
