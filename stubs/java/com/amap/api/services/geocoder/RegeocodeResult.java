// Plain stand-in for the AMap search SDK (not served here): an (always empty) reverse-geocode answer.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
