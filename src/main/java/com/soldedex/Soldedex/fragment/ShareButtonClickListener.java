/*
 * Handles the share button by cancelling thumbnail extraction and stopping the preview and its
 * stop timer, then running a TrimVideoTask on the fragment.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class ShareButtonClickListener implements View.OnClickListener 
{
	final TrimmerFragment fragment;
	
	ShareButtonClickListener(TrimmerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) 
	{
		fragment.thumbnailExtractorCleanup();
		fragment.stopPreview();
		
		new TrimVideoTask(fragment).execute();
	}	
}
