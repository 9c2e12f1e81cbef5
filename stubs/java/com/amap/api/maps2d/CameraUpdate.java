// Plain stand-in for the AMap 2D map SDK (not served here): camera moves change nothing on the plain map.
package com.amap.api.maps2d;

public class CameraUpdate {
    CameraUpdate() {
    }
}
