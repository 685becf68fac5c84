/*
 * Reacts to a pick in the video effect list by highlighting the row, showing the effect's title,
 * and showing a badge if the effect is not downloaded. It then stores the effect on the production
 * flow activity, stops the video preview, updates the video mix, re-renders the thumbnail and
 * counts the filter as previewed.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.widget.AdapterView;

import com.soldedex.SoldedexFXLibrary.Effect;
import com.soldedex.SoldedexFXLibrary.EffectLibrary;

import org.json.JSONException;

final class VfxSelectionListener extends FxSelectionListenerBase implements AdapterView.OnItemSelectedListener {
	final ProductionFlowActivity activity;
	
	public VfxSelectionListener(ProductionFlowActivity activity) {
		super(activity);
		this.activity = activity;
	}
	

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		updateThumbnailOverlay(view);
		
		Effect selectedVfx = (Effect) parent.getItemAtPosition(position);
		activity.setSelectedVideoFxText(selectedVfx.getTitle());
		
		if (!selectedVfx.isDownloaded()) {
			view.findViewById(R.id.thumbnail_badge).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.thumbnail_badge).setVisibility(View.INVISIBLE);
		}
		
		// The effect is stored before rendering because the render task compares its effect
		// against this field to decide whether its result is current.
		activity.selectedVfx = selectedVfx;
		activity.videoPreview.stop();
		activity.updateVFXMix();
		activity.renderThumbnail(activity.selectedVfx);
		
		try {
			activity.mediaBuilder.incrementFiltersPreviewed();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
		// With nothing selected, the "none.vfx" effect is used instead of null.
		activity.selectedVfx = EffectLibrary.instance(activity).getVideoFx("none.vfx");
	}
}
