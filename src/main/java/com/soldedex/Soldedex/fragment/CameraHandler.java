/*
 * Passes messages posted to this handler to CameraFragment on the handler's looper thread. Code 1
 * calls updateRecordingTime, and any other code is only logged.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraHandler extends Handler {
    private CameraFragment fragment = null;

    public CameraHandler(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                fragment.updateRecordingTime();
                break;
            default:
            	Log.e("camera", "unknown message " + message.toString());
            	break;
        }
    }
}
