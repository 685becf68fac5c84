/*
 * Finishes the media screen when its media item is deleted, so a removed item is not left on
 * display.
 */
package com.soldedex.Soldedex;

import com.soldedex.Soldedex.model.Media;

final class MediaItemDeleteListener implements SoldedexDeleteListener {
    final MediaItemActivity activity;

    MediaItemDeleteListener(MediaItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSoldedexDeleted(Media media) {
        activity.finish();
    }
}
