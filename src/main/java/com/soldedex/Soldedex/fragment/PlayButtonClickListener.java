/*
 * Starts the trimmer fragment's video preview when the play button is clicked.
 */
package com.soldedex.Soldedex.fragment;

import android.view.View;

final class PlayButtonClickListener implements View.OnClickListener 
{
	final TrimmerFragment fragment;
	
	PlayButtonClickListener(TrimmerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) 
	{
		fragment.playVideo();
	}
}
