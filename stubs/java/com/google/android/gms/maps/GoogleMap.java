// Plain stand-in for the Google Maps SDK (not served here): draws nothing and keeps its start camera; a() is the camera
// position, a(a_2) sets the camera-idle listener (the plain map never moves, so it is never called).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final CameraPosition camera;

    GoogleMap(CameraPosition camera) {
        this.camera = camera;
    }

    public CameraPosition a() {
        return camera;
    }

    public void a(a_2 listener) {
    }

    public void addMarker(MarkerOptions options) {
    }

    /** Camera-idle listener. */
    public interface a_2 {
        void a();
    }
}
