/*
 * Base for custom dialogs using the DialogTransparent style. onCreate sets the subclass layout,
 * throwing if getLayoutId is not positive, then reads the screen metrics and calls initView. When
 * the dialog is attached to a window it can size that window as fractions of the screen and start
 * a show animation. dismiss plays a dismiss animation first and closes the window through
 * dismissImmediately only when that animation ends or is canceled. Subclasses supply the layout,
 * whether to size, the ratios and the animators; returning null for an animator means no
 * animation.
 */
package com.daltenor.mechat.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltenor.mechat.R;

public abstract class BaseDialog extends Dialog {

    //上下文
    protected Context context;

    // 屏幕宽高
    protected DisplayMetrics displayMetrics;

    // 窗口的宽高
    protected int width, height;

    // 窗口的宽高比
    protected float widthRatio = 1f;
    /**
     * These defaults are replaced by the subclass ratios in onAttachedToWindow whenever sizing is
     * enabled.
     */
    protected float heightRatio = 0.6f;

    protected boolean layoutEnabled = true;

    // show
    protected AnimatorSet showAnimator;
    // dismiss
    protected AnimatorSet dismissAnimator;

    public BaseDialog(Context context) {
        super(context, R.style.DialogTransparent);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            throw new RuntimeException("layout resId undefind");
        }

        // Read in onCreate, which runs before onAttachedToWindow uses it to compute the window
        // size.
        displayMetrics = context.getResources().getDisplayMetrics();

        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        layoutEnabled = shouldSetSize();
        if (layoutEnabled) {
            Window window = getWindow();

            // 按屏幕比例设置宽高
            widthRatio = getWidthRatio();
            // A ratio of 0 means wrap content. Otherwise the size is a share of the screen,
            // truncated: 0.8 on a 1080-pixel width gives 864, and 0.6 on a 1920-pixel height gives
            // 1152.
            if (widthRatio == 0) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                width = (int) (displayMetrics.widthPixels * widthRatio);
            }
            heightRatio = getHeightRatio();
            if (heightRatio == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                height = (int) (displayMetrics.heightPixels * heightRatio);
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            // The sized window is centered on screen.
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        // show animator
        showAnimator = createShowAnimator();
        if (showAnimator != null) {
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    dismissImmediately();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            showAnimator.start();
        }
    }

    @Override
    public void dismiss() {
        // dismiss animator
        dismissAnimator = createDismissAnimator();
        // With no dismiss animator the window closes immediately; otherwise the close waits for
        // the animation's end or cancel.
        if (dismissAnimator == null) {
            dismissImmediately();
            return;
        }

        dismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissImmediately();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissImmediately();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        dismissAnimator.start();
    }

    /**
     * dismiss immediately
     */
    public void dismissImmediately() {
        // Calls Dialog.dismiss directly, skipping the animation; both animation listeners finish
        // through here.
        super.dismiss();
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    // 是否按比例设置窗口大小
    protected abstract boolean shouldSetSize();

    // 获取宽度的ratio值
    protected abstract float getWidthRatio();

    // 获取高度的ratio值
    protected abstract float getHeightRatio();

    // 创建显示的动画
    protected abstract AnimatorSet createShowAnimator();

    // 创建隐藏的动画
    protected abstract AnimatorSet createDismissAnimator();

}
