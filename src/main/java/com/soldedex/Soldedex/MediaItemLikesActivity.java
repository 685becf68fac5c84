/*
 * Uses a bare ListView as the whole content: the video controller is a non-selectable header above
 * a UserListAdapter of likers. The media from the intent is shown at once, then fetched again by
 * id through MediaLikesLoadCallback; fetchAndDisplayLikes posts the likers request and hands it to
 * MediaLikesUsersCallback along with this activity. A like or unlike made on the header video
 * fetches the likers again.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.soldedex.Soldedex.adapter.UserListAdapter;
import com.soldedex.Soldedex.api.LikesForMediaItemParams;
import com.soldedex.Soldedex.api.MediaDetailParams;
import com.soldedex.Soldedex.api.SoldedexApi;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.ArrayList;

/**
 * The people who liked a video, under the video itself; the media comes in the extra and is
 * loaded again for fresh counts.
 */
public class MediaItemLikesActivity extends SoldedexActivityBase {
	Media media;
	MediaItemView controller;
	ListView listView;
	UserListAdapter userAdapter;
	LikesForMediaItemParams nextPageParams;
	private View emptyView;

	@Override
	protected String getTrackingPageName() {
		return "Media Likes";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showUpNavigation();

		listView = new ListView(this);
		setContentView(listView);
		controller = MediaItemView.newInstance(this, listView, getImageFetcher());
		controller.setOnSoldedexDeletedListener(new LikesDeleteListener(this));
		listView.addHeaderView(controller.getView(), null, false);
		userAdapter = new UserListAdapter(this, new ArrayList<SoldedexUser>(), getImageFetcher());
		listView.setAdapter(userAdapter);

		// The media extra is required here; unlike MediaItemActivity there is no load by an id in
		// the data URI.
		media = getMediaFromIntent();
		controller.displayMedia(media);
		controller.disableViewLikesButton();
		MediaDetailParams request = new MediaDetailParams(media.getMediaId());
		SoldedexApi.get(new AQuery(this), request, new MediaLikesLoadCallback(this, request));
	}

	void fetchAndDisplayLikes(ListView listView, Media media) {
		AQuery apiContext = new AQuery(this);
		LikesForMediaItemParams request = new LikesForMediaItemParams(media);
		SoldedexApi.post(apiContext, request, new MediaLikesUsersCallback(this, request, apiContext, listView));
	}

	/**
	 * Shows the "no likes" footer under the video while the list of likers is empty.
	 */
	void showEmptyView() {
		if (emptyView == null)
			emptyView = createEmptyViewForList(R.drawable.empty_state_search_people, R.string.empty_likes, R.string.empty_likes_secondary);
		// Removing first and adding only while empty makes the footer follow the count both ways:
		// it goes once likers arrive.
		listView.removeFooterView(emptyView);
		if (userAdapter.getCount() == 0)
			listView.addFooterView(emptyView, null, false);
	}

	/**
	 * A like or unlike of this video, once the server took it, changes the likers: they are
	 * fetched again.
	 */
	@Override
	public void likeMediaContent(Media mediaItem) {
		// Fetched with the item passed in rather than the media field.
		fetchAndDisplayLikes(listView, mediaItem);
	}

	@Override
	protected void onPause() {
		super.onPause();
		controller.stopMediaPlayback();
	}
}
