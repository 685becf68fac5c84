/*
 * Lets the user review a new recording before using or rejecting it. onCreateView inflates a
 * layout that matches the orientation and hooks up the use and reject buttons. setVideoUri then
 * loads the video, a thumbnail background and the completion and play/pause listeners into those
 * views, leaving playback paused. The listeners get this fragment and share mVideoView, mPlay and
 * isPlaying with it. Rejecting reopens CameraActivity and closes this screen;
 * showRejectConfirmationDialog asks first, through a dialog that targets this fragment.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.soldedex.Soldedex.CameraActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.view.RotateImageView;

public class VideoReviewFragment extends Fragment {
	VideoView mVideoView;
    RotateImageView mPlay;
    private Uri videoUri;
    /**
     * Reset to false each time a new video is loaded.
     */
    boolean isPlaying = false;
    
	private void setUpControls(View v) {
		RotateImageView useVideoButton = ((RotateImageView)v.findViewById(R.id.btn_use_video));
		useVideoButton.setOnClickListener(new ContinueClickListener(this));
		RotateImageView rejectVideoButton = ((RotateImageView)v.findViewById(R.id.btn_reject_video));
		rejectVideoButton.setOnClickListener(new RejectClickListener(this));
	}
	
	final void setVideoViewBackground(BitmapDrawable background) {
		mVideoView.setBackgroundDrawable(background);
	}
	
	/**
	 * Returns "" when the resolver gives no cursor, an empty cursor or a cursor without the data
	 * column.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row, the file path that the thumbnail code needs.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null)
            return "";
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst())
                return "";
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }
	
	public Uri getVideoUri() {
		return videoUri;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v;
    	// Any orientation other than landscape, undefined included, gets the portrait layout.
    	int orient = getResources().getConfiguration().orientation;

    	switch(orient) {
    		case Configuration.ORIENTATION_LANDSCAPE:
    			// With a null parent, the layout params on the XML root are not applied.
    			v = inflater.inflate(R.layout.video_review_land, null);
    			break;
    		case Configuration.ORIENTATION_PORTRAIT:
    			v = inflater.inflate(R.layout.video_review, null);
    			break;
    		default:
    			v = inflater.inflate(R.layout.video_review, null);
    			break;
    	}
    	mVideoView = (VideoView)v.findViewById(R.id.review_video_view);
       	mPlay = (RotateImageView)v.findViewById(R.id.btn_play_preview);
      
       	setUpControls(v);
        return v;
    }
	
	public void rejectVideo() {
		Intent upload = new Intent(getActivity(), CameraActivity.class);
		startActivity(upload);
		getActivity().finish();
	}
	
	public void setVideoUri(Uri uri) {
		videoUri = uri;
		// The thumbnail is built from the path found by the media store lookup, even when the
		// views do not exist yet.
		final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(getRealPathFromURI(uri), 1); //MediaStore.Video.Thumbnails.MINI_KIND
		final BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
		// Before onCreateView only the uri is kept and nothing is shown; the views are filled only
		// when this runs after they exist.
		if(mVideoView != null) {
			mVideoView.setVideoURI(uri);
			mVideoView.setMediaController(new MediaController(getActivity()));
			mVideoView.requestFocus();
			mVideoView.setOnCompletionListener(new PlaybackCompletionListener(this, background));
			setVideoViewBackground(background);
			isPlaying = false;
			// Paused so the review starts on the thumbnail with the play button visible, not
			// playing.
			mVideoView.pause();
			mPlay.setVisibility(View.VISIBLE);
			mPlay.setOnClickListener(new PlayPauseClickListener(this));
		}
	}
	
    void showRejectConfirmationDialog() {
    	DialogFragment newFragment = ConfirmDialogFragment.newInstance(R.string.alert_dialog_reject_video);
    	// Request code 0 with this fragment as target lets the dialog report its choice back here.
    	newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "Dialog");
    }
}
