/*
 * Robolectric tests for the app's push handling, driven end to end: push broadcasts the action the
 * app listens for, the posted notification is looked up by its text, and its content intent or
 * action buttons are fired as the system would. tap resolves the started activity through the
 * manifest, and press runs the started service synchronously. Results are checked on the server
 * through relation, and in the tracking library's event queue through trackedEvents. The app and
 * its NotificationManager are shared by every helper, and the static Facebook session is cleared
 * after each test.
 */
package com.soldedex.Soldedex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.Session;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.service.ApiIntentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes (the broadcast the push service sends), their notification buttons, and links.
 */
public class PushTest extends AppTestBase {
    /**
     * The application context Robolectric created for this test, shared by every helper below.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric backs this manager with a shadow that records every posted notification, which
     * notification() and the size checks read.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void closeFacebookSession() {
        // The active session is static, so a session opened by the deep-link test would otherwise
        // carry into the next test.
        Session.setActiveSession(null);
    }

    /**
     * Builds the push the way the push service delivers it; a null url or picture is put as a null
     * extra.
     */
    private void push(String alert, int type, String fromId, String url, String picture) {
        // setPackage limits delivery to this app's receivers. The type travels as a string and the
        // action id is "a" plus the type, so type 2 gives "a2".
        Intent push = new Intent("com.soldedex.intent.action.PUSH_RECEIVED").setPackage(app.getPackageName())
                .putExtra(IntentReceiver.EXTRA_ALERT, alert).putExtra(IntentHelper.EXTRA_PUSH_NOTIFICATION_TYPE, String.valueOf(type))
                .putExtra(IntentHelper.EXTRA_PUSH_NOTIFICATION_FROM_USER, fromId).putExtra(IntentHelper.EXTRA_PUSH_URL, url)
                .putExtra(IntentHelper.EXTRA_PUSH_NOTICIATION_ACTION_ID, "a" + type).putExtra(IntentHelper.EXTRA_PUSH_BIG_PICTURE_URL, picture);
        app.sendBroadcast(push);
    }

