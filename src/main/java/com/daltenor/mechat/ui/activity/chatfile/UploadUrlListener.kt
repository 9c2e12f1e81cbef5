/*
 * Receives the resized image URL once an upload succeeds.
 */
package com.daltenor.mechat.ui.activity.chatfile

interface UploadUrlListener {
    fun onUploaded(url: String)
}
