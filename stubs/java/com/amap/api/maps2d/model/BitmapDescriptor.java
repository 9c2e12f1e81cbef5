// Plain stand-in for the AMap 2D map SDK (not served here): a marker image.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
