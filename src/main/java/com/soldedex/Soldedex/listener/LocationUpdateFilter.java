/*
 * Filters location updates against the fix held by SoldedexApi: a new fix replaces the stored one
 * only when isBetterLocation says so, and only then is the optional listener called. The static
 * check tells callers whether the stored fix is recent and precise enough.
 */
package com.soldedex.Soldedex.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.soldedex.Soldedex.api.SoldedexApi;

/**
 * Keeps only fixes better than the stored location and passes each kept fix on to an optional
 * listener.
 */
public class LocationUpdateFilter extends SoldedexLocationListener {

	/**
	 * Two minutes in milliseconds: 120,000.
	 */
	private static final long MAX_GPS_AGE = 2 * 60 * 1000L;
	private static final float MAX_GPS_ACCURACY = 100F;

	private LocationListener onLocationChangedListener = null;

	public void setOnLocationChangedListener(LocationListener listener) {
		this.onLocationChangedListener = listener;
	}

	/**
	 * True when the stored location is a GPS fix younger than two minutes and accurate to 100 m.
	 */
	public static boolean lastGPSUpdateIsAccurateEnough() {
		Location location = SoldedexApi.getLocation();
		return location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())
				&& location.hasAccuracy() && location.getAccuracy() <= MAX_GPS_ACCURACY
				&& System.currentTimeMillis() - location.getTime() < MAX_GPS_AGE;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (isBetterLocation(location, SoldedexApi.getLocation())) {
			// Stored before the listener runs, so a listener that reads SoldedexApi.getLocation
			// sees this fix.
			SoldedexApi.setLocation(location);
			if (onLocationChangedListener != null) {
				onLocationChangedListener.onLocationChanged(location);
			}
		}
	}
}
