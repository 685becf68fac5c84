package com.soldedex.Soldedex.api;

import android.content.Context;
import android.text.TextUtils;

import com.soldedex.Soldedex.model.SoldedexMedia;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteEmailParams extends ApiParams<String> implements
		TrackableEvent {

	private int contactCount, count;
	private String mediaId;

	public InviteEmailParams(List<String> emails, SoldedexMedia media,
			int contactCount) {
		super();
		this.contactCount = contactCount;

		// count is the number of addresses sent, while contactCount comes from the caller.
		count = emails.size();
		this.mediaId = media.getMediaId();

		// add the emails with commas
		put("emails", TextUtils.join(",", emails));

		put("mediaId", media.getMediaId());
	}

	@Override
	public String getUrl() {
		return SoldedexApi.urlForPath("/v1/user/invite");
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		// there's only one page for this
		return null;
	}

	@Override
	public void track(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("Media ID", mediaId);
			json.put("No. of Invites", count);
			json.put("No. of Contacts", contactCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The event is sent even if a put failed, carrying whatever properties were added before
		// the failure.
		trackMixPanelAction(context, "Invites Sent", json);
	}
}