    /**
     * Returns the first notification whose content text equals alert exactly, or null, so it can
     * be polled inside waitUntil.
     */
    private Notification notification(String alert) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (alert.equals(shadowOf(n).getContentText().toString())) {
                return n;
            }
        }
        return null;
    }

    /** Sends the pending intent as the system does, and resolves what it starts through the manifest. */
    private Intent tap(PendingIntent pending) throws Exception {
        // Robolectric records the activity start instead of launching it, and the next line pops
        // that record.
        pending.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Sets an explicit class from the manifest's match so the test can compare the component;
        // this throws if no activity matches the intent.
        started.setClassName(app, app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return started;
    }

    /** A notification button: the service it starts handles the intent. */
    private void press(Notification n, int button) throws Exception {
        // button is an index into the notification's actions; it throws if the notification has
        // fewer buttons.
        n.actions[button].actionIntent.send();
        // The action's PendingIntent only records a service start; building the IntentService from
        // that intent and calling handleIntent runs the work now, on this thread.
        Robolectric.buildIntentService(ApiIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
    }

    /** 1 when the viewer follows the user, 2 when requested, 0 otherwise, as the server sees it. */
    private static int relation(JSONObject viewer, JSONObject user) throws Exception {
        // Asks for the one user in userIds as the viewer's token sees it, and reads element 0 of
        // the returned users array.
        return call("POST", "/user/profile", viewer.getString("token"), "userIds", user.getString("userId"))
                .getJSONArray("users").getJSONObject(0).getInt("relationshipStatus");
    }

    /** The analytics events recorded so far (the tracking library's own queue). */
    private String trackedEvents() {
        // The tracking library keeps its unsent events in this SQLite database.
        File db = app.getDatabasePath("mixpanel");
        StringBuilder events = new StringBuilder();
        // Before anything is tracked the file does not exist, and the empty string lets waitUntil
        // keep polling instead of failing.
        if (db.exists()) {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = database.rawQuery("SELECT data FROM events", null);
            while (cursor.moveToNext()) {
                // Row payloads are joined with no separator, which is enough for the contains
                // checks.
                events.append(cursor.getString(0));
            }
            cursor.close();
            database.close();
        }
        return events.toString();
    }

    @Test
    public void aPushShowsItsNotificationWithItsPictureAndOpensItsVideo() throws Exception {
        // Only bob is logged in, so bob's device receives the push; ann is only its sender.
        JSONObject bob = logIn(register("bob", "pw")), ann = register("ann", "pw");
        upload(bob, "mediaId", "b1", "title", "Sunset", "thumbnail", "t.png");
        push("ann liked your video", 2, ann.getString("userId"), "soldedex://media/b1", "http://127.0.0.1:8089/files/media/b1.jpg");
        // The big picture is fetched after the notification is first posted, so both conditions
        // are polled together.
        waitUntil(() -> notification("ann liked your video") != null && shadowOf(notification("ann liked your video")).getBigPicture() != null);
        assertEquals(1, shadowOf(notifications).size());

        Intent open = tap(notification("ann liked your video").contentIntent);
        assertEquals(MediaItemActivity.class.getName(), open.getComponent().getClassName());
        final MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class, open).setup().get();
        // The screen loads the media by id, and its title shows "Sunset" once the load completes.
        waitUntil(() -> "Sunset".equals(((TextView) page.controller.getView().findViewById(R.id.title)).getText().toString()));
        waitUntil(() -> trackedEvents().contains("Push Notification Opened"));
        // The type is matched as the string "2" because push() sends it through String.valueOf.
        assertTrue(trackedEvents().contains("\"Notification Type\":\"2\""));
    }

    @Test
    public void notificationButtonsFollowBackAcceptAndRejectAndClearTheNotification() throws Exception {
        // bob is the logged-in receiver; the other three send the pushes, and ann follows bob
        // before bob's profile is updated with privacy "1".
        final JSONObject bob = logIn(register("bob", "pw")), ann = register("ann", "pw"), carol = register("carol", "pw"), dave = register("dave", "pw");
        call("POST", "/user/setfollow", ann.getString("token"), "userIds", bob.getString("userId"));
        call("POST", "/user/updateprofile", bob.getString("token"), "privacy", "1");
        call("POST", "/user/setfollow", carol.getString("token"), "userIds", bob.getString("userId"));
        call("POST", "/user/setfollow", dave.getString("token"), "userIds", bob.getString("userId"));
        // The pushes differ in type, url and sender, and each one's buttons must act on its own
        // sender.
        push("ann follows you", 64, ann.getString("userId"), "soldedex://user/profile/id:" + ann.getString("userId"), null);
        push("carol asks to follow you", 256, carol.getString("userId"), "", null);
        push("dave asks to follow you", 256, dave.getString("userId"), "", null);
        waitUntil(() -> shadowOf(notifications).size() == 3);

        // Button 0 on ann's push is expected to make bob follow ann; on carol's it should give
        // relation 1 for carol to bob, while button 1 on dave's leaves dave at 0.
        press(notification("ann follows you"), 0);
        press(notification("carol asks to follow you"), 0);
        press(notification("dave asks to follow you"), 1);
        // Server state is polled through relation because each button's effect is a server call.
        waitUntil(() -> relation(bob, ann) == 1 && relation(carol, bob) == 1 && relation(dave, bob) == 0);
        // Every handled button must also cancel its own notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void picturePushesInQuickSuccessionKeepTheirOwnNotifications() throws Exception {
        JSONObject bob = logIn(register("bob", "pw")), ann = register("ann", "pw"), carol = register("carol", "pw");
        call("POST", "/user/updateprofile", bob.getString("token"), "privacy", "1");
        call("POST", "/user/setfollow", carol.getString("token"), "userIds", bob.getString("userId"));
        upload(bob, "mediaId", "b1", "title", "Sunset", "thumbnail", "t.png");
        // Only the first push carries a picture that loads, so the two posts are built with
        // different picture outcomes.
        push("carol asks to follow you", 256, carol.getString("userId"), "", "http://127.0.0.1:8089/files/media/b1.jpg");
        push("ann liked your video", 2, ann.getString("userId"), "soldedex://media/b1", "no picture"); // a malformed URL
        // The malformed picture must not drop the second notification or replace the first.
        waitUntil(() -> shadowOf(notifications).size() == 2);

        press(notification("carol asks to follow you"), 0);
        waitUntil(() -> relation(carol, bob) == 1);
        // Pressing carol's button removes only her notification; ann's remains.
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(notification("ann liked your video") != null);
    }

    @Test
    public void opensLinksAndAFacebookPostLinkSignsInThroughFacebook() throws Exception {
        final JSONObject bob = register("bob", "pw"), ann = register("ann", "pw");
        call("POST", "/user/updateprofile", ann.getString("token"), "fullName", "Ann Lee");
        upload(bob, "mediaId", "b1", "title", "Sunset beach", "thumbnail", "t.png");
        call("POST", "/media/addtags", bob.getString("token"), "mediaId", "b1", "tags", "beach");
        setLoggedInUser(bob);

        // Each link is opened through open(), so the manifest's intent filters choose the
        // activity.
        final MediaItemActivity media = open("soldedex://media/b1");
        waitUntil(() -> "Sunset beach".equals(((TextView) media.controller.getView().findViewById(R.id.title)).getText().toString()));
        // The profile link carries the user id after "id:", and the screen shows the fullName set
        // above.
        final UserProfileActivity profile = open("soldedex://user/profile/id:" + ann.getString("userId"));
        waitUntil(() -> profile.findViewById(R.id.txt_display_name) != null
                && "Ann Lee".equals(((TextView) profile.findViewById(R.id.txt_display_name)).getText().toString()));
        MediaListActivity tag = open("soldedex://tag/beach");
        // content() is expected to return the screen's list fragment; the tag feed should list
        // exactly the one media tagged "beach".
        final android.support.v4.app.ListFragment feed = content(tag);
        waitUntil(() -> feed.getListAdapter() != null && feed.getListAdapter().getCount() == 1);

        // Signed out; the Facebook app has signed in and hands over its session with the post's link.
        SoldedexApi.setLoggedInUser(SoldedexApi.ANONYMOUS_USER);
        signedInWithFacebook(server.issueFacebookToken("fb7", "Fay"));
        // The short URL comes from the server's media record, the same link a shared post would
        // carry.
        String shortUrl = call("GET", "/v1/media/b1", null).getJSONObject("media").getString("short_url");
        // The class is set explicitly, so the deep-link activity is tested without manifest
        // resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(shortUrl)).setClass(app, FacebookDeepLinkActivity.class);
        final FacebookDeepLinkActivity deepLink = Robolectric.buildActivity(FacebookDeepLinkActivity.class, link).setup().get();
        // The activity finishes once it has signed in and forwarded the link, so waiting for
        // finish is waiting for the whole hand-off.
        waitUntil(deepLink::isFinishing);
        assertEquals("Fay", SoldedexApi.getLoggedInUser().getDisplayName());
        Intent target = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(MediaItemActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("soldedex://media/b1", target.getDataString());

        // A Facebook session whose token Facebook refuses: the link still opens, for a guest.
        SoldedexApi.setLoggedInUser(SoldedexApi.ANONYMOUS_USER);
        // The saved user is removed so bob is not restored from preferences while the refused
        // token is handled.
        app.getSharedPreferences("private", 0).edit().remove("soldedex-user").commit();
        signedInWithFacebook("expired-token");
        final FacebookDeepLinkActivity guest = Robolectric.buildActivity(FacebookDeepLinkActivity.class, link).setup().get();
        waitUntil(guest::isFinishing);
        assertSame(SoldedexApi.ANONYMOUS_USER, SoldedexApi.getLoggedInUser());
        assertEquals("soldedex://media/b1", shadowOf(guest).getNextStartedActivity().getDataString());
    }

    /** Opens a link as another app does: a VIEW intent, started in the activity the manifest's filters pick. */
    @SuppressWarnings("unchecked")
    private <T extends android.app.Activity> T open(String url) throws Exception {
        // No component is set, as with a link from another app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The cast is unchecked: if the manifest picks a different class than the caller's T, the
        // failure comes as a ClassCastException at the caller's assignment.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
    }
}
