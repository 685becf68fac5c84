/*
 * Drives the onboarding screens end to end under Robolectric. Each test first seeds users, videos
 * or device rows, either through HTTP calls to the server on the test's behalf or through
 * RowsProvider. It then builds each activity from the intent that the previous screen started,
 * read back from that screen's shadow, which is the order the app itself would follow. It polls
 * with waitUntil for asynchronous results and checks the outcome on the server or in the next
 * started intent. The first-run flag is kept in static SoldedexApi state, so it is put back after
 * every test.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.MediaBuilder;
import com.soldedex.Soldedex.service.VideoEncodingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding: exploring categories, the first video, inviting contacts, against the stand-in server.
 */
public class OnboardingTest extends AppTestBase {

    /**
     * The first-run flag set here is static, so whatever value one test leaves would still be
     * there when the next test in the same run starts; forcing it to false after each test keeps
     * every test's starting point the same.
     */
    @After
    public void endFirstRun() {
        SoldedexApi.setFirstRun(false);
    }

    /**
     * Seeds three videos: one from a user with a very long full name and two from a second user.
     * The test then signs up a new account by email, opens the fourth explore tile, and expects
     * that tile's feed to be the nature category with exactly those three rows. The long-named
     * user's row must keep its name on one line and clear of the follow button before the follow
     * is sent.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the header's text is measured as drawn
    public void signUpExploresCategoriesAndFollowsFromACategoryFeedsReusedRow() throws Exception {
        // register returns the server's JSON for the new account; its token and userId fields are
        // what later calls and assertions read.
        JSONObject ann = register("ann", "secret"), tobias = register("tobias_w", "secret");
        String name = "Maximiliane von Oberhollenzer-Kettering";
        // After the path and token, call and upload take alternating key/value pairs. Here the
        // profile's fullName is set to a name long enough that the row's one-line and no-overlap
        // checks below actually test something.
        call("POST", "/user/updateprofile", ann.getString("token"), "fullName", name);
        upload(ann, "mediaId", "nature1", "title", "Moss close-up, nature macro walk at dawn", "thumbnail", "t.png");
        for (int i = 0; i < 2; i++) {
            upload(tobias, "title", "Nature " + i);
        }

        // The login screen is built fully with setup(), so its buttons are attached and clickable
        // before the first tap.
        final SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        // Try-it must lead to exploring without an account, so the next started activity has to be
        // the explore screen.
        login.findViewById(R.id.btn_try_it).performClick();
        nextStarted(login, OnBoardExploreActivity.class);

        login.findViewById(R.id.btn_email_registration).performClick();
        // Idling the main looper runs the tasks posted by the click, so the registration fields
        // exist before they are filled in.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.txt_username)).setText("newbie");
        ((EditText) login.findViewById(R.id.txt_email)).setText("newbie@example.com");
        ((EditText) login.findViewById(R.id.txt_password)).setText("secret");
        login.findViewById(R.id.btn_submit_registration).performClick();
        // Registration answers asynchronously, so the intent is read only once the login screen
        // has finished; reading it earlier would miss it.
        waitUntil(() -> login.isFinishing());
        Intent explore = shadowOf(login).getNextStartedActivity();

        // The explore screen is built from the intent that registration started, which keeps any
        // extras the app passed on to it.
        OnBoardExploreActivity activity = Robolectric.buildActivity(OnBoardExploreActivity.class, explore).setup().get();
        waitUntil(() -> true);
        GridView grid = (GridView) activity.findViewById(R.id.on_board_explore_grid);
        // The grid shows six category tiles; index 3 below is the one whose feed title is expected
        // to be the nature category.
        assertEquals(6, grid.getAdapter().getCount());
        grid.getChildAt(3).findViewById(R.id.video_frame).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();

        OnBoardCategoryActivity feed = Robolectric.buildActivity(OnBoardCategoryActivity.class, category).setup().get();
        final ListView list = (ListView) feed.findViewById(android.R.id.list);
        // The feed adapter is set only after its data arrives, so the wait checks for null before
        // it counts the three seeded videos.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(activity.getString(R.string.explore_nature), feed.getSupportActionBar().getTitle());
        // Moving the selection down row by row scrolls the list, so the row checked below may be a
        // recycled view that was bound again.
        for (int i = 1; i <= 2; i++) {
            list.setSelection(i);
            waitUntil(() -> true);
        }
        // ListView children hold only the rows on screen, so the position is offset by the first
        // visible one. For example, with position 1 first visible, list position 2 is child 1.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals(name, text(row, R.id.user_name));
        assertEquals(1, ((TextView) row.findViewById(R.id.user_name)).getLineCount());
        // Both the name line and the location line must end at or before the follow button's left
        // edge, so neither one runs under the button.
        for (int line : new int[] {R.id.user_name, R.id.location}) {
            assertTrue(row.findViewById(line).getRight() <= row.findViewById(R.id.btn_follow).getLeft());
        }
        row.findViewById(R.id.btn_follow).performClick();
        // The follow is sent asynchronously; the server's following list for the new account must
        // grow to exactly one entry, the long-named user.
        waitUntil(() -> following().length() == 1);
        assertEquals(ann.getString("userId"), following().getJSONObject(0).getString("userId"));
    }

    /**
     * Puts one 10000 ms video in the media store. The first-video step's grid is then expected to
     * hold two tiles: index 0 starts the camera and index 1 starts production for the library
     * clip. Posting from the share screen must start the encoding service and then the onboarding
     * share step.
     */
    @Test
    public void firstVideoLeadsToCameraOrLibraryAndAfterThePostToInvites() throws Exception {
        logIn(register("newbie", "secret"));
        // One media-store row with id "7" and a duration of 10000, the only video the library grid
        // can list.
        new RowsProvider(MediaStore.AUTHORITY, new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION },
                new Object[] { "7", 10000 });

