/*
 * Wraps android.hardware.Camera behind a lazily created singleton whose open, release and
 * releaseCamera are synchronized. open cancels any pending delayed message. It then reconnects a
 * held camera with the same ID, swaps it when the ID differs, and counts the user. release stops
 * the preview and posts message 1 on the main looper KEEP_MS later.
 */
package com.soldedex.Soldedex.fragment;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Owns the one open camera. A release keeps the camera a few seconds, so reopening the same one
 * soon after (retaking a video, coming back to the screen) reuses it; CameraReleaseHandler lets it
 * go if nobody has opened it again by then.
 */
final class CameraManager {
	private static final long KEEP_MS = 3000;
	private static CameraManager instance;

	/**
	 * Opens minus releases.
	 */
	int mUsers = 0;
	private Camera mCameraDevice;
	private int mCameraId = -1;
	private final Handler mHandler = new CameraReleaseHandler(Looper.getMainLooper());

	static synchronized CameraManager instance() {
		if (instance == null)
			instance = new CameraManager();
		return instance;
	}

	/**
	 * -1 when the device has no front camera.
	 */
	int getFrontCameraId() {
		// Scans camera IDs from 0 upward and returns the first one that faces front.
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT)
				return i;
		}
		return -1;
	}

	synchronized Camera open(int cameraId) throws CameraException {
		mHandler.removeMessages(1);
		if (mCameraDevice != null && mCameraId != cameraId)
			releaseCamera();
		if (mCameraDevice == null) {
			try {
				mCameraDevice = Camera.open(cameraId);
			} catch (RuntimeException e) {
				throw new CameraException(e);
			}
			mCameraId = cameraId;
		} else {
			try {
				// reconnect takes back the lock on a camera that stayed open, such as after a
				// MediaRecorder used it.
				mCameraDevice.reconnect();
			} catch (IOException e) {
				throw new CameraException(e);
			}
		}
		mUsers++;
		return mCameraDevice;
	}

	synchronized void release() {
		mUsers--;
		// Precondition: a camera is held, since stopPreview is called on mCameraDevice directly.
		mCameraDevice.stopPreview();
		mHandler.sendEmptyMessageDelayed(1, KEEP_MS);
	}

	synchronized void releaseCamera() {
		if (mCameraDevice != null) {
			mCameraDevice.release();
			mCameraDevice = null;
			mCameraId = -1;
		}
	}
}
