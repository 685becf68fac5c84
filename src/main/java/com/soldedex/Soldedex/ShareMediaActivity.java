/*
 * Lets the user post a finished video: the metadata fragment from the layout gets the video uri
 * and share mode, and a custom action bar carries close and post buttons that this activity
 * handles. Post hands off to the fragment's upload, while close, or any other clicked view,
 * finishes the activity. Tag additions that reach this activity are forwarded to the same
 * fragment.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.soldedex.Soldedex.fragment.EditMediaMetadataFragment;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.model.Place;
import com.soldedex.Soldedex.model.SoldedexUser;

import java.util.List;
import java.util.Map;

/**
 * Post form for a produced video (the intent data), shown by EditMediaMetadataFragment in share
 * mode; the fragment reads the effect and media extras from this activity's intent. The action
 * bar's post button encodes and uploads.
 */
public class ShareMediaActivity extends SoldedexActivityBase implements View.OnClickListener {
	private EditMediaMetadataFragment fragment;

	@Override
	protected String getTrackingPageName() {
		return "Share Media";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_media_activity);
		showPostActionBar();

		// The fragment is declared in the layout, so it exists once setContentView has run.
		fragment = (EditMediaMetadataFragment) getSupportFragmentManager().findFragmentById(R.id.edit_media_frag);
		fragment.setVideoUri(getIntent().getData());
		fragment.setActiveModeType(EditMediaMetadataFragment.SHARE_MODE);
	}

	private void showPostActionBar() {
		// The bar is inflated without a parent, so its size is given explicitly below as
		// MATCH_PARENT in both directions.
		View bar = getLayoutInflater().inflate(R.layout.custom_edit_video_action_bar, null);
		((TextView) bar.findViewById(R.id.custom_bar_title)).setText(R.string.title_share_media);
		ImageButton closeButton = (ImageButton) bar.findViewById(R.id.btn_back);
		closeButton.setBackgroundResource(R.drawable.bg_share_close);
		closeButton.setImageResource(R.drawable.btn_close);
		closeButton.setOnClickListener(this);
		ImageButton postButton = (ImageButton) bar.findViewById(R.id.btn_post);
		postButton.setImageResource(R.drawable.btn_share);
		postButton.setOnClickListener(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// setDisplayOptions replaces every flag, so only the custom view shows, with no title or
		// home icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_post)
			fragment.startUploadVideo();
		else
			finish();
	}

	@Override
	public void addTagsMedia(Media vm, List<String> taggedFriends, List<Map<String, SoldedexUser>> addedFriends, List<Place> location) {
		fragment.insertThingTagsMedia(vm, taggedFriends, addedFriends, location);
	}
}
