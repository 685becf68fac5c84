package com.soldedex.Soldedex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Session;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server on the port that the app's base-URL setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
        SoldedexApi.setLoggedInUser(SoldedexApi.ANONYMOUS_USER);
        SoldedexApi.setFirstRun(false);
    }

    /** Stops the server and forgets any Facebook session: the SDK caches its token beyond the test's application. */
    @After
    public void stopServer() {
        server.stop();
        new Session(RuntimeEnvironment.getApplication()).closeAndClearTokenInformation();
        Session.setActiveSession(null);
    }

    /**
     * Runs the main looper until the condition holds: the app's replies arrive there from AQuery's threads.
     * Replies already on their way land first, so that a condition is not met by the state before them.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a form request to the stand-in server as another client would, with the token if given. */
    protected static JSONObject call(String method, String path, String token, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        boolean query = method.equals("GET") || method.equals("DELETE");
        return send(method, path + (query && form.length() > 0 ? "?" + form : ""), token,
                "application/x-www-form-urlencoded", query ? null : form.toString().getBytes("UTF-8"));
    }

    /** Sends a request with the body of the type (none if null) and the header name/value pairs; returns the JSON reply. */
    protected static JSONObject send(String method, String path, String token, String type, byte[] body,
            String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Token " + token);
        }
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Each login, registration or sign-on's path and the device id it sent, as the server received them. */
    protected String sentDeviceIds() throws Exception {
        StringBuilder sent = new StringBuilder();
        for (JSONObject each : server.recorded("deviceId")) {
            sent.append(sent.length() > 0 ? ", " : "").append(each.getString("path")).append(' ').append(each.getString("deviceId"));
        }
        return sent.toString();
    }

    /** Registers a user on the server and returns the user's JSON, token included. */
    protected static JSONObject register(String name, String password) throws Exception {
        JSONObject reply = call("POST", "/v1/user/register", null, "uname", name, "email", name + "@example.com",
                "password", password, "deviceType", "4");
        return reply.has("user") ? reply.getJSONObject("user") : reply.getJSONObject("data");
    }

    /** A 1x1 PNG, the thumbnail of seeded videos that name one. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /**
     * Seeds a video as its owner's client would: the multipart PUT /v1/media with the field name/value pairs
     * (a "thumbnail" field sends the PNG under the file name given) and the video file; returns the media.
     */
    protected static JSONObject upload(JSONObject user, String... fields) throws Exception {
        String boundary = "seed" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            boolean thumbnail = fields[i].equals("thumbnail");
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + (thumbnail
                    ? "\"; filename=\"" + fields[i + 1] + "\"\r\nContent-Type: image/png\r\n\r\n"
                    : "\"\r\n\r\n" + fields[i + 1])).getBytes("UTF-8"));
            body.write(thumbnail ? PNG : new byte[0]);
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.mp4\"\r\n"
                + "Content-Type: video/mp4\r\n\r\nvideo\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send("PUT", "/v1/media", user.getString("token"), "multipart/form-data; boundary=" + boundary,
                body.toByteArray()).getJSONObject("media");
    }

    /** Links a network account to the user through the server's sign-on, as another client would; returns the user. */
    protected static JSONObject sso(JSONObject user, String provider, String token, String providerId, String secret)
            throws Exception {
        JSONObject reply = send("POST", "/v1/auth/sso", user.getString("token"), null, null, "X-SOLDEDEX-PROVIDER", provider,
                "X-SOLDEDEX-PROVIDER-TOKEN", token, "X-SOLDEDEX-PROVIDER-ID", providerId, "X-SOLDEDEX-PROVIDER-SECRET", secret);
        assertEquals(0, reply.getInt("result"));
        return reply.getJSONObject("data");
    }

    /** Logs the user in as the app does after a sign-in: the logged-in user, saved for the next start. */
    protected static JSONObject logIn(JSONObject user) {
        ((SoldedexApp) RuntimeEnvironment.getApplication()).handleLoginSuccess(new SoldedexUser(user));
        return user;
    }

    /** Only sets the API's logged-in user, without saving it. */
    protected static void setLoggedInUser(JSONObject user) {
        SoldedexApi.setLoggedInUser(new SoldedexUser(user));
    }

    /** What the Facebook sign-in leaves behind: the open session, with a token of the Graph stand-in here. */
    protected static void signedInWithFacebook(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("private", 0).edit()
                .putString("facebook_graph_base", "http://127.0.0.1:8089").commit();
        Session session = new Session.Builder(RuntimeEnvironment.getApplication()).setApplicationId("1234").build();
        Session.setActiveSession(session);
        session.open(AccessToken.createFromExistingAccessToken(token, null, null, null, null), null);
    }

    /** Waits for the activity that the screen starts and returns its intent, checked to be for the type. */
    protected static Intent nextStarted(Activity from, Class<?> type) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the activity that the screen starts and starts it from that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
    }

    /** The screen's content fragment. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T content(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("content-view-fragment");
    }

    /** The fragment of the screen's pager at position, once the pager has made it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    /** The row view of the list's item at position (after any header), once the list shows it. */
    protected static View row(ListFragment fragment, int position) throws Exception {
        ListView list = fragment.getListView();
        waitUntil(() -> fragment.getListAdapter() != null && fragment.getListAdapter().getCount() > position
                && list.getChildCount() > list.getHeaderViewsCount() + position);
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Asserts that the text view's colour stands out from the background colour by the 4.5:1 contrast that small text needs. */
    protected static void assertReadable(View text, int background) {
        float a = Color.luminance(((TextView) text).getCurrentTextColor()), b = Color.luminance(background);
        assertTrue(((TextView) text).getText() + " on its background", (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5);
    }

    /**
     * Asserts that each text view of the ids in view is readable on every colour drawn behind it: with hardware, as a
     * phone draws, the nearest solid background around it, else the window's gradient; in software, as the tests'
     * pictures are drawn, also the drawing cache colours of the views on the way.
     */
    protected static void assertReadableWhereDrawn(View view, int... ids) {
        for (int id : ids) {
            View text = view.findViewById(id), behind = text;
            List<Integer> colours = new ArrayList<>();
            for (; !(behind.getBackground() != null && behind.getBackground().getCurrent() instanceof ColorDrawable) && behind.getParent() instanceof View; behind = (View) behind.getParent()) {
                if (behind.getDrawingCacheBackgroundColor() != 0) {
                    colours.add(behind.getDrawingCacheBackgroundColor());
                }
            }
            Drawable drawn = behind.getBackground().getCurrent();
            for (int colour : drawn instanceof ColorDrawable ? new int[] {((ColorDrawable) drawn).getColor()} : ((GradientDrawable) drawn).getColors()) {
                colours.add(colour);
            }
            for (int colour : colours) {
                assertReadable(text, colour);
            }
        }
    }

    /** The first view of the type in the tree below view, itself included. */
    protected static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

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
}
