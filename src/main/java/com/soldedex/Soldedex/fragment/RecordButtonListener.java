/*
 * Toggles video recording from the record button. A click while recording stops it. Otherwise the
 * space reported by StorageUtils is checked, and only at 50000000 or more does recording start,
 * with the button switched to its active image and pulsing.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.soldedex.Soldedex.R;

final class RecordButtonListener implements View.OnClickListener {
    final CameraFragment fragment;
    
    RecordButtonListener(CameraFragment cameraFragment) {
        fragment = cameraFragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.mMediaRecorderRecording) {
            fragment.stopVideoRecording(false);
        } else {
        	long right_now = StorageUtils.getAvailableSpace();
        	System.out.print("Storage " + right_now);
        	// Example: 30000000 passes this test but fails the next one, so the low-storage dialog
        	// shows and recording does not start.
        	if(right_now < 10000000l) {
        		fragment.showLowStorageDialog();
        		return;
        	}
        	else if(right_now < 50000000l) {
        		fragment.showLowStorageDialog();
        		return;
        	}
        	fragment.startVideoRecording();
        	((ImageView)view).setImageResource(R.drawable.btn_camera_record_light_active);
        	// The alpha swings between 1 and 0.75 every 500 ms, reversing and repeating without
        	// end.
        	AlphaAnimation fadeAnim = new AlphaAnimation(1, 0.75f);
        	fadeAnim.setDuration(500);
        	fadeAnim.setRepeatCount(Animation.INFINITE);
        	fadeAnim.setRepeatMode(Animation.REVERSE);
        	view.startAnimation(fadeAnim);
        }
    }
}
