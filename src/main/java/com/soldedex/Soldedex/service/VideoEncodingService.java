/*
 * Foreground service that encodes one video per start command. onStartCommand builds a
 * VideoEncodeTask and calls its onPreExecute to enter the foreground with an encoding
 * notification. It then runs encodeVideo on a new maximum-priority thread, and the task calls back
 * here to post the ended notification and, before an upload, to clear it. All three notification
 * calls use the id R.string.notification_encoding, so each one replaces or removes the same
 * notification. Binding returns a Messenger whose handler takes no action.
 */
package com.soldedex.Soldedex.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;

import com.soldedex.Soldedex.HotFeedActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.Media;

public class VideoEncodingService extends Service
{
	private static final int NOTIFICATION_ID = R.string.notification_encoding;
	protected NotificationManager notificationManager;
	final Messenger mMessenger = new Messenger(new EncodingMessageHandler());

	private NotificationCompat.Builder buildEncodingStartedNotification(Media media)
	{
		// The started notification is ongoing and shows an indeterminate progress bar and a
		// chronometer. Tapping it opens HotFeedActivity, and its text fills the media title into
		// notification_encoding_text.
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
		String contentText = String.format(getResources().getString(R.string.notification_encoding_text), new Object[] { media.getTitle() });
		builder
			.setSmallIcon(R.drawable.ic_notification_encoding_progress_small)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_encoding_progress_large))
			.setTicker(getResources().getString(R.string.notification_encoding))
			.setContentTitle(getResources().getString(R.string.notification_encoding_title))
			.setContentText(contentText)
			.setOngoing(true)
			.setProgress(100, 0, true)
			.setUsesChronometer(true)
			.setContentIntent(
					PendingIntent.getActivity(
							getApplicationContext(),
							1,
							new Intent(getApplicationContext(), com.soldedex.Soldedex.HotFeedActivity.class),
							0x10000000));
		return builder;
	}

	final void clearEncodingEndedNotification()
	{
		// Uses the notificationManager set in onCreate, which Android runs before any start
		// command reaches the task.
		notificationManager.cancel(R.string.notification_encoding);
	}

	final void doEncodingEndedNotification()
	{
		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_notification_encoding_complete_small).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_encoding_complete_large)).setContentTitle(getResources().getString(R.string.notification_encoding_title_success)).setContentText(getResources().getString(R.string.notification_encoding_text_success)).setTicker(getResources().getString(R.string.notification_encoding_ticker_success)).setWhen(System.currentTimeMillis()).setOngoing(false);
		// Posting under the foreground notification's id replaces the ongoing progress
		// notification with a dismissible success one.
		notificationManager.notify(R.string.notification_encoding, builder.build());
	}

	final void doEncodingStartedNotification(Media media)
	{
		NotificationCompat.Builder notifBuilder = buildEncodingStartedNotification(media);
		startForeground(R.string.notification_encoding, notifBuilder.build());
	}

	public IBinder onBind(Intent intent)
	{
		return mMessenger.getBinder();
	}

	public void onCreate()
	{
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService("notification");
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	public void onLowMemory()
	{
		super.onLowMemory();
	}

	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	public int onStartCommand(Intent intent, int flag, int startId)
	{
		// onPreExecute is called directly, not through AsyncTask.execute, so it runs here on the
		// main thread before the encoding thread starts.
		VideoEncodeTask encodeTask = new VideoEncodeTask(this, intent, (byte) 0);
		encodeTask.onPreExecute();
		Thread doEncodeTask = new Thread(new EncodingRunnable(this, encodeTask));
		// 10 is Thread.MAX_PRIORITY.
		doEncodeTask.setPriority(10);
		doEncodeTask.start();
		// START_NOT_STICKY means that if the process is killed mid-encode, the system does not
		// restart the service to redo the work.
		return START_NOT_STICKY;
	}

	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}
}
