// Plain stand-in for the Google Maps SDK (not served here): a marker image.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
