// Plain stand-in for the AMap search SDK (not served here): every place search answers success with an empty page, through the listener on the main looper; a test may set the places that the first page holds (setPlacesForTests).
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiSearch {
    private OnPoiSearchListener listener;
    private SearchBound bound;
    private final Query query;
    private static List<PoiItem> placesForTests = new ArrayList<>();

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    /** Tests only: the places every search finds on its first page. */
    public static void setPlacesForTests(List<PoiItem> places) {
        placesForTests = new ArrayList<>(places);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    PoiResult result = new PoiResult(query);
                    if (query == null || query.getPageNum() == 0) result.getPois().addAll(placesForTests);
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** Keyword, place type and city of a search, and the page asked for. */
    public static class Query {
        private int pageSize = 20;
        private int pageNum;
        private final String keyword;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public String getQueryString() {
            return keyword;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle around a centre (radius in metres, nearest first when asked). */
    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
        }
    }
}
