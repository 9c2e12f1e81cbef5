// Plain stand-in for the AMap 3D map SDK (not served here): markers are not drawn.
package com.amap.api.maps.model;

public class Marker {
    public Marker() {
    }

    public void remove() {
    }

    public void setPositionByPixels(int x, int y) {
    }

    public void setZIndex(float zIndex) {
    }
}
