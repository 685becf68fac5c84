/*
 * On click, switches the fragment's camera, then saves the resulting mCurrentCamera under
 * LastCamearId in the private SoldedexPreferences file. The switch must come first so that the new
 * id is the one stored.
 */
package com.soldedex.Soldedex.fragment;

import android.content.SharedPreferences;
import android.view.View;

final class CameraSwitchListener implements View.OnClickListener {
    final CameraFragment fragment;

    CameraSwitchListener(CameraFragment paramCameraFragment) {
        fragment = paramCameraFragment;
    }

    @Override
    public final void onClick(View paramView) {
        fragment.switchCamera();
        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("SoldedexPreferences", 0);
        prefs.edit().putInt("LastCamearId", fragment.mCurrentCamera).commit();
    }
}
