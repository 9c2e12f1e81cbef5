package org.lorbeto

import android.os.Handler
import android.os.Looper

/**
 * The main looper's thread and a handler on it.
 */
internal object MainThreadHolder {
    val thread: Thread = Looper.getMainLooper().thread
    val handler = Handler(Looper.getMainLooper())
}
