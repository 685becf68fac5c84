/*
 * Runs the recording screen. onResume opens the camera through the shared CameraManager and starts
 * the preview; onPause stops any recording, then releases the camera. startVideoRecording unlocks
 * the camera for a MediaRecorder that writes a timestamped MP4. updateRecordingTime then
 * reschedules itself through message 1 of mHandler until stopVideoRecording runs, either by hand
 * or at the time limit. A stopped recording is added to the MediaStore and, unless the screen is
 * pausing, this fragment is replaced by VideoReviewFragment.
 */
package com.soldedex.Soldedex.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldedex.Soldedex.ProductionFlowActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.api.CameraEventTracker;
import com.soldedex.Soldedex.view.RotateImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The recorder: a camera preview under record, flash, front/back, library and exit buttons that
 * turn with the device. A finished recording goes into the gallery and on to VideoReviewFragment.
 */
public class CameraFragment extends Fragment {
	/**
	 * Recordings stop by themselves at 15 seconds, the longest clip the app takes.
	 */
	private static final long MAX_RECORDING_MS = 15000;

	/**
	 * Device rotation in degrees, read only by getRecordingRotation, which treats
	 * ORIENTATION_UNKNOWN as 0.
	 */
	int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	Camera mCamera;
	/**
	 * Index into the device's cameras. openCamera falls back to 0 when it is at or past the camera
	 * count, e.g. a stored 1 on a one-camera device.
	 */
	int mCurrentCamera;
	/**
	 * True only from a successful MediaRecorder.start until stopVideoRecording. It blocks a second
	 * start, a camera switch during recording and a second stop.
	 */
	boolean mMediaRecorderRecording = false;
	View switchButton;
	View mRecordingTimeRect;

