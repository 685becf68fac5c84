/*
 * Applies the mix slider's value while the user drags it and saves it on release. Each progress
 * change pushes the activity's current mix value into the shared effect library knobs.
 */
package com.soldedex.Soldedex;

import android.widget.SeekBar;

import com.soldedex.SoldedexFXLibrary.EffectLibrary;

final class KnobMixSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final private ProductionFlowActivity activity;
	KnobMixSeekBarListener(ProductionFlowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float knobMixValue = activity.getKnobMixValue();
		EffectLibrary.instance(activity).getKnobs().setKnobMixVFX(knobMixValue);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Saving and re-rendering happen only when a video effect is selected. The key is
		// "KnobMix-" plus the effect id, for example "KnobMix-none.vfx", and commit writes it
		// synchronously before the thumbnail is rendered again.
		if (activity.selectedVfx != null) {
			String key = "KnobMix-" + activity.selectedVfx.getId();
			activity.knobPreferences.edit().putFloat(key, activity.getKnobMixValue()).commit();
			
			activity.renderThumbnail(activity.selectedVfx);
		}
	}
}
