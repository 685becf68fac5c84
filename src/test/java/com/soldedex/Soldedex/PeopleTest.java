/*
 * Exercises the people screens through the entry points the app uses: profiles opened by
 * UserPhotoClickListener, settings rows for edit profile, privacy, find friends and suggested
 * users, and list or feed rows with follow buttons. Each test seeds users, follows, videos and
 * privacy over HTTP with AppTestBase's call, register and upload, logs one user in and clicks
 * through the screen. It then asks the server again, through following or profileOf, so that a
 * change is proven to have landed there and not only on screen. The helpers at the end build the
 * contacts provider, identities, settings intents and profile screens, and forgetSession clears
 * static session state between tests.
 */
package com.soldedex.Soldedex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.soldedex.Soldedex.adapter.EmptyViewAdapter;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.listener.UserPhotoClickListener;
import com.soldedex.Soldedex.model.SoldedexIdentity;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * People: follow, profiles, edit profile, privacy, suggested users and find friends, each from
 * the screen the app opens, against the stand-in server.
 */
public class PeopleTest extends AppTestBase {

    /** The session state that SoldedexApi and the Facebook SDK keep across tests. */
    @After
    public void forgetSession() throws Exception {
        // SoldedexApi keeps these identities statically, so without this a test that set them
        // would hand them on to the next test.
        SoldedexApi.setFacebookIdentity(new SoldedexIdentity(new JSONObject()));
        SoldedexApi.setTwitterIdentity(new SoldedexIdentity(new JSONObject()));
        Session.setActiveSession(null);
        // pendingFollowRequests is a private static collection, so it is reached by reflection
        // (get with a null receiver) and emptied, so that a request left by one test is gone
        // before the next.
        Field pending = SoldedexApi.class.getDeclaredField("pendingFollowRequests");
        pending.setAccessible(true);
        ((Collection<?>) pending.get(null)).clear();
    }

