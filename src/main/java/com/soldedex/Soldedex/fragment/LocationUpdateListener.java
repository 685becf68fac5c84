/*
 * Location listener for EditMediaMetadataFragment. On each change it ignores the reported fix
 * itself and writes the fragment's getGoogleGeoLocation() text into the txt_location view through
 * AQuery.
 */
package com.soldedex.Soldedex.fragment;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.soldedex.Soldedex.R;

final class LocationUpdateListener implements LocationListener {
  final EditMediaMetadataFragment fragment;

  LocationUpdateListener (final EditMediaMetadataFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onLocationChanged(Location l) {
    com.androidquery.AQuery c = (com.androidquery.AQuery) fragment.aq.id(R.id.txt_location);
    c.text(fragment.getGoogleGeoLocation());
  }

  /**
   * Provider and status changes need no handling; only location changes update the view.
   */
  @Override public final void onProviderDisabled(String s)                      { }
  @Override public final void onProviderEnabled(String s)                       { }
  @Override public final void onStatusChanged(String s, int i, Bundle bundle)   { }
}
