/*
 * Inflates the layout holding the map view and answers MapActivity's required isRouteDisplayed
 * with false, as no route is ever drawn.
 */
package com.soldedex.Soldedex;

import android.os.Bundle;

import com.google.android.maps.MapActivity;

/**
 * Hosts the MapView (R.id.mapview) of a place tab; the place fragments run it through their local
 * activity manager and draw on the map themselves.
 */
public class MapHostActivity extends MapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_host_activity);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
