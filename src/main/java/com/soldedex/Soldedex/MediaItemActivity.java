/*
 * Sets up the list first: the video controller as a non-selectable header, an empty
 * CommentAdapter, the comment box's editor listener and a list click that hides the keyboard. Then
 * the media either comes from the intent, is shown at once and has its comments fetched, or is
 * loaded by the id in the data URI through MediaLoadCallback. The fields are package-visible, and
 * the callbacks receive this activity. An edited video returned as a result replaces the shown
 * media and its description row.
 */
package com.soldedex.Soldedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.adapter.CommentAdapter;
import com.soldedex.Soldedex.api.CommentsRequest;
import com.soldedex.Soldedex.api.MediaDetailParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Comment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.MediaFeedItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video with its comments, opened with data soldedex://media/&lt;id&gt;; the media comes in the
 * extra when the opener has it, otherwise it is loaded by id.
 */
public class MediaItemActivity extends SoldedexActivityBase {
	Media media;
	CommentAdapter commentAdapter;
	CommentsRequest nextPageParams;
	View emptyView;
	ListView commentListView;
	EditText commentEditText;
	MediaItemView controller;

	@Override
	protected String getTrackingPageName() {
		return "Media Item";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUpNavigation();
		setContentView(R.layout.media_item_activity);

		AQuery apiContext = new AQuery(this);
		commentListView = (ListView) findViewById(R.id.comment_list);
		commentEditText = (EditText) findViewById(R.id.txt_add_comment);
		commentEditText.setOnEditorActionListener(new CommentEditorActionListener(this, commentEditText, apiContext));
		commentListView.setOnItemClickListener(new HideKeyboardOnItemClickListener(this, commentEditText));

		// The video is the list's header, so it scrolls away with the comments.
		controller = MediaItemView.newInstance(this, commentListView, getImageFetcher());
		controller.setOnSoldedexDeletedListener(new MediaItemDeleteListener(this));
		// Added before setAdapter, which older Android versions require for header views; false
		// keeps the header from being selectable.
		commentListView.addHeaderView(controller.getView(), null, false);
		commentAdapter = new CommentAdapter(this, new ArrayList<Comment>(), getImageFetcher());
		commentListView.setAdapter(commentAdapter);

		media = getMediaFromIntent();
		if (media != null) {
			controller.displayMedia(media);
			controller.disableViewCommentsButtons();
			fetchAndDisplayComments(commentListView, media);
		} else {
			MediaDetailParams request = new MediaDetailParams(getIntent().getData().getLastPathSegment());
			SoldedexApi.get(apiContext, request, new MediaLoadCallback(this, request, controller, commentListView));
		}
	}

	void fetchAndDisplayComments(ListView listView, Media media) {
		AQuery apiContext = new AQuery(this);
		CommentsRequest request = new CommentsRequest(media);
		SoldedexApi.post(apiContext, request, new MediaCommentsCallback(this, request, media, apiContext, listView));
	}

	/**
	 * Puts the "no comments" footer under the video when the list holds no comment (the
	 * description row does not count).
	 */
	void showEmptyView() {
		// With a description row and no comments the count is 1 and 1 <= 1 shows the footer; with
		// a description and one comment the count is 2 and no footer is added.
		int descriptionRows = commentAdapter.isFirstCommentDescription() ? 1 : 0;
		if (commentAdapter.getCount() <= descriptionRows) {
			if (emptyView == null)
				emptyView = createEmptyViewForList(R.drawable.empty_state_thing, R.string.empty_comments, R.string.empty_comments_secondary);
			// Removing first keeps the same view from being added twice when this runs again.
			commentListView.removeFooterView(emptyView);
			commentListView.addFooterView(emptyView, null, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is EditMediaActivity, started from the video's own menu.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.hasExtra(IntentHelper.EXTRA_MEDIA)) {
			try {
				// The extra holds the media as JSON text; a parse failure leaves the shown media
				// as it was.
				media = new Media(new JSONObject(data.getStringExtra(IntentHelper.EXTRA_MEDIA)));
				controller.displayMedia(media);
				controller.disableViewCommentsButtons();
				// The description row shows the edited description, or goes; the comments stay.
				if (commentAdapter.isFirstCommentDescription()) {
					// Removed before the insert below, so the list never holds two description
					// rows.
					commentAdapter.remove(commentAdapter.getItem(0));
				}
				if (media.hasDescription()) {
					commentAdapter.insert(new MediaFeedItem(media), 0);
				}
				// Keeps the adapter's flag in step with the list, so showEmptyView counts the
				// description row correctly.
				commentAdapter.setFirstCommentIsDescription(media.hasDescription());
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.stopMediaPlayback();
	}
}
