/*
 * Receives the open, unread content stream of a finished download.
 */
package com.daltenor.mechat.ui.activity.chatfile

import java.io.InputStream

interface StreamListener {
    fun onStream(stream: InputStream)
}
