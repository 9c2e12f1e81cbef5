// Plain stand-in for the Google Maps SDK (not served here): markers are not drawn.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
