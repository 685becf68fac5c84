/*
 * Robolectric tests of the feed screens against the test server from AppTestBase, whose register,
 * upload and call helpers create users, clips, follows and likes. Each test reaches a feed through
 * the login screen using a saved user, then waits with waitUntil for the asynchronous loads to
 * fill the list adapters. The tests cover paging and refresh on the personal and featured tabs,
 * the popular feed for guests and users, hashtag links and inline and full-screen playback. They
 * also check the playback beacons the server records, header text readability and layout, and the
 * six-entry navigation spinner.
 */
package com.soldedex.Soldedex;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.soldedex.Soldedex.model.Media;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal, popular and tag feeds, inline and full-screen playback, the top-level navigation. */
public class FeedsTest extends AppTestBase {

    @Test
    public void personalFeedShowsEmptyViewPagesRefreshesAndHasFeaturedTabMarkedWhenSelected() throws Exception {
        // Bob posts 22 clips so that a feed fills one page of 20 and needs a second request for
        // the last 2.
        JSONObject alice = register("alice", "secret1"), bob = register("bob", "secret2");
        for (int i = 1; i <= 22; i++) {
            upload(bob, "title", "clip " + i);
        }
        PersonalFeedActivity feed = openPersonalFeed(alice);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) feed.findViewById(R.id.indicator)).getChildAt(0);
        // The selected tab is recognised by the resource id its current background was inflated
        // from, which must differ from the unselected tab's.
        int selected = shadowOf(tabs.getChildAt(0).getBackground().getCurrent()).getCreatedFromResId();
        assertNotEquals(selected, shadowOf(tabs.getChildAt(1).getBackground().getCurrent()).getCreatedFromResId());
        // The window background is a gradient, so the selected tab's text is checked against every
        // one of its colours.
        for (int window : ((GradientDrawable) feed.getWindow().getDecorView().getBackground().getCurrent()).getColors()) {
            assertReadable(tabs.getChildAt(0), window);
        }
        ListFragment following = tab(feed, 0);
        waitUntil(() -> following.getListAdapter() != null);
        View empty = following.getListView().getEmptyView();
        // Alice follows nobody yet, so the following tab shows its empty view with the
        // following-specific text.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(feed.getString(R.string.empty_feed_following), ((TextView) empty.findViewById(R.id.empty_text_primary)).getText().toString());

        call("POST", "/user/setfollow", alice.getString("token"), "userIds", bob.getString("userId"));
        shadowOf(feed).clickMenuItem(R.id.menu_refresh);
        // After the follow and a refresh, the first page holds 20 clips. Selecting row 17, near
        // the end, makes the list fetch the next page, bringing it to 22.
        waitUntil(() -> following.getListAdapter().getCount() == 20);
        following.getListView().setSelection(17);
        waitUntil(() -> following.getListAdapter().getCount() == 22);

        upload(bob, "title", "newest clip");
        shadowOf(feed).clickMenuItem(R.id.menu_refresh);
        // A refresh drops the loaded pages back to the first 20, and the clip uploaded last must
        // now be the first item.
        waitUntil(() -> following.getListAdapter().getCount() == 20
                && ((Media) following.getListAdapter().getItem(0)).getTitle().equals("newest clip"));

        feed.pager.setCurrentItem(1);
        // Moving the pager to tab 1 gives that tab the selected background.
        assertEquals(selected, shadowOf(tabs.getChildAt(1).getBackground().getCurrent()).getCreatedFromResId());
        ListFragment featured = tab(feed, 1);
        waitUntil(() -> featured.getListAdapter() != null && featured.getListAdapter().getCount() == 20);
        featured.getListView().setSelection(17);
        // The featured tab pages the same way and ends at 23, the 22 clips plus the newest one.
        // After a refresh it is back to 20 and loads the rest again.
        waitUntil(() -> featured.getListAdapter().getCount() == 23);
        shadowOf(feed).clickMenuItem(R.id.menu_refresh);
        waitUntil(() -> featured.getListAdapter().getCount() == 20);
        featured.getListView().setSelection(17);
        waitUntil(() -> featured.getListAdapter().getCount() == 23);
    }

    @Test
    public void refreshReloadsTheFeaturedTabThatTheFeedOpensOnAlsoAfterTheScreenIsMadeAgain() throws Exception {
        JSONObject bob = register("bob", "secret2");
        // Only the user is saved here, not FirstRun, so login passes through the explore and
        // first-video onboarding screens before reaching the feed.
        RuntimeEnvironment.getApplication().getSharedPreferences("private", Context.MODE_PRIVATE).edit()
                .putString("soldedex-user", register("alice", "secret1").toString()).commit();
        Activity explore = next(Robolectric.buildActivity(SocialLoginActivity.class).setup().get(), OnBoardExploreActivity.class);
        explore.findViewById(R.id.btn_post).performClick();
        Activity firstVideo = next(explore, OnBoardFirstVideoActivity.class);
        firstVideo.findViewById(R.id.btn_post).performClick();
        ActivityController<PersonalFeedActivity> screen = Robolectric.buildActivity(PersonalFeedActivity.class,
                nextStarted(firstVideo, PersonalFeedActivity.class)).setup();
        // Each round finds the featured tab of the current activity, expects the clips from
        // earlier rounds, uploads one more and refreshes. It then recreates the screen, so the
        // second round checks refresh on the rebuilt activity and its new fragment.
        for (int i = 1; i <= 2; i++) {
            final int shown = i - 1, clips = i;
            ListFragment featured = tab(screen.get(), 1);
            waitUntil(() -> featured.getListAdapter() != null && featured.getListAdapter().getCount() == shown);
            upload(bob, "title", "clip " + i);
            shadowOf(screen.get()).clickMenuItem(R.id.menu_refresh);
            waitUntil(() -> featured.getListAdapter().getCount() == clips);
            screen.recreate();
        }
    }

    @Test
    public void popularFeedShowsLikedVideosToGuestAndUser() throws Exception {
        JSONObject alice = register("alice", "secret1"), bob = register("bob", "secret2");
        for (String title : new String[] {"liked one", "plain", "liked two"}) {
            // Alice likes the two clips whose titles start with liked, leaving plain unliked.
            String id = upload(bob, "title", title).getString("mediaId");
            if (title.startsWith("liked")) {
                call("POST", "/media/setlike", alice.getString("token"), "mediaId", id, "like", "true");
            }
        }
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        // The guest entry skips login and must open the popular feed, which lists only the 2 liked
        // clips with liked two first.
        login.findViewById(R.id.btn_just_let_me_in).performClick();
        HotFeedActivity guest = next(login, HotFeedActivity.class);
        ListFragment guestList = tab(guest, 0);
        waitUntil(() -> guestList.getListAdapter() != null && guestList.getListAdapter().getCount() == 2);
        assertEquals("liked two", ((Media) guestList.getListAdapter().getItem(0)).getTitle());

        PersonalFeedActivity feed = openPersonalFeed(alice);
        // Selecting spinner item 1 from the personal feed opens the popular feed, where alice sees
        // the same 2 clips and the second is marked as liked by her.
        feed.getSupportActionBar().setSelectedNavigationItem(1);
        HotFeedActivity hot = next(feed, HotFeedActivity.class);
        ListFragment list = tab(hot, 0);
        waitUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        assertTrue(((Media) list.getListAdapter().getItem(1)).isLiked());
    }

    @Test
    public void hashtagInDescriptionOpensTagFeed() throws Exception {
        JSONObject alice = register("alice", "secret1"), bob = register("bob", "secret2");
        // Two clips are tagged beach, but only the third has a hashtag in its description, so
        // exactly one link is expected.
        upload(bob, "title", "Waves", "tags", "beach");
        upload(bob, "title", "Mountains", "tags", "hiking");
        upload(bob, "title", "Beach day", "description", "Sunset at the #beach", "tags", "beach");
        call("POST", "/user/setfollow", alice.getString("token"), "userIds", bob.getString("userId"));
        ListFragment following = tab(openPersonalFeed(alice), 0);
        waitUntil(() -> following.getListAdapter() != null && following.getListAdapter().getCount() == 3);
        // The comment button on the first visible row opens that clip's item page, whose comment
        // list starts with the description.
        following.getListView().getChildAt(0).findViewById(R.id.btn_comment).performClick();

        MediaItemActivity item = next(following.getActivity(), MediaItemActivity.class);
        waitUntil(() -> item.commentAdapter.getCount() > 0);
        TextView description = (TextView) item.commentAdapter.getView(0, null, item.commentListView).findViewById(R.id.txt_comment);
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Clicking the single span must open the tag feed for beach, which lists both clips
        // carrying that tag.
        links[0].onClick(description);

        MediaListActivity tagFeed = next(item, MediaListActivity.class);
        assertEquals("soldedex://tag/beach", tagFeed.getIntent().getDataString());
        ListFragment list = content(tagFeed);
        waitUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
    }

    @Test
    public void videoPlaysInlineThenFullScreen() throws Exception {
        JSONObject alice = register("alice", "secret1"), bob = register("bob", "secret2");
        String url = upload(bob, "title", "clip").getString("mediaUrl");
        // The shadow player is told the clip lasts 3000 ms, so playback can finish once the looper
        // has run 3 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        call("POST", "/user/setfollow", alice.getString("token"), "userIds", bob.getString("userId"));
        ListFragment following = tab(openPersonalFeed(alice), 0);
        waitUntil(() -> following.getListAdapter() != null && following.getListAdapter().getCount() == 1);
        View row = following.getListView().getChildAt(0);

        row.findViewById(R.id.btn_play).performClick();
        ViewGroup frame = (ViewGroup) row.findViewById(R.id.thumbnail_frame);
        // Play inserts the texture view as the last child of the thumbnail frame, and the test
        // then reports its surface so playback can begin.
        TextureView texture = (TextureView) frame.getChildAt(frame.getChildCount() - 1);
        // The system reports the texture's surface, which Robolectric does not draw.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        waitUntil(() -> beacons().contains("started"));
        // Idling the main looper for 3 s runs the clip to its end, after which the finished beacon
        // is sent and the play button shows again.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitUntil(() -> beacons().contains("finished"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_play).getVisibility());

        // A long click opens the full-screen player on the same url.
        row.findViewById(R.id.btn_play).performLongClick();
        PlayerActivity player = next(following.getActivity(), PlayerActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surfaceview));
        assertEquals(url, video.getVideoURIString());
        // The video view's own player, which Robolectric leaves out.
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url);
        media.prepare();
        // The test reports prepare and completion to the video view's listeners with a player of
        // its own, and completion must finish the player screen.
        video.getOnPreparedListener().onPrepared(media);
        video.getOnCompletionListener().onCompletion(media);
        assertTrue(player.isFinishing());
        waitUntil(() -> server.recorded("beacon").size() == 4);
        // Two playbacks, inline and full screen, each post started and finished, giving 4 beacons
        // once sorted.
        assertEquals("[finished, finished, started, started]", beacons());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header's name is measured as drawn
    public void rowAndVideoPageHeaderTextsAreReadableOnTheDarkGreyTheyDrawAndTheNameEndsBeforeTheTime() throws Exception {
        JSONObject alice = register("alice", "secret1"), bob = register("bob", "secret2");
        // The long full name tests that the header keeps the name to one line and ends it before
        // the time label.
        call("POST", "/user/updateprofile", bob.getString("token"), "fullName", "Maximiliane von Oberhollenzer-Kettering");
        upload(bob, "title", "clip", "location", "Paris");
        call("POST", "/user/setfollow", alice.getString("token"), "userIds", bob.getString("userId"));
        Activity feed = openPersonalFeed(alice);
        View row = row(tab(feed, 0), 0);
        row.findViewById(R.id.btn_comment).performClick();
        MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        // The same checks run on the feed row and on the item page's header view.
        for (View header : new View[] {row, page.controller.getView()}) {
            assertReadableWhereDrawn(header, R.id.user_name, R.id.time_ago, R.id.location, R.id.title, R.id.btn_like_count, R.id.btn_comment_count);
            assertEquals(1, ((TextView) header.findViewById(R.id.user_name)).getLineCount());
            assertTrue(header.findViewById(R.id.user_name).getRight() <= header.findViewById(R.id.time_ago).getLeft());
        }
    }

    @Test
    public void navigationSpinnerMovesThroughTheSixEntries() throws Exception {
        Activity screen = openPersonalFeed(register("alice", "secret1"));
        Class<?>[] entries = {HotFeedActivity.class, UserActivityActivity.class, UserProfileActivity.class,
                SearchActivity.class, SettingsActivity.class, PersonalFeedActivity.class};
        for (int i = 0; i < entries.length; i++) {
            ((SoldedexActivityBase) screen).getSupportActionBar().setSelectedNavigationItem((i + 1) % 6);
            screen = next(screen, entries[i].asSubclass(Activity.class));
            assertEquals((i + 1) % 6, ((SoldedexActivityBase) screen).getSupportActionBar().getSelectedNavigationIndex());
        }
    }

    /** The playback beacons the server got, sorted: concurrent posts may arrive in either order. */
    private String beacons() {
        // Collects the event field of each recorded beacon, using an empty string where it is
        // missing. Sorting the list makes the result independent of arrival order, for example
        // [finished, started].
        List<String> events = new ArrayList<String>();
        for (JSONObject beacon : server.recorded("beacon")) {
            events.add(beacon.optString("event"));
        }
        Collections.sort(events);
        return events.toString();
    }

    /** Starts the app as the launcher does with the user saved from an earlier session: it logs in and opens the feed. */
    private PersonalFeedActivity openPersonalFeed(JSONObject user) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user JSON is saved where login reads a returning session, and FirstRun set to 1 lets
        // login skip the onboarding screens and open the personal feed.
        app.getSharedPreferences("private", Context.MODE_PRIVATE).edit().putString("soldedex-user", user.toString()).commit();
        app.getSharedPreferences("SoldedexPreferences", Context.MODE_PRIVATE).edit().putInt("FirstRun", 1).commit();
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        return next(login, PersonalFeedActivity.class);
    }
}
