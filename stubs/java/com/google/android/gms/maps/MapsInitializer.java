// Plain stand-in for the Google Maps SDK (not served here): Play services are never available.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class MapsInitializer {
    public static int initialize(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