    @Test
    public void followsAndUnfollowsFromAProfileAListAndAFeedRowAndRequestsAPrivateAccount() throws Exception {
        // Seeds the graph: bob follows dan, eve sets her privacy to 2 and carol posts one video;
        // me is then logged in and saved as the app would do after a sign-in.
        JSONObject me = register("me", "pw"), bob = register("bob", "pw"), carol = register("carol", "pw");
        JSONObject dan = register("dan", "pw"), eve = register("eve", "pw");
        call("POST", "/user/setfollow", bob.getString("token"), "userIds", dan.getString("userId"));
        call("POST", "/user/updateprofile", eve.getString("token"), "privacy", "2");
        upload(carol, "title", "Animals");
        logIn(me);

        UserProfileActivity bobPage = profile(bob);
        ListFragment list = content(bobPage);
        // bob has no videos, so the videos tab shows EmptyViewAdapter's single row; its texts and
        // the profile header's must read on the colours drawn behind them.
        waitUntil(() -> list.getListAdapter() instanceof EmptyViewAdapter);
        assertReadableWhereDrawn(row(list, 0), R.id.empty_text_primary, R.id.empty_text_secondary);
        assertReadableWhereDrawn(list.getListView(), R.id.txt_display_name, R.id.txt_following_status, R.id.btn_videos, R.id.btn_followers, R.id.btn_following);
        // bob's following tab lists dan alone; following dan from his row must flip the row's user
        // to amIFollowing and put dan in me's following list on the server.
        bobPage.findViewById(R.id.btn_following).performClick();
        waitUntil(() -> list.getListAdapter().getCount() == 1 && list.getListAdapter().getItem(0) instanceof SoldedexUser);
        assertReadableWhereDrawn(row(list, 0), R.id.txt_realname, R.id.txt_nickname);
        row(list, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> list.getListAdapter().getItem(0) instanceof SoldedexUser
                && ((SoldedexUser) list.getListAdapter().getItem(0)).amIFollowing());
        assertTrue(following(me).contains(dan.getString("userId")));

        // The profile's own follow button toggles: the first press follows bob and shows the
        // already-following label, the second unfollows and shows not-following, each checked on
        // the server as well.
        bobPage.findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> text(bobPage, R.id.txt_following_status).equals(bobPage.getString(R.string.lbl_already_following)));
        assertTrue(following(me).contains(bob.getString("userId")));
        bobPage.findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> text(bobPage, R.id.txt_following_status).equals(bobPage.getString(R.string.lbl_not_following)));
        assertFalse(following(me).contains(bob.getString("userId")));

        // A category feed opened directly with categoryId 2, expected to hold carol's one video;
        // the follow button on its row must follow carol.
        Intent category = new Intent(bobPage, OnBoardCategoryActivity.class).putExtra("categoryId", 2);
        Activity feed = Robolectric.buildActivity(OnBoardCategoryActivity.class, category).setup().get();
        ListFragment rows = content(feed);
        waitUntil(() -> rows.getListAdapter() != null && rows.getListAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> following(me).contains(carol.getString("userId")));

        // eve's privacy of 2 turns a follow into a request: the requested toast, SoldedexApi
        // noting the request, no follow on the server, and eve first in me's requested-following
        // id list.
        UserProfileActivity evePage = profile(eve);
        evePage.findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(evePage.getString(R.string.toast_follow_requested), ShadowToast.getTextOfLatestToast());
        assertTrue(SoldedexApi.didRequestToFollow(eve.getString("userId")));
        assertFalse(following(me).contains(eve.getString("userId")));
        assertEquals(eve.getString("userId"), call("GET", "/user/idlist/requestedfollowing", me.getString("token"))
                .getJSONArray("idList").getString(0));
        // A freshly opened profile of eve shows the requesting button background, so the pending
        // request outlives the screen that made it.
        assertEquals(R.drawable.btn_requesting, shadowOf(profile(eve).findViewById(R.id.btn_follow).getBackground()).getCreatedFromResId());
    }

    @Test
    public void showsAProfileWithItsVideosFollowersAndFollowingsPagedOnesOwnAndAnothersAndAMissingOne() throws Exception {
        // 21 videos and 21 fans, each fan following bob and followed back, so each list runs one
        // past a first page of 20; me also follows bob, which makes 22 followers.
        JSONObject me = register("me", "pw"), bob = register("bob", "pw");
        for (int i = 0; i < 21; i++) {
            upload(bob, "title", "v" + i);
        }
        for (int i = 0; i < 21; i++) {
            JSONObject fan = register("fan" + i, "pw");
            call("POST", "/user/setfollow", fan.getString("token"), "userIds", bob.getString("userId"));
            call("POST", "/user/setfollow", bob.getString("token"), "userIds", fan.getString("userId"));
        }
        call("POST", "/user/setfollow", me.getString("token"), "userIds", bob.getString("userId"));
        logIn(me);

        UserProfileActivity page = profile(bob);
        ListFragment list = content(page);
        assertEquals("22", ((TextView) page.findViewById(R.id.btn_followers)).getText().toString());
        int[] tabs = {R.id.btn_videos, R.id.btn_followers, R.id.btn_following};
        // For each tab the first load must stop at 20 rows; selecting row 17 after the headers
        // scrolls near the end, which must fetch the next page and bring the count to 21, or to 22
        // for followers.
        for (int tab : tabs) {
            page.findViewById(tab).performClick();
            waitUntil(() -> list.getListAdapter().getCount() == 20);
            list.getListView().setSelection(list.getListView().getHeaderViewsCount() + 17);
            waitUntil(() -> list.getListAdapter().getCount() == (tab == R.id.btn_followers ? 22 : 21));
        }
        // The loop ends on the following tab, whose 21st row is fan0, the first user bob followed.
        assertEquals("fan0", ((SoldedexUser) list.getListAdapter().getItem(20)).getUserName());
        page.findViewById(R.id.btn_followers).performClick();
        ListView rows = list.getListView();
        rows.setSelection(0);
        rows.performItemClick(row(list, 0), rows.getHeaderViewsCount(), 0);
        assertEquals("soldedex://user/profile/id:" + me.getString("userId"), shadowOf(page).getNextStartedActivity().getDataString());

        // Tapping the photo hides the list, and back must first bring the list back instead of
        // finishing the screen.
        page.findViewById(R.id.img_user_photo).performClick();
        assertEquals(View.GONE, rows.getVisibility());
        page.onBackPressed();
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertFalse(page.isFinishing());

        // An intent with no data opens the logged-in user's own profile: no following bar, and a
        // following count of 1 for bob.
        UserProfileActivity mine = Robolectric.buildActivity(UserProfileActivity.class, new Intent(page, UserProfileActivity.class)).setup().get();
        waitUntil(() -> mine.findViewById(R.id.txt_display_name) != null);
        assertEquals(View.GONE, mine.findViewById(R.id.following_bar).getVisibility());
        assertEquals("1", ((TextView) mine.findViewById(R.id.btn_following)).getText().toString());

        // An id with no user behind it must end on the list's empty view with the no-connection
        // text.
        UserProfileActivity missing = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(page, UserProfileActivity.class).setData(Uri.parse("soldedex://user/profile/id:nobody"))).setup().get();
        ListFragment none = content(missing);
        waitUntil(() -> none.getListView().getEmptyView().isShown());
        assertEquals(missing.getString(R.string.empty_no_connection), text(missing, R.id.empty_text_primary));
    }

    @Test
    public void profileTabsMarkTheOpenOneAndKeepTheirWordsBesideTheirCounts() throws Exception {
        // bob has one video and no follows, so the counts must read 1, 0 and 0 on every pass.
        JSONObject bob = register("bob", "pw");
        upload(bob, "title", "v");
        logIn(register("me", "pw"));
        UserProfileActivity page = profile(bob);
        int[] tabs = {R.id.btn_videos, R.id.btn_followers, R.id.btn_following};
        String[] words = {"Videos", "Followers", "Following"};
        for (int open : tabs) {
            page.findViewById(open).performClick();
            // The open tab's background colour, read after its click, is the marked colour; only
            // that tab may share it.
            int marked = ((ColorDrawable) page.findViewById(open).getBackground().getCurrent()).getColor();
            for (int i = 0; i < tabs.length; i++) {
                // Each tab's word is the second child of the tab's parent, and both count and word
                // must read on the tab's colour.
                TextView tab = (TextView) page.findViewById(tabs[i]), word = (TextView) ((ViewGroup) tab.getParent()).getChildAt(1);
                int colour = ((ColorDrawable) tab.getBackground().getCurrent()).getColor();
                assertEquals(tabs[i] == open, colour == marked);
                assertEquals(tabs[i] == R.id.btn_videos ? "1" : "0", tab.getText().toString());
                assertEquals(words[i], word.getText().toString());
                assertReadable(tab, colour);
                assertReadable(word, colour);
            }
        }
    }

    @Test
    public void endsAProfilesListsAtAnEmptyPageAfterFullOnes() throws Exception {
        // Exactly 20 of each: a full first page with nothing after it.
        JSONObject bob = register("bob", "pw");
        for (int i = 0; i < 20; i++) {
            upload(bob, "title", "v" + i);
            JSONObject fan = register("fan" + i, "pw");
            call("POST", "/user/setfollow", fan.getString("token"), "userIds", bob.getString("userId"));
            call("POST", "/user/setfollow", bob.getString("token"), "userIds", fan.getString("userId"));
        }
        logIn(register("me", "pw"));
        UserProfileActivity page = profile(bob);
        ListFragment list = content(page);
        for (int tab : new int[] {R.id.btn_videos, R.id.btn_followers, R.id.btn_following}) {
            page.findViewById(tab).performClick();
            waitUntil(() -> list.getListAdapter().getCount() == 20);
            // Selecting the last row asks for a second page, which comes back empty. A condition
            // that already holds makes waitUntil run only its five idle rounds, letting that reply
            // land; the count must stay at 20.
            list.getListView().setSelection(list.getListView().getHeaderViewsCount() + 19);
            waitUntil(() -> true);
            assertEquals(20, list.getListAdapter().getCount());
        }
    }

    @Test
    public void editsOnesNameAndPhotoAndRefusesPasswordsThatDoNotMatch() throws Exception {
        JSONObject me = register("me", "pw");
        logIn(me);
        // Settings row 0 starts EditProfileActivity.
        Activity page = Robolectric.buildActivity(EditProfileActivity.class, fromSettings(0)).setup().get();
        ((TextView) page.findViewById(R.id.txt_real_name)).setText("Me Myself");
        ((TextView) page.findViewById(R.id.txt_password)).setText("new");
        ((TextView) page.findViewById(R.id.txt_confirm_password)).setText("other");
        // Mismatched passwords must put an error drawable on the right of the password field
        // (index 2 of its compound drawables) and save nothing: the server's display name is still
        // the username.
        page.findViewById(R.id.btn_save_updates).performClick();
        waitUntil(() -> true);
        assertTrue(((TextView) page.findViewById(R.id.txt_password)).getCompoundDrawables()[2] != null);
        assertEquals("me", profileOf(me).getString("displayName"));

        ((TextView) page.findViewById(R.id.txt_password)).setText("");
        ((TextView) page.findViewById(R.id.txt_confirm_password)).setText("");
        // With the passwords cleared, the save carries only the new name and a camera photo, taken
        // from the chooser's first item through an intent started for a result.
        page.findViewById(R.id.btn_choose_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        page.findViewById(R.id.btn_save_updates).performClick();
        // The screen finishes once the save is done; the server then holds the new name and a
        // thumbnail URL, and the session user has the new name while keeping the same token.
        waitUntil(page::isFinishing);
        JSONObject saved = profileOf(me);
        assertEquals("Me Myself", saved.getString("displayName"));
        assertFalse(saved.getString("thumbnailUrl").isEmpty());
        assertEquals("Me Myself", SoldedexApi.getLoggedInUser().getDisplayName());
        assertEquals(me.getString("token"), SoldedexApi.getLoggedInUser().getToken());
    }

    @Test
    public void setsThePrivacyToPrivateProtectedAndPublic() throws Exception {
        JSONObject me = register("me", "pw");
        logIn(me);
        // Settings row 1 opens the same EditProfileActivity, on its pager's second page.
        EditProfileActivity page = Robolectric.buildActivity(EditProfileActivity.class, fromSettings(1)).setup().get();
        assertEquals(1, page.pager.getCurrentItem());
        int[] frames = {R.id.approve_followers_frame, R.id.approve_friends_frame, R.id.all_followers_frame};
        // Frame i sets privacy 2 - i: approve followers gives 2, approve friends 1, all followers
        // 0. Each is checked on the server and on the session user; the toast is reset first so
        // that each wait sees its own toast.
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            page.findViewById(frames[i]).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(page.getString(R.string.toast_privacy_update_success), ShadowToast.getTextOfLatestToast());
            assertEquals(2 - i, profileOf(me).getInt("privacy"));
            assertEquals(2 - i, SoldedexApi.getLoggedInUser().getPrivacyLevel());
        }
    }

    @Test
    public void listsSuggestedUsersAndFollowsOne() throws Exception {
        JSONObject me = register("me", "pw"), bob = register("bob", "pw"), carol = register("carol", "pw");
        // carol follows bob; the suggestions for me must be bob alone.
        call("POST", "/user/setfollow", carol.getString("token"), "userIds", bob.getString("userId"));
        logIn(me);
        // Settings row 6 starts SuggestedUsersActivity.
        Activity page = Robolectric.buildActivity(SuggestedUsersActivity.class, fromSettings(6)).setup().get();
        ListFragment list = content(page);
        waitUntil(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 1);
        assertEquals("bob", ((SoldedexUser) list.getListAdapter().getItem(0)).getUserName());
        row(list, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> following(me).contains(bob.getString("userId")));
    }

    @Test
    public void findsFriendsByContactsFacebookAndTwitterAndFollowsThem() throws Exception {
        // ann's address sits in the contacts beside one with no account; bob links Facebook id fb2
        // and cid links Twitter id tw3 through the server's sign-on, as other clients would.
        JSONObject me = register("me", "pw"), ann = register("ann", "pw"), bob = register("bob", "pw");
        JSONObject cid = register("cid", "pw");
        contacts("ann@example.com", "nobody@example.com");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "77c0ffee0d15ea5e");
        sso(bob, "Facebook", server.issueFacebookToken("fb2", "Bob"), "fb2", "s");
        sso(cid, "Twitter", "tw-token", "tw3", "s");
        logIn(me);
        // me's Facebook token is issued by the server, whose address signedInWithFacebook saves as
        // the Graph base; SoldedexApi then holds both identities, Facebook as type 0 and Twitter
        // as type 1.
        String facebookToken = server.issueFacebookToken("fb1", "Me");
        signedInWithFacebook(facebookToken);
        SoldedexApi.setFacebookIdentity(identity(0, facebookToken, "fb1"));
        SoldedexApi.setTwitterIdentity(identity(1, "tw-mine", "tw1"));

        // Settings row 5 opens FindFriendsActivity; its pager tab 1 is Twitter and must list cid.
        FindFriendsActivity page = Robolectric.buildActivity(FindFriendsActivity.class, fromSettings(5)).setup().get();
        ListFragment twitter = tab(page, 1);
        waitUntil(() -> twitter.getListAdapter() != null);
        assertEquals("cid", ((SoldedexUser) twitter.getListAdapter().getItem(0)).getUserName());
        assertReadableWhereDrawn(row(twitter, 0), R.id.txt_realname, R.id.txt_nickname);
        row(twitter, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> following(me).contains(cid.getString("userId")));

        // The page also started FacebookSSOActivity for a result; it is run until it finishes and
        // its result fed back, after which the Facebook tab lists one friend, bob.
        ShadowActivity.IntentForResult linking = shadowOf(page).getNextStartedActivityForResult();
        FacebookSSOActivity sso = Robolectric.buildActivity(FacebookSSOActivity.class, linking.intent).setup().get();
        waitUntil(sso::isFinishing);
        shadowOf(page).receiveResult(linking.intent, shadowOf(sso).getResultCode(), shadowOf(sso).getResultIntent());
        ListFragment facebook = tab(page, 0);
        waitUntil(() -> facebook.getListAdapter() != null);
        assertEquals(1, facebook.getListAdapter().getCount());
        assertEquals("/v1/auth/sso 77c0ffee0d15ea5e", sentDeviceIds()); // the Facebook sign-on
        row(facebook, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> following(me).contains(bob.getString("userId")));

        // Tab 2 holds the phone's contacts: of the two addresses only ann's has an account, so
        // there is one row.
        page.pager.setCurrentItem(2);
        ListFragment phone = tab(page, 2);
        waitUntil(() -> phone.getListAdapter() != null);
        assertEquals(1, phone.getListAdapter().getCount());
        row(phone, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> following(me).contains(ann.getString("userId")));
    }

    @Test
    public void offersThePhonesContactsOnTheFirstRunAndGoesOnToTheirVideos() throws Exception {
        // ann's one video is what the first-run flow goes on to, and her address is the only
        // contact.
        JSONObject me = register("me", "pw"), ann = register("ann", "pw");
        upload(ann, "title", "hello");
        contacts("ann@example.com");
        logIn(me);
        SoldedexActivityBase settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Called directly rather than through a settings row; here it must start
        // EmailFirstRunActivity, which lists the matching contacts.
        settings.startFindFriendsActivity();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EmailFirstRunActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(EmailFirstRunActivity.class, next).setup().get();
        ListFragment list = content(page);
        waitUntil(() -> list.getListAdapter() != null);
        assertReadableWhereDrawn(row(list, 0), R.id.txt_realname, R.id.txt_nickname);
        row(list, 0).findViewById(R.id.btn_follow).performClick();
        waitUntil(() -> following(me).contains(ann.getString("userId")));
        // The post button is found through the ListView's own views and must go on to
        // PersonalFeedActivity without a selected-tab extra.
        list.getListView().findViewById(R.id.btn_post).performClick();
        Intent feed = shadowOf(page).getNextStartedActivity();
        assertEquals(PersonalFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertFalse(feed.hasExtra(IntentHelper.EXTRA_SELECTED_TAB));
    }

    /** The phone's address book, as the contacts provider answers it. */
    private static void contacts(String... emails) {
        // Each address gets contact id i + 1 and an empty display name; RowsProvider registers
        // itself for the contacts authority and answers every query with these rows, whatever the
        // URI, projection or selection.
        Object[][] rows = new Object[emails.length][];
        for (int i = 0; i < emails.length; i++) {
            rows[i] = new Object[]{i + 1, "", emails[i]};
        }
        new RowsProvider(ContactsContract.AUTHORITY, new String[]{Email.CONTACT_ID, Email.DISPLAY_NAME, Email.DATA}, rows);
    }

    /**
     * Builds an identity with the provider type, the token, the fixed secret "s" and the provider
     * id reused as the username.
     */
    private static SoldedexIdentity identity(int type, String token, String providerId) throws Exception {
        return new SoldedexIdentity.Builder().setProviderType(type).setAccessToken(token).setAccessTokenSecret("s")
                .setProviderUserId(providerId).setProviderUsername(providerId).build();
    }

    /** The intent that the settings row at position starts. */
    private static Intent fromSettings(int position) {
        // The settings list is the first child of the content view; clicking a position starts
        // that row's screen, whose intent is returned without running it. The tests here use 0 for
        // edit profile, 1 for privacy, 5 for find friends and 6 for suggested users.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView rows = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        rows.performItemClick(null, position, 0);
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Asks the server for the user's profile record, the first of the returned users.
     */
    private static JSONObject profileOf(JSONObject user) throws Exception {
        return call("GET", "/user/profile", user.getString("token"), "userIds", user.getString("userId"))
                .getJSONArray("users").getJSONObject(0);
    }

    /** The profile of the user, opened as a tap on the user's photo opens it. */
    private static UserProfileActivity profile(JSONObject user) throws Exception {
        // A plain activity hosts the listener so that the intent it starts can be read off; the
        // wait lasts until the profile's display-name view exists.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new UserPhotoClickListener(host, user.getString("userId")).onClick(null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final UserProfileActivity page = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        waitUntil(() -> page.findViewById(R.id.txt_display_name) != null);
        return page;
    }

    /**
     * The followed users as the array's JSON text, so callers check a user id with a plain
     * substring test.
     */
    private static String following(JSONObject user) throws Exception {
        return call("GET", "/user/following", user.getString("token"), "userId", user.getString("userId"))
                .getJSONArray("users").toString();
    }
}
