/*
 * Handles the server reply to the share post sent by ShareDialogFragment.doShare, updating the
 * dialog's views according to whether the share succeeded.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.widget.Toast;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.JsonObjectRequest;
import com.soldedex.Soldedex.api.ShareMediaRequest;

import org.json.JSONObject;

final class SharePostCallback extends JsonObjectRequest {
  final ShareDialogFragment    fragment;
  final ShareMediaRequest     shareRequest;

  SharePostCallback (ShareDialogFragment fragment, ShareMediaRequest shareRequest) {
    super();
    this.fragment       = fragment;
    this.shareRequest   = shareRequest;
  }

  @Override
  public final void callback (String url, Object json, final com.androidquery.callback.AjaxStatus status) {
    final JSONObject jsonResponse = (JSONObject) json;

    // The reply may arrive after the dialog's activity is gone or finishing; the view and toast
    // updates below need a live activity, so they are skipped then.
    if (null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
      // On failure the text input comes back and the dialog stays open; only a successful
      // share is tracked and closes the dialog.
      if (!this.shareRequest.isSuccessfulResult(jsonResponse)) {
        // Reverses the swap doShare made when it hid the text field and showed the spinner, so the
        // user can edit and post again.
        fragment.getView().findViewById(R.id.loading_progress).setVisibility(View.INVISIBLE);
        fragment.getView().findViewById(R.id.edit_text).setVisibility(View.VISIBLE);
        Toast.makeText(fragment.getActivity(), R.string.toast_share_failed, Toast.LENGTH_LONG).show();
        return;
      }

      shareRequest.track(fragment.getActivity());
      fragment.dismissWithDelay();
    }
  }
}
