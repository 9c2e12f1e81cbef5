package com.velvaza.emojilibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class IndicatorView extends LinearLayout {
    private AnimatorSet showAnimatorSet;//放大动画
    private AnimatorSet hideAnimatorSet;//缩小动画
    private int dotWidth;
    private int dotHeight;
    private ArrayList<ImageView> dots;
    private Context context;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;


    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        dotHeight = dpToPx(16);
        dotWidth = dotHeight;
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_select);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_nomal);
    }

    /**
     * Dot 0 starts selected, matching a pager opened on page 0; any earlier dots are removed
     * first.
     */
    public void createDots(int count) {
        dots = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // Each 16dp square cell centres its image, so a dot shrunk by scaling stays centred in
            // its slot.
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams lp = new LayoutParams(dotWidth, dotHeight);
            RelativeLayout.LayoutParams lp_ = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp_.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView iv = new ImageView(context);
            if (i == 0) {
                iv.setImageBitmap(selectedBitmap);
                layout.addView(iv, lp_);
            } else {
                iv.setImageBitmap(normalBitmap);
                layout.addView(iv, lp_);
            }
            addView(layout, lp);
            dots.add(iv);
        }
    }

    public void setIndicatorCount(int count) {
        // Only hides or shows existing dots; a count above the number created is ignored.
        if (dots == null || count > dots.size()) return;
        for (int i = 0; i < dots.size(); i++) {
            if (i >= count) {
                // The wrapping cell is hidden too, so no empty slot stays in the row.
                dots.get(i).setVisibility(GONE);
                ((View) dots.get(i).getParent()).setVisibility(GONE);
            } else {
                dots.get(i).setVisibility(VISIBLE);
                ((View) dots.get(i).getParent()).setVisibility(VISIBLE);
            }
        }
    }

    public void switchIndicator(int lastPosition, int currentPosition) {

        //是否需要过渡效果
        boolean isAnimated = true;
        // A negative index, or the same index twice, resets both to dot 0.
        if (lastPosition < 0 || currentPosition < 0 || currentPosition == lastPosition) {
            lastPosition = 0;
            currentPosition = 0;
        }
        if (lastPosition < 0) {
            lastPosition = 0;
            currentPosition = 0;
            isAnimated = false;
        }

        // Both indexes must be below the dot count from createDots.
        final ImageView o_iv = dots.get(lastPosition);
        final ImageView n_iv = dots.get(currentPosition);
        ObjectAnimator hideIn1 = ObjectAnimator.ofFloat(o_iv, "scaleX",
                new float[]{1.0f, 0.25f});
        ObjectAnimator hideIn2 = ObjectAnimator.ofFloat(o_iv, "scaleY",
                new float[]{1.0f, 0.25f});
        // Each call replaces the stored set, so only the latest switch's sets stay in the fields.
        if (hideAnimatorSet != null) {
            if (hideAnimatorSet.isRunning()) {
                hideAnimatorSet.cancel();
                hideAnimatorSet = null;
            }
        }
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.play(hideIn1).with(hideIn2);
        hideAnimatorSet.setDuration(100);


        ObjectAnimator showIn1 = ObjectAnimator.ofFloat(n_iv, "scaleX",
                new float[]{0.25f, 1.0f});
        ObjectAnimator showIn2 = ObjectAnimator.ofFloat(n_iv, "scaleY",
                new float[]{0.25f, 1.0f});
        if (showAnimatorSet != null) {
            if (showAnimatorSet.isRunning()) {
                showAnimatorSet.cancel();
                showAnimatorSet = null;
            }
        }
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.play(showIn1).with(showIn2);
        showAnimatorSet.setDuration(100);
        if (!isAnimated) {
            showAnimatorSet.start();
        } else {
            hideIn1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Bitmaps are swapped in this callback, so the old dot keeps the selected
                    // image until it runs.
                    o_iv.setImageBitmap(normalBitmap);

                    // Puts the old dot back to scale 1 now that it shows the normal bitmap.
                    ObjectAnimator showIn1 = ObjectAnimator.ofFloat(o_iv, "scaleX",
                            new float[]{1f});
                    ObjectAnimator showIn2 = ObjectAnimator.ofFloat(o_iv, "scaleY",
                            new float[]{1f});
                    AnimatorSet showAnimatorSet = new AnimatorSet();
                    showAnimatorSet.play(showIn1).with(showIn2);
                    showAnimatorSet.start();


                    n_iv.setImageBitmap(selectedBitmap);
                    // Uses the field, not the local of the same name, so the new dot grows from a
                    // quarter to full size.
                    IndicatorView.this.showAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            hideAnimatorSet.start();

        }
    }


    private int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 16dp at density 2.0 gives 32.5, stored as 32.
        return (int) (dpValue * scale + 0.5f);
    }
}
