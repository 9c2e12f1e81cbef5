// Plain stand-in for the AMap 3D map SDK (not served here): a marker image.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
