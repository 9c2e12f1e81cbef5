// Plain stand-in for the AMap 3D map SDK (not served here): markers are not drawn.
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
