// Plain stand-in for the AMap location SDK (not served here): a fix is a plain android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 means a good fix; the stand-in has no failing fixes. */
    public int getErrorCode() {
        return 0;
    }
}
