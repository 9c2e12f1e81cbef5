// Stand-in for blankj utilcode's Utils (served only AndroidX-built): Utils.init keeps the
// Application the other stand-ins need for toasts and network state.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    static Application app;

    public static void init(Application application) {
        app = application;
    }
}
