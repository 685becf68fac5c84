/*
 * Runs user API calls in the background, chosen by the intent action. onHandleIntent dispatches on
 * the action; the follow handler builds a FollowUserParams and the accept and reject handlers
 * build an ApproveRequest with true or false, each from the userid extra. doApiPost posts the
 * request with an ApiIntentCallback, then cancels the notification named in the intent, if any.
 * IntentService runs onHandleIntent on its worker thread, one intent at a time.
 */
package com.soldedex.Soldedex.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.api.ApiRequest;
import com.soldedex.Soldedex.api.ApproveRequest;
import com.soldedex.Soldedex.api.FollowUserParams;
import com.soldedex.Soldedex.api.SoldedexApi;

public class ApiIntentService extends IntentService
{
	public ApiIntentService()
	{
		super("API Intent Service");
	}

	private void doAcceptRequest(Intent intent)
	{
		String userId = intent.getStringExtra("com.soldedex.intent.extra.userid");
		ApiRequest apiRequest = new ApproveRequest(userId, true);
		doApiPost(intent, apiRequest);
	}

	private void doApiPost(Intent intent, ApiRequest<?> apiRequest)
	{
		ApiIntentCallback callback = new ApiIntentCallback(this, apiRequest);
		SoldedexApi.post(new AQuery(this), apiRequest, callback);
		// The notification is cancelled right after the post call and not from the callback, so
		// cancelling does not depend on the response.
		if (intent.hasExtra("com.soldedex.intent.extra.notification.id"))
		{
			int notificationId = intent.getIntExtra("com.soldedex.intent.extra.notification.id", 0);
			NotificationManager notifMgr = (NotificationManager) getSystemService("notification");
			notifMgr.cancel(notificationId);
		}
	}

	private void doFollow(Intent intent)
	{
		String userId = intent.getStringExtra("com.soldedex.intent.extra.userid");
		ApiRequest apiRequest = new FollowUserParams(userId, true);
		doApiPost(intent, apiRequest);
	}

	private void doLike(Intent intent)
	{
	}

	private void doRejectRequest(Intent intent)
	{
		String userId = intent.getStringExtra("com.soldedex.intent.extra.userid");
		ApiRequest apiRequest = new ApproveRequest(userId, false);
		doApiPost(intent, apiRequest);
	}

	protected void onHandleIntent(Intent intent)
	{
		Log.i("api", "handle background api intent");
		String action = intent.getAction();
		// A null or empty action returns without logging. Other actions are compared
		// case-insensitively, and an unmatched action is only logged as an error.
		if (action == null || action.length() == 0)
			return;
		if (action.equalsIgnoreCase("com.soldedex.intent.action.like"))
		{
			doLike(intent);
			return;
		}
		if (action.equalsIgnoreCase("com.soldedex.intent.action.follow"))
		{
			doFollow(intent);
			return;
		}
		if (action.equalsIgnoreCase("com.soldedex.intent.action.accept_request"))
		{
			doAcceptRequest(intent);
			return;
		}
		if (action.equalsIgnoreCase("com.soldedex.intent.action.reject_request"))
		{
			doRejectRequest(intent);
			return;
		} else
		{
			Log.e("api", (new StringBuilder()).append("unknown api intent: ").append(action).toString());
			return;
		}
	}
}
