/*
 * Builds camera analytics events that are tracked only, never sent as requests: getUrl returns
 * null and track is overridden to use a fixed action name. Each static factory names the failure
 * or success event. It then fills the parameter map with exception details, the flattened camera
 * parameters or extra numbers. track sends that map as the event properties along with the user
 * fields from ApiParams.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.soldedex.Soldedex.fragment.CameraException;

import java.io.IOException;

import org.json.JSONObject;

public class CameraTrackingParams extends ApiParams<String> implements TrackableEvent {
	private String action;

	/**
	 * Private so each event name comes from one of the factories below.
	 */
	private CameraTrackingParams(String action) {
		this.action = action;
	}

	@Override
	public void track(Context context) {
		trackMixPanelAction(context, action, getJSONObjectForMap());
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public ApiParams<?> paramsForNextPage(JSONObject result) {
		return null;
	}


	/**
	 * Records the exception's message and class. The cause's message is added only when there is a
	 * cause, so "Error Cause" is otherwise missing rather than empty.
	 */
	private void trackException(Exception e) {
		put("Error Detail", e.getMessage());
		put("Exception Class", e.getClass().toString());
		if (e.getCause() != null) {
			put("Error Cause", e.getCause().getMessage());
		}
	}

	public static CameraTrackingParams openCameraFailedParams(CameraException exception, String description) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Open Error");
		params.trackException(exception);
		return params;
	}


	/**
	 * Records the exception first and then the camera settings, both into the same parameter map.
	 */
	public static CameraTrackingParams addToGalleryFailedParams(Camera camera, Exception e) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Add To Gallery Error");
		params.trackException(e);
		params.trackCamera(camera);
		return params;
	}

	/**
	 * Writes straight into the map rather than through put. Any exception from getParameters or
	 * flatten is logged and replaced by the text "flatten exception", so building the event does
	 * not fail.
	 */
	private void trackCamera(Camera camera) {
		try {
			params.put("Camera Parameters", camera.getParameters().flatten());
		} catch (Exception e) {
			Log.e("camera", e.getMessage());
			params.put("Camera Parameters", "flatten exception");
		}
	}

	/**
	 * Carries only the camera settings, with no exception details.
	 */
	public static CameraTrackingParams notEnoughSpaceToRecordParams(Camera parameter) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera No Space Error");
		params.trackCamera(parameter);
		return params;
	}

	public static CameraTrackingParams startRecordingFailed(Camera parameter, RuntimeException exception) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Start Recording Error");
		params.trackException(exception);
		params.trackCamera(parameter);
		return params;
	}

	public static CameraTrackingParams stopRecordingFailed(Camera parameter, RuntimeException exception) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Stop Recording Error");
		params.trackException(exception);
		params.trackCamera(parameter);
		return params;
	}

	public static CameraTrackingParams mediaRecorderPrepareFailed(Camera parameter, IOException exception) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Prepare Recorder Error");
		params.trackException(exception);
		params.trackCamera(parameter);
		return params;
	}

	/**
	 * Has no camera to flatten, so it records the requested rotation as a decimal string instead.
	 */
	public static CameraTrackingParams orientationHintFailedParams(int rotation, Exception e) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Orientation Hint Error");
		params.trackException(e);
		params.put("Rotation", String.valueOf(rotation));
		return params;
	}

	public static CameraTrackingParams previewFailedParams(Camera camera, Exception e) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Preview Error");
		params.trackException(e);
		params.trackCamera(camera);
		return params;
	}

	/**
	 * Stores the two recorder error codes as decimal strings next to the camera settings.
	 */
	public static CameraTrackingParams recordingErrorParams(Camera camera, int what, int extra) {
		CameraTrackingParams params = new CameraTrackingParams("Android Camera Recording Error");
		params.trackCamera(camera);
		params.put("media-recorder-what", String.valueOf(what));
		params.put("media-recorder-extra", String.valueOf(extra));
		return params;
	}

    /**
     * Success event that records which camera settings were in effect on open.
     */
    public static CameraTrackingParams cameraPropertyTrackingParams(Camera camera) {
        CameraTrackingParams params = new CameraTrackingParams("Android Camera Open Success");
        params.trackCamera(camera);
        return params;
    }

}
