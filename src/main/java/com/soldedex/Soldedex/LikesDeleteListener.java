/*
 * Closes the likes screen when its media item is deleted, leaving no likes of a removed item on
 * screen.
 */
package com.soldedex.Soldedex;

import com.soldedex.Soldedex.model.Media;

final class LikesDeleteListener implements SoldedexDeleteListener
{
  final MediaItemLikesActivity activity;

  LikesDeleteListener(MediaItemLikesActivity activity)
  {
    this.activity = activity;
  }

  public final void onSoldedexDeleted(Media deletedMedia)
  {
    this.activity.finish();
  }
}
