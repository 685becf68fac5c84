package com.soldedex.Soldedex.listener;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.soldedex.Soldedex.api.SoldedexApi;

/**
 * Keeps SoldedexApi's stored location, replacing it only when a reading is judged better by age and
 * accuracy.
 */
public class SoldedexLocationListener implements LocationListener {
	
	/**
	 * 120000 ms.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Two null providers count as the same provider.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		return (provider1 == null) ? (provider2 == null) : provider1.equals(provider2);
	}

	/* Determines whether one Location reading is better than the current Location fix
	 * @param location  The new Location that you want to evaluate
	 * @param currentBestLocation  The current Location fix, to which you want to compare the new one
	 */
	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		boolean isBetter = false;
		
		if (currentBestLocation == null) {
			// A new location is always better than no location
			isBetter = true;
		} else {
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
			boolean isNewer = timeDelta > 0;
			
			if (isSignificantlyNewer) {
				// If it's been more than two minutes since the current location, use the new location
				// because the user has likely moved
				isBetter = true;
			} else if (isSignificantlyOlder) {
				// If the new location is more than two minutes older, it must be worse
				isBetter = false;
			} else { // Check whether the new location fix is more or less accurate
				boolean isMoreAccurate;
				boolean isLessAccurate;
				boolean isSignificantlyLessAccurate = false;
					// Accuracy is a radius in meters, so a lower value is better. The difference
					// is truncated to whole meters: 10.9 m minus 10.0 m gives 0, neither more nor
					// less accurate.
					int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
					
					isMoreAccurate = accuracyDelta < 0;
					isLessAccurate = accuracyDelta > 0;
					// More than 200 m worse is rejected even from the same provider.
					isSignificantlyLessAccurate = accuracyDelta > 200;
				
				// Check if the old and new location are from the same provider
				final boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
				
				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate) {
					isBetter = true;
				} else if (isNewer && !isLessAccurate) {
					isBetter = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					isBetter = true;
				}
			}
		}
		
		return isBetter;
	}

	@Override
	public void onLocationChanged(Location location) {
		// This is a time and accuracy dependent location update.
		Location lastLocation = SoldedexApi.getLocation();
		
		if(isBetterLocation(location, lastLocation)){
			SoldedexApi.setLocation(location);
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

}
