/*
 * Tests the production screen end to end with Robolectric: effect and soundtrack choice, thumbnail
 * picking, the effect preview with its first-time coach marks, the post form, encoding, uploading
 * and the upload queue. Helpers chain the screens: production() opens the production activity on a
 * picked library clip, postForm() builds the post form from the intent its share button starts,
 * postAndEncode() runs the encoding service that posting starts, and upload() runs the upload
 * service until its notification settles. Signed-in identities and the location are static state
 * on SoldedexApi, so logInLinkedAndLocated() must run before postForm() when posting, and
 * resetApi() clears part of that state after each test. The server field is stopped and restarted
 * on the same port to make uploads fail and then succeed.
 */
package com.soldedex.Soldedex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.service.VideoEncodingService;
import com.soldedex.Soldedex.service.VideoUploadService;
import com.soldedex.Soldedex.view.HorizontalListView;
import com.soldedex.SoldedexFXLibrary.EffectLibrary;
import com.soldedex.SoldedexFXLibrary.FxRenderer;
import com.soldedex.SoldedexFXLibrary.Knobs;
import com.soldedex.SoldedexFXLibrary.NDKVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.time.Duration;

import stubserver.StubServer;

import static com.soldedex.Soldedex.CaptureTest.libraryVideo;
import static com.soldedex.Soldedex.CaptureTest.pickFromLibrary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Effects, thumbnail, preview, post, encode and upload, and the upload queue, against the stand-in server. */
public class ProductionTest extends AppTestBase {

    /** Opens production for a 10-second library video whose frame at second s is coloured s (at 100 ms for 0). */
    private static ProductionFlowActivity production() throws Exception {
        // setup() takes the activity through its start-up lifecycle, so its views are laid out and
        // can be found when it is returned.
        return Robolectric.buildActivity(ProductionFlowActivity.class, pickFromLibrary(libraryVideo("clip.mp4", 10))).setup().get();
    }

    /** Touches the window at the view's centre, or at the given fraction of its width, as a finger would. */
    private static void touch(View view, float fraction, boolean tap) {
        // Window coordinates are used because the events go to the root view, which hit-tests them
        // the way a real finger's touch would, unlike performClick.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at window x 100 and 200 px wide, touched at fraction 0.3, gets x = 100 +
        // 60 = 160, at half its height.
        float x = at[0] + view.getWidth() * fraction, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share the same down time, with the up 50 ms later, so together they form one
        // short press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A tap advances the main looper 400 ms so callbacks the views post with a delay after a
        // touch get to run; otherwise only messages already due run, and the seek bar keeps
        // whatever value the touch left it with.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tap ? 400 : 0));
    }

    /** Taps the nth item of the effect strip (its child 0 is the spacer the strip keeps at its start). */
    private static void choose(ProductionFlowActivity activity, int item) {
        // Pending layout runs first, so the strip has its children before one is looked up;
        // choose(activity, 1) taps child 2.
        shadowOf(Looper.getMainLooper()).idle();
        touch(((ViewGroup) activity.findViewById(R.id.effect_selector)).getChildAt(item + 1), 0.5f, true);
    }

