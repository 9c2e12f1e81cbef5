// Plain stand-in for the AMap 2D map SDK (not served here): bounds are not kept, the plain map has no camera.
package com.amap.api.maps2d.model;

public class LatLngBounds {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
