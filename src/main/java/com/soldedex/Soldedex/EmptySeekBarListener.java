/*
 * Implements all three seek bar callbacks with empty bodies, so a bar using this listener triggers
 * no action beyond its own movement.
 */
package com.soldedex.Soldedex;

import android.widget.SeekBar;

final class EmptySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ProductionFlowActivity activity;
	EmptySeekBarListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
