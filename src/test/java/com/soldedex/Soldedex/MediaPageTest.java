/*
 * Exercises a video's page and its feed rows through Robolectric. Each test seeds users, uploads,
 * comments and likes directly with the server helpers and sets the logged-in user. It then opens
 * either the beach tag feed or MediaItemActivity from a view-media intent and drives buttons,
 * dialogs and child activities. A started child activity is only recorded by Robolectric, so the
 * tests build it from the recorded intent and pass its result back with receiveResult. Assertions
 * cover the screen (adapter counts, icons, toasts) and the server state read back through call,
 * detail and comments.
 */
package com.soldedex.Soldedex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video's page: comments, likes, likers, share, report, edit and delete, each from the screen
 * the app opens, against the stand-in server.
 */
public class MediaPageTest extends AppTestBase {

    @Test
    public void opensAVideoFromAFeedRowOrALinkAndPagesItsComments() throws Exception {
        JSONObject owner = register("owner", "pw");
        // visibilityCode 1 with the tag beach is what the tests use to make the video row 0 of
        // tagFeed's list.
        String id = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach").getString("mediaId");
        // 25 comments are one page of 20 plus 5 more, so the page must load a second page to show
        // them all.
        for (int i = 0; i < 25; i++) {
            call("POST", "/media/addcomment", owner.getString("token"), "mediaId", id, "comment", "c" + i);
        }
        setLoggedInUser(owner);
        MediaListActivity feed = tagFeed();
        row(content(feed), 0).findViewById(R.id.btn_comment).performClick();
        MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // The first load stops at 20 comments.
        waitUntil(() -> page.commentAdapter.getCount() == 20);
        assertEquals("Sunset", ((TextView) page.controller.getView().findViewById(R.id.title)).getText().toString());
        // Selecting the last list position reaches the end of the list. That makes the page fetch
        // the remaining 5, for 25 in all.
        page.commentListView.setSelection(page.commentListView.getCount() - 1);
        waitUntil(() -> page.commentAdapter.getCount() == 25);

        MediaItemActivity linked = Robolectric.buildActivity(MediaItemActivity.class,
                IntentHelper.buildViewMediaIntent(page, id)).setup().get();
        waitUntil(() -> linked.commentAdapter.getCount() == 20);
        // A link intent built from the id alone loads the same comments, newest first: c24, the
        // last one posted, is item 0.
        assertEquals("c24", linked.commentAdapter.getItem(0).getComment());
    }

