// Plain stand-in for the Google Maps SDK (not served here): a = latitude, b_3 = longitude.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double a;
    public final double b_3;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b_3 = longitude;
    }
}