    /**
     * Reads the header that names the effect or soundtrack currently selected.
     */
    private static String shown(ProductionFlowActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_selected_item)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header's title is measured as drawn
    public void chooseEffectsAndMix() throws Exception {
        // Every clip the shadow media player opens reports 1000 ms of length and no preparation
        // delay, so players prepare without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the phone's player takes the clip
        ProductionFlowActivity activity = production();
        // Switches the strip to the video effects before the second item is chosen.
        activity.findViewById(R.id.btn_vfx_task).performClick();
        choose(activity, 1);
        assertEquals("Sepia", shown(activity));
        SeekBar mix = (SeekBar) activity.findViewById(R.id.fx_weight_bar);
        // A newly chosen effect starts at a mix of 80.
        assertEquals(80, mix.getProgress());
        // The exact progress a touch at 30% gives depends on the bar's drawn width, so the test
        // keeps what it got and checks only that it moved off 80.
        touch(mix, 0.3f, false);
        int set = mix.getProgress();
        assertNotEquals(80, set);

        // Switches to the sounds, where item 1 is the Drums soundtrack.
        activity.findViewById(R.id.btn_afx_task).performClick();
        choose(activity, 1);
        assertEquals("Soundtrack: Drums by Soldedex", shown(activity));
        TextView header = (TextView) activity.findViewById(R.id.txt_selected_item);
        // Each laid-out line must have nothing elided and lie inside the scrolled, padded width,
        // so the long soundtrack title fits whole.
        for (int line = 0; line < header.getLineCount(); line++) { // shown whole: no line cut short or beyond the view
            assertEquals(0, header.getLayout().getEllipsisCount(line));
            assertTrue(header.getLayout().getLineLeft(line) >= header.getScrollX() && header.getLayout().getLineRight(line)
                    <= header.getScrollX() + header.getWidth() - header.getTotalPaddingLeft() - header.getTotalPaddingRight());
        }
        // The play icon lives in the strip's selected item, not in the activity's own play button.
        ImageView listen = (ImageView) ((HorizontalListView) activity.findViewById(R.id.effect_selector)).getSelectedView().findViewById(R.id.btn_play);
        assertTrue(listen.isShown());
        touch(listen, 0.5f, true);
        // Tapping it starts the soundtrack and swaps the icon for the stop drawable.
        assertEquals(R.drawable.btn_stop_music, shadowOf(listen.getDrawable()).getCreatedFromResId());

        // Playing pushes the chosen mix into the shared knobs as a fraction: a progress of 30
        // becomes 0.30.
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(set / 100f, EffectLibrary.instance(activity).getKnobs().getKnobMixVFX(), 0.001);
        // Sharing carries the effect and soundtrack ids, the mix as a fraction and the media with
        // its preview count and mix as a whole number.
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMediaActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("sepia.vfx", share.getStringExtra(IntentHelper.EXTRA_VFX_ID));
        assertEquals("drums.afx", share.getStringExtra(IntentHelper.EXTRA_AFX_ID));
        assertEquals(set / 100f, share.getFloatExtra(IntentHelper.EXTRA_KNOB_MIX, -1), 0.001);
        // The one preview played above is counted.
        assertEquals(1, IntentHelper.getMediaFromIntent(share).getVideoPreviews());
        assertEquals(set, IntentHelper.getMediaFromIntent(share).getVideoFxKnobMix());

        // Returning to the video tab keeps both the chosen effect and the mix the user set.
        activity.findViewById(R.id.btn_vfx_task).performClick();
        assertEquals("Sepia", shown(activity));
        assertEquals(set, mix.getProgress());
    }

