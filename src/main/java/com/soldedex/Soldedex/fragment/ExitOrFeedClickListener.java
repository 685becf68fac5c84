/*
 * On click, sends a first-run user to the personal feed through the host activity, and otherwise
 * finishes the host activity.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.SoldedexApi;

final class ExitOrFeedClickListener
	implements View.OnClickListener
{

	final CameraFragment fragment;

	ExitOrFeedClickListener(CameraFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(View view)
	{
		// On first run the host activity must be a SoldedexActivityBase, or the cast fails.
		if (SoldedexApi.isFirstRun())
			((SoldedexActivityBase)fragment.getActivity()).startPersonalFeedActiviy();
		else
			fragment.getActivity().finish();
	}
}
