/*
 * Reports an indexed upload's success, or its failure with the original prefixed key.
 */
package com.daltenor.mechat.ui.activity.chatfile

interface UploadListener {
    fun onComplete()

    fun onFailure(objectKeyWithIndex: String)
}
