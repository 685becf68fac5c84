/*
 * Runs in an AsyncTask so the image download stays off the main thread. An HTTP 200 reply is
 * decoded into a bitmap and wrapped in a big picture style, whose summary and title come from the
 * IntentReceiver. Any other status, and each caught memory or I/O error, falls back to the plain
 * builder. On every path the built notification is stored in the receiver's activeNotification
 * before it is posted.
 */
package com.soldedex.Soldedex;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the image at url on a background thread and posts the notification with it as a big
 * picture, or without it when it can't be had, under the push's own notificationId.
 */
final class NotificationImageTask extends AsyncTask
{
  final Intent intent;
  final NotificationCompat.Builder notificationBuilder;
  final int notificationId;
  final NotificationManager notificationManager;
  /**
   * Supplies the summary and title text and keeps the last posted notification in
   * activeNotification.
   */
  final IntentReceiver receiver;
  final String url;
  final Context context;

  NotificationImageTask(IntentReceiver receiver, String url, NotificationCompat.Builder builder, NotificationManager manager, int notificationId, Intent intent, Context context)
  {
    this.receiver = receiver;
    this.url = url;
    this.notificationBuilder = builder;
    this.notificationManager = manager;
    this.notificationId = notificationId;
    this.intent = intent;
    this.context = context;
  }

  private Void buildBigPictureNotification()
  {
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(this.url).openConnection();
      // Only status 200 gets the picture; any other code, such as a redirect, posts the plain
      // notification.
      if (connection.getResponseCode() == 200)
      {
        Bitmap imagePhoto = BitmapFactory.decodeStream(connection.getInputStream());
        NotificationCompat.BigPictureStyle bigPictureNotification = new NotificationCompat.BigPictureStyle(this.notificationBuilder).bigPicture(imagePhoto);
        bigPictureNotification.setSummaryText(this.receiver.getSummaryText(this.intent));
        bigPictureNotification.setBigContentTitle(this.receiver.getContentTitle(this.context, this.intent));
        this.receiver.activeNotification = bigPictureNotification.build();
        this.notificationManager.notify(this.notificationId, this.receiver.activeNotification);
      }
      else
      {
        this.receiver.activeNotification = this.notificationBuilder.build();
        this.notificationManager.notify(this.notificationId, this.receiver.activeNotification);
      }
    }
    catch (OutOfMemoryError oom)
    {
      this.receiver.activeNotification = this.notificationBuilder.build();
      this.notificationManager.notify(this.notificationId, this.receiver.activeNotification);
      oom.printStackTrace();
    }
    catch (MalformedURLException mue)
    {
      this.receiver.activeNotification = this.notificationBuilder.build();
      this.notificationManager.notify(this.notificationId, this.receiver.activeNotification);
      mue.printStackTrace();
    }
    catch (IOException ioe)
    {
      this.receiver.activeNotification = this.notificationBuilder.build();
      this.notificationManager.notify(this.notificationId, this.receiver.activeNotification);
      ioe.printStackTrace();
    }
    // The task produces no result value.
    return null;
  }

  /**
   * AsyncTask calls this on a background thread; Android does not allow network access on the main
   * thread.
   */
  protected final Object doInBackground(Object[] paramsObj)
  {
    return buildBigPictureNotification();
  }
}
