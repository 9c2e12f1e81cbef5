// Stand-in for blankj utilcode (served only AndroidX-built): hide-keyboard under the name the
// callers use.
package com.blankj.utilcode.util;

import android.app.Activity;

public final class a_2 {

    public static void a(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
