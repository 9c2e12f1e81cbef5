/*
 * Skeleton for popups whose subclass supplies a layout id and view setup. init inflates that
 * layout and wraps it in a focusable, outside-touchable PopupWindow of the current width and
 * height, then marks the instance initialized. It must run before popupWindow or contentView are
 * used.
 */
package com.daltenor.mechat.ui.popwindow;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltenor.mechat.R;

public abstract class BasePopup {
    protected PopupWindow popupWindow = null;
    protected boolean initialized = false;
    protected View contentView;
    protected int width = ActionBar.LayoutParams.WRAP_CONTENT;
    protected int height = ActionBar.LayoutParams.WRAP_CONTENT;
    private boolean animated;
    TextView titleView;
    Context context;

    /**
     * setAnimated and any change to width or height only take effect if done before this call;
     * titleView is null when the layout has no view with the title id.
     */
    public void init(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        popupWindow = new PopupWindow(width, height);
        popupWindow.setContentView(contentView);
        titleView = contentView.findViewById(R.id.title);
        if (animated) {
            applyAnimation();
        }
        // Runs after the content view is attached, so subclasses can look up their views from
        // contentView.
        initViews();
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        initialized = true;

    }

    protected void applyAnimation() {
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    abstract int getLayoutId();

    abstract void initViews();

}
