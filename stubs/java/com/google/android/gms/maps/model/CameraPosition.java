// Plain stand-in for the Google Maps SDK (not served here): a = target, b_3 = zoom.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng a;
    public final float b_3;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        a = target;
        b_3 = zoom;
    }
}
