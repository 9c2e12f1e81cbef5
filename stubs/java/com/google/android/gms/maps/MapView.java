// Plain stand-in for the Google Maps SDK (not served here): an empty FrameLayout; a(Bundle) is onCreate, a() onResume,
// b() onDestroy; getMapAsync hands over its map on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(options.camera);
    }

    public void a(Bundle savedInstanceState) {
    }

    public void a() {
    }

    public void b() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
