package com.velvaza.emojilibrary;

import android.support.v4.view.ViewPager;

/**
 * 表情页切换监听
 *
 */

public class ExpressVpPageChangeListener implements ViewPager.OnPageChangeListener{

    private IndicatorView indicatorView;
    /**
     * Starts at 0 because createDots marks dot 0 as selected.
     */
    private int lastPosition = 0;

    public ExpressVpPageChangeListener(IndicatorView indicatorView){
        this.indicatorView = indicatorView ;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Needs the previous index, so lastPosition must be updated only after this call.
        indicatorView.switchIndicator(lastPosition,position);
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
