/*
 * Timer task that, when it fires, unregisters the fragment's locationListener from the given
 * LocationManager so that no further location updates arrive.
 */
package com.soldedex.Soldedex.fragment;

import android.location.LocationManager;

import java.util.TimerTask;

final class LocationRemoveUpdatesTask extends TimerTask {
  final EditMediaMetadataFragment fragment;
  final LocationManager           locationManager;

  LocationRemoveUpdatesTask (final EditMediaMetadataFragment fragment,
                             final LocationManager locationManager) {

    this.fragment             = fragment;
    this.locationManager      = locationManager;
  }

  @Override
  public final void run() {
    // The listener is read from the fragment when the task runs, not when it is built.
    locationManager.removeUpdates(fragment.locationListener);
  }
}
