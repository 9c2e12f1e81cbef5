// Plain stand-in for the AMap 2D map SDK (not served here): markers are not drawn.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
