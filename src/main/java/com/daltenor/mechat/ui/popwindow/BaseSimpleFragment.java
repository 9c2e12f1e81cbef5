/*
 * Variant of the base dialog with no animations, no style change and an empty window background;
 * with no exit animation, subclasses must call dismiss themselves.
 */
package com.daltenor.mechat.ui.popwindow;

import android.graphics.drawable.BitmapDrawable;

public abstract class BaseSimpleFragment extends BaseDialogFragment {

    @Override
    protected void startEnterAnimation() {

    }

    @Override
    protected void startExitAnimation() {
    }

    @Override
    abstract void initViews();

    @Override
    abstract int getLayoutId();

    @Override
    protected void setDialogStyle() {

    }

    @Override
    protected void setWindowBackground() {
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
    }
}
