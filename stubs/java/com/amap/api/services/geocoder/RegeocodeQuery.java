// Plain stand-in for the AMap search SDK (not served here): a reverse-geocode question (point, radius in metres, coordinate system).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
    }
}
