/*
 * On message 1, releases the shared camera only when its user count is zero, checking the count
 * and releasing while holding the manager's lock.
 */
package com.soldedex.Soldedex.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CameraReleaseHandler extends Handler {

	CameraReleaseHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Release the camera once nobody is using it any more.
			synchronized (CameraManager.instance()) {
				if (CameraManager.instance().mUsers == 0) {
					CameraManager.instance().releaseCamera();
				}
			}
			break;
		}

	}

}
