package com.daltenor.mechat.ui.activity.chat

/**
 * A shared [Runnable] that does nothing.
 */
internal object NoOpRunnable : Runnable {
    /**
     * A single shared instance whose run has no effect.
     */
    override fun run() {
    }
}
