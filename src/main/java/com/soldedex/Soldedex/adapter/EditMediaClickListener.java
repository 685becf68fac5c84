/*
 * Opens the media editor when its dialog button is pressed. The chosen item's media URL goes in as
 * the intent data and its JSON as an extra, and the shared context is cast to an Activity so that
 * a result can come back.
 */
package com.soldedex.Soldedex.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.soldedex.Soldedex.EditMediaActivity;

/**
 * Callback invoked when a media item is selected for editing
 */
final class EditMediaClickListener implements DialogInterface.OnClickListener {
  final EditOrDeleteClickListener mediaItem;

  EditMediaClickListener(EditOrDeleteClickListener mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent editIntent = new Intent(mediaItem.context, EditMediaActivity.class);
    editIntent.setData(Uri.parse(mediaItem.media.getMediaUrl()));
    // The whole item travels as JSON text under this extra key, so the receiving activity must
    // read the same key.
    editIntent.putExtra("com.soldedex.intent.extra.media", mediaItem.media.getJson().toString());
    ((Activity)mediaItem.context).startActivityForResult(editIntent, 1);
  }

}
