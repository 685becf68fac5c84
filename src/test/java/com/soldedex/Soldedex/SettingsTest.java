/*
 * Robolectric tests for the sign-in screen, social account linking and unlinking, Facebook sharing
 * preferences, per-row notification settings, the settings hub and sign-out. Before each test,
 * every sign-in service's base-host preference is pointed at the test server, and linked
 * identities are reset afterwards. The sign-in flows share one round trip: a click starts an
 * activity for a result, started() builds it, approve() or facebookLogin() completes the web
 * sign-in in its dialog, and giveBack() waits for it to finish and delivers its result to the
 * host. started() only peeks at the recorded start, so giveBack() can consume it later.
 */
package com.soldedex.Soldedex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.SoldedexIdentity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, sign-out and social accounts. The sign-in services are stand-ins on the
 * stand-in server, reached through the host settings; Facebook gets its token handed in.
 */
public class SettingsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointSignInServicesHere() {
        // Each key names a base URL the app reads from the "private" preferences; all of them get
        // the same host.
        SharedPreferences.Editor hosts = app.getSharedPreferences("private", Context.MODE_PRIVATE).edit();
        for (String host : new String[]{"twitter_oauth_base", "tumblr_oauth_base", "tumblr_api_base", "google_oauth_base",
                "google_api_base", "facebook_graph_base"}) {
            hosts.putString(host, "http://127.0.0.1:8089");
        }
        // commit writes synchronously, so the screens built next already see the overrides.
        hosts.commit();
    }

    @After
    public void forgetSignIns() {
        // The identities are static, and an empty JSON identity stands for unlinked in the tests
        // that follow.
        SoldedexApi.setFacebookIdentity(new SoldedexIdentity(new JSONObject()));
        SoldedexApi.setTwitterIdentity(new SoldedexIdentity(new JSONObject()));
    }

    @Test
    public void logInWithTwitterOrFacebookFromTheLoginScreen() throws Exception {
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_twitter_connect).performClick();
        Activity twitter = started(login);
        // The authorization page opens in a dialog; cancelling it is the user backing out.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AuthorizationDialog);
        ShadowDialog.getLatestDialog().cancel();
        giveBack(login, twitter);
        // A cancelled sign-in must leave the login controls usable.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_controls).getVisibility());

        login.findViewById(R.id.btn_twitter_connect).performClick();
        // approve() supplies the screen name the service page answers with; a first sign-in lands
        // on the explore onboarding screen.
        giveBack(login, approve(started(login), "screen_name", "ada"));
        nextStarted(login, OnBoardExploreActivity.class);
        assertTrue(SoldedexApi.getLoggedInUser().getIdentities().get(0).isTwitterIdentity());

        // Signed out, on a device that has run the app before: a linked account logs in and its feed opens.
        app.getSharedPreferences("private", Context.MODE_PRIVATE).edit().remove("soldedex-user").commit();
        // FirstRun is stored as 1, so the sign-in below is expected to open the personal feed, not
        // onboarding.
        app.getSharedPreferences("SoldedexPreferences", Context.MODE_PRIVATE).edit().putInt("FirstRun", 1).commit();
        SoldedexApi.setLoggedInUser(SoldedexApi.ANONYMOUS_USER);
        JSONObject grace = register("grace", "pw");
        String fbToken = server.issueFacebookToken("7", "Grace Hopper");
        // The Facebook token is linked to grace beforehand through sso, so logging in with it
        // finds her account.
        sso(grace, "Facebook", fbToken, "", "");
        SocialLoginActivity again = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        again.findViewById(R.id.btn_facebook_connect).performClick();
        giveBack(again, facebookLogin(started(again), fbToken));
        nextStarted(again, PersonalFeedActivity.class);
        assertEquals("grace", SoldedexApi.getLoggedInUser().getUserName());
    }

    @Test
    public void linkAndUnlinkEachNetworkInSocialSettings() throws Exception {
        setLoggedInUser(register("grace", "pw"));
        ActivityController<SocialSettingsActivity> controller = Robolectric.buildActivity(SocialSettingsActivity.class).setup();
        SocialSettingsActivity social = controller.get();
        // A login whose token Facebook then refuses ends the link attempt, and the row stays unlinked.
        social.findViewById(R.id.btn_link_facebook).performClick();
        // The token is refused after the SDK's own login succeeds, and the test expects the row to
        // read "link" again.
        giveBack(social, facebookLogin(started(social), "expired-token"));
        // text() is read here from the button, so the button's label is what shows the link state.
        assertEquals(social.getString(R.string.link_account), text(social, R.id.btn_link_facebook));
        // Without this, the next click could reuse the refused session instead of starting a fresh
        // login.
        Session.getActiveSession().closeAndClearTokenInformation(); // the refused token is dropped
        social.findViewById(R.id.btn_link_facebook).performClick();
        giveBack(social, facebookLogin(started(social), server.issueFacebookToken("7", "Grace Hopper")));
        social.findViewById(R.id.btn_link_twitter).performClick();
        giveBack(social, approve(started(social), "screen_name", "grace_tw"));
        social.findViewById(R.id.btn_link_tumblr).performClick();
        giveBack(social, approve(started(social), "screen_name", "graceblog"));
        social.findViewById(R.id.btn_link_youtube).performClick();
        // The YouTube row is identified by an email, while the other services use a screen name.
        giveBack(social, approve(started(social), "email", "grace@example.com"));
        assertEquals("Grace Hopper", text(social, R.id.txt_facebook_name));
        assertEquals("grace_tw", text(social, R.id.txt_twitter_name));
        assertEquals("graceblog", text(social, R.id.txt_tumblr_name));
        assertEquals("grace@example.com", text(social, R.id.txt_youtube_name));
        // The Twitter label's color while linked, later compared against every label once all are
        // unlinked.
        int linked = ((TextView) social.findViewById(R.id.txt_twitter)).getCurrentTextColor();

        // For these three rows the one button toggles: while linked it reads "unlink", and a click
        // unlinks at once.
        for (int button : new int[]{R.id.btn_link_twitter, R.id.btn_link_tumblr, R.id.btn_link_youtube}) {
            assertEquals(social.getString(R.string.unlink_account), text(social, button));
            social.findViewById(button).performClick();
            assertEquals(social.getString(R.string.link_account), text(social, button));
        }
        // Facebook is unlinked on its preferences screen, which the linked row opens.
        assertEquals(View.INVISIBLE, social.findViewById(R.id.btn_link_facebook).getVisibility());
        social.findViewById(R.id.btn_facebook_frame).performClick();
        Activity preferences = started(social);
        preferences.findViewById(R.id.btn_link_account).performClick();
        giveBack(social, preferences);
        // Pausing and resuming makes the screen refresh its rows after the preferences screen has
        // unlinked Facebook.
        controller.pause().resume();
        assertEquals(View.VISIBLE, social.findViewById(R.id.btn_link_facebook).getVisibility());
        assertEquals(social.getString(R.string.link_account), text(social, R.id.btn_link_facebook));
        int[] names = {R.id.txt_facebook, R.id.txt_twitter, R.id.txt_tumblr, R.id.txt_youtube};
        for (int name : names) {
            assertNotEquals(linked, ((TextView) social.findViewById(name)).getCurrentTextColor());
        }
        assertReadableWhereDrawn(social.getWindow().getDecorView(), names);
    }

    @Test
    public void facebookSharingPreferencesAreKeptOnTheServer() throws Exception {
        JSONObject me = register("grace", "pw");
        setLoggedInUser(me);
        FacebookPreferencesActivity preferences = Robolectric.buildActivity(FacebookPreferencesActivity.class).setup().get();
        final ListFragment settings = content(preferences);
        // The first pass turns everything on and the second turns it all off, checking the server
        // after each.
        for (final boolean on : new boolean[]{true, false}) {
            final TextView timeline = (TextView) preferences.findViewById(R.id.btn_toggle_broadcast);
            // The list loads asynchronously, so its adapter may still be null.
            waitUntil(() -> settings.getListAdapter() != null);
            timeline.performClick();
            waitUntil(() -> timeline.getText().toString().equals(preferences.getString(on ? R.string.on : R.string.off)));
            for (int i = 0; i < 4; i++) {
                final ListView list = settings.getListView();
                final int row = i;
                ((CompoundButton) settings.getListAdapter().getView(row, null, list).findViewById(R.id.setting_toggle)).setChecked(on);
                waitUntil(() -> ((CompoundButton) settings.getListAdapter().getView(row, null, list)
                        .findViewById(R.id.setting_toggle)).isChecked() == on);
            }
            // With every toggle on, the server's value is the OR of these five bits, 61; with
            // every one off it is 0.
            assertEquals(on ? 1 | 4 | 8 | 16 | 32 : 0, call("GET", "/v1/user/settings/facebook", me.getString("token")).getInt("data"));
        }
    }

    @Test
    public void eachNotificationToggleIsSavedAndShownAgain() throws Exception {
        JSONObject me = register("grace", "pw");
        final String token = me.getString("token");
        setLoggedInUser(me);
        ListFragment settings = pushSettings();
        // Each row's two boxes in either order: after both changes the server holds both.
        toggle(settings, 0, R.id.push_toggle).setChecked(false);
        // With only push off, the row's settings string on the server reads "email".
        waitUntil(() -> pushSetting(token, 0).equals("email"));
        toggle(settings, 0, R.id.email_toggle).setChecked(false);
        toggle(settings, 1, R.id.email_toggle).setChecked(false);
        waitUntil(() -> pushSetting(token, 1).equals("push"));
        toggle(settings, 1, R.id.push_toggle).setChecked(false);
        // An empty settings string means both boxes are off.
        waitUntil(() -> pushSetting(token, 0).isEmpty() && pushSetting(token, 1).isEmpty());

        // A new screen reloads the rows from the server, proving the saved values are what it
        // shows.
        settings = pushSettings();
        for (int row = 0; row < 2; row++) {
            assertFalse(toggle(settings, row, R.id.push_toggle).isChecked());
            assertFalse(toggle(settings, row, R.id.email_toggle).isChecked());
        }
    }

    @Test
    public void theSettingsHubOpensEachScreen() throws Exception {
        setLoggedInUser(register("grace", "pw"));
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
        // The expected screen for each row in order; rows 0 and 1 both open profile editing.
        Class<?>[] screens = {EditProfileActivity.class, EditProfileActivity.class, PushSettingsActivity.class,
                SocialSettingsActivity.class, FacebookPreferencesActivity.class, FindFriendsActivity.class,
                SuggestedUsersActivity.class, AboutActivity.class};
        Intent opened = null;
        for (int i = 0; i < screens.length; i++) {
            // The clicked view is null because the list's item-click handling is expected to work
            // from the position.
            list.performItemClick(null, i, i);
            opened = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only row 1 asks the profile editor to open on its privacy tab.
            assertEquals(i == 1, opened.getBooleanExtra("com.soldedex.intent.extra.tab_privacy", false));
            // Each opened screen is built from the real intent, so a screen that fails to start
            // with it fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup();
        }

        // After the loop, opened holds the last row's intent, the About screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        TextView privacy = (TextView) about.findViewById(R.id.btn_privacy_policy);
        assertEquals(about.getString(R.string.btn_privacy_policy), privacy.getText().toString());
        privacy.performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the path is checked; the host is whatever the app builds.
        assertEquals("/legal/privacy", link.getData().getPath());
    }

    @Test
    public void signOutForgetsTheUserAndLinkedAccountsAndOpensTheLoginScreen() throws Exception {
        logIn(register("nora", "pw"));
        SocialSettingsActivity social = Robolectric.buildActivity(SocialSettingsActivity.class).setup().get();
        social.findViewById(R.id.btn_link_twitter).performClick();
        giveBack(social, approve(started(social), "screen_name", "nora_tweets"));
        social.findViewById(R.id.btn_link_facebook).performClick();
        // Both a Twitter and a Facebook account are linked, so sign-out has linked accounts to
        // forget.
        giveBack(social, facebookLogin(started(social), server.issueFacebookToken("9", "Nora")));
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 8, 8);
        // Sign-out must clear the saved user, the in-memory user and the Facebook session.
        assertNull(hub.loadSavedUser());
        assertSame(SoldedexApi.ANONYMOUS_USER, SoldedexApi.getLoggedInUser());
        assertTrue(Session.getActiveSession().isClosed());
        Intent opened = shadowOf(hub).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), opened.getComponent().getClassName());
        SocialLoginActivity login = Robolectric.buildActivity(SocialLoginActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_controls).getVisibility());

        // The next user on the device has none of them linked.
        logIn(register("viktor_s", "pw"));
        SocialSettingsActivity his = Robolectric.buildActivity(SocialSettingsActivity.class).setup().get();
        assertEquals(his.getString(R.string.link_account), text(his, R.id.btn_link_twitter));
        assertEquals(View.VISIBLE, his.findViewById(R.id.btn_link_facebook).getVisibility());
    }

    @Test
    public void signOutAfterARestartForgetsTheSavedFacebookLogin() throws Exception {
        logIn(register("nora", "pw"));
        SocialSettingsActivity social = Robolectric.buildActivity(SocialSettingsActivity.class).setup().get();
        social.findViewById(R.id.btn_link_facebook).performClick();
        giveBack(social, facebookLogin(started(social), server.issueFacebookToken("9", "Nora")));
        // The process ends, and the app opens again: the saved user is signed in.
        Session.setActiveSession(null);
        SoldedexApi.setLoggedInUser(SoldedexApi.ANONYMOUS_USER);
        SoldedexApi.setFacebookIdentity(new SoldedexIdentity(new JSONObject()));
        // With a saved user, the login screen signs in without input and forwards to onboarding.
        nextStarted(Robolectric.buildActivity(SocialLoginActivity.class).setup().get(), OnBoardExploreActivity.class);
        assertEquals("nora", SoldedexApi.getLoggedInUser().getUserName());
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListView) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 8, 8);

        logIn(register("viktor_s", "pw"));
        SocialSettingsActivity his = Robolectric.buildActivity(SocialSettingsActivity.class).setup().get();
        // After sign-out, linking Facebook must start a new login for Viktor's token rather than
        // reuse nora's saved one.
        his.findViewById(R.id.btn_link_facebook).performClick();
        giveBack(his, facebookLogin(started(his), server.issueFacebookToken("11", "Viktor")));
        assertEquals("Viktor", text(his, R.id.txt_facebook_name));
    }

    /**
     * Opens the notification settings screen and waits until its rows have loaded from the server.
     */
    private ListFragment pushSettings() throws Exception {
        PushSettingsActivity screen = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        final ListFragment settings = content(screen);
        waitUntil(() -> settings.getListAdapter() != null);
        return settings;
    }

    /**
     * Reads the "settings" string of the given row from the v2 push settings endpoint.
     */
    private static String pushSetting(String token, int row) throws Exception {
        return call("GET", "/v2/user/pushsettings", token).getJSONArray("data").getJSONObject(row).getString("settings");
    }

    /**
     * Builds the row afresh with a null convertView and returns its box with the given id.
     */
    private static CompoundButton toggle(ListFragment settings, int row, int id) {
        return (CompoundButton) settings.getListAdapter().getView(row, null, settings.getListView()).findViewById(id);
    }

    /**
     * Answers the Facebook SDK's login that the sign-in activity started, as its web login does on a phone
     * without the Facebook app: the page redirects with a token of the Graph stand-in, and the SDK's login
     * activity returns it. Returns the sign-in activity.
     */
    private static Activity facebookLogin(Activity signIn, String token) throws Exception {
        // The intent is peeked, not consumed, so the giveBack below can pair the result with it.
        Intent intent = shadowOf(signIn).peekNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent);
        // The SDK login screen is started for a result, so it gets the caller's package here.
        shadowOf(controller.get()).setCallingPackage(signIn.getPackageName());
        // The SDK checks the INTERNET permission before showing its web login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        LoginActivity login = controller.setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        WebView page = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The fake redirect carries the token and an expires_in of 3600 seconds in the fragment,
        // which the SDK's web client turns into the login result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "fbconnect://success#access_token=" + token + "&expires_in=3600");
        // Delivers the SDK's result to the sign-in activity; the caller's own giveBack then
        // delivers the sign-in activity's result to its host.
        giveBack(signIn, login);
        return signIn;
    }

    /** Starts the activity that host last started for a result, as the system would. */
    private static Activity started(Activity host) throws Exception {
        // Peeks, so the start stays queued for giveBack to consume.
        Intent intent = shadowOf(host).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Waits until the started activity finishes and hands its result to host. */
    private static void giveBack(Activity host, Activity started) throws Exception {
        waitUntil(started::isFinishing);
        // startActivityForResult is recorded in both the plain and the for-result queues; this
        // pops the plain entry so later nextStarted checks see only newer starts.
        shadowOf(host).getNextStartedActivity();
        // Reusing the original request intent lets the host match the result to its request code.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
                shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        waitUntil(() -> true);
    }

    /** Signs in on the service's page that the sign-in activity shows, as its user would. */
    private static Activity approve(Activity signIn, String field, String value) throws Exception {
        // The page is shown in an AuthorizationDialog; its WebView's last loaded URL is the
        // service's authorization address.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AuthorizationDialog && ShadowDialog.getLatestDialog().isShowing());
        WebView page = findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // Fetches that page over HTTP with the chosen field appended, as the user's form input;
        // the \A delimiter reads the whole body in one token.
        String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl() + "&" + field + "=" + value).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Continue").matcher(html);
        // The page HTML is the failure message, so a missing Continue link shows what the server
        // returned.
        assertTrue(html, link.find());
        // The href is HTML-escaped, so &amp; is restored before the URL is handed to the
        // WebViewClient as a redirect.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
        return signIn;
    }
}
