// Plain stand-in for the AMap search SDK (not served here): a page of places (empty unless a test set some, see PoiSearch).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois = new ArrayList<>();
    private final PoiSearch.Query query;

    PoiResult(PoiSearch.Query query) {
        this.query = query;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