    @Test
    public void pickThumbnailFromFrames() throws Exception {
        ProductionFlowActivity activity = production();
        ImageView cover = (ImageView) activity.findViewById(R.id.video_thumbnail);
        // The thumbnail is filled in asynchronously, so the test waits for it before reading a
        // pixel.
        waitUntil(() -> cover.getDrawable() != null);
        // The first cover is the clip's frame at the start, coloured 0.
        assertEquals(Color.rgb(0, 0, 0), ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0));
        choose(activity, 1);
        // Choosing item 1 shows the frame at second 1, coloured 1, as the chosen cover.
        assertEquals(Color.rgb(1, 1, 1), ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void previewWithEffectsAndFirstTimeCoachMarks() throws Exception {
        ProductionFlowActivity activity = production();
        // The coach mark appears only after a delay, so the looper clock is advanced before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        TextView coach = (TextView) activity.findViewById(R.id.txt_choose_fx);
        assertEquals(activity.getString(R.string.coach_marks_choose_thumb), coach.getText().toString());
        // Its parent container, not only the text, has to be on screen.
        assertTrue(((View) coach.getParent()).isShown());

        activity.findViewById(R.id.btn_vfx_task).performClick();
        choose(activity, 1);
        activity.findViewById(R.id.btn_play).performClick();
        NDKVideoView preview = (NDKVideoView) activity.findViewById(R.id.video_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The play button hides while the preview runs in its place.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
        Knobs knobs = EffectLibrary.instance(activity).getKnobs();
        // The knobs hold the default mix of 80 as 0.8.
        assertEquals(0.8f, knobs.getKnobMixVFX(), 0.001);
        assertEquals(300, knobs.getKnobNumberOfFrames());
        assertEquals("{}", knobs.getKnobLibrary()); // fx/library.fxl
        // The effect loaded for rendering is Sepia's effect tree as JSON.
        assertEquals(EffectLibrary.instance(activity).getVideoFx("sepia.vfx").getEffectTreeJSONString(activity, false),
                EffectLibrary.instance(activity).getCurrentEffect());

        // Robolectric gives the view no surface, so no GL thread draws: the test drives its renderer as that thread would.
        FxRenderer renderer = ReflectionHelpers.getField(preview, "renderer");
        // A size and two frames are fed as a GL thread would; the preview has to stay visible
        // after drawing.
        renderer.onSurfaceChanged(null, 640, 480);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, preview.getVisibility());

        // After the coach marks have run their course, a second production screen opened with the
        // same intent must not show them again: their view is gone from its layout entirely.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ProductionFlowActivity again = Robolectric.buildActivity(ProductionFlowActivity.class, activity.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(again.findViewById(R.id.txt_choose_fx));
    }

    private static SoldedexIdentity identity(int type, String name) throws Exception {
        // Each provider gets its own access token, built from its type.
        return new SoldedexIdentity.Builder().setProviderType(type).setProviderUsername(name).setAccessToken("token-" + type).build();
    }

    /** Logs a user in with all four networks linked, at a position near a place the server knows. */
    private void logInLinkedAndLocated() throws Exception {
        // Registers a new account on the server and signs in with it.
        setLoggedInUser(register("poster", "secret1"));
        SoldedexApi.setFirstRun(false); // a returning user
        SoldedexApi.setFacebookIdentity(identity(SoldedexIdentity.PROVIDER_TYPE_FACEBOOK, "fb poster"));
        SoldedexApi.setTwitterIdentity(identity(SoldedexIdentity.PROVIDER_TYPE_TWITTER, "@poster"));
        SoldedexApi.setTumblrIdentity(identity(SoldedexIdentity.PROVIDER_TYPE_TUMBLR, "poster.tumblr"));
        SoldedexApi.setYouTubeIdentity(identity(SoldedexIdentity.PROVIDER_TYPE_YOUTUBE, "poster yt"));
        // The place sits exactly at the location set below, so the place search near that location
        // finds it.
        server.addPlace("Tempelhof Field", 52.47, 13.40);
        // Facebook graph calls are pointed at the same port the server listens on; commit() writes
        // the preference before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("private", 0).edit()
                .putString("facebook_graph_base", "http://127.0.0.1:8089").commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.47);
        fix.setLongitude(13.40);
        SoldedexApi.setLocation(fix);
    }

    @After
    public void resetApi() {
        // Only the Facebook and Twitter identities and the location are cleared here; other static
        // state set during a test stays.
        SoldedexApi.setFacebookIdentity(new SoldedexIdentity(new JSONObject()));
        SoldedexApi.setTwitterIdentity(new SoldedexIdentity(new JSONObject()));
        SoldedexApi.setLocation(null);
    }

    /** The post form as production's share button opens it, with the soundtrack Drums chosen. */
    private static ShareMediaActivity postForm() throws Exception {
        // Choosing the soundtrack before sharing gives the form a soundtrack id to post.
        ProductionFlowActivity production = production();
        production.findViewById(R.id.btn_afx_task).performClick();
        choose(production, 1);
        production.findViewById(R.id.btn_share).performClick();
        return Robolectric.buildActivity(ShareMediaActivity.class, shadowOf(production).getNextStartedActivity()).setup().get();
    }

