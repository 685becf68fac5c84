/*
 * Extracts up to ten video thumbnails off the UI thread while an indeterminate progress dialog is
 * shown. onPreExecute opens the dialog. doInBackground fills the adapter's cache one frame at a
 * time and publishes progress after each frame. onProgressUpdate notifies the activity if it
 * implements ThumbnailExtractionListener, and onPostExecute closes the dialog and refreshes the
 * adapter. The total extraction time is tracked as a timed event.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.TimedEventParams;
import com.soldedex.Soldedex.view.ViewUtils;

/**
 * Task used to extract all the video frame images in the background and notify
 * the listener as each one is extracted.
 */
final class ThumbnailExtractionTask extends AsyncTask<Void, Void, Void> {
		final VideoThumbnailAdapter adapter;
		final Activity activity;
		private ProgressDialog progressDialog;
		
		ThumbnailExtractionTask(VideoThumbnailAdapter adapter, Activity activity) {
			super();
			
			this.adapter = adapter;
			this.activity = activity;
		}
		
        @Override
        protected Void doInBackground(Void... params) {
        	TimedEventParams timedEv = new TimedEventParams("Extract Thumbnails");
            // The same cap the adapter uses for its placeholder rows, so each row index gets a
            // frame. Each frame is fitted within 640x480.
            for (int i = 0; i < Math.min(adapter.duration, 10); i++) {
                adapter.getThumbnailForPosition(i, 640, 480);
                publishProgress();
            }
            timedEv.track(adapter.getContext());
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any exception from dismissing the dialog is only logged, so the adapter refresh
            // below still runs.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ViewUtils.getProgresssDialogWithMessage(adapter.getContext(),
                    R.string.msg_analyzing_video);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (activity instanceof ThumbnailExtractionListener) {
                ((ThumbnailExtractionListener) activity).onThumbnailExtractionComplete(adapter);
            }
        }
        

    }
