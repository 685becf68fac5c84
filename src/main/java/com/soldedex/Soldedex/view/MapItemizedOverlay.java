/*
 * Map overlay of markers kept in a list. addOverlay appends an item and calls populate(), which
 * makes ItemizedOverlay read the items back through size() and createItem().
 */
package com.soldedex.Soldedex.view;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	
	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	
	public MapItemizedOverlay(Drawable drawable) {
		// boundCenterBottom anchors each marker's bottom center on its map point.
		super(boundCenterBottom(drawable));
	}
	
	public final void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		populate();
	}
	
	@Override
	protected final OverlayItem createItem(int position) {
		return overlays.get(position);
	}
	
	@Override
	public final int size() {
		return overlays.size();
	}

}
