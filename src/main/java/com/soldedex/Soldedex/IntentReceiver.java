/*
 * For each push it takes a notification id, builds the tap intent, adds follow or request buttons
 * by type, and then either posts at once or gives the builder to NotificationImageTask to fetch
 * the picture first. The static counter hands out a fresh id per push within the process, and the
 * instance field pins that id so that generateNotificationId returns the same value to every
 * caller during one push. activeNotification keeps the last notification built here.
 */
package com.soldedex.Soldedex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.soldedex.Soldedex.model.ActivityItem;
import com.soldedex.Soldedex.service.ApiIntentService;

/**
 * Shows a push as a notification. The push's extras: the alert text (EXTRA_ALERT), "t" its
 * activity type, "f" the user it is from, "u" the soldedex:// link of what it is about, "i" a
 * picture, shown big once NotificationImageTask has it. A new follower gets a follow-back button,
 * a follow request accept and reject buttons; ApiIntentService does these and clears the
 * notification.
 */
public class IntentReceiver extends BroadcastReceiver {
	/**
	 * The extra that holds the push's alert text.
	 */
	static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

	/**
	 * Shared by all instances: the first push gets 1, the next 2, and so on; it starts again from
	 * 0 in a new process.
	 */
	private static int lastNotificationId = 0;

	/**
	 * Zero means no id has been taken yet for the current push.
	 */
	private int notificationId = 0;

	/**
	 * The notification last posted for this push.
	 */
	Notification activeNotification;

	/**
	 * The id of this push's notification, the same on every call.
	 */
	int generateNotificationId() {
		if (notificationId == 0) {
			// Pre-increment makes the first id 1, so a taken id is never 0.
			notificationId = ++lastNotificationId;
		}
		return notificationId;
	}

	CharSequence getContentTitle(Context context, Intent intent) {
		return context.getString(R.string.app_name);
	}

	CharSequence getSummaryText(Intent intent) {
		return intent.getStringExtra(EXTRA_ALERT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A host may deliver every push to one registered instance: each push gets its own id.
		notificationId = 0;
		int id = generateNotificationId();
		String type = intent.getStringExtra(IntentHelper.EXTRA_PUSH_NOTIFICATION_TYPE);
		String fromUserId = intent.getStringExtra(IntentHelper.EXTRA_PUSH_NOTIFICATION_FROM_USER);
		String url = intent.getStringExtra(IntentHelper.EXTRA_PUSH_URL);

		// The link opens its screen, which records the open; without one, the notifications list.
		Intent open;
		// A missing and an empty link both fall back to the notifications list.
		if (url != null && url.length() > 0) {
			open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			open.setPackage(context.getPackageName());
		} else {
			open = new Intent(context, UserActivityActivity.class);
		}
		// An absent type is stored as an empty string, so the opened screen always finds the
		// extra.
		open.putExtra(IntentHelper.EXTRA_SOURCE_PUSH_NOTIFICATION, type != null ? type : "");
		// Needed because the intent is started from a receiver, outside any activity task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Auto-cancel removes the notification when it is tapped, and the id as request code gives
		// each notification its own tap intent; with FLAG_UPDATE_CURRENT a shared code would
		// rewrite the extras of older notifications.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(getContentTitle(context, intent))
				.setContentText(getSummaryText(intent))
				.setTicker(getSummaryText(intent))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// Buttons need a user to act on, so without "f" the notification has only its tap action.
		if (fromUserId != null) {
			// The type arrives as text, so it is compared with the constant's decimal string.
			if (String.valueOf(ActivityItem.ACTIVITY_TYPE_SET_FOLLOW).equals(type)) {
				builder.addAction(0, context.getString(R.string.notification_action_follow_back),
						buildApiIntent(context, IntentHelper.ACTION_FOLLOW, fromUserId, id));
			} else if (String.valueOf(ActivityItem.ACTIVITY_TYPE_FOLLOW_REQUEST).equals(type)) {
				builder.addAction(0, context.getString(R.string.notification_action_accept),
						buildApiIntent(context, IntentHelper.ACTION_ACCEPT_REQUEST, fromUserId, id));
				builder.addAction(0, context.getString(R.string.notification_action_reject),
						buildApiIntent(context, IntentHelper.ACTION_REJECT_REQUEST, fromUserId, id));
			}
		}

		String picture = intent.getStringExtra(IntentHelper.EXTRA_PUSH_BIG_PICTURE_URL);
		if (picture != null && picture.length() > 0) {
			// In this branch nothing is posted here; the builder, manager and id are handed to the
			// task.
			new NotificationImageTask(this, picture, builder, manager, id, intent, context).execute();
		} else {
			activeNotification = builder.build();
			manager.notify(id, activeNotification);
		}
	}

	/**
	 * A button's intent; the notification id as request code keeps each notification's buttons apart.
	 */
	private static PendingIntent buildApiIntent(Context context, String action, String userId, int notificationId) {
		Intent intent = new Intent(context, ApiIntentService.class);
		intent.setAction(action);
		intent.putExtra(IntentHelper.EXTRA_USER_ID, userId);
		intent.putExtra(IntentHelper.EXTRA_NOTIFICATION_ID, notificationId);
		// Accept and reject share this request code but differ in action, so their PendingIntents
		// stay distinct.
		return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
