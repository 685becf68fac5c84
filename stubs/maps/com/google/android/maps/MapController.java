// Stand-in for the Google Maps v1 add-on (not served by any registry): a plain view that lets the
// map screens open; nothing is drawn or fetched.
package com.google.android.maps;

public class MapController {
    private int zoom;
    private GeoPoint center;

    public int setZoom(int zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }
}
