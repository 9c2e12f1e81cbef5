// Plain stand-in for the Google Maps SDK (not served here): markers are not drawn; a(String) is the title.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public MarkerOptions a(String title) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
