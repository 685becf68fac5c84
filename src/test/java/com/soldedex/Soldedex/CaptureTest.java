/*
 * Robolectric tests of the capture side of the app: recording with the camera screen, picking from
 * the video library, trimming and receiving a shared video. The cameras, free storage, media store
 * entries, metadata and frames are set up on Robolectric's shadows before each screen is built.
 * Each test then clicks or touches views and follows the intents the screens start. Each screen is
 * rebuilt from the intent its predecessor started, so one flow can be traced across several
 * activities. libraryVideo and pickFromLibrary are static and package-visible, so they can seed
 * and pick videos without an instance of this test class.
 */
package com.soldedex.Soldedex;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.model.SoldedexLibrary;
import com.soldedex.Soldedex.util.TimeUtils;
import com.soldedex.Soldedex.view.RangeSeekBar;
import com.soldedex.SoldedexFXLibrary.SoldedexFXLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record, review, pick from the library, trim, and a video shared into the app. */
public class CaptureTest extends AppTestBase {

    /**
     * Registers a camera with ShadowCamera so that Camera.open(id) and the activity's own camera
     * lookup find it with the given facing; ids must be added before the activity is built.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Free space on the external storage, in Robolectric's 4 KB blocks. */
    private static void freeBlocks(int blocks) {
        // Total blocks stay at 1,000,000 while free and available blocks are both set to the given
        // count, so only the free amount changes between calls; at 4 KB a block, 1000 blocks is 4
        // MB and 100000 is about 400 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, blocks, blocks);
    }

