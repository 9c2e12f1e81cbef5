/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Instantiating a page adds its view to
 * the container and destroying it removes the view again. The view itself is returned as the page
 * key, so isViewFromObject compares by identity.
 */
package com.daltenor.mechat.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<View> views;

    public GuidePagerAdapter(List<View> views1){
        views = views1;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so each listed view must be detached here; addView
        // throws IllegalStateException otherwise.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // The page count is the size of the list given at construction.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
