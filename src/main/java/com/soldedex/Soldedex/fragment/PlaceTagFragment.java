/*
 * Displays a media item's location as a single marker on a Google Maps view hosted inside a
 * TabHost tab. onCreateView sets up the tab host with the local activity manager and adds one tab
 * that runs MapHostActivity. It then restores the media from saved JSON if there is any and calls
 * addOverlays, which finds the map view in the current tab. The media comes in through setMedia
 * and is saved as JSON in onSaveInstanceState so it survives recreation.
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.soldedex.Soldedex.MapHostActivity;
import com.soldedex.Soldedex.R;
import com.soldedex.Soldedex.model.SoldedexMedia;
import com.soldedex.Soldedex.view.MapItemizedOverlay;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceTagFragment extends LocalActivityManagerFragment{
        
    /**
     * Must be set through setMedia before the view is created or its state saved, since
     * addOverlays and onSaveInstanceState both read it.
     */
    private SoldedexMedia media;

    private TabHost mTabHost;
    
    public void setMedia(SoldedexMedia vidMedia){
        media = vidMedia;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(
                "com.soldedex.intent.extra.media", 
                media.getJson().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.places_tag_map_layout, 
                container, 
                false);
        
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // The tab host needs the local activity manager because its tab content is an Activity
        // started from an Intent.
        mTabHost.setup(getLocalActivityManager());
        
        try {
            // test for usability of com.google.android.maps
            Class.forName("com.google.android.maps.MapActivity");
        
            TabHost.TabSpec spec = 
                    mTabHost.newTabSpec("map")
                    .setIndicator("map")
                    .setContent(new Intent(getActivity(), MapHostActivity.class));
            
            mTabHost.addTab(spec);

            // Saved JSON replaces whatever setMedia supplied; if the JSON cannot be parsed, the
            // media keeps its earlier value.
            if (savedInstanceState != null) {
                String json = savedInstanceState.getString(
                        "com.soldedex.intent.extra.media");
                try {
                    media = new SoldedexMedia(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // Runs after addTab because getMapView reads the current tab's view, which exists only
            // once the map tab has been added.
            addOverlays();
                    
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        
        return view;
    }
    
    /**
     * Looks up the map view inside whichever tab is current; the only tab added here is the map.
     */
    public MapView getMapView() {
        return (MapView) mTabHost.getCurrentView()
                .findViewById(R.id.mapview);        
    }
    
    public void addOverlays(){
        Drawable drawable = getResources().getDrawable(R.drawable.icon_location);
        MapItemizedOverlay itemizedOverlay = new MapItemizedOverlay(drawable);
        
        GeoPoint point = getGeoPointForMedia();
        OverlayItem overlayItem = new OverlayItem(point, media
                .getLocation(), "");
        itemizedOverlay.addOverlay(overlayItem);

        MapController mapController = getMapView().getController();
        mapController.setZoom(7);
        getMapView().getOverlays().add(itemizedOverlay);
        getMapView().getController().animateTo(point);
    }
    
    /**
     * GeoPoint takes whole microdegrees, so each coordinate is multiplied by 1E6 and truncated:
     * latitude "12.345678" becomes 12345678. Longitude is parsed first, so if latitude fails to
     * parse the longitude is kept and latitude stays 0.0. Media without valid coordinates, or with
     * an empty location name, gets a toast and the point (0, 0).
     */
    private GeoPoint getGeoPointForMedia() {
        GeoPoint point = null;
        if (media.hasValidLatLong() && !"".equals(media.getLocation())) {
            Double longVal = 0.0;
            Double latVal = 0.0;
            try {
                longVal = Double.valueOf(media.getLongitude()) * 1E6;
                latVal = Double.valueOf(media.getLatitude()) * 1E6;
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
            
            point = new GeoPoint(
                    latVal.intValue(), 
                    longVal.intValue());
            
        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    getActivity().getResources().getText(R.string.toast_location_not_available), 
                    Toast.LENGTH_SHORT).show();
            point = new GeoPoint(0, 0);
        }
        
        return point;
    }

}
