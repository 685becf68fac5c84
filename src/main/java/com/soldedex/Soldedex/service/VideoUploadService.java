/*
 * Starts a VideoUploadTask for each start command that carries a media extra. onStartCommand
 * parses the media JSON and adds the intent's sharing options. It pairs the media with the access
 * token in UploadMediaParams, then passes the intent's data URI and thumbnailuri extra to
 * uploadVideo, which executes the task.
 */
package com.soldedex.Soldedex.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.UploadMediaParams;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SharingOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadService extends Service
{
	private static final int NOTIFICATION_ID = R.string.notification_uploading_ticker;
	protected static final int RETRY_LIMIT = 5;
	/**
	 * Binding clients receive an UploadServiceBinder built around this service.
	 */
	private final IBinder binder = new UploadServiceBinder(this);

	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	public void onCreate()
	{
		super.onCreate();
		Log.d("VideoUploadService", "onCreate() called");
	}

	public int onStartCommand(Intent intent, int flag, int startId)
	{
		// An intent without the media extra is ignored; for malformed media JSON the stack trace
		// is printed and the command ends without an upload.
		if (intent.hasExtra("com.soldedex.intent.extra.media"))
		{
			Media media;
			try
			{
				media = new Media(new JSONObject(intent.getStringExtra("com.soldedex.intent.extra.media"))).buildUpon().setShareServices(SharingOptions.fromIntent(intent)).build();
			} catch (JSONException e)
			{
				e.printStackTrace();
				return START_NOT_STICKY;
			}
			String mAccessToken = intent.getStringExtra("com.soldedex.intent.extra.accesstoken");
			UploadMediaParams uploadParams = new UploadMediaParams(mAccessToken, media);
			uploadVideo(
					media,
					uploadParams,
					(Uri) intent.getData(),
					(Uri) intent.getParcelableExtra("com.soldedex.intent.extra.thumbnailuri"),
					SharingOptions.fromIntent(intent));
		}
		return START_NOT_STICKY;
	}

	public void uploadVideo(Media media, UploadMediaParams uploadParams, Uri sourceFileUri, Uri thumbnailUri, SharingOptions sharingOptions)
	{
		VideoUploadTask uploadTask = new VideoUploadTask(this, uploadParams, thumbnailUri, media, sourceFileUri, sharingOptions);
		uploadTask.execute(new Void[0]);
	}
}
