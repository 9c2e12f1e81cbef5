// Stand-in for blankj utilcode (served only AndroidX-built): Utils.init under the name the
// callers use; keeps the Application the other stand-ins need for toasts and network state.
package com.blankj.utilcode.util;

import android.app.Application;

public final class f {

    static Application app;

    public static void a(Application application) {
        app = application;
    }
}
