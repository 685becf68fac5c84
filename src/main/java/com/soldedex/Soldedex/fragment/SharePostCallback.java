package com.soldedex.Soldedex.fragment;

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

    // The response is ignored when the host is gone or finishing, so nothing touches a detached
    // fragment.
    if (null != fragment.getActivity() && !fragment.getActivity().isFinishing()) {
      // The return value is discarded; tracking and dismissal happen whether or not the share
      // succeeded.
      this.shareRequest.isSuccessfulResult(jsonResponse);

      shareRequest.track(fragment.getActivity());
      fragment.dismissWithDelay();
    }
  }
}
