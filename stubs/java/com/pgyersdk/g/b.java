// Plain stand-in for a Pgyer SDK helper (not served here) that its first-commit pieces call:
// a(Context, dp) turns dp into whole pixels.
package com.pgyersdk.g;

import android.content.Context;

public class b {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
