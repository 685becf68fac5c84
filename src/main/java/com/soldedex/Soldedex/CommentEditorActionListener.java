/*
 * Sends a comment typed in the comment box of a media screen. Once the login check passes and
 * media is loaded, it hides the keyboard and inserts the text into the activity's comment adapter
 * straight away. It then raises the shown comment count, clears the box and posts the comment
 * through SoldedexApi with a CommentPostCallback. The adapter and the count both change before any
 * server reply arrives. CommentPostCallback lowers the count again if the post fails.
 */
package com.soldedex.Soldedex;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.api.AddCommentParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.CommentBuilder;

import org.json.JSONException;

final class CommentEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * The media, comment adapter, list view, empty view and controller are all read from this
     * activity when the comment is sent, not when the listener is built.
     */
    final MediaItemActivity activity;
    final EditText editText;
    final AQuery apiContext;

    CommentEditorActionListener(MediaItemActivity activity, EditText editText, AQuery apiContext) {
        this.activity = activity;
        this.editText = editText;
        this.apiContext = apiContext;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Work happens only when doLoginRequiredCheck returns false. In every case the method
        // returns true, so the editor action is always consumed.
        if (!IntentHelper.doLoginRequiredCheck(activity)) {
            // Without loaded media there is nothing to attach a comment to, so the action is
            // swallowed.
            if (activity.media != null) {
                // "input_method" is the well-known Context.INPUT_METHOD_SERVICE name.
                InputMethodManager inputMgr = (InputMethodManager)
                        textView.getContext().getSystemService("input_method");

                inputMgr.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // optimistically add the comment to the adapter
                CommentBuilder commentBuilder = new CommentBuilder();
                try {
                    commentBuilder
                            .setComment(editText.getText().toString())
                            .setTimestamp(System.currentTimeMillis() * 10000L)
                            .setUser(SoldedexApi.getLoggedInUser());

                    // Insertion goes after the list's description row when it has one, so the new
                    // comment sits at the top of the comments.
                    int index = activity.commentAdapter.isFirstCommentDescription() ? 1 : 0;
                    activity.commentAdapter.insert(commentBuilder.build(), index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Once the adapter holds any row, the empty-state footer is taken off so it
                // doesn't show under the comments.
                if (activity.commentAdapter.getCount() > 0 && activity.emptyView != null) {
                    activity.commentListView.removeFooterView(activity.emptyView);
                }

                // The text is read again here, before the box is cleared further down. Clearing
                // earlier would post an empty comment.
                AddCommentParams params = new AddCommentParams(activity.media, editText.getText().toString());

                // The count rises before the post; CommentPostCallback calls decreaseCommentCount
                // if the server refuses it.
                activity.media.increaseCommentCount();
                // optimistically update the comment count
                activity.controller.updateCommentCount(activity.media);

                editText.setText("");
                editText.clearFocus();

                // The reply goes to CommentPostCallback, which reaches the activity through this
                // listener's activity field.
                SoldedexApi.post(
                        apiContext,
                        params,
                        new CommentPostCallback(this, params));
            }
        }

        return true;
    }
}
