/*
 * Handles the server reply to a posted comment. On failure it shows a short toast, takes back the
 * comment count raised by CommentEditorActionListener and redraws the media so the count shown
 * matches. The comment row inserted earlier is left in the adapter. Tracking runs whether or not
 * the post succeeded.
 */
package com.soldedex.Soldedex;

import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.soldedex.Soldedex.api.AddCommentParams;
import com.soldedex.Soldedex.api.JsonObjectRequest;

import org.json.JSONObject;

final class CommentPostCallback extends JsonObjectRequest
{
  final AddCommentParams addCommentParams;
  final CommentEditorActionListener editorListener;

  CommentPostCallback(CommentEditorActionListener listener, AddCommentParams addCommentParams)
  {
    this.editorListener = listener;
    this.addCommentParams = addCommentParams;
  }

  public final void callback(String urlPath, Object result, AjaxStatus rawResponse)
  {
    JSONObject response = (JSONObject)result;
    if (!this.addCommentParams.isSuccessfulResult(response))
    {
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.editorListener.activity, R.string.toast_post_comment_failed, 0).show();
      this.editorListener.activity.media.decreaseCommentCount();
      this.editorListener.activity.controller.displayMedia(this.editorListener.activity.media);
    }
    this.addCommentParams.track(this.editorListener.activity);
  }
}
