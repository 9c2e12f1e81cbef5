// Plain stand-in for the AMap search SDK (not served here): an (always empty) geocode answer.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
