package com.soldedex.Soldedex.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.view.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Background thread to trim the video.
 */
final class TrimVideoTask extends AsyncTask {
  /**
   * Reference to its owner.
   */
  final TrimmerFragment owner;

  TrimVideoTask(final TrimmerFragment owner) {
    this.owner = owner;
  }

  /**
   * Progress dialog shown while the video is being trimmed.
   */
  private ProgressDialog progressDialog;

  /**
   * Trims video at background thread with given minimum and maximum values of seconds.
   * @return the file URI if successful.
   */
  private String trimVideo() {
    String outputPath = null;
    // Both bounds are in seconds; a 3 to 17 selection gives a 14-second clip.
    int selectedDuration = owner.lastMaxValue - owner.lastMinValue;
    // Selections longer than 15 seconds are not trimmed and yield null, so nothing launches.
    if (selectedDuration <= 15) {
      try {
        // The URI is also stored on the owner, because onPostExecute reads it from there instead
        // of from result.
        owner.trimmedVideoUri = owner.videoProcessor.trimVideo(owner.lastMinValue, selectedDuration);
        outputPath = owner.trimmedVideoUri;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
    return outputPath;
  }

  @Override
  protected Object doInBackground(Object... params) {
    return trimVideo();
  }

  @Override
  protected void onPostExecute(final Object result) {
    super.onPostExecute(result);
    // progressDialog is set in onPreExecute, which always runs first, so it is not null here.
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (result != null) {
      owner.startProductionFlowActivity(Uri.fromFile(new File(owner.trimmedVideoUri)));
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = ViewUtils.getProgresssDialogWithMessage(owner.getActivity(), R.string.msg_trimming_video);
    // Not cancelable, so the user cannot dismiss it while trimming is still running.
    progressDialog.setCancelable(false);
    progressDialog.show();
  }
}
