// Plain stand-in for the AMap search SDK (not served here): the success code searches answer with.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
