// Plain stand-in for the AMap search SDK (not served here): a page of places (empty unless a test set some, see PoiSearch).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois = new ArrayList<>();

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
