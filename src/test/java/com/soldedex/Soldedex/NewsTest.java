package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.soldedex.Soldedex.view.HorizontalListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * News and notifications: the activity of followed people, one's notifications and follow
 * requests, on the screen of navigation entry 2, against the stand-in server.
 */
public class NewsTest extends AppTestBase {

    @Test
    public void showsTheGroupedActivityOfFollowedPeopleAndOpensItsVideosAndUsers() throws Exception {
        JSONObject me = register("me", "pw"), bob = register("bob", "pw"), cat = register("cat", "pw");
        JSONObject dan = register("dan", "pw"), eve = register("eve", "pw");
        String one = upload(dan, "title", "one").getString("mediaId"), two = upload(dan, "title", "two").getString("mediaId");
        // me follows bob and cat. bob then likes both of dan's videos, cat follows dan then eve,
        // and bob comments on video two, in that order.
        call("POST", "/user/setfollow", me.getString("token"), "userIds", bob.getString("userId") + "," + cat.getString("userId"));
        call("POST", "/media/setlike", bob.getString("token"), "mediaId", one);
        call("POST", "/media/setlike", bob.getString("token"), "mediaId", two);
        call("POST", "/user/setfollow", cat.getString("token"), "userIds", dan.getString("userId"));
        call("POST", "/user/setfollow", cat.getString("token"), "userIds", eve.getString("userId"));
        call("POST", "/media/addcomment", bob.getString("token"), "mediaId", two, "comment", "nice");
        logIn(me);

        UserActivityActivity news = news();
        ListFragment list = news.activityList;
        waitUntil(() -> list.getListAdapter() != null);
        // The six events group into three rows, newest first: bob's comment, cat's two follows,
        // bob's two likes.
        assertEquals(3, list.getListAdapter().getCount());
        assertEquals("bob commented on dan's video", text(row(list, 0), R.id.txt_activity_description));
        assertEquals("cat started following 2 people", text(row(list, 1), R.id.txt_message));
        assertEquals("bob liked 2 videos", text(row(list, 2), R.id.txt_message));

        row(list, 0).performClick();
        assertEquals("soldedex://media/" + two, shadowOf(news).getNextStartedActivity().getDataString());
        // Items are newest first: cat followed eve last, so position 1 is dan.
        tap((HorizontalListView) row(list, 1).findViewById(R.id.horizontal_followed_list), 1);
        assertEquals("soldedex://user/profile/id:" + dan.getString("userId"), shadowOf(news).getNextStartedActivity().getDataString());
        // bob liked two last, so position 0 of the video list is two.
        tap((HorizontalListView) row(list, 2).findViewById(R.id.horizontal_video_list), 0);
        assertEquals("soldedex://media/" + two, shadowOf(news).getNextStartedActivity().getDataString());
    }

    @Test
    public void pagesOnesNotificationsAndOpensWhatEachIsAbout() throws Exception {
        JSONObject me = register("me", "pw"), bob = register("bob", "pw");
        String video = upload(me, "title", "mine").getString("mediaId");
        // 25 comments plus bob's follow make 26 notifications.
        for (int i = 0; i < 25; i++) {
            call("POST", "/media/addcomment", bob.getString("token"), "mediaId", video, "comment", "c" + i);
        }
        call("POST", "/user/setfollow", bob.getString("token"), "userIds", me.getString("userId"));
        logIn(me);

        UserActivityActivity news = news();
        news.pager.setCurrentItem(1);
        ListFragment list = news.notificationList;
        waitUntil(() -> list.getListAdapter() != null);
        // 21 rows: one header and the first page of 20 notifications.
        assertEquals(21, list.getListAdapter().getCount());
        assertEquals(news.getString(R.string.header_notifications), text(row(list, 0), R.id.text));
        ListView rows = list.getListView();
        // Row 1 is the newest notification, bob's follow, and row 2 is his last comment on the
        // video.
        rows.performItemClick(row(list, 1), 1, 1);
        assertEquals("soldedex://user/profile/id:" + bob.getString("userId"), shadowOf(news).getNextStartedActivity().getDataString());
        rows.performItemClick(row(list, 2), 2, 2);
        assertEquals("soldedex://media/" + video, shadowOf(news).getNextStartedActivity().getDataString());
    }

    @Test
    public void approvesOneFollowRequestAndDeclinesAnother() throws Exception {
        JSONObject me = register("me", "pw"), bob = register("bob", "pw"), cat = register("cat", "pw");
        // With privacy set to "2", the follows arrive as requests and are listed under the
        // requests header.
        call("POST", "/user/updateprofile", me.getString("token"), "privacy", "2");
        call("POST", "/user/setfollow", bob.getString("token"), "userIds", me.getString("userId"));
        call("POST", "/user/setfollow", cat.getString("token"), "userIds", me.getString("userId"));
        logIn(me);

        UserActivityActivity news = news();
        news.pager.setCurrentItem(1);
        ListFragment list = news.notificationList;
        waitUntil(() -> list.getListAdapter() != null);
        assertEquals(3, list.getListAdapter().getCount());
        assertEquals(news.getString(R.string.header_requests), text(row(list, 0), R.id.text));
        // cat asked last, so cat's row comes first.
        View catRow = row(list, 1), bobRow = row(list, 2);
        bobRow.findViewById(R.id.btn_approve).performClick();
        // Once approved, the approve button is disabled and decline hidden.
        waitUntil(() -> !bobRow.findViewById(R.id.btn_approve).isEnabled());
        assertEquals(View.GONE, bobRow.findViewById(R.id.btn_decline).getVisibility());
        catRow.findViewById(R.id.btn_decline).performClick();
        waitUntil(() -> !catRow.findViewById(R.id.btn_decline).isEnabled());

        news.refreshContent();
        // After refreshing, the requests section is gone, leaving the notifications header and
        // bob's follow.
        waitUntil(() -> list.getListAdapter().getCount() == 2);
        assertEquals(news.getString(R.string.header_notifications), text(row(list, 0), R.id.text));
        JSONObject followers = call("GET", "/user/followers", me.getString("token"), "userId", me.getString("userId"));
        assertEquals(1, followers.getJSONArray("users").length());
        assertEquals("bob", followers.getJSONArray("users").getJSONObject(0).getString("uname"));
        // The approval made bob a follower, and the decline left cat following nobody.
        assertEquals(0, call("GET", "/user/following", cat.getString("token")).getJSONArray("users").length());
    }

    /** The news screen, opened as navigation entry 2 opens it. */
    private static UserActivityActivity news() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Selecting navigation item 2 makes the settings screen start the news activity.
        settings.getSupportActionBar().setSelectedNavigationItem(2);
        // The looper is idled so the start is recorded before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(UserActivityActivity.class, intent).setup().get();
    }

    /** A finger's tap on the item at position of a horizontal list. */
    private static void tap(HorizontalListView list, int position) throws Exception {
        // Waits until the item at that position exists as a child view.
        waitUntil(() -> list.getChildCount() > position);
        int[] at = new int[2];
        View item = list.getChildAt(position);
        item.getLocationOnScreen(at);
        // Aims at the item's center in screen coordinates, which is where MotionEvent coordinates
        // are read for dispatch.
        float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A real down and up, 50 ms apart, go through the list's own touch handling instead of
        // performItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs a second of looper time so the tap's resulting startActivity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
