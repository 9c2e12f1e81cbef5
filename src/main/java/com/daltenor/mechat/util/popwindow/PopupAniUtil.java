package com.daltenor.mechat.util.popwindow;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import razerdp.basepopup.BasePopupWindow;

/**
 * Show and dismiss animations of the simple popups: an anchored popup drops down from its top
 * edge, a screen popup slides up from the bottom.
 */
public class PopupAniUtil {
    private static final long DURATION = 250;

    public static void initTranslateAnimate(BasePopupWindow popup, boolean anchored) {
        float hidden = anchored ? -1f : 1f;
        popup.setShowAnimation(translate(hidden, 0f));
        popup.setDismissAnimation(translate(0f, hidden));
    }

    private static Animation translate(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
