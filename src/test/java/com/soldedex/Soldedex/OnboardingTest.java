package com.soldedex.Soldedex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.MediaBuilder;
import com.soldedex.Soldedex.model.SoldedexUser;
import com.soldedex.Soldedex.service.VideoEncodingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding (issue 15): exploring categories, the first video, inviting contacts, against the stand-in server.
 */
public class OnboardingTest extends AppTestBase {

    /** Stands in for a phone provider (media store, contacts) that answers every query with the given rows. */
    static final class RowsProvider extends ContentProvider {
        final String[] columns;
        final Object[][] rows;

        RowsProvider(String authority, String[] columns, Object[]... rows) {
            this.columns = columns;
            this.rows = rows;
            ShadowContentResolver.registerProviderInternal(authority, this);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void endFirstRun() {
        SoldedexApi.setFirstRun(false);
    }

    static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A 1x1 PNG, the thumbnail of seeded videos. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** Posts a video as another client would: a multipart upload with the given id and title, and a thumbnail. */
    static void upload(String token, String mediaId, String title) throws Exception {
        String b = "xxBOUNDARYxx";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/v1/media").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Token " + token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        OutputStream out = c.getOutputStream();
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"mediaId\"\r\n\r\n" + mediaId
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.mp4\"\r\n"
                + "Content-Type: video/mp4\r\n\r\nvideo\r\n--" + b + "\r\nContent-Disposition: form-data; "
                + "name=\"thumbnail\"; filename=\"t.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
        out.write(PNG);
        out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void signUpExploresCategoriesAndOpensACategoryFeed() throws Exception {
        upload(register("ann", "secret").getString("token"), "nature1", "Nature walk");

        final SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_try_it).performClick();
        assertEquals(OnBoardExploreActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.btn_email_registration).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.txt_username)).setText("newbie");
        ((EditText) login.findViewById(R.id.txt_email)).setText("newbie@example.com");
        ((EditText) login.findViewById(R.id.txt_password)).setText("secret");
        login.findViewById(R.id.btn_submit_registration).performClick();
        waitUntil(() -> login.isFinishing());
        Intent explore = shadowOf(login).getNextStartedActivity();

        OnBoardExploreActivity activity = Robolectric.buildActivity(OnBoardExploreActivity.class, explore).setup().get();
        waitUntil(() -> true);
        GridView grid = (GridView) activity.findViewById(R.id.on_board_explore_grid);
        assertEquals(6, grid.getAdapter().getCount());
        grid.getChildAt(3).findViewById(R.id.video_frame).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();

        OnBoardCategoryActivity feed = Robolectric.buildActivity(OnBoardCategoryActivity.class, category).setup().get();
        final ListView list = (ListView) feed.findViewById(android.R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(activity.getString(R.string.explore_nature), feed.getSupportActionBar().getTitle());
    }

    @Test
    public void firstVideoLeadsToCameraOrLibraryAndAfterThePostToInvites() throws Exception {
        ((SoldedexApp) RuntimeEnvironment.getApplication()).handleLoginSuccess(new SoldedexUser(register("newbie", "secret")));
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
        assertEquals(CameraActivity.class.getName(), next(step));
        grid.getChildAt(1).findViewById(R.id.video_frame).performClick();
        Intent production = shadowOf(step).getNextStartedActivity();
        assertEquals(ProductionFlowActivity.class.getName(), production.getComponent().getClassName());

        ShareMediaActivity post = Robolectric.buildActivity(ShareMediaActivity.class, IntentHelper.buildShareAndUploadIntent(
                step, production.getData(), new MediaBuilder().build(), null, null, 0.5f)).setup().get();
        ((EditText) post.findViewById(R.id.txt_video_title)).setText("My first");
        post.getSupportActionBar().getCustomView().findViewById(R.id.btn_post).performClick();
        assertEquals(VideoEncodingService.class.getName(), shadowOf(post).getNextStartedService().getComponent().getClassName());
        assertEquals(OnBoardShareActivity.class.getName(), next(post));
    }

    @Test
    public void invitesFilteredContacts() throws Exception {
        JSONObject me = register("newbie", "secret");
        ((SoldedexApp) RuntimeEnvironment.getApplication()).handleLoginSuccess(new SoldedexUser(me));
        upload(me.getString("token"), "first1", "My first");
        new RowsProvider(ContactsContract.AUTHORITY, new String[] { ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA }, new Object[] { "Ann Lee", "ann@example.com" },
                new Object[] { "Bob Stone", "bob@example.com" }, new Object[] { "Lena Roe", "lena@example.com" });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardShareActivity.class);
        intent.putExtra(IntentHelper.EXTRA_MEDIA, new JSONObject().put("mediaId", "first1").toString());

        OnBoardShareActivity share = Robolectric.buildActivity(OnBoardShareActivity.class, intent).setup().get();
        final ListView list = (ListView) share.findViewById(R.id.list_contacts);
        ((EditText) share.findViewById(R.id.txt_contact_filter)).setText("le");
        waitUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        share.findViewById(R.id.btn_send_invite).performClick();
        waitUntil(() -> server.recorded("invite").size() == 1);
        assertEquals("ann@example.com,lena@example.com", server.recorded("invite").get(0).getString("emails"));
    }
}
