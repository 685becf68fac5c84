/*
 * Drives the app's first screen, found through the manifest's launcher intent, through a
 * saved-user relaunch, e-mail sign-up with a camera photo, e-mail login, password reset and guest
 * entry, each against the StubServer that AppTestBase starts for every test. Users needed
 * beforehand are registered over HTTP. Each test then works the screen through clicks that run the
 * main looper, and checks both the activity the screen starts next and what the server or
 * SoldedexApi recorded. The launch and click helpers at the end hold the steps that the tests
 * share.
 */
package com.soldedex.Soldedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soldedex.Soldedex.api.SoldedexApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the manifest's launcher activity against the stand-in server. */
public class LoginTest extends AppTestBase {
    /**
     * The application that Robolectric builds for the test, used here for its shared preferences,
     * content resolver and package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void savedUserWithTokenIsLoggedInAgainAndLandsOnPersonalFeed() throws Exception {
        // register returns the server's user JSON with its token, which is used as the saved user
        // below.
        JSONObject user = register("anna", "secret1");
        SharedPreferences saved = app.getSharedPreferences("private", Context.MODE_PRIVATE);
        // Written before either launch, so both launches read the same FirstRun value from the
        // "SoldedexPreferences" file.
        app.getSharedPreferences("SoldedexPreferences", Context.MODE_PRIVATE).edit().putInt("FirstRun", 1).commit();
        // The copy is parsed from the user's text, so the empty token changes only the copy and
        // user keeps its token for the second launch. With no token, the launch must stay on the
        // login controls and start nothing.
        saved.edit().putString("soldedex-user", new JSONObject(user.toString()).put("token", "").toString()).commit();
        Activity tokenless = launch();
        assertEquals(View.VISIBLE, tokenless.findViewById(R.id.login_controls).getVisibility());
        // getNextStartedActivity returns null when nothing was started, which shows that the
        // tokenless user was not logged in.
        assertNull(shadowOf(tokenless).getNextStartedActivity());

        // Same key, now with the real token: the second launch must log in by itself, start
        // PersonalFeedActivity, finish the login screen and leave that token on SoldedexApi's
        // logged-in user.
        saved.edit().putString("soldedex-user", user.toString()).commit();
        Activity login = launch();
        nextStarted(login, PersonalFeedActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(user.getString("token"), SoldedexApi.getLoggedInUser().getToken());
    }

    @Test
    public void signUpByEmailWithPhotoChecksFieldsRegistersAndGoesToOnboarding() throws Exception {
        // The device id that the final assertion expects the registration to carry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1d0c0ffee01234");
        Activity login = launch();
        click(login, R.id.btn_email_registration);
        EditText username = login.findViewById(R.id.txt_username), email = login.findViewById(R.id.txt_email);
        View submit = login.findViewById(R.id.btn_submit_registration);
        // With the username still empty, submitting must shake the username field (an animation is
        // set) and show the username rules; the final device-id check shows that only one
        // registration reached the server.
        submit.performClick();
        assertNotNull(username.getAnimation());
        assertEquals(login.getString(R.string.toast_username_requirements), ShadowToast.getTextOfLatestToast());
        username.setText("newbie");
        // A name is given now, so the check moves on to the e-mail; "newbie@" has no domain and
        // must fail with the invalid-address toast.
        email.setText("newbie@");
        submit.performClick();
        assertNotNull(email.getAnimation());
        assertEquals(login.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());

        email.setText("newbie@example.com");
        ((EditText) login.findViewById(R.id.txt_password)).setText("secret1");
        // The photo chooser's first item opens the camera; the test answers that intent as a
        // camera would, with a small bitmap in the "data" extra.
        click(login, R.id.btn_choose_photo);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(login).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        shadowOf(login).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // click idles the main looper, but the registration reply comes from another thread, so
        // nextStarted below waits for the onboarding screen.
        click(login, R.id.btn_submit_registration);

        nextStarted(login, OnBoardExploreActivity.class);
        // Reads back what the app saved under "soldedex-user": the new user, a thumbnail URL
        // ending in .jpg that shows the photo went along, and the same token that SoldedexApi now
        // holds.
        JSONObject saved = new JSONObject(app.getSharedPreferences("private", Context.MODE_PRIVATE).getString("soldedex-user", null));
        assertEquals("newbie", saved.getString("uname"));
        assertTrue(saved.getString("thumbnailUrl").endsWith(".jpg"));
        assertEquals(saved.getString("token"), SoldedexApi.getLoggedInUser().getToken());
        // Exactly one entry: the registration path with the device id set at the start.
        assertEquals("/v1/user/register 5e1d0c0ffee01234", sentDeviceIds());
    }

    @Test
    public void emailLoginLandsOnPersonalFeedOnlyWithTheRightPassword() throws Exception {
        // bert exists with "secret1"; the device id is set so that each login attempt's id can be
        // checked at the end.
        register("bert", "secret1");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789");
        Activity login = launch();
        click(login, R.id.btn_soldedex_login);
        ((EditText) login.findViewById(R.id.txt_username)).setText("bert");
        EditText password = login.findViewById(R.id.txt_password);
        password.setText("wrong");
        // The wrong password must give the generic login-failed toast and leave the anonymous user
        // that AppTestBase sets before each test; waitUntil is needed because the reply arrives
        // off the main thread.
        click(login, R.id.btn_submit_email_login);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.error_login_failed), ShadowToast.getTextOfLatestToast());
        assertSame(SoldedexApi.ANONYMOUS_USER, SoldedexApi.getLoggedInUser());

        // Same fields with the right password: the second attempt lands on PersonalFeedActivity as
        // bert.
        password.setText("secret1");
        click(login, R.id.btn_submit_email_login);
        nextStarted(login, PersonalFeedActivity.class);
        assertEquals("bert", SoldedexApi.getLoggedInUser().getUserName());
        // Both attempts are recorded, the failed one too, each with the same device id.
        assertEquals("/v1/user/login 0a1b2c3d4e5f6789, /v1/user/login 0a1b2c3d4e5f6789", sentDeviceIds());
    }

    @Test
    public void resetPasswordSendsTheRequestAndSaysSo() throws Exception {
        register("carl", "secret1");
        Activity login = launch();
        click(login, R.id.btn_soldedex_login);
        click(login, R.id.btn_reset_password);
        ((EditText) login.findViewById(R.id.txt_email)).setText("carl@example.com");
        click(login, R.id.btn_submit_email);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.toast_password_reset_confirmation), ShadowToast.getTextOfLatestToast());
        // The server recorded one reset for carl's address; after the toast, an idle brings the
        // screen back to the login controls.
        assertEquals("carl@example.com", server.recorded("reset").get(0).getString("email"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_controls).getVisibility());

        // A second reset, for an address with no account: the toast shows the server's own
        // message, no second reset is recorded and the e-mail field stays shown for another try.
        click(login, R.id.btn_soldedex_login);
        click(login, R.id.btn_reset_password);
        ((EditText) login.findViewById(R.id.txt_email)).setText("nobody@example.com");
        // Cleared so that the wait below sees the new toast and not the confirmation left from the
        // first request.
        ShadowToast.reset();
        click(login, R.id.btn_submit_email);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account uses that e-mail address", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.recorded("reset").size());
        assertTrue(login.findViewById(R.id.txt_email).isShown());
    }

    @Test
    public void guestSeesPopularFeedAndIsAskedToSignInToLike() throws Exception {
        // dora's one video gets a like from another user, emil, before the guest opens the app.
        String id = upload(register("dora", "secret1"), "title", "Sunset").getString("mediaId");
        call("POST", "/media/setlike", register("emil", "secret1").getString("token"), "mediaId", id, "like", "true");
        Activity login = launch();
        click(login, R.id.btn_just_let_me_in);
        // Read without waiting: the click's idle runs the handler, which must start
        // HotFeedActivity and finish the login screen within that idle.
        Intent hot = shadowOf(login).getNextStartedActivity();
        assertEquals(HotFeedActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(login.isFinishing());

        Activity feed = Robolectric.buildActivity(HotFeedActivity.class, hot).setup().get();
        // The feed's rows fill in only after the server's reply reaches the main looper.
        waitUntil(() -> {
            ListView list = feed.findViewById(android.R.id.list);
            return list != null && list.getChildCount() > 0;
        });
        assertSame(SoldedexApi.ANONYMOUS_USER, SoldedexApi.getLoggedInUser());
        // findViewById returns the first matching view, the first row's like button. A guest's
        // like must open the sign-in-required dialog, whose positive button leads to
        // SocialLoginActivity.
        click(feed, R.id.btn_like);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(feed.getString(R.string.title_sign_in_required_alert), shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SocialLoginActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the activity that the manifest names as the launcher, with the launch intent. */
    private Activity launch() throws Exception {
        // Taken from the manifest rather than named here, so the tests follow whichever activity
        // the app declares as its launcher; setup runs it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * performClick runs the listener at once, but work it posts to the main looper runs only on
     * the idle after it; replies from the network still need waitUntil.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
