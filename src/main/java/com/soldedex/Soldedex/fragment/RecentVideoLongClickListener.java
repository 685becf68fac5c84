/*
 * On long press, starts the fragment's production flow with the newest gallery video.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class RecentVideoLongClickListener implements View.OnLongClickListener
{
	final CameraFragment fragment;

	RecentVideoLongClickListener(CameraFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		fragment.startProductionFlowForVideoUri(fragment.getMostRecentGalleryVideoUri());
		// Returning true consumes the press, so no ordinary click follows.
		return true;
	}
}
