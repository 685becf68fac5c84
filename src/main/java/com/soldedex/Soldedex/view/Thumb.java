/*
 * Names which of the two thumbs a range seek bar is acting on.
 */
package com.soldedex.Soldedex.view;

/**
 * The two thumbs of a RangeSeekBar.
 */
enum Thumb {
	MIN, MAX
}
