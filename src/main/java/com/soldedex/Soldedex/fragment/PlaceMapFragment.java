/*
 * Shows one media item's location on a map inside a TabHost tab whose content is MapHostActivity.
 * onCreateView builds the tab, restores the media from saved JSON when there is any, and then adds
 * a marker and moves the map to it. onSaveInstanceState writes the media back as JSON under the
 * same key. When there is no saved state, setMedia must be called before the view is created,
 * because addOverlays reads media. If the maps library class cannot be loaded, the tab and marker
 * are skipped and the bare layout is returned.
 */
package com.soldedex.Soldedex.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.soldedex.Soldedex.MapHostActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.Media;
import com.soldedex.Soldedex.view.MapItemizedOverlay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class PlaceMapFragment extends LocalActivityManagerFragment {
	private TabHost mTabHost;
	private Media media;
	

	/**
	 * Adds a single marker, titled with the media's location text, to the current tab's map, sets
	 * zoom level 7 and moves the map to the point.
	 */
	public final void addOverlays() {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_location);
		MapItemizedOverlay itemizedOverlay = new MapItemizedOverlay(drawable);
		com.google.android.maps.GeoPoint point = getGeoPointForMedia();
		String title = media.getLocation();
		com.google.android.maps.OverlayItem overlay = new com.google.android.maps.OverlayItem(point, title, "");
		itemizedOverlay.addOverlay(overlay);
		MapView mapv = getMapView();
		mapv.getController().setZoom(7);
		List mapOverlays = getMapView().getOverlays();
		mapOverlays.add(itemizedOverlay);
		getMapView().getController().animateTo(point);
	}

	/**
	 * Converts degrees to the microdegrees that GeoPoint expects; for example, latitude 37.5 times
	 * 1E6 gives 37500000. If the position is not valid or the location name is empty, it shows a
	 * toast and returns 0,0, and a value that fails to parse stays at 0.0.
	 */
	private com.google.android.maps.GeoPoint getGeoPointForMedia() {
		com.google.android.maps.GeoPoint mapPoint = null;
		Double longitudeE6 = 0.0;
		Double latitudeE6 = 0.0;
		if ( media.hasValidLatLong() && !"".equals(media.getLocation()) ) {
			try {
				longitudeE6 = Double.valueOf(media.getLongitude()) * 1E6;
				latitudeE6 = Double.valueOf(media.getLatitude()) * 1E6;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// GeoPoint takes the latitude first and the longitude second.
			mapPoint = new com.google.android.maps.GeoPoint(latitudeE6.intValue(), longitudeE6.intValue());
		} else {
	        Toast.makeText(getActivity().getApplicationContext(), 
	                getActivity().getResources().getText(R.string.toast_location_not_available), 
	                Toast.LENGTH_SHORT).show();
			mapPoint = new com.google.android.maps.GeoPoint(0, 0);
		}
		return mapPoint;
	}

	public final MapView getMapView() {
		// The map view is inside the content of the current tab, which is the activity that the
		// map tab started.
		MapView mapview = (MapView)this.mTabHost.getCurrentView().findViewById(R.id.mapview);
		return mapview;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.places_tag_map_layout, container, false);
		mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
	    // The TabHost needs setup with a local activity manager before it can accept a tab whose
	    // content is an Intent.
	    mTabHost.setup(this.getLocalActivityManager());
	    
		try {
			// Checks whether the maps library is present, and the catches below let the screen
			// load without a map when it is not.
			Class.forName("com.google.android.maps.MapActivity");
			TabHost.TabSpec mapspec = mTabHost.newTabSpec("map");
			mapspec.setIndicator("map");
			Intent mapintent = new Intent(getActivity(), MapHostActivity.class);
			mapspec.setContent(mapintent);
			mTabHost.addTab(mapspec);
			if (savedInstanceState != null) {
				String mediaJSE = savedInstanceState.getString("com.soldedex.intent.extra.media");
				try {
					media = new Media(new JSONObject(mediaJSE));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			addOverlays();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
		
		return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The media must be set by this point, because its JSON is saved unconditionally.
		outState.putString("com.soldedex.intent.extra.media", this.media.getJson().toString());
	}

	public final void setMedia(Media media2) {
		media = media2;
	}

}
