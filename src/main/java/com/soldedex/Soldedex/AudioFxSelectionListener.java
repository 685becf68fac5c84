/*
 * Reacts to a pick in the audio effect list by highlighting the row and moving the single preview
 * play button onto it. It then shows a badge if the effect is not yet downloaded, and stores the
 * effect on the production flow activity before that activity updates the audio mix.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.soldedex.SoldedexFXLibrary.Effect;
import com.soldedex.SoldedexFXLibrary.EffectLibrary;

final class AudioFxSelectionListener extends FxSelectionListenerBase implements AdapterView.OnItemSelectedListener {
	final ProductionFlowActivity activity;
	private ImageView playButton;
	
    AudioFxSelectionListener(ProductionFlowActivity activity) {
    	super(activity);
    	this.activity = activity;
    }
    
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateThumbnailOverlay(view);
		// The previously selected row's play button is hidden so that only the current row shows
		// one.
		if (playButton != null) {
			playButton.setVisibility(View.INVISIBLE);
		}
		Effect selectedAfx = (Effect) parent.getItemAtPosition(position);
		
		activity.previewClickListener.setSelectedAudioFx(selectedAfx);
		
		// Configure the play button
		playButton = (ImageView) view.findViewById(R.id.btn_play);
		// The "none.afx" effect has nothing to preview, so its play button stays hidden.
		playButton.setVisibility(selectedAfx.getId().equalsIgnoreCase("none.afx") ? View.INVISIBLE : View.VISIBLE);
		activity.previewClickListener.setPlayButton(playButton);
		
		if (!selectedAfx.isDownloaded()) {
			view.findViewById(R.id.thumbnail_badge).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.thumbnail_badge).setVisibility(View.INVISIBLE);
		}
		
		activity.selectedAfx = selectedAfx;
		activity.setSelectedAudioFxText(selectedAfx);
		
		activity.updateAFXMix();
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
		// With no row selected, the activity falls back to the "none.afx" effect instead of null.
		activity.selectedAfx = EffectLibrary.instance(activity).getAudioFx("none.afx");
	}
}
