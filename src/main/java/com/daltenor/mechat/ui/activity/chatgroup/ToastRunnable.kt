/*
 * A Runnable that shows its message as a toast when run.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import com.daltenor.mechat.util.Msg

internal class ToastRunnable(private val message: String?) : Runnable {
    override fun run() {
        Msg.showToast(message)
    }

}
