package com.daltenor.mechat.ui.view.sort;

import android.content.Context;
import android.util.AttributeSet;

import com.daltenor.mechat.ui.view.SideBar;

/**
 * The A-Z index bar of the picker screens: SideBar with the listener these screens use.
 */
public class UpgradeSideBar extends SideBar {

    public UpgradeSideBar(Context context) {
        super(context);
    }

    public UpgradeSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        super.setOnTouchingLetterChangedListener(listener == null ? null : new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                listener.onTouchingLetterChanged(letter);
            }
        });
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