    @Test
    public void postWithTitlePlacePrivacyAndShares() throws Exception {
        logInLinkedAndLocated();
        ShareMediaActivity form = postForm();

        ((EditText) form.findViewById(R.id.txt_video_title)).setText("  ");
        form.findViewById(R.id.btn_post).performClick();
        assertNull(shadowOf(form).getNextStartedService());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.txt_video_title)).setText("Sunday");
        ((EditText) form.findViewById(R.id.txt_video_description)).setText("In the park");
        // The place picker is a dialog fragment tagged "dialog"; its view and its list fill in
        // asynchronously, so each is awaited before use.
        form.findViewById(R.id.btn_share_location).performClick();
        waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && form.getSupportFragmentManager().findFragmentByTag("dialog").getView() != null);
        ListView places = (ListView) form.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.place_list);
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        // Picks the first place found, then tags the post with it.
        places.performItemClick(null, 0, 0);
        form.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btn_tag_post).performClick();
        assertEquals("Tempelhof Field", ((TextView) form.findViewById(R.id.txt_location)).getText().toString());
        // Private hides the share buttons, and protected shows them again.
        form.findViewById(R.id.btn_privacy_private).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.share_buttons_frame).getVisibility());
        form.findViewById(R.id.btn_privacy_protected).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.share_buttons_frame).getVisibility());
        // Exactly one of the three privacy buttons, protected, shows the selected icon.
        for (int id : new int[] {R.id.btn_privacy_private, R.id.btn_privacy_protected, R.id.btn_privacy_public}) {
            assertEquals(id == R.id.btn_privacy_protected ? R.drawable.icon_privacy_selected : R.drawable.icon_privacy_rest,
                    shadowOf(((ImageView) form.findViewById(id)).getDrawable().getCurrent()).getCreatedFromResId());
        }
        // All four networks start on because they are linked: Twitter is turned off once and
        // Facebook off and back on, so Facebook, Tumblr and YouTube stay shared and Twitter does
        // not.
        form.findViewById(R.id.btn_twitter_frame).performClick();
        form.findViewById(R.id.btn_facebook_frame).performClick();
        form.findViewById(R.id.btn_facebook_frame).performClick();
        form.findViewById(R.id.btn_post).performClick();

        // Posting starts the encoding service with the filled-in media, then opens the personal
        // feed.
        Intent encode = shadowOf(form).getNextStartedService();
        assertEquals(VideoEncodingService.class.getName(), encode.getComponent().getClassName());
        Media media = IntentHelper.getMediaFromIntent(encode);
        assertEquals("Sunday", media.getTitle());
        // Only the start of the description is checked, as more text may follow it.
        assertTrue(media.getDescription().startsWith("In the park"));
        assertEquals("Tempelhof Field", media.getLocation());
        // The protected choice is expected as visibility code 2.
        assertEquals(2, media.getVisibilityCode());
        assertTrue(encode.getBooleanExtra(IntentHelper.EXTRA_SHARE_TO_FACEBOOK, false));
        assertFalse(encode.getBooleanExtra(IntentHelper.EXTRA_SHARE_TO_TWITTER, true));
        assertTrue(encode.getBooleanExtra(IntentHelper.EXTRA_SHARE_TO_TUMBLR, false));
        assertTrue(encode.getBooleanExtra(IntentHelper.EXTRA_SHARE_TO_YOUTUBE, false));
        assertEquals(PersonalFeedActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** Posts a video with the given title and runs the encoding service it starts; returns the upload it hands over. */
    private Intent postAndEncode(String title) throws Exception {
        logInLinkedAndLocated();
        ShareMediaActivity form = postForm();
        ((EditText) form.findViewById(R.id.txt_video_title)).setText(title);
        form.findViewById(R.id.btn_post).performClick();

        // Runs the encoding service on the intent the form started and checks it runs in the
        // foreground under the encoding title.
        ServiceController<VideoEncodingService> encoding = Robolectric.buildService(VideoEncodingService.class, shadowOf(form).getNextStartedService());
        encoding.create().startCommand(0, 1);
        assertEquals(form.getString(R.string.notification_encoding_title),
                shadowOf(shadowOf(encoding.get()).getLastForegroundNotification()).getContentTitle());
        // When encoding finishes it starts the upload service, and that intent is what is
        // returned.
        waitUntil(() -> shadowOf(encoding.get()).peekNextStartedService() != null);
        return shadowOf(encoding.get()).getNextStartedService();
    }

    /**
     * Runs the upload service on the intent until its notification is no longer the ongoing progress one.
     * With the server stopped the failure can land before the progress is seen, so it is checked only with one.
     */
    private static Notification upload(Intent upload, boolean serverUp) throws Exception {
        // The result is read from the notification posted under the uploading ticker's id.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(VideoUploadService.class, upload).create().startCommand(0, 1);
        // When the server is up, the notification must first show ongoing progress.
        assertTrue(!serverUp || shadowOf(shadowOf(notifications).getNotification(R.string.notification_uploading_ticker)).isOngoing());
        waitUntil(() -> !shadowOf(shadowOf(notifications).getNotification(R.string.notification_uploading_ticker)).isOngoing());
        return shadowOf(notifications).getNotification(R.string.notification_uploading_ticker);
    }

    private static JSONObject newestInFeed() throws Exception {
        // Index 0 is the first entry of the signed-in user's following feed.
        return call("GET", "/media/list/following", SoldedexApi.getLoggedInUser().getToken()).getJSONArray("medias").getJSONObject(0);
    }

    @Test
    public void encodeThenUploadToTheFeed() throws Exception {
        Intent upload = postAndEncode("Sunday");
        assertEquals(VideoUploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_uploading_title_success),
                shadowOf(upload(upload, true)).getContentTitle());

        JSONObject video = newestInFeed();
        assertEquals("Sunday", video.getString("title"));
        // The uploaded video must be downloadable from its media URL.
        assertEquals(8, new URL(video.getString("mediaUrl")).openStream().readAllBytes().length);
        assertNotEquals("", video.getString("thumbnailUrl"));
        // The share to the networks is sent after the upload, so the test waits for the server to
        // record it; four services are expected, one per linked network.
        waitUntil(() -> !server.recorded("share").isEmpty());
        assertEquals(4, server.recorded("share").get(0).getJSONArray("services").length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the queue shows the thumbnail file that production wrote
    public void failedUploadStaysQueuedUntilRetried() throws Exception {
        Intent upload = postAndEncode("Monday");
        // With the server down, the upload ends in the failure notification.
        server.stop(); // the server cannot be reached
        Notification failed = upload(upload, false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_uploading_title_failure), shadowOf(failed).getContentTitle());
        // The failure's first action, Retry, still carries the chosen shares.
        assertTrue(shadowOf(failed.actions[0].actionIntent).getSavedIntent().getBooleanExtra(IntentHelper.EXTRA_SHARE_TO_FACEBOOK, false)); // its Retry

        // Restarting on the same port means the saved intents and the Facebook base still reach
        // it.
        server = StubServer.start(8089); // back, though it has forgotten the user: log in again
        setLoggedInUser(register("poster", "secret1"));
        // Tapping the failure notification opens the upload queue, with the failed video as its
        // first row.
        UploadQueueActivity queue = Robolectric.buildActivity(UploadQueueActivity.class, shadowOf(failed.contentIntent).getSavedIntent()).setup().get();
        ListView list = (ListView) queue.findViewById(android.R.id.list);
        View row = row(content(queue), 0);
        assertEquals("Monday", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        // The row's title, description and buttons must be readable where they are drawn.
        assertReadableWhereDrawn(row, R.id.txt_title, R.id.txt_description, R.id.btn_retry, R.id.btn_delete);
        // Retrying removes the row right away and starts the upload service, which then succeeds.
        row.findViewById(R.id.btn_retry).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_uploading_title_success),
                shadowOf(upload(shadowOf(queue).getNextStartedService(), true)).getContentTitle());
        assertEquals("Monday", newestInFeed().getString("title"));
        waitUntil(() -> !server.recorded("share").isEmpty());
        assertEquals(4, server.recorded("share").get(0).getJSONArray("services").length());
    }

    @Test
    public void aVideoRetriedFromItsFailureNotificationLeavesTheQueue() throws Exception {
        // Retrying from the notification's action, rather than the queue, also has to take the
        // video off the queue.
        Intent upload = postAndEncode("Monday");
        server.stop();
        Notification failed = upload(upload, false);
        server = StubServer.start(8089);
        setLoggedInUser(register("poster", "secret1"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_uploading_title_success),
                shadowOf(upload(shadowOf(failed.actions[0].actionIntent).getSavedIntent(), true)).getContentTitle());
        UploadQueueActivity queue = Robolectric.buildActivity(UploadQueueActivity.class, shadowOf(failed.contentIntent).getSavedIntent()).setup().get();
        assertEquals(0, ((ListView) queue.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
