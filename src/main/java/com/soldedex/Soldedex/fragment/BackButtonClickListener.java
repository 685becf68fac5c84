/*
 * Handles the close button. It cancels thumbnail extraction first, then starts the personal feed
 * activity when SoldedexApi reports a first run, or otherwise finishes the hosting activity.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

import com.soldedex.Soldedex.SoldedexActivityBase;
import com.soldedex.Soldedex.api.SoldedexApi;

final class BackButtonClickListener implements View.OnClickListener 
{
	final TrimmerFragment fragment;
	
	BackButtonClickListener(TrimmerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) 
	{
		fragment.thumbnailExtractorCleanup();
		if (SoldedexApi.isFirstRun()) 
		{
			((SoldedexActivityBase) fragment.getActivity()).startPersonalFeedActiviy();
		} 
		else 
		{
			fragment.getActivity().finish();
		}
	}	
}
