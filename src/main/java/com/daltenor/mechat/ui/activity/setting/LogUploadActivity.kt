/*
 * Lists the log files returned by LogHelper.getFiles and lets the user send a log with the right
 * title button. The list is built once in initViews. If no files come back, a toast is shown and
 * no adapter is attached. Sending uploads the single file from LogHelper.getFile, not the listed
 * files, and deletes that file after a successful upload.
 */
package com.daltenor.mechat.ui.activity.setting

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.Callbacks
import com.belralio.im.tools.LogHelper
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.LogsAdapter
import com.daltenor.mechat.util.Msg
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class LogUploadActivity : BaseActivity(), View.OnClickListener {
    private var adapter: LogsAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_log_upload

    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Upload_the_log)
        findViewById<ImageView>(R.id.right_icon).visibility=View.GONE
        findViewById<TextView>(R.id.tv_right).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.send)
        loadLogFiles()

    }
    private var logFiles: Array<File> = arrayOf()
    private val fileList = ArrayList<File>()

    private fun loadLogFiles() {
        val files = LogHelper.getFiles()
        if (files!= null&&files.isNotEmpty()){
            logFiles=files
            fileList.addAll(files.toList())
            // File compares by path name, so entries sort as text: a path ending app_10.log comes
            // before one ending app_2.log.
            fileList.sort()
            adapter= LogsAdapter(fileList)
            findViewById<RecyclerView>(R.id.rv_logs).layoutManager= LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_logs).addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
            findViewById<RecyclerView>(R.id.rv_logs).adapter=adapter

        }else{
            Msg.showToast(getString(R.string.no_log))
        }

    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)

    }


    private fun uploadLog() {
        try {
                var file=LogHelper.getFile()

                // Uploads only when getFile returns an existing file. Otherwise the click does
                // nothing and shows no message.
                if (file!= null&&file.exists()){
                    ApiRequests.uploadLogFile(this,file,object : Callbacks.ProgressListener{
                        override fun onFailure(call: Call, e: IOException) {
                            Msg.showToast(getString(R.string.Upload_the_log_failed))
                        }

                        override fun onSuccess(call: Call, response: Response, path: String) {
                            // The local file is removed only after the upload reports success, so
                            // a failed upload leaves it in place for another try.
                            file.delete()
                            Msg.showToast(getString(R.string.Upload_the_log_successfully))
                        }

                        override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                        }

                    })
                }


        }catch (e :Exception){
            // Any exception thrown while locating the file or starting the request is printed and
            // otherwise ignored.
            e.printStackTrace()
        }
    }
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_right//上传日志
            -> uploadLog()
        }
    }
}
