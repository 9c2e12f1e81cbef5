// Plain stand-in for the AMap 3D map SDK (not served here): places a point on the view, the camera target at its centre (flat scale, 256 px per world at zoom 0).
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final View view;
    private final CameraPosition camera;

    Projection(View view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    public Point toScreenLocation(LatLng latLng) {
        double pxPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        return new Point((int) (view.getWidth() / 2 + (latLng.longitude - camera.target.longitude) * pxPerDegree),
                (int) (view.getHeight() / 2 - (latLng.latitude - camera.target.latitude) * pxPerDegree));
    }
}
