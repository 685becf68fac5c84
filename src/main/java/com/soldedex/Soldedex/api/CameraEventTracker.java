/*
 * A tracking-only request that reports camera events to Mixpanel. Each factory creates a tracker
 * with a fixed event name. It then stores exception details, flattened camera parameters or
 * recorder codes in params. track turns params into JSON and sends it under that event name. There
 * is no URL and no next page.
 */
package com.soldedex.Soldedex.api;

import android.content.Context;
import android.hardware.Camera;

import com.soldedex.Soldedex.fragment.CameraException;

import java.io.IOException;

import org.json.JSONObject;

public final class CameraEventTracker extends ApiRequest<String> implements TrackableRequest {
    /**
     * The Mixpanel event name, fixed by whichever factory built the tracker.
     */
    private String action;

    private CameraEventTracker(String action) {

        this.action = action;
    }

    public static CameraEventTracker addToGalleryFailedParams(Camera camera, Exception ex) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Add To Gallery Error");
        tracker.trackException(ex);
        tracker.trackCamera(camera);
        return tracker;
    }

    public static CameraEventTracker cameraPropertyTrackingParams(Camera camera) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Open Success");
        tracker.trackCamera(camera);
        return tracker;
    }

    public static CameraEventTracker mediaRecorderPrepareFailed(Camera camera, IOException exception) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Prepare Recorder Error");
        tracker.trackException(exception);
        tracker.trackCamera(camera);
        return tracker;
    }

    public static CameraEventTracker notEnoughSpaceToRecordParams(Camera camera) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera No Space Error");
        tracker.trackCamera(camera);
        return tracker;
    }

    /**
     * Records only the exception details; no camera parameters are captured for this event.
     */
    public static CameraEventTracker openCameraFailedParams(CameraException e, String flashMode) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Open Error");
        tracker.trackException(e);
        return tracker;
    }

    /**
     * No camera is passed here, so only the exception and the rotation value are stored.
     */
    public static CameraEventTracker orientationHintFailedParams(int rotation, Exception exception) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Orientation Hint Error");
        tracker.trackException(exception);
        tracker.put("Rotation", String.valueOf(rotation));
        return tracker;
    }

    public static CameraEventTracker previewFailedParams(Camera camera, Exception e) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Preview Error");
        tracker.trackException(e);
        tracker.trackCamera(camera);
        return tracker;
    }

    /**
     * Stores the MediaRecorder error codes as strings alongside the camera parameters.
     */
    public static CameraEventTracker recordingErrorParams(Camera camera, int what, int extra) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Recording Error");
        tracker.trackCamera(camera);
        tracker.put("media-recorder-what", String.valueOf(what));
        tracker.put("media-recorder-extra", String.valueOf(extra));
        return tracker;
    }

    public static CameraEventTracker startRecordingFailed(Camera camera, RuntimeException exception) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Start Recording Error");
        tracker.trackException(exception);
        tracker.trackCamera(camera);
        return tracker;
    }

    public static CameraEventTracker stopRecordingFailed(Camera camera, RuntimeException e) {
        CameraEventTracker tracker = new CameraEventTracker("Android Camera Stop Recording Error");
        tracker.trackException(e);
        tracker.trackCamera(camera);
        return tracker;
    }

    /**
     * Any exception from reading or flattening the parameters is caught, including a null camera.
     * The marker text is stored instead, so building the event never fails here.
     */
    private void trackCamera(Camera camera) {
        try {
            params.put("Camera Parameters", camera.getParameters().flatten());
        } catch (Exception e) {
            params.put("Camera Parameters", "flatten exception");
        }
    }

    /**
     * The message or cause message may be null. When converted to JSON, a null value leaves that
     * key out. "Error Cause" is added only when a cause exists.
     */
    private void trackException(Exception exception) {
        put("Error Detail", exception.getMessage());
        put("Exception Class", exception.getClass().toString());
        if (exception.getCause() != null) {
            put("Error Cause", exception.getCause().getMessage());
        }
    }

    /**
     * The event name is the factory's action, not a URL path. Params hold no password or token
     * here, so none are removed.
     */
    @Override
    public void track(Context context) {
        JSONObject json = getJSONObjectForMap();
        trackMixPanelAction(context, action, json);
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public ApiRequest<?> paramsForNextPage(JSONObject response) {
        return null;
    }
}
