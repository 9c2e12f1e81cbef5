/*
 * Receives download progress as a whole percentage computed from bytes received.
 */
package com.daltenor.mechat.ui.activity.chatfile

interface DownloadProgressListener {
    fun onProgress(progress: Int)
}
