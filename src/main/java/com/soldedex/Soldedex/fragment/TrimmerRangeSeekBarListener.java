/*
 * Routes range seek bar changes into the fragment. When fromUser is false, pressedThumb 0 goes to
 * the min handler and any other value to the max handler; when fromUser is true, the release
 * handler runs with the pressed thumb.
 */
package com.soldedex.Soldedex.fragment;

import com.soldedex.Soldedex.view.OnRangeSeekBarChangeListener;
import com.soldedex.Soldedex.view.RangeSeekBar;

final class TrimmerRangeSeekBarListener implements OnRangeSeekBarChangeListener<Integer> 
{			
	final TrimmerFragment fragment;
	
	TrimmerRangeSeekBarListener(TrimmerFragment fragment)
	{
		this.fragment = fragment;
	}	
	
	@Override
	public final void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean fromUser, float index, int pressedThumb) 
	{
		if (!fromUser) 
		{
			if (pressedThumb == 0)
			{
				fragment.updateUISeekBarMinValueChanged(minValue, maxValue, index);
			}
			else
			{
				fragment.updateUISeekBarMaxValueChanged(minValue, maxValue, index);
			}			
		}
		else
		{
			fragment.updateUISeekBarUpEventChanged(minValue, maxValue, pressedThumb);
		}		
	}
}