        OnBoardExploreActivity explore = Robolectric.buildActivity(OnBoardExploreActivity.class).setup().get();
        explore.findViewById(R.id.btn_post).performClick();
        OnBoardFirstVideoActivity step = Robolectric.buildActivity(OnBoardFirstVideoActivity.class,
                shadowOf(explore).getNextStartedActivity()).setup().get();
        waitUntil(() -> true);
        GridView grid = (GridView) step.findViewById(R.id.video_library_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(0).findViewById(R.id.video_frame).performClick();
        nextStarted(step, CameraActivity.class);
        grid.getChildAt(1).findViewById(R.id.video_frame).performClick();
        // The second tile's intent carries the chosen clip's URI as its data, and that URI is
        // reused to build the post screen.
        Intent production = shadowOf(step).getNextStartedActivity();
        assertEquals(ProductionFlowActivity.class.getName(), production.getComponent().getClassName());

        // The share screen is built directly from IntentHelper with the production intent's data
        // and a default-built media, instead of running production.
        ShareMediaActivity post = Robolectric.buildActivity(ShareMediaActivity.class, IntentHelper.buildShareAndUploadIntent(
                step, production.getData(), new MediaBuilder().build(), null, null, 0.5f)).setup().get();
        ((EditText) post.findViewById(R.id.txt_video_title)).setText("My first");
        // The post button lives in the action bar's custom view, not in the activity's own layout,
        // so it is looked up there.
        post.getSupportActionBar().getCustomView().findViewById(R.id.btn_post).performClick();
        // Posting must start the encoding service first and then open the invite step; both are
        // read from the post screen's shadow in that order.
        assertEquals(VideoEncodingService.class.getName(), shadowOf(post).getNextStartedService().getComponent().getClassName());
        nextStarted(post, OnBoardShareActivity.class);
    }

    /**
     * Seeds three address-book contacts, filters them by "le" and invites both matches. The first
     * and third names contain "Le" and the second contains neither, while every address contains
     * "le" inside "example". The expected count of two therefore means the filter matches names
     * regardless of case and does not match addresses.
     */
    @Test
    public void invitesFilteredContacts() throws Exception {
        // The upload's mediaId "first1" is the same id that the intent below passes to the share
        // screen as its media.
        upload(logIn(register("newbie", "secret")), "mediaId", "first1", "title", "My first", "thumbnail", "t.png");
        new RowsProvider(ContactsContract.AUTHORITY, new String[] { ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA }, new Object[] { "Ann Lee", "ann@example.com" },
                new Object[] { "Bob Stone", "bob@example.com" }, new Object[] { "Lena Roe", "lena@example.com" });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardShareActivity.class);
        // The media extra is a JSON string, and only its mediaId is set.
        intent.putExtra(IntentHelper.EXTRA_MEDIA, new JSONObject().put("mediaId", "first1").toString());

        OnBoardShareActivity share = Robolectric.buildActivity(OnBoardShareActivity.class, intent).setup().get();
        final ListView list = (ListView) share.findViewById(R.id.list_contacts);
        ((EditText) share.findViewById(R.id.txt_contact_filter)).setText("le");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Clicking both filtered rows selects them. The positions are those of the filtered list,
        // so they refer to the first and third contacts.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        share.findViewById(R.id.btn_send_invite).performClick();
        waitUntil(() -> server.recorded("invite").size() == 1);
        // The invite carries the chosen addresses joined by commas, in list order, with no spaces.
        assertEquals("ann@example.com,lena@example.com", server.recorded("invite").get(0).getString("emails"));
    }

    /** Whom the logged-in user follows, as the server lists them. */
    private static JSONArray following() throws Exception {
        // Reads the static logged-in user for both the token and the id, so it works only after a
        // sign-up or logIn has set that user.
        return call("GET", "/user/following", SoldedexApi.getLoggedInUser().getToken(),
                "userId", SoldedexApi.getLoggedInUser().getUserId()).getJSONArray("users");
    }
}
