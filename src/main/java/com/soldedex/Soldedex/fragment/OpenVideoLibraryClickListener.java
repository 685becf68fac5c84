/*
 * On click, logs a "Video Library" page view, opens the video library screen and finishes the host
 * activity.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.view.View;

import com.soldedex.Soldedex.VideoLibraryActivity;
import com.soldedex.Soldedex.api.PageViewEvent;

final class OpenVideoLibraryClickListener implements View.OnClickListener
{
	final CameraFragment fragment;

	OpenVideoLibraryClickListener(CameraFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(View v)
	{
		(new PageViewEvent("Video Library")).track(fragment.getActivity());
		Intent intent = new Intent(fragment.getActivity(), VideoLibraryActivity.class);
		fragment.startActivity(intent);
		// Finishing after startActivity removes the camera screen, so pressing back from the
		// library does not return here.
		fragment.getActivity().finish();
	}
}
