/*
 * Notified, with no arguments, when an upload succeeds.
 */
package com.daltenor.mechat.ui.activity.chatfile

interface UploadDoneListener {
    fun onDone()
}
