package com.soldedex.Soldedex.adapter;

import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.DeleteMediaParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Callback invoked when the server responds to the delete request.
 */
final class DeleteMediaCallback extends JsonObjectRequest {
  final DeleteMediaParams request;
  final DeleteConfirmListener holder;

  DeleteMediaCallback(DeleteConfirmListener holder, DeleteMediaParams request) {
    this.holder = holder;
    this.request = request;
  }

  @Override
  public void callback(String url, Object json, com.androidquery.callback.AjaxStatus response) {
    JSONObject obj = (JSONObject)json;
    // check if delete succeeded
    boolean judgedSuccess = request.isSuccessfulResult(obj);
    // The response handler runs on both outcomes; only a successful result is tracked, while a
    // failure shows a short toast instead.
    if (judgedSuccess) {
      request.track(holder.owner.context);
    } else {
      Toast.makeText(holder.owner.context, R.string.toast_delete_media_failed, Toast.LENGTH_SHORT).show();
    }
    // Since the media item may have been deleted, invoke the callback listener
    if (holder.owner.adapter.onSoldedexDeletedListener != null) {
      holder.owner.adapter.onSoldedexDeletedListener.onSoldedexDeleted(holder.owner.media);
    }
    return;
  }

}
