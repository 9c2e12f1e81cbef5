/*
 * Shows a preview of one chat file described by Intent extras and lets the user download it into a
 * local cache file or open it once it is there. initViews reads the extras, shows name and size,
 * chooses the download or open button by whether the cache file exists, then wires the clicks.
 * Download first asks the server for an STS token with objectKey and bucketName; on code 0 the
 * returned credentials go to ChatFileOss.downloadObject. Its progress listener moves the bar, and
 * its stream listener writes into localFile and swaps the buttons. localFile is set in
 * updateButtonState and read by every listener, so the three setup calls must keep their order.
 */
package com.daltenor.mechat.ui.activity.chatfile

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.StsTokenInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.FileUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import java.io.File
import java.io.InputStream

class FileActivity : BaseActivity() {
    private var fileName: String = ""
    private var bucketName: String = ""
    private var fileSize: Long = 0L
    private var objectKey: String = ""
    private var safeFileName: String = ""
    /**
     * Publicly readable but only assigned here; null until updateButtonState runs.
     */
    var localFile: File? = null
        private set
    private var cacheDir: String = ""

    override fun getLayoutId(): Int = R.layout.activity_file

    override fun initViews() {
        findViewById<TextView>(R.id.left_back).text = getString(R.string.The_file_preview)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        readIntentExtras()
        findViewById<TextView>(R.id.tv_fileName).text = fileName
        findViewById<TextView>(R.id.tv_fileSize).text = StringUtil.getFileSizeWithUnit(fileSize)
        updateButtonState()
        bindClickListeners()
    }

    /**
     * 读取Intent传入的文件信息
     */
    private fun readIntentExtras() {
        try {
            // A missing extra makes getStringExtra return null, and !! then throws
            // NullPointerException, a RuntimeException caught below; fields assigned before the
            // failing one keep their values, later ones stay empty.
            fileName = intent.getStringExtra(Constant.INTENT_FILE_NAME)!!
            bucketName = intent.getStringExtra(Constant.INTENT_BUKET_NAME)!!
            // Read under a literal key rather than a Constant; an absent extra gives 0, which is
            // then shown through getFileSizeWithUnit.
            fileSize = intent.getLongExtra("INTENT_FILE_SIZE", 0L)
            objectKey = intent.getStringExtra(Constant.INTENT_OBJECT_KEY)!!
            // The cache name joins key and name so equal file names from different objects do not
            // collide, and slashes become dashes so the key makes no subdirectories, e.g. key
            // "chat/7/ab" and "a.pdf" give "chat-7-ab_a.pdf".
            safeFileName = "${objectKey}_${fileName}".replace("/", "-")
        } catch (e: RuntimeException) {
            Msg.showToast(getString(R.string.file_not_exist))
        }
    }

    /**
     * 根据文件状态更新下载/打开按钮
     */
    private fun updateButtonState() {
        // The directory is created here so the later stream write into localFile has an existing
        // parent.
        cacheDir = Constant.APP_CACHE_FILE
        val file = File(cacheDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        localFile = File(file.path, safeFileName)
        // A file already under this name counts as downloaded, so only the open button is shown.
        if (localFile!!.exists()) {
            findViewById<Button>(R.id.btn_download).visibility = View.GONE
            findViewById<Button>(R.id.btn_openFile).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.btn_download).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_openFile).visibility = View.GONE
        }
    }

    /**
     * 绑定下载/打开点击事件
     */
    private fun bindClickListeners() {
        findViewById<Button>(R.id.btn_download).setOnClickListener {
            requestStsToken()
        }
        findViewById<Button>(R.id.btn_openFile).setOnClickListener {
            // Checked again on click because the cached file can vanish after the screen opened;
            // if it has, the screen falls back to the download button.
            if (localFile!!.exists()) {
                val intent = FileUtils.openFile(bActivity, localFile!!.path)
                // Grants the app that handles the intent read access to the file URI it carries.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)

            } else {
                com.blankj.utilcode.util.ToastUtils.showShort("文件不存在，请重新下载")
                findViewById<Button>(R.id.btn_download).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_openFile).visibility = View.GONE
            }
        }
    }

    /**
     * 请求STS令牌，成功后启动文件下载
     */
    private fun requestStsToken() {
        ApiRequests.getStsDownloadToken(this, object : ResultCallback<StsTokenInfo> {
            // Failure and otherData do nothing, so a failed token request leaves the download
            // button showing with no message.
            override fun otherData(tag: String?, index: Int) {}

            override fun Failure(data: Any?) {}

            override fun Success(data: StsTokenInfo?) {
                val stsTokenInfo = data as StsTokenInfo?
                if (stsTokenInfo != null) {
                    // The server message is toasted whatever the code; only code 0 starts the
                    // download.
                    Msg.showToast(stsTokenInfo.message)
                    if (stsTokenInfo.code == 0) {
                        // runOnUiThread keeps the view changes on the main thread whichever thread
                        // delivers this callback.
                        runOnUiThread {
                            findViewById<Button>(R.id.btn_download).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.tv_progress)
                                .visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressBar_download)
                                .visibility = View.VISIBLE
                        }
                        // Bucket and object key come from the token response, not from this
                        // activity's fields; fileNames must hold at least one entry because index
                        // 0 is read.
                        downloadObject(
                            stsTokenInfo.data.accessKeyId,
                            stsTokenInfo.data.secretAccessKey,
                            stsTokenInfo.data.securityToken,
                            stsTokenInfo.data.endpoint,
                            stsTokenInfo.data.bucketName,
                            stsTokenInfo.data.fileNames[0] as String,
                        )
                    }
                }
            }
        }, objectKey, bucketName)
    }

    /**
     * 下载文件并写入本地缓存
     */
    private fun downloadObject(
        accessKeyId: String,
        accessKeySecret: String, securityToken: String, endpoint: String,
        bucketName: String, objectKey: String
    ) {
        val listener = object : DownloadProgressListener {
            // Each reported value is set on the bar as is, on the main thread.
            override fun onProgress(progress: Int) {
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.progressBar_download).progress = progress
                }
            }
        }
        val listener1 = object : StreamListener {
            override fun onStream(inputStream: InputStream) {
                // The write finishes before the buttons swap, so the open button appears only once
                // the whole stream is in localFile.
                FileUtils.inputstreamtofile(inputStream, localFile)
                runOnUiThread {
                    findViewById<Button>(R.id.btn_download).visibility =
                        View.GONE
                    findViewById<Button>(R.id.btn_openFile).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_progress).visibility =
                        View.GONE
                    findViewById<ProgressBar>(R.id.progressBar_download)
                        .visibility = View.GONE
                }
            }
        }
        ChatFileOss.downloadObject(
            bActivity, accessKeyId, accessKeySecret, securityToken,
            endpoint, bucketName, objectKey, listener, listener1
        )
    }
}