	private final CameraHandler mHandler = new CameraHandler(this);
	private CameraPreview mPreview;
	private CameraOrientationListener mOrientationListener;
	private MediaRecorder mMediaRecorder;
	private String mVideoFilename;
	private long mRecordingStartTime;
	private TextView mRecordingTime;
	private ImageView mRecordButton;
	private Drawable mRecordIdleImage;
	private View mFlashButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.camera_fragment, container, false);

		mPreview = new CameraPreview(this, getActivity());
		((ViewGroup) v.findViewById(R.id.camera_preview_frame)).addView(mPreview);

		mRecordButton = (ImageView) v.findViewById(R.id.btn_record);
		mRecordIdleImage = mRecordButton.getDrawable();
		mRecordButton.setOnClickListener(new RecordButtonListener(this));
		mFlashButton = v.findViewById(R.id.btn_flash);
		mFlashButton.setOnClickListener(new FlashButtonListener(this));
		switchButton = v.findViewById(R.id.btn_switch_camera);
		switchButton.setOnClickListener(new CameraSwitchListener(this));
		View libraryButton = v.findViewById(R.id.btn_video_library);
		libraryButton.setOnClickListener(new OpenVideoLibraryClickListener(this));
		libraryButton.setOnLongClickListener(new RecentVideoLongClickListener(this));
		v.findViewById(R.id.btn_exit).setOnClickListener(new ExitOrFeedClickListener(this));
		mRecordingTimeRect = v.findViewById(R.id.recording_time_rect);
		mRecordingTime = (TextView) v.findViewById(R.id.recording_time);

		mOrientationListener = new CameraOrientationListener(this, getActivity());
		// Each of these views is cast to RotateImageView, so the layout must declare them with
		// that type.
		for (int id : new int[] { R.id.btn_record, R.id.btn_flash, R.id.btn_switch_camera, R.id.btn_video_library, R.id.btn_exit })
			mOrientationListener.addOrientationView((RotateImageView) v.findViewById(id));

		// CameraSwitchListener saves the camera last used under this key
		mCurrentCamera = getActivity().getSharedPreferences("SoldedexPreferences", 0).getInt("LastCamearId", 0);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		openCamera();
		mOrientationListener.enable();
	}

	@Override
	public void onPause() {
		super.onPause();
		mOrientationListener.disable();
		// This must come before closeCamera, because releaseMediaRecorder relocks mCamera and
		// needs it set. Passing true still adds the clip to the gallery but skips the review
		// screen.
		stopVideoRecording(true);
		closeCamera();
	}

	private void openCamera() {
		if (mCurrentCamera >= Camera.getNumberOfCameras())
			mCurrentCamera = 0;
		try {
			// On failure the method returns with mCamera unchanged, which is null after
			// closeCamera or on the first open. Recording and flash then return early.
			mCamera = CameraManager.instance().open(mCurrentCamera);
		} catch (CameraException e) {
			CameraEventTracker.openCameraFailedParams(e, null).track(getActivity());
			return;
		}
		CameraEventTracker.cameraPropertyTrackingParams(mCamera).track(getActivity());
		mPreview.bindCamera(mCamera);
		mPreview.startPreview();
		mFlashButton.setSelected(false);
		switchButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.INVISIBLE);
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The preview lets go of the camera first. The manager's release only stops the
			// preview and schedules the real release.
			mPreview.setCamera(null);
			CameraManager.instance().release();
			mCamera = null;
		}
	}

	final void switchCamera() {
		// A switch is refused while recording, because the recorder holds the unlocked camera.
		if (mMediaRecorderRecording || Camera.getNumberOfCameras() < 2)
			return;
		closeCamera();
		// Cycles through the cameras: with 2 cameras, 0 goes to 1 and 1 goes back to 0.
		mCurrentCamera = (mCurrentCamera + 1) % Camera.getNumberOfCameras();
		openCamera();
	}

	/**
	 * Turns the torch on or off, where the camera has one; the flash button shows it as selected.
	 */
	final void toggleFlashMode() {
		if (mCamera == null)
			return;
		Camera.Parameters parameters = mCamera.getParameters();
		// Any mode other than torch, including a null mode, counts as off, so the next mode is
		// torch.
		String mode = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode()) ? Camera.Parameters.FLASH_MODE_OFF
				: Camera.Parameters.FLASH_MODE_TORCH;
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes == null || !modes.contains(mode))
			return;
		parameters.setFlashMode(mode);
		mCamera.setParameters(parameters);
		mFlashButton.setSelected(Camera.Parameters.FLASH_MODE_TORCH.equals(mode));
	}

	final void setCameraOrientation(Camera camera) {
		camera.setDisplayOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
	}

	final void setOverlayLeft(View overlay, int left) {
		overlay.setTranslationX(left);
	}

	final void setOverlayTop(View overlay, int top) {
		overlay.setTranslationY(top);
	}

	/**
	 * Records into DCIM/Camera; a recorder that fails to prepare or start is tracked and dropped.
	 */
	final void startVideoRecording() {
		if (mCamera == null || mMediaRecorderRecording)
			return;
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		mVideoFilename = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();

		mMediaRecorder = new MediaRecorder();
		// The camera must be unlocked before setCamera so the media recorder can use it;
		// releaseMediaRecorder locks it back.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		// MediaRecorder requires this order: sources, then output format, then size, rate and
		// encoders, then output file. Calls out of order throw IllegalStateException.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoSize(640, 480);
		mMediaRecorder.setVideoFrameRate(30);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setOutputFile(mVideoFilename);
		mMediaRecorder.setPreviewDisplay(mPreview.holder.getSurface());
		// The hint is read once here, so turning the device during a recording does not change the
		// saved file's rotation.
		mMediaRecorder.setOrientationHint(getRecordingRotation());
		try {
			mMediaRecorder.prepare();
		} catch (IOException e) {
			CameraEventTracker.mediaRecorderPrepareFailed(mCamera, e).track(getActivity());
			// The recorder is reset and the camera relocked. mMediaRecorderRecording is still
			// false, so another start is possible.
			releaseMediaRecorder();
			return;
		}
		try {
			mMediaRecorder.start();
		} catch (RuntimeException e) {
			CameraEventTracker.startRecordingFailed(mCamera, e).track(getActivity());
			releaseMediaRecorder();
			return;
		}
		// State is set only after start succeeds, so stopVideoRecording never calls stop on a
		// recorder that did not start.
		mMediaRecorderRecording = true;
		mRecordingStartTime = SystemClock.uptimeMillis();
		switchButton.setVisibility(View.INVISIBLE);
		mRecordingTimeRect.setVisibility(View.VISIBLE);
		updateRecordingTime();
	}

	/**
	 * Stops the recording and puts it in the gallery; unless the screen is pausing, the video
	 * then goes to review.
	 */
	final void stopVideoRecording(boolean pausing) {
		if (!mMediaRecorderRecording)
			return;
		// Clearing the flag first makes later ticks and repeated calls return at once; removing
		// message 1 drops the pending tick.
		mMediaRecorderRecording = false;
		mHandler.removeMessages(1);
		boolean recorded = true;
		try {
			// stop throws a RuntimeException when no valid data was recorded, such as when it is
			// called right after start.
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// nothing usable was recorded
			CameraEventTracker.stopRecordingFailed(mCamera, e).track(getActivity());
			new File(mVideoFilename).delete();
			recorded = false;
		}
		releaseMediaRecorder();
		mRecordingTimeRect.setVisibility(View.INVISIBLE);
		switchButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.INVISIBLE);
		mRecordButton.clearAnimation();
		mRecordButton.setImageDrawable(mRecordIdleImage);

		if (recorded) {
			addVideoToGallery();
			// When pausing, no fragment transaction is made while the screen is going away.
			if (!pausing)
				showVideoReview(Uri.fromFile(new File(mVideoFilename)));
		}
	}

	private void releaseMediaRecorder() {
		// reset returns the recorder to idle before release. lock gives the camera back to this
		// process for the preview and the next recording. Requires mCamera to be non-null.
		mMediaRecorder.reset();
		mMediaRecorder.release();
		mMediaRecorder = null;
		mCamera.lock();
	}

	/**
	 * Shows the running time once a second (message 1 of CameraHandler), and stops the recording
	 * when it reaches the longest clip.
	 */
	final void updateRecordingTime() {
		if (!mMediaRecorderRecording)
			return;
		// Example: at 2300 ms the label shows 00:02 and the next tick comes 1000 - 300 = 700 ms
		// later, on the 3-second mark.
		long elapsed = SystemClock.uptimeMillis() - mRecordingStartTime;
		// Stops with pausing false, so a clip that hits the limit still goes to review.
		if (elapsed >= MAX_RECORDING_MS) {
			stopVideoRecording(false);
			return;
		}
		mRecordingTime.setText(DateUtils.formatElapsedTime(elapsed / 1000));
		mHandler.sendEmptyMessageDelayed(1, 1000 - elapsed % 1000);
	}

	/**
	 * The device's turn from upright added to the usual sensor mounting (90 degrees at the back,
	 * 270 at the front, where the picture is mirrored).
	 */
	private int getRecordingRotation() {
		// Example: at 90 degrees the back camera gives (90 + 90) % 360 = 180. At 0 degrees the
		// front camera gives (270 - 0 + 360) % 360 = 270. Adding 360 keeps the result non-negative
		// for any orientation up to 359.
		int orientation = mOrientation == OrientationEventListener.ORIENTATION_UNKNOWN ? 0 : mOrientation;
		// Without a front camera the ID is -1, which never matches, so every camera uses the back
		// formula.
		if (mCurrentCamera == CameraManager.instance().getFrontCameraId())
			return (270 - orientation + 360) % 360;
		return (90 + orientation) % 360;
	}

	private void addVideoToGallery() {
		ContentValues values = new ContentValues();
		// DATA points the gallery entry at the recorded file. DATE_TAKEN is the insert time, so
		// getMostRecentGalleryVideoUri lists this clip first.
		values.put(MediaStore.Video.Media.DATA, mVideoFilename);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
		try {
			getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			CameraEventTracker.addToGalleryFailedParams(mCamera, e).track(getActivity());
		}
	}

	private void showVideoReview(Uri videoUri) {
		VideoReviewFragment review = new VideoReviewFragment();
		getFragmentManager().beginTransaction().replace(android.R.id.content, review).commit();
		// Runs the replace at once, so the review fragment is added before it receives the URI.
		getFragmentManager().executePendingTransactions();
		review.setVideoUri(videoUri);
	}

	final void showLowStorageDialog() {
		CameraEventTracker.notEnoughSpaceToRecordParams(mCamera).track(getActivity());
		new AlertDialog.Builder(getActivity()).setTitle(R.string.title_low_storage).setMessage(R.string.msg_low_storage)
				.setPositiveButton(R.string.alert_dialog_ok, null).create().show();
	}

	/**
	 * The newest video in the gallery, or null when there is none.
	 */
	final Uri getMostRecentGalleryVideoUri() {
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		if (cursor == null)
			return null;
		try {
			// Only _ID is read and appended to the videos URI, e.g. ID 42 gives that URI plus /42.
			// The finally closes the cursor on both paths.
			return cursor.moveToFirst() ? Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	final void startProductionFlowForVideoUri(Uri videoUri) {
		if (videoUri == null)
			return;
		Intent intent = new Intent(getActivity(), ProductionFlowActivity.class);
		intent.setData(videoUri);
		startActivity(intent);
		getActivity().finish();
	}
}
