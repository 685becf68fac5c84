/*
 * Builds thumbnails off the UI thread for the owning fragment. Starting at a given frame id, it
 * claims up to three ids still pending in the owner's shared id list and grabs each frame from the
 * video processor. It scales each frame down toward 160 by 120 when needed, then passes the
 * results to the owner on the UI thread. Removing claimed ids from the shared list means a later
 * run skips them.
 */
package com.soldedex.Soldedex.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.soldedex.Soldedex.util.AspectSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnail extractor for videos.
 */
final class ThumbnailExtractTask extends AsyncTask<Integer, Void, List<SparseArray<Bitmap>>> {
  /**
   * Reference to its owner.
   */
  final TrimmerFragment owner;

  /**
   * @param owner the fragment.
   */
  ThumbnailExtractTask(final TrimmerFragment owner) {
    this.owner = owner;
  }

  /**
   * Runs processing in background thread.
   */
  @Override
  protected List<SparseArray<Bitmap>> doInBackground(final Integer... params) {
    List<SparseArray<Bitmap>> thumbList = null;
    if (!isCancelled()) {
      owner.isThumbExtractorRunning = true;
      final Integer[] fetchedFrameIds = params;
      Integer currIndex = fetchedFrameIds[0];
      List<Integer> processIds = new ArrayList<Integer>();
      // Scans upward from the first parameter and stops at three claimed ids or at maxFrames. For
      // example, starting at 4 with pending ids {5, 7, 9, 12} claims 5, 7 and 9, provided
      // maxFrames is above 9.
      while (processIds.size() < 3 && currIndex < owner.maxFrames) {
        if (owner.thumbnailIdList.contains(currIndex)) {
          owner.thumbnailIdList.remove(currIndex);
          processIds.add(currIndex);
        }
        currIndex++;
      }

      // Collect up to three thumbnails, each in its own SparseArray keyed by frame id
      thumbList = new ArrayList<SparseArray<Bitmap>>();
      for (final Integer id : processIds) {
        final Bitmap currentBitmap = owner.videoProcessor.getThumbnailAtTimestamp(id);
        SparseArray<Bitmap> bitmaps = null;
        // Frames returned as null are skipped, so the result can hold fewer than three entries.
        if (currentBitmap != null) {
          Bitmap finalBitmap;
          AspectSize crop = new AspectSize(currentBitmap.getWidth(), currentBitmap.getHeight());
          AspectSize target = crop.getTargetSizePreservingAspectRatio(160.0F, 120.0F);
          // Scales only when the target is smaller in both dimensions, then recycles the source
          // because only the scaled copy is kept; otherwise the original bitmap is used.
          if (target.width < crop.width && target.height < crop.height) {
            finalBitmap = Bitmap.createScaledBitmap(currentBitmap, (int) target.width, (int) target.height, false);
            currentBitmap.recycle();
          } else {
            finalBitmap = currentBitmap;
          }
          bitmaps = new SparseArray<Bitmap>();
          bitmaps.put(id, finalBitmap);
        }

        if (bitmaps != null) {
          thumbList.add(bitmaps);
        }

      }
    }
    // This is null when the task was cancelled, and onPostExecute ignores null.
    return thumbList;
  }

  /**
   * Runs the UI processing.
   */
  @Override
  protected void onPostExecute(final List<SparseArray<Bitmap>> result) {
    super.onPostExecute(result);
    final List<SparseArray<Bitmap>> bitmaps = result;
    if (bitmaps != null) {
      owner.updatePlaceHolders(bitmaps);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
}
