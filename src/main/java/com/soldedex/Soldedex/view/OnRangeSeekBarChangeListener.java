/*
 * Callback through which a range seek bar reports its current minimum and maximum, typed as T,
 * together with the thumb's x position.
 */
package com.soldedex.Soldedex.view;

/**
 * Told when a RangeSeekBar's selected range changes; isUp is true when the finger is lifted,
 * thumbIndex is 0 for the min thumb and 1 for the max thumb.
 */
public interface OnRangeSeekBarChangeListener<T> {
	void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, boolean isUp, float xThumbPos, int thumbIndex);
}