    @Test
    public void recordReviewRetakeAndKeep() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The back camera is opened here only to mark torch as a supported flash mode on its
        // parameters, and it is released before the activity opens the cameras itself.
        Camera back = Camera.open(0); // the back camera has a torch
        shadowOf(back.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        back.release();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freeBlocks(1000); // 4 MB

        // setup() takes the activity through create, start and resume, so its views and camera
        // preview exist before the first click.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
        camera.findViewById(R.id.btn_record).performClick();
        // With only 4 MB free, the first record click must show the low-storage dialog instead of
        // recording; it is dismissed so later dialogs can be told apart.
        AlertDialog low = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.title_low_storage), shadowOf(low).getTitle());
        low.dismiss();

        // Raising free space to about 400 MB lets the next record click go ahead.
        freeBlocks(100000);
        camera.findViewById(R.id.btn_flash).performClick();
        // The flash button only turns selected because the back camera offers the torch mode set
        // above.
        assertTrue(camera.findViewById(R.id.btn_flash).isSelected());
        camera.findViewById(R.id.btn_switch_camera).performClick();
        // Switching from the back camera (id 0) must open the front one (id 1).
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        camera.findViewById(R.id.btn_record).performClick();
        // The fake clock is moved 2 s ahead, and the main looper is idled so the activity's posted
        // timer updates run and the label reads 00:02; the next record click stops recording.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", ((TextView) camera.findViewById(R.id.recording_time)).getText().toString());
        camera.findViewById(R.id.btn_record).performClick();

        camera.findViewById(R.id.btn_reject_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_dialog_reject_video), shadowOf(confirm).getTitle());
        // Confirming the reject dialog must start a fresh CameraActivity and finish this one,
        // which the next assertions check.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent retake = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), retake.getComponent().getClassName());
        assertTrue(camera.isFinishing());

        // The retake intent is built into a new activity, just as the system would launch it; this
        // one records and stops at once, then keeps the clip.
        camera = Robolectric.buildActivity(CameraActivity.class, retake).setup().get();
        camera.findViewById(R.id.btn_record).performClick();
        camera.findViewById(R.id.btn_record).performClick();
        camera.findViewById(R.id.btn_use_video).performClick();
        Intent keep = shadowOf(camera).getNextStartedActivity();
        assertEquals(ProductionFlowActivity.class.getName(), keep.getComponent().getClassName());
        // The kept recording reaches ProductionFlowActivity as a file path ending in .mp4.
        assertTrue(keep.getData().getPath().endsWith(".mp4"));
    }

    /**
     * Adds a video of the given length to Robolectric's media store, writes its file and gives Robolectric its metadata
     * and its frames, the one at second s coloured s (at 100 ms for 0).
     */
    static Uri libraryVideo(String name, int seconds) throws Exception {
        // Robolectric's content resolver stores the row, and pathFromURI maps the returned uri
        // back to a file path that the code under test will read.
        Context app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Duration is stored in milliseconds, so a 10 s video gets 10000.
        values.put(MediaStore.Video.Media.DURATION, seconds * 1000);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = TimeUtils.pathFromURI(app, uri);
        new File(path).getParentFile().mkdirs();
        // A few bytes are written so the path exists and is not empty for code that checks or
        // copies the file.
        Files.write(Paths.get(path), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        // The retriever metadata is keyed by path and given as strings: 40 s becomes "40000", with
        // a 640x480 frame size.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // One 320x240 frame per second is keyed by time in microseconds: s = 3 is registered at
        // 3,000,000. Its grey level equals s, so its red channel reads 3, which lets a test tell
        // which second is shown. Second 0 is registered at 100,000, that is 100 ms.
        for (int s = 0; s < seconds; s++) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(s, s, s));
            ShadowMediaMetadataRetriever.addFrame(app, uri, s == 0 ? 100000 : s * 1000000L, frame);
        }
        return uri;
    }

    /** Opens the library as the camera menu item does and taps the grid cell of the given video. */
    static Intent pickFromLibrary(Uri video) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VideoLibraryActivity activity = Robolectric.buildActivity(VideoLibraryActivity.class, new Intent(app, VideoLibraryActivity.class)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.video_library_grid);
        // Every grid item whose uri matches gets a freshly built cell clicked, so the intent
        // returned is the one started by that click.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (video.equals(((SoldedexLibrary) grid.getAdapter().getItem(i)).getVideoUri())) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.video_frame).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickShortVideoToProductionAndLongOneToTrimmer() throws Exception {
        // The two lengths fall on either side of whatever limit sends a pick straight to
        // production instead of the trimmer: 10 s goes through and 40 s must be trimmed.
        Uri shortOne = libraryVideo("short.mp4", 10);
        Uri longOne = libraryVideo("long.mp4", 40);

        Intent production = pickFromLibrary(shortOne);
        assertEquals(ProductionFlowActivity.class.getName(), production.getComponent().getClassName());
        assertEquals(shortOne, production.getData());
        Intent trimmer = pickFromLibrary(longOne);
        assertEquals(VideoTrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        assertEquals(longOne, trimmer.getData());
    }

    /** Drags the seek bar's handle from one value to another (its scale runs from 0 to 15 seconds). */
    private static void drag(RangeSeekBar<Integer> bar, int from, int to) {
        // The touch goes down at the start value, moves through the midpoint and then to the end
        // value before lifting, with event times 50 ms apart, so the bar sees an ordinary drag
        // rather than a jump.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(bar, from), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (x(bar, from) + x(bar, to)) / 2, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x(bar, to), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, x(bar, to), 10, 0));
    }

    private static float x(RangeSeekBar<Integer> bar, int seconds) {
        // The thumb's half width comes from its bitmap, because the bar's usable track is inset by
        // that much on each side.
        float half = BitmapFactory.decodeResource(bar.getResources(), R.drawable.seek_thumb_normal).getWidth() / 2f;
        // Maps seconds onto the 0 to 15 s track: with a width of 1000 and a 40 px thumb, half is
        // 20, the track is 960 and 10 s lands at 20 + 960 * 10 / 15 = 660.
        return half + (bar.getWidth() - 2 * half) * seconds / 15f;
    }

    @Test
    public void trimToTheChosenRangeThenProduction() throws Exception {
        // A 40 s library video is picked, so the returned intent targets the trimmer, and the
        // trimmer is built from that intent.
        Intent trim = pickFromLibrary(libraryVideo("long.mp4", 40));
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, trim).setup().get();
        ViewGroup clipSelector = (ViewGroup) trimmer.findViewById(R.id.clip_selector);
        // The seek bar is taken as the clip selector's last child.
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) clipSelector.getChildAt(clipSelector.getChildCount() - 1);
        // a swipe along the strip (a frame a second) moves the start, shown in the big thumbnail, past 0:15
        View strip = trimmer.findViewById(R.id.trimmer_list);
        // The swipe is sent through the root view at the strip's vertical centre in window
        // coordinates. It starts at x 250 and ends at -300, a leftward swipe past the left edge,
        // with the up event 900 ms after the last move.
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        float y = at[1] + strip.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        strip.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, y, 0));
        strip.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -300, y, 0));
        strip.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, -300, y, 0));
        ImageView cover = (ImageView) trimmer.findViewById(R.id.video_thumbnail);
        // Frames are coloured by their second, so a red channel above 15 shows the big thumbnail
        // has moved past 0:15; waitUntil polls because the frame is loaded asynchronously.
        waitUntil(() -> cover.getDrawable() != null && Color.red(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0)) > 15);

        // The end handle is moved from 15 to 10 first. The start handle is then dragged from 0
        // towards 9, but it stops at 7, which is 10 minus the 3 s minimum.
        drag(bar, 15, 10);
        drag(bar, 0, 9); // closer than 3 seconds to the end: held at 3
        assertEquals(7, (int) bar.getSelectedMinValue());
        assertEquals(10, (int) bar.getSelectedMaxValue());

        trimmer.findViewById(R.id.btn_post).performClick();
        Intent production = nextStarted(trimmer, ProductionFlowActivity.class);
        assertTrue(production.getData().getPath().endsWith("/trimmed.mp4"));
        // The range 7 to 10 spans 3 s, and the trimmed file written as trimmed.mp4 must have
        // exactly that length.
        assertEquals(3, SoldedexFXLib.getVideoFileDuration(production.getData().getPath()));
    }

    @Test
    public void sharedVideoStartsAtTheTrimmer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Uri video = libraryVideo("shared.mp4", 7);
        // An ACTION_SEND intent with a video/mp4 stream is resolved through the package manager,
        // so the manifest's intent filter must route it to the trimmer.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, video);
        ActivityInfo target = app.getPackageManager().resolveActivity(send, 0).activityInfo;
        assertEquals(VideoTrimmerActivity.class.getName(), target.name);

        // The resolved class name is set on the send intent so the built activity receives the
        // same extras the system would deliver.
        VideoTrimmerActivity trimmer = Robolectric.buildActivity(VideoTrimmerActivity.class, send.setClassName(app, target.name)).setup().get();
        trimmer.findViewById(R.id.btn_post).performClick();
        Intent production = nextStarted(trimmer, ProductionFlowActivity.class);
        // Posting a 7 s shared video without trimming must hand production a byte-for-byte copy of
        // the source file, still 7 s long.
        assertArrayEquals(Files.readAllBytes(Paths.get(TimeUtils.pathFromURI(app, video))), Files.readAllBytes(Paths.get(production.getData().getPath())));
        assertEquals(7, SoldedexFXLib.getVideoFileDuration(production.getData().getPath()));
    }
}
