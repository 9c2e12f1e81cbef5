package com.daltenor.mechat.ui.activity.chat

import com.belralio.im.model.StsTokenInfo
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.ui.activity.chatfile.UploadUrlListener
import java.io.File

/**
 * Uploads one picked file to OSS using the received [StsTokenInfo].
 * When the upload reports its image URL, the URL (with `h_400` replaced by `h_100`)
 * and [sizes] are passed to the chat on the UI thread.
 */
class FileUploadCallback(
    private val sizes: IntArray,
    activity: BaseActivity,
    private val chatActivity: ImChatActivity,
    private val file: File
) : BaseActivityCallback<StsTokenInfo>(activity) {
    override fun Success(data: StsTokenInfo?) {
        uploadFileWithToken(data)
    }

    fun uploadFileWithToken(stsTokenInfo: StsTokenInfo?) {
        // Only a code 0 token starts an upload. Otherwise nothing is sent to the chat.
        if (stsTokenInfo?.code == 0) {
            // 使用 OSS SDK 上传
            val listener = object: UploadUrlListener {
                override fun onUploaded(imgUrl: String) {
                    // runOnUiThread runs sendFileWithPath on the UI thread, whichever thread
                    // reports the upload.
                    chatActivity.runOnUiThread {
                        // Every "h_400" in the URL becomes "h_100". sizes must hold at least two
                        // entries.
                        chatActivity.sendFileWithPath(
                            imgUrl.replace("h_400", "h_100"),
                            sizes[0], sizes[1],true
                        )
                    }
                }
            }
            val data = stsTokenInfo.data
            // Only the first server file name is used.
            ChatFileOss.uploadFileWithUrlListener(
                this.chatActivity.bActivity,
                data.accessKeyId,
                data.secretAccessKey,
                data.securityToken,
                data.endpoint,
                data.bucketName,
                data.fileNames[0],
                file.absolutePath,
                listener
            )
        }
    }
}
