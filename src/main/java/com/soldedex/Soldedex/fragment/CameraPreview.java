/*
 * Hosts a single SurfaceView for the camera preview, chooses a supported preview size that fits
 * the view, and centers the surface inside its own bounds. The surface callbacks drive the order
 * of work: surfaceCreated attaches the display and sets previewReady, and surfaceChanged applies
 * the chosen size and starts the preview. onMeasure picks previewSize from supportedSizes, which
 * setCamera fills. onLayout then uses previewSize to center the child and moves the fragment's
 * switch button and recording-time overlay to the edge of the picture.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.Soldedex.api.CameraEventTracker;

import java.io.IOException;
import java.util.List;

final class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
	SurfaceHolder holder;
	Camera camera;
	SurfaceView surfaceView;
	/**
	 * Set in onMeasure from supportedSizes; it stays null until a measure pass runs after
	 * setCamera.
	 */
	Size previewSize;
	List<Size> supportedSizes;
	boolean previewReady;
	private final String TAG;
	final CameraFragment fragment;

	CameraPreview(CameraFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		surfaceView = new SurfaceView(context);
		TAG = "Preview";
		previewReady = false;
		addView(surfaceView);

		holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Requests the push-buffer surface type that camera preview needs on older platform
		// versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	public final void startPreview() {
		// Starts the preview only while the hosting activity exists and is not finishing, and only
		// when a camera is bound.
		if (fragment.getActivity() != null
				&& !fragment.getActivity().isFinishing())
			if (camera != null)
				camera.startPreview();
	}

	public final void setCamera(Camera camera) {
		this.camera = camera;
		if (this.camera != null) {
			fragment.setCameraOrientation(camera);
			supportedSizes = this.camera.getParameters()
					.getSupportedPreviewSizes();

			// Before the surface exists, the relayout is left to surfaceCreated.
			if (previewReady) {
				requestLayout();
			}
		}
	}

	public final void bindCamera(Camera camera) {
		try {
			setCamera(camera);
			// setCamera runs first, so orientation and supported sizes are known before the
			// surface is attached. A null camera reaches this call, and its NullPointerException
			// is caught alongside IOException.
			camera.setPreviewDisplay(holder);
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
			CameraEventTracker.previewFailedParams(camera, exception).track(
					fragment.getActivity());
		} catch (NullPointerException e) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
			CameraEventTracker.previewFailedParams(camera, e).track(
					fragment.getActivity());
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}

			// Center the child SurfaceView within the parent.
			if (width * previewHeight > height * previewWidth) {
				final int scaledWidth = previewWidth * height / previewHeight;
				child.layout((width - scaledWidth) / 2, 0,
						(width + scaledWidth) / 2, height);

				fragment.setOverlayLeft(fragment.switchButton,
						(width - scaledWidth) / 2);
				fragment.setOverlayLeft(fragment.mRecordingTimeRect,
						(width - scaledWidth) / 2);

			} else {
				// Here the view is relatively taller, so the full width is kept, the height is
				// scaled and the surface is centered vertically.
				final int scaledHeight = previewHeight * width / previewWidth;
				child.layout(0, (height - scaledHeight) / 2, width,
						(height + scaledHeight) / 2);

				fragment.setOverlayTop(fragment.switchButton,
						(height - scaledHeight) / 2);
				fragment.setOverlayTop(fragment.mRecordingTimeRect,
						(height - scaledHeight) / 2);
			}

		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (this.supportedSizes != null) {
			List<Size> sizes = this.supportedSizes;

			final double epsilon = 0.1;
			final double ratio = (double) width / height;
			Size closestSize = null;
			if (sizes != null) {
				double minDiff = Double.MAX_VALUE;
				// Prefer sizes matching the view's aspect ratio, closest in height.
				for (Size size : sizes) {
					// Skips sizes whose ratio differs from the view's by more than 0.1; with a
					// 1280x720 view (1.78), a 640x480 size (1.33) is skipped.
					if (Math.abs((double) size.width / size.height - ratio) > epsilon)
						continue;
					// Keeps the size with the smallest height difference; on a tie the first one
					// listed wins because the test is strict.
					if (Math.abs(size.height - height) < minDiff) {
						closestSize = size;
						minDiff = Math.abs(size.height - height);
					}
				}
				// When no size matches the ratio, falls back to the nearest height regardless of
				// shape.
				if (closestSize == null) {
					minDiff = Double.MAX_VALUE;
					for (Size size : sizes)
						if (Math.abs(size.height - height) < minDiff) {
							closestSize = size;
							minDiff = Math.abs(size.height - height);
						}
				}
			} else
				closestSize = null;

			previewSize = closestSize;
		}

		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			try {
				camera.setParameters(parameters);
			} catch (Exception e) {
				CameraEventTracker.previewFailedParams(camera, e);
			}

		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			requestLayout();

			camera.setParameters(parameters);

			// Rotates the displayed preview by 90 only in portrait; otherwise the display
			// orientation is left unchanged.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				camera.setDisplayOrientation(90);

			startPreview();
		}

	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null)
				camera.setPreviewDisplay(holder);
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
		// If no size has been chosen yet, a new layout pass lets onMeasure pick one.
		if (previewSize == null)
			requestLayout();

		// After this, setCamera triggers a relayout itself.
		previewReady = true;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

}
