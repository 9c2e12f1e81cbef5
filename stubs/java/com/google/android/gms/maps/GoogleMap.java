// Plain stand-in for the Google Maps SDK (not served here): draws nothing and keeps its start camera; the camera-idle
// listener is never called (the plain map never moves).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final CameraPosition camera;

    GoogleMap(CameraPosition camera) {
        this.camera = camera;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    }

    public void addMarker(MarkerOptions options) {
    }

    /** Camera-idle listener. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
