package com.belralio.im.tools;

import android.content.Context;

public class DensityUtils {

    /** dp to pixels on the context's display, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
