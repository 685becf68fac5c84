// Stand-in for the Google Maps v1 add-on (not served by any registry): a plain view that lets the
// map screens open; nothing is drawn or fetched.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private int populated;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
                marker.getIntrinsicWidth() / 2, 0);
        return marker;
    }

    protected final void populate() {
        populated = size();
    }

    protected abstract Item createItem(int i);

    public final Item getItem(int position) {
        // Calls createItem each time, unlike the Maps add-on, which returns the items populate()
        // made.
        return createItem(position);
    }

    public abstract int size();
}
