/*
 * Uploads one recorded video, with its form parameters and an optional JPEG thumbnail, as a
 * multipart PUT to /v1/media, and drives the status notification around it. onPreExecute posts an
 * indeterminate progress notification and keeps its builder; doInBackground runs doHttpPut, which
 * builds the request (filling totalSize) and blocks on the server; UploadProgressListener feeds
 * percentages back through publishUploadProgress to the throttled notification update.
 * onPostExecute then either shows a success notification, clears the video's failed-upload record
 * and shares it, or stores the media JSON under the video's URI in the "FailedUploads" preferences
 * and shows a retry notification. All notifications share one id, so each replaces the previous
 * one.
 */
package com.soldedex.Soldedex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.PersonalFeedActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.ShareMediaRequest;
import com.soldedex.Soldedex.api.UploadMediaParams;
import com.soldedex.Soldedex.api.UploadTrackingRequest;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SharingOptions;
import com.soldedex.Soldedex.model.VideoProcessor;
import com.soldedex.Soldedex.IntentHelper;
import com.soldedex.Soldedex.util.ProgressMultipartEntity;
import com.soldedex.Soldedex.util.TimeUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoUploadTask extends AsyncTask<Void, Long, Media> {
    private final UploadMediaParams params;
    private NotificationCompat.Builder notificationBuilder;
    private final Bitmap thumbnail;
    private final Media media;
    private final Uri localVideoUri;
    private Context context;
    private Notification progressNotification;
    private NotificationManager notificationManager;
    private Uri thumbUri;
    private SharingOptions sharingOptions;
    /**
     * Expected byte count, summed by buildHttpPutRequest from the video file length and the
     * compressed thumbnail size; UploadProgressListener divides by it, so it must be filled before
     * bytes flow. Text parameter parts are not added.
     */
    long totalSize;
    /**
     * Time of the last progress notification; its initial zero makes the first update always pass
     * the 500 ms check.
     */
    private long lastProgressUpdate;

    VideoUploadTask(Context context, UploadMediaParams params, Uri thumbUri,
                    Media media, Uri videoLocalUri, SharingOptions sharingOptions) {
        super();
        this.params = params;
        this.thumbUri = thumbUri;
        this.media = media;
        this.localVideoUri = videoLocalUri;
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.sharingOptions = sharingOptions;

        // Decoded once on the constructing thread and reused for the thumbnail upload part and for
        // both result notifications; it may be null.
        this.thumbnail = getThumbnailFromUri(thumbUri, videoLocalUri);
    }

    private HttpPut buildHttpPutRequest(UploadMediaParams params, Uri videoUri)
            throws UnsupportedEncodingException {

        FileOutputStream tempThumbFos = null;
        ByteArrayOutputStream bos = null;
        final HttpPut request = new HttpPut(SoldedexApi.urlForPath("/v1/media"));

        // The progress-reporting entity calls back into this task as bytes are written, which is
        // how upload progress reaches the notification.
        MultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListener(this));

        // Each parameter becomes its own UTF-8 text part under its map key.
        for (String key : params.getMap().keySet()) {
            entity.addPart(key, new StringBody(params.getMap().get(key), Charset.forName("UTF-8")));
        }

        File file = new File(TimeUtils.pathFromURI(context, videoUri));
        Log.i("upload", videoUri.toString());
        Log.i("upload", file.getAbsolutePath());

        // Uses += so a thumbnail size can be added after it.
        totalSize += file.length();

        entity.addPart("file", new FileBody(file));

        if (thumbnail != null) {
            // Only the starting capacity of the byte buffer; it grows to fit the compressed image.
            final int SIZE = 256;

            try {
                File tempThumbFile = File.createTempFile("thumbnail", "jpg", context.getCacheDir());
                bos = new ByteArrayOutputStream(SIZE);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 60 /* quality, 0-100 */, bos);
                // Counted before writing, so the percentage accounts for the thumbnail part too.
                totalSize += bos.size();

                byte[] thumbBits = bos.toByteArray();
                bos.flush();
                bos.close();
                // FileBody needs a file, so the compressed bytes are copied into a temp file in
                // the app cache directory.
                tempThumbFos = new FileOutputStream(tempThumbFile);
                tempThumbFos.write(thumbBits);
                tempThumbFos.flush();
                tempThumbFos.close();

                entity.addPart("thumbnail", new FileBody(tempThumbFile));
            } catch (Exception e) {
                // upload proceeds without a thumbnail
            } finally {
                // Closes the streams if an exception skipped the closes in the try body; closing
                // either stream a second time has no effect.
                if (tempThumbFos != null) {
                    try {
                        tempThumbFos.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }

                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        // do nothing
                    }
                }
            }
        }

        request.setEntity(entity);
        // Needs a logged-in user; the header carries that user's token in the form "Token
        // <value>".
        request.addHeader("Authorization", "Token " + SoldedexApi.getLoggedInUser().getToken());

        return request;

    }

    private Media doHttpPut(UploadMediaParams params, Uri videoUri) throws IOException, JSONException {
        // Reports the upload start with the media id and the local video size; this tracker also
        // reports success or a rejected result below.
        UploadTrackingRequest tracker = new UploadTrackingRequest(media.getMediaId(), getFileSize(videoUri));
        tracker.trackStarted(context);

        Media returnMedia = null;

        HttpParams basicHttpParams = new BasicHttpParams();
        // Both limits are 60000 ms: one for connecting, and 30 * 2000 for waiting on socket reads.
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, 60000);
        HttpConnectionParams.setTcpNoDelay(basicHttpParams, true);
        HttpConnectionParams.setSoTimeout(basicHttpParams, 30 * 2000);
        DefaultHttpClient client = new DefaultHttpClient(basicHttpParams);
        client.setHttpRequestRetryHandler(new UploadRetryHandler(this));
        HttpPut request = buildHttpPutRequest(params, videoUri);
        Log.d("api", SoldedexApi.curlCommandForParams(params, "PUT"));
        // Blocks the background thread until the whole entity is sent and the server answers; the
        // retry handler means a network failure surfaces at once as an IOException.
        HttpResponse response = client.execute(request);

        InputStreamReader isr = new InputStreamReader(response.getEntity().getContent());

        BufferedReader br = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();

        String line;
        // Lines are joined without separators, which keeps valid JSON valid because line breaks
        // are only whitespace there.
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }

        JSONObject json = new JSONObject(sb.toString());

        // The params object decides whether the response counts as success and builds the returned
        // Media from it; a rejection returns null, which onPostExecute treats as a failure.
        if (params.isSuccessfulResult(json)) {
            params.track(context);
            tracker.trackFinished(context);
            returnMedia = params.getMedia(json);
        } else {
            tracker.trackFailed(context);
        }

        return returnMedia;
    }



    /**
     * Posts one share request naming every network enabled in sharingOptions, which must be
     * non-null here; it runs from onPostExecute only after a successful upload.
     */
    private void doShare() {
        Log.i("upload", "share options: " + sharingOptions.toString());

        final ShareMediaRequest shareRequest = new ShareMediaRequest(media);
        if (sharingOptions.shareToFacebook) {
            shareRequest.addFacebook();
        }

        if (sharingOptions.shareToTwitter) {
            shareRequest.addTwitter();
        }

        if (sharingOptions.shareToTumblr) {
            shareRequest.addTumblr();
        }
        if (sharingOptions.shareToYoutube) {
            shareRequest.addYouTube();
        }

        SoldedexApi.post(new AQuery(context), shareRequest, new ShareResponseHandler(this, shareRequest));
    }

    /**
     * The body opens the upload queue screen, while the retry action restarts the upload through a
     * service intent built by getPendingRetryActionIntent.
     */
    private void doUploadFailedNotification() {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        final String text = getString(R.string.notification_uploading_text_failure);
        builder.setContentTitle(getString(R.string.notification_uploading_title_failure))
                .setSmallIcon(R.drawable.ic_notification_upload_failed_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_upload_failed_large))
                .setContentText(text)
                .setTicker(getString(R.string.notification_uploading_ticker_failure))
                .setWhen(System.currentTimeMillis())
                .addAction(R.drawable.icon_refresh, getString(R.string.notification_action_retry_upload),
                        getPendingRetryActionIntent())
                .setOngoing(false)
                .setContentIntent(getPendingRetryIntent());

        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);

        bigPictureStyle.bigPicture(this.thumbnail)
                .setSummaryText(text)
                .setBigContentTitle(getString(R.string.notification_uploading_title_failure));

        // Reuses the progress notification's id so this replaces the ongoing upload notification
        // instead of adding a second one.
        notificationManager.notify(R.string.notification_uploading_ticker, bigPictureStyle.build());

    }

    private void doUploadFinishedNotification(Media media) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        final String text = getString(R.string.notification_uploading_text_success);
        builder.setContentTitle(getString(R.string.notification_uploading_title_success))
                .setSmallIcon(R.drawable.ic_notification_upload_complete_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_upload_complete_large))
                .setContentText(text)
                .setTicker(getString(R.string.notification_uploading_ticker_success))
                .setWhen(System.currentTimeMillis())
                .addAction(R.drawable.ic_action_share, getString(R.string.btn_share),
                        getPendingShareIntent(media))
                .addAction(R.drawable.icon_tag, getString(R.string.notifcation_action_tag),
                        getPendingTagIntent())
                .setOngoing(false)
                .setContentIntent(PendingIntent.getActivity(context, 0, IntentHelper.buildViewMediaIntent(context, media), 0));

        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);

        bigPictureStyle.bigPicture(this.thumbnail);

        bigPictureStyle.setSummaryText(text);
        bigPictureStyle.setBigContentTitle(getString(R.string.notification_uploading_title_success));

        notificationManager.notify(R.string.notification_uploading_ticker, bigPictureStyle.build());

    }

    /**
     * Stores the builder in notificationBuilder, which updateVideoUploadProgressNotification
     * reuses, so this must run before any progress update; the bar starts indeterminate.
     */
    private void doUploadStartedNotification() {
        notificationBuilder = new NotificationCompat.Builder(context);

        // The localized template gets the media title substituted for its placeholder.
        final String text = String.format(getString(R.string.notification_uploading_text), media.getTitle());

        notificationBuilder.setSmallIcon(R.drawable.ic_notification_upload_progress_small)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_upload_progress_large))
                .setTicker(getString(R.string.notification_uploading_ticker))
                .setContentTitle(getString(R.string.notification_uploading_title))
                .setContentText(text)
                .setOngoing(true)
                .setProgress(100, 0, true)
                .setUsesChronometer(true)

                .setContentIntent(
                        PendingIntent.getActivity(context.getApplicationContext(), 1,
                                new Intent(context.getApplicationContext(), PersonalFeedActivity.class),
                                Intent.FLAG_ACTIVITY_NEW_TASK));

        progressNotification = notificationBuilder.build();
        notificationManager.notify(R.string.notification_uploading_ticker, progressNotification);
    }

    /**
     * Measures the file behind localVideoUri whatever the argument is; both callers pass that same
     * URI.
     */
    private long getFileSize(Uri uri) {
        return new File(TimeUtils.pathFromURI(context, this.localVideoUri)).length();
    }

    /**
     * Builds the intent that re-runs this upload with the same video, thumbnail, token and sharing
     * options.
     */
    private PendingIntent getPendingRetryActionIntent() {
        Media newMedia = this.media;
        try {
            // Works on a rebuilt copy with the retry count raised by one; if rebuilding throws
            // JSONException, the unchanged media is used.
            newMedia = media.buildUpon().incrementRetryCount().build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return PendingIntent.getService(context, 0,
                IntentHelper.buildUploadIntent(context, newMedia,
                        SoldedexApi.getLoggedInUser().getToken(), this.localVideoUri, this.thumbUri, newMedia.getSharingOptions()), 0);
    }

    private PendingIntent getPendingRetryIntent() {
        return PendingIntent.getActivity(context, 0, IntentHelper.buildUploadQueueIntent(context), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private PendingIntent getPendingShareIntent(Media media) {
        return PendingIntent.getActivity(context, 0,
                Intent.createChooser(IntentHelper.buildShareIntent(media), getString(R.string.share_video_prompt)),
                Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private PendingIntent getPendingTagIntent() {
        return PendingIntent.getActivity(context, 0,
                IntentHelper.buildTagIntent(context, this.media),
                Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * An explicit thumbnail URI wins, and whatever it decodes to, null included, is returned
     * without the fallback. Only a FileNotFoundException from opening it leads to the MediaStore
     * lookup.
     */
    private Bitmap getThumbnailFromUri(Uri thumbUri, Uri videoLocalUri) {

        Bitmap thumb = null;

        if (thumbUri != null) {
            try {
                ContentResolver resolver = context.getContentResolver();

                return BitmapFactory.decodeStream(resolver.openInputStream(thumbUri));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // default thumb fallback
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The fallback takes the last path segment as the MediaStore video id; for a URI
            // ending in "/media/42" that is 42, and a non-numeric segment leaves thumb null.
            thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                    Integer.parseInt(videoLocalUri.getLastPathSegment()),
                    MediaStore.Video.Thumbnails.MINI_KIND, options);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return thumb;
    }

    private String getString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Throttles updates to at most one per 500 ms so a fast upload does not flood the notification
     * manager; progress values arriving in between are dropped.
     */
    private void updateVideoUploadProgressNotification(int progress) {
        final long elapsedTime = System.currentTimeMillis() - lastProgressUpdate;

        final long MS_BETWEEN_UPDATES = 500;

        if (elapsedTime > MS_BETWEEN_UPDATES) {
            lastProgressUpdate = System.currentTimeMillis();

            // Passing false switches the bar from its initial indeterminate state to a determinate
            // 0 to 100 percentage.
            notificationBuilder.setProgress(100, progress, false);
            progressNotification = notificationBuilder.build();

            notificationManager.notify(R.string.notification_uploading_ticker, progressNotification);
        }
    }

    @Override
    protected final Media doInBackground(Void... unused) {
        Media returnedMedia = null;
        // A separate tracker with the same media id and size, used only to report exceptions,
        // since the one inside doHttpPut is not reachable here.
        UploadTrackingRequest tracker = new UploadTrackingRequest(media.getMediaId(), getFileSize(localVideoUri));

        try {
            returnedMedia = doHttpPut(params, localVideoUri);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            tracker.trackFailed(context, e);
        } catch (IOException e) {
            e.printStackTrace();
            tracker.trackFailed(context, e);
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.trackFailed(context, e);
        }

        return returnedMedia;
    }

    @Override
    protected final void onPostExecute(Media mediaResult) {
        // A non-null result exists only when the server response passed isSuccessfulResult.
        if (mediaResult != null) {

            Log.d("upload", "media upload result: " + mediaResult);

            doUploadFinishedNotification(mediaResult);

            // Removes the local working files made while preparing the video, since the upload no
            // longer needs them.
            VideoProcessor videoProcessor = new VideoProcessor(context, this.localVideoUri, this.media.buildUpon());
            videoProcessor.deleteWorkingDirectory();
            // An uploaded video, retried from its failure notification, is no longer a failed upload.
            context.getSharedPreferences("FailedUploads", Context.MODE_PRIVATE).edit().remove(this.localVideoUri.toString()).commit();

            doShare();

        } else {
            // Saves the media JSON under the local video URI string; the success branch removes
            // the same key, so each video keeps at most one record.
            context.getSharedPreferences("FailedUploads", Context.MODE_PRIVATE)
                    .edit()
                    .putString(this.localVideoUri.toString(), this.media.getJson().toString())
                    .commit();

            doUploadFailedNotification();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        doUploadStartedNotification();
    }

    @Override
    protected final void onProgressUpdate(Long... values) {
        // Values below 1 percent are skipped, so the bar stays indeterminate until real progress
        // arrives.
        if (values[0] >= 1) {
            updateVideoUploadProgressNotification(values[0].intValue());
        }
    }

    // Lets the progress listener reach the protected publishProgress.
    void publishUploadProgress(Long... values) {
        // Called on the upload thread by the progress listener; AsyncTask passes the values to
        // onProgressUpdate on the main thread.
        publishProgress(values);
    }
}
