package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.view.OnHorizontalListViewFlingListener;

final class TrimmerFlingListener implements OnHorizontalListViewFlingListener 
{
	final TrimmerFragment fragment;
	
	TrimmerFlingListener(TrimmerFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * Maps the scroll offset in pixels to a second: offset 450 with thumbWidth 30 gives second 15,
	 * which a 15-second video ignores because it is not below the duration.
	 */
	@Override
	public final void onHorizontalListViewFlingFinished(int mLastVisibleThumbPos, int visibleThumbLenght) 
	{
		int index = mLastVisibleThumbPos / fragment.thumbWidth;

		if (index < fragment.duration) 
		{
			fragment.updateUIMinValueChanged(index, false); // FOR SCROLL PICKER
		}
	}
};
