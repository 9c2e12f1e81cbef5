// Stand-in for blankj utilcode (served only AndroidX-built): short toasts of a text or a string
// resource under the name the callers use.
package com.blankj.utilcode.util;

public final class e {

    public static void a(CharSequence text) {
        ToastUtils.a(text);
    }

    public static void a(int resId) {
        if (f.app != null) ToastUtils.a(f.app.getText(resId));
    }
}
