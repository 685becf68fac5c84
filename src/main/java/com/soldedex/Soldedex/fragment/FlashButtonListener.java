/*
 * Click listener that forwards each click to the camera fragment's toggleFlashMode and ignores the
 * clicked view.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class FlashButtonListener implements View.OnClickListener {
    final CameraFragment fragment;

    FlashButtonListener(CameraFragment paramCameraFragment) {
        fragment = paramCameraFragment;
    }

    @Override
    public final void onClick(View paramView) {
        fragment.toggleFlashMode();
    }
}