    @Test
    public void postsACommentAndMentionsACommentersNameOnLongPress() throws Exception {
        JSONObject owner = register("owner", "pw"), fan = register("fan", "pw");
        JSONObject media = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach");
        call("POST", "/media/addcomment", fan.getString("token"), "mediaId", media.getString("mediaId"), "comment", "wow");
        setLoggedInUser(owner);
        final MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                IntentHelper.buildViewMediaIntent(RuntimeEnvironment.getApplication(), media.getString("mediaId"))).setup().get();
        waitUntil(() -> page.commentAdapter.getCount() == 1);
        // The adapter holds one comment, but the list has a row ahead of it, so list position 1 is
        // the fan's comment.
        page.commentListView.setSelection(1);
        waitUntil(() -> page.commentListView.getLastVisiblePosition() == 1);
        // getChildAt takes a child index, not a list position, so the first visible position is
        // subtracted.
        View comment = page.commentListView.getChildAt(1 - page.commentListView.getFirstVisiblePosition());
        TextView time = (TextView) comment.findViewById(R.id.txt_time_ago);
        // assertReadable compares the time label with the top-left pixel of the row's background
        // bitmap.
        assertReadable(time, ((BitmapDrawable) comment.getBackground()).getBitmap().getPixel(0, 0));
        Spanned said = (Spanned) ((TextView) comment.findViewById(R.id.txt_comment)).getText();
        // Every styled span in the comment text must use a color other than the time label's.
        for (TextAppearanceSpan span : said.getSpans(0, said.length(), TextAppearanceSpan.class)) {
            assertNotEquals(span.getTextColor().getDefaultColor(), time.getCurrentTextColor());
        }
        // The long-press listener is called directly with a null view and position 1. It fills the
        // edit text with "@fan ".
        page.commentListView.getOnItemLongClickListener().onItemLongClick(page.commentListView, null, 1, 0);
        assertEquals("@fan ", page.commentEditText.getText().toString());
        page.commentEditText.append("thanks");
        // Sending clears the field and raises the header count to 2 at once, before the server has
        // the comment, so the server check waits.
        page.commentEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", page.commentEditText.getText().toString());
        assertEquals("2", ((TextView) page.controller.getView().findViewById(R.id.btn_comment_count)).getText().toString());
        waitUntil(() -> comments(media).length() == 2);
        // The new comment is first on the server and first in the adapter, so both lists run
        // newest first.
        assertEquals("@fan thanks", comments(media).getJSONObject(0).getString("content"));
        assertEquals("@fan thanks", page.commentAdapter.getItem(0).getComment());
    }

    @Test
    public void likesFromARowAndUnlikesFromTheVideosPage() throws Exception {
        JSONObject owner = register("owner", "pw"), fan = register("fan", "pw");
        String id = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach").getString("mediaId");
        setLoggedInUser(fan);
        MediaListActivity feed = tagFeed();
        final View row = row(content(feed), 0);
        row.findViewById(R.id.btn_like).performClick();
        // The like button is disabled while its request runs; the test takes it being enabled
        // again as the request having finished.
        waitUntil(() -> row.findViewById(R.id.btn_like).isEnabled());
        assertEquals("1", ((TextView) row.findViewById(R.id.btn_like_count)).getText().toString());
        assertEquals(R.drawable.icon_liked, drawableId(row.findViewById(R.id.btn_like)));
        // The server agrees with the row: one like.
        assertEquals("1", detail(id).getString("nbLikes"));

        row.findViewById(R.id.btn_comment).performClick();
        MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        final View header = page.controller.getView();
        // The page opened from that same row already shows the liked icon.
        assertEquals(R.drawable.icon_liked, drawableId(header.findViewById(R.id.btn_like)));
        header.findViewById(R.id.btn_like).performClick();
        waitUntil(() -> header.findViewById(R.id.btn_like).isEnabled());
        assertEquals("0", ((TextView) header.findViewById(R.id.btn_like_count)).getText().toString());
        assertEquals(R.drawable.icon_like, drawableId(header.findViewById(R.id.btn_like)));
        assertEquals("0", detail(id).getString("nbLikes"));
        // Unliking from the page brings the count and the server's nbLikes back to 0 and clears
        // isLiked.
        assertFalse(detail(id).getBoolean("isLiked"));
    }

    @Test
    public void listsTheLikersAndOpensALikersProfile() throws Exception {
        JSONObject owner = register("owner", "pw"), fan = register("fan", "pw"), other = register("other", "pw");
        String id = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach").getString("mediaId");
        call("POST", "/media/setlike", fan.getString("token"), "mediaId", id, "like", "true");
        call("POST", "/media/setlike", other.getString("token"), "mediaId", id, "like", "true");
        setLoggedInUser(owner);
        MediaListActivity feed = tagFeed();
        row(content(feed), 0).findViewById(R.id.btn_like_count).performClick();
        final MediaItemLikesActivity likers = Robolectric.buildActivity(MediaItemLikesActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // The likers are listed newest first: other liked after fan, so other is item 0.
        waitUntil(() -> likers.userAdapter.getCount() == 2);
        assertEquals("other", likers.userAdapter.getItem(0).getUserName());
        assertEquals("fan", likers.userAdapter.getItem(1).getUserName());
        // List position 2 is adapter item 1 (fan), because the list has one row ahead of the
        // adapter's items.
        likers.listView.performItemClick(null, 2, 0);
        Intent profile = shadowOf(likers).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("soldedex://user/profile/id:" + fan.getString("userId"), profile.getDataString());
    }

    @Test
    public void sharesOnFacebookAndTwitterAndThroughTheSystemShare() throws Exception {
        JSONObject owner = register("owner", "pw");
        JSONObject media = upload(owner, "title", "Sunset", "description", "Over the sea", "visibilityCode", "1", "tags", "beach");
        // Facebook is linked with a token issued by the server and empty secrets. The user
        // returned after linking Twitter, with token and secret, becomes the logged-in user.
        sso(owner, "Facebook", server.issueFacebookToken("f1", "Owen"), "", "");
        setLoggedInUser(sso(owner, "Twitter", "tt", "t1", "ts"));
        MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                IntentHelper.buildViewMediaIntent(RuntimeEnvironment.getApplication(), new Media(media))).setup().get();
        View header = page.controller.getView();
        // The share button is clicked first so the per-service buttons are ready to click.
        header.findViewById(R.id.btn_share).performClick();
        String[] services = {"Facebook", "Twitter"};
        int[] buttons = {R.id.btn_facebook_share, R.id.btn_twitter_share};
        for (int i = 0; i < 2; i++) {
            header.findViewById(buttons[i]).performClick();
            // The condition already holds, so only waitUntil's own settling step matters here,
            // before the dialog fragment is looked up by its "dialog" tag.
            waitUntil(() -> true);
            final DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
            View view = dialog.getView();
            assertEquals("Share on " + services[i], ((TextView) view.findViewById(R.id.tag_title_text)).getText().toString());
            assertEquals("Sunset", ((TextView) view.findViewById(R.id.media_title)).getText().toString());
            view.findViewById(R.id.btn_share_post).performClick();
            // A final copy of i + 1 for the lambda. After the i-th post the server has i + 1
            // shares, and record i names that service.
            final int shares = i + 1;
            waitUntil(() -> server.recorded("share").size() == shares);
            assertEquals(services[i], server.recorded("share").get(i).getJSONArray("services").getString(0));
            // The dialog closes after a delay, so the looper is advanced a second at a time until
            // the fragment is no longer added.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                return !dialog.isAdded();
            });
        }
        header.findViewById(R.id.btn_share_intent).performClick();
        // The system share wraps ACTION_SEND in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shortUrl = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is a short URL. Fetching its path from the server must resolve to this
        // same video.
        assertEquals(media.getString("mediaId"), call("GET", Uri.parse(shortUrl).getPath(), null)
                .getJSONObject("media").getString("mediaId"));

        // Deleting the video on the server makes the next Facebook share fail.
        call("DELETE", "/v1/media/" + media.getString("mediaId"), owner.getString("token"));
        header.findViewById(R.id.btn_facebook_share).performClick();
        waitUntil(() -> true);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.btn_share_post).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.toast_share_failed), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Even 2 seconds after the failure toast, the dialog is still added and its text field
        // visible.
        assertTrue(dialog.isAdded());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.edit_text).getVisibility());
    }

    @Test
    public void reportsAVideoAfterReadingTheTerms() throws Exception {
        JSONObject owner = register("owner", "pw"), fan = register("fan", "pw");
        JSONObject media = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach");
        setLoggedInUser(fan);
        MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                IntentHelper.buildViewMediaIntent(RuntimeEnvironment.getApplication(), new Media(media))).setup().get();
        View flag = page.controller.getView().findViewById(R.id.btn_flag_or_edit);
        flag.performClick();
        // For a non-owner, the neutral button of the flag dialog opens the terms rather than
        // reporting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> true);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof AuthorizationDialog && terms.isShowing());
        // The terms dialog's WebView loads the terms.html file from the app's assets.
        assertEquals("file:///android_asset/terms.html", shadowOf(findView(terms.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        terms.dismiss();
        flag.performClick();
        // After the terms are dismissed, the positive button sends the report. The server records
        // exactly one flag, carrying this video's id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.recorded("flag").size() == 1);
        assertEquals(media.getString("mediaId"), server.recorded("flag").get(0).getString("mediaId"));
        // The thank-you toast can come after the request is recorded, so it is awaited separately.
        waitUntil(() -> "Thanks, the video was flagged.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editsOwnVideoAndTheFeedShowsTheChange() throws Exception {
        JSONObject owner = register("owner", "pw");
        String id = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach").getString("mediaId");
        setLoggedInUser(owner);
        MediaListActivity feed = tagFeed();
        View row = row(content(feed), 0);
        row.findViewById(R.id.btn_flag_or_edit).performClick();
        // For the owner, the positive button of the same gear dialog opens EditMediaActivity for a
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        ShadowActivity.IntentForResult edit = shadowOf(feed).getNextStartedActivityForResult();
        final EditMediaActivity editor = Robolectric.buildActivity(EditMediaActivity.class, edit.intent).setup().get();
        assertEquals("Sunset", ((EditText) editor.findViewById(R.id.txt_video_title)).getText().toString());
        ((EditText) editor.findViewById(R.id.txt_video_title)).setText("Sunrise");
        ((EditText) editor.findViewById(R.id.txt_video_description)).setText("Early");
        // Choosing protected privacy changes visibilityCode from 1 to 2, as the saved detail
        // shows.
        editor.findViewById(R.id.btn_privacy_protected).performClick();
        editor.findViewById(R.id.btn_save_updates).performClick();
        waitUntil(() -> editor.isFinishing());
        JSONObject saved = detail(id);
        assertEquals("Sunrise", saved.getString("title"));
        assertEquals("Early", saved.getString("description"));
        assertEquals(2, saved.getInt("visibilityCode"));
        // The feed shows the new title only after the editor's result code and intent are handed
        // back to it.
        shadowOf(feed).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitUntil(() -> true);
        assertEquals("Sunrise", ((TextView) row(content(feed), 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theEditedDescriptionShowsOnThePageAboveItsComments() throws Exception {
        JSONObject owner = register("owner", "pw");
        JSONObject media = upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach");
        setLoggedInUser(owner);
        MediaListActivity feed = tagFeed();
        row(content(feed), 0).findViewById(R.id.btn_comment).performClick();
        MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // The test uses the footer view appearing as the sign that the comment list has loaded.
        waitUntil(() -> page.commentListView.getFooterViewsCount() == 1);
        editDescription(page, "Over the sea");
        // The description is shown as adapter item 0, ahead of any comments.
        assertTrue(text(page.commentAdapter.getView(0, null, page.commentListView), R.id.txt_comment).contains("Over the sea"));

        page.commentEditText.setText("lovely");
        page.commentEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The new comment goes to index 1, right after the description row.
        assertEquals("lovely", page.commentAdapter.getItem(1).getComment());
        waitUntil(() -> comments(media).length() == 1);
        editDescription(page, "Sunlit sea");
        assertTrue(text(page.commentAdapter.getView(0, null, page.commentListView), R.id.txt_comment).contains("Sunlit sea"));
        // An empty description removes its row. Only the comment remains, rendered as the
        // commenter's name then the text: "owner lovely".
        editDescription(page, "");
        assertEquals(1, page.commentAdapter.getCount());
        assertEquals("owner lovely", text(page.commentAdapter.getView(0, null, page.commentListView), R.id.txt_comment));
    }

    /** Edits the video's description from the gear on its page and hands the editor's result back. */
    private static void editDescription(MediaItemActivity page, String description) throws Exception {
        // The gear on the page is used here, not the feed row's. The page itself receives the edit
        // result.
        page.controller.getView().findViewById(R.id.btn_flag_or_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        EditMediaActivity editor = Robolectric.buildActivity(EditMediaActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.txt_video_description)).setText(description);
        editor.findViewById(R.id.btn_save_updates).performClick();
        // The editor has set its result code and intent once it is finishing, so they are read
        // only after that.
        waitUntil(editor::isFinishing);
        shadowOf(page).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void deletesOwnVideoAfterTheConfirmationFromItsRowAndItsPage() throws Exception {
        JSONObject owner = register("owner", "pw");
        upload(owner, "title", "Sunset", "visibilityCode", "1", "tags", "beach");
        String second = upload(owner, "title", "Sunrise", "visibilityCode", "1", "tags", "beach").getString("mediaId");
        setLoggedInUser(owner);
        MediaListActivity feed = tagFeed();
        ListFragment list = content(feed);
        row(list, 0).findViewById(R.id.btn_flag_or_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> list.getListAdapter().getCount() == 1);
        assertEquals("Sunset", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        waitUntil(() -> call("GET", "/v1/media/" + second, null).getInt("result") == 404);

        row(list, 0).findViewById(R.id.btn_comment).performClick();
        final MediaItemActivity page = Robolectric.buildActivity(MediaItemActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        page.controller.getView().findViewById(R.id.btn_flag_or_edit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> page.isFinishing());
        assertEquals(0, call("GET", "/media/list/user", owner.getString("token")).getJSONArray("medias").length());
    }

    private static JSONArray comments(JSONObject media) throws Exception {
        // Fetched without a token. Callers read index 0 as the newest comment.
        return call("GET", "/media/comments", null, "mediaId", media.getString("mediaId")).getJSONArray("comments");
    }

    private JSONObject detail(String id) throws Exception {
        // Uses the current logged-in user's token, so isLiked describes that user.
        return call("GET", "/v1/media/" + id, SoldedexApi.getLoggedInUser().getToken()).getJSONObject("media");
    }

    private static int drawableId(View imageButton) {
        // The resource id the button's current drawable was created from. This is how icon_like
        // and icon_liked are told apart.
        return shadowOf(((ImageButton) imageButton).getDrawable()).getCreatedFromResId();
    }

    /** The feed of the tag "beach", opened as a tag link opens it. */
    private static MediaListActivity tagFeed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaListActivity.class);
        intent.setData(Uri.parse("soldedex://tag/beach"));
        return Robolectric.buildActivity(MediaListActivity.class, intent).setup().get();
    }
}
