// Stand-in for the Google Maps v1 add-on (not served by any registry): a plain view that lets the
// map screens open; nothing is drawn or fetched.
package com.google.android.maps;

public abstract class Overlay {
}
