/*
 * Turns raw device orientation readings into a value snapped to 0, 90, 180 or 270, stored in the
 * owning fragment's mOrientation. That value is then sent to the open camera as the capture
 * rotation and to every Rotatable added through addOrientationView. The listener reads and writes
 * the fragment's mOrientation, mCamera and mCurrentCamera directly, so it shares that state with
 * the fragment.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Context;
import android.hardware.Camera.Parameters;
import android.view.OrientationEventListener;

import com.soldedex.Soldedex.api.CameraEventTracker;
import com.soldedex.Soldedex.view.Rotatable;

import java.util.ArrayList;

final class CameraOrientationListener extends OrientationEventListener {
	private ArrayList<Rotatable> orientationViews;
	final CameraFragment fragment;
	
	public CameraOrientationListener(final CameraFragment fragment,
			final Context context) {
		super(context);
		orientationViews = new ArrayList<Rotatable>();
		this.fragment = fragment;
	}

	public final void addOrientationView(final Rotatable view) {
		orientationViews.add(view);
	}

	@Override
	public final void onOrientationChanged(final int orientation) {
		if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			int newOrientation = orientation;
			boolean ignored = false;

			if (newOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
				// Small changes from the current orientation are ignored.
				if (fragment.mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
					// Circular distance between the new reading and the stored value: a reading of
					// 10 against a stored 350 gives |10-350|=340, then min(340, 20)=20, which is
					// under 50, so the reading is ignored.
					int dist = Math.abs(newOrientation - fragment.mOrientation);
					dist = Math.min(dist, 360 - dist);
					ignored = (dist < 50);
				}

				if (!ignored) {
					// Rounds to the nearest multiple of 90: 130 gives 175/90*90 = 90, while 350
					// gives 395/90*90 = 360, which the modulo below turns into 0.
					newOrientation = (newOrientation + 45) / 90 * 90;
					newOrientation = newOrientation % 360;
					fragment.mOrientation = newOrientation;
				}
			}

			if (fragment.mCamera != null) {
				// See android.hardware.Camera.Parameters.setRotation for
				// documentation.
				int rotation = 0;
				// The front camera adds 180 to the stored orientation before the modulo, so a
				// stored 90 becomes a rotation of 270.
				if (fragment.mCurrentCamera == CameraManager.instance()
						.getFrontCameraId()) {
					rotation = 180;
				}

				try {
					Parameters parameters = fragment.mCamera
							.getParameters();
					parameters
							.setRotation((rotation + fragment.mOrientation) % 360);
					fragment.mCamera.setParameters(parameters);
				} catch (Exception e) {
					// A failure is reported to the tracker and printed but not rethrown, so the
					// views below are still updated.
					CameraEventTracker
							.orientationHintFailedParams(
									fragment.mOrientation, e).track(
									fragment.getActivity());
					e.printStackTrace();
				}
			}

			for (Rotatable view : orientationViews) {
				// Views get the stored orientation shifted by 90, so a stored 270 is passed as 0.
				view.setOrientation((fragment.mOrientation + 90) % 360);
			}
		}
	}
}
