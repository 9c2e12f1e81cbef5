@file:JvmName("UiThreadHelper")

package org.lorbeto

import android.content.Context

private val uiErrorHandler: (Throwable) -> Unit = { throwable -> throwable.printStackTrace() }

/**
 * Runs [f] directly when already on the main thread, otherwise posts it to the main thread's handler.
 */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    // On the main thread f runs before returning; otherwise it runs later.
    if (MainThreadHolder.thread == Thread.currentThread()) {
        f()
    } else {
        MainThreadHolder.handler.post { f() }
    }
}
