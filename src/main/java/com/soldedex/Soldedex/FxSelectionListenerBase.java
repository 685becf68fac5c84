/*
 * Shared base for the selection listeners that keeps exactly one thumbnail overlay highlighted.
 * Each call to updateThumbnailOverlay resets the previous row's overlay to its rest image and
 * marks the new row's overlay as selected. A row with no overlay view leaves nothing highlighted.
 */
package com.soldedex.Soldedex;

import android.view.View;
import android.widget.ImageView;

import com.soldedex.SoldedexFXLibrary.Effect;

abstract class FxSelectionListenerBase {
	final ProductionFlowActivity activity;
	private ImageView thumbnailOverlay;
	private Effect selectedFx;

	FxSelectionListenerBase(ProductionFlowActivity activity) {
		this.activity = activity;
		this.selectedFx = null;
	}
	
	protected final void updateThumbnailOverlay(View view) {
		if (thumbnailOverlay != null) {
			thumbnailOverlay.setImageResource(R.drawable.fx_thumbnail_overlay_rest);
		}
		thumbnailOverlay = (ImageView) view.findViewById(R.id.thumbnail_overlay);
		if (thumbnailOverlay != null) {
			thumbnailOverlay.setImageResource(R.drawable.fx_thumbnail_overlay_selected);
		}
	}
}
