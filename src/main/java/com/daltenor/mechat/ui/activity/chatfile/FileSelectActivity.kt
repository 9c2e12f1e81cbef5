/*
 * Lets the user pick up to maxCount files to send, from files already named in chat messages or
 * from device storage through a file picker, and hands the choice back to the caller. loadFileList
 * builds the list from friend and group messages and creates the adapter, which bindClickListeners
 * needs, so it must run first. selectedFiles is the one list shared by the adapter, picker
 * results, the counter and the send button. Sending returns that list as a Serializable extra with
 * RESULT_OK and finishes.
 */
package com.daltenor.mechat.ui.activity.chatfile

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.model.FileInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.GroupMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.FileSelectAdapter
import com.daltenor.mechat.util.Msg
import java.io.Serializable

class FileSelectActivity : BaseActivity() {

    /**
     * Lets onActivityResult recognise the picker's result.
     */
    private val requestCode = 1
    private var fileInfos: ArrayList<FileInfo> = ArrayList()
    /**
     * Card names already listed; the first message with a given cardName, friends before groups,
     * is the one kept.
     */
    private var addedNames: ArrayList<String> = ArrayList()
    private val maxCount = 9
    private var selectedFiles: ArrayList<FileInfo> = ArrayList()
    private lateinit var adapter: FileSelectAdapter

    override fun getLayoutId(): Int = R.layout.activity_file_select

    override fun initViews() {
        findViewById<TextView>(R.id.left_back).text = getString(R.string.select_file)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        // Counter starts as the send label plus " 0/9" and is rewritten by refreshCount.
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.send) + " " + selectedFiles.size + "/" + maxCount
        loadFileList()
        bindClickListeners()
    }

    /**
     * 收集聊天记录中的文件并初始化列表
     */
    private fun loadFileList() {
        val groups = MessageManager.getInstance().allFriendMessages as List<FriendMessage>
        for (message in groups) {
            // Only messages with a non-empty msg are listed; msg goes to msg_u, cardName to msg_t
            // and amount to filePath.
            if (!TextUtils.isEmpty(message.msg) && !addedNames.contains(message.cardName)) {
                val fileInfo = FileInfo()
                fileInfo.msg_u = message.msg
                fileInfo.msg_t = message.cardName
                fileInfo.filePath = message.amount
                addedNames.add(message.cardName)
                fileInfos.add(fileInfo)
            }
        }
        val groups1 = MessageManager.getInstance().allGroupMessages as List<GroupMessage>
        for (message in groups1) {
            if (!TextUtils.isEmpty(message.msg) && !addedNames.contains(message.cardName)) {
                val fileInfo = FileInfo()
                fileInfo.msg_u = message.msg
                fileInfo.msg_t = message.cardName
                fileInfo.filePath = message.amount
                addedNames.add(message.cardName)
                fileInfos.add(fileInfo)
            }
        }
        findViewById<RecyclerView>(R.id.rcv_files).layoutManager = LinearLayoutManager(this)
        // The adapter receives the same selectedFiles object that the counter and send button
        // read.
        adapter = FileSelectAdapter(bActivity, fileInfos, selectedFiles)
        adapter.setMaxSelectCount(maxCount)
        findViewById<RecyclerView>(R.id.rcv_files).adapter = adapter
    }

    /**
     * 绑定选择、发送和列表选中事件
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Remaining slots, e.g. 3 already selected gives a picker limit of 6; at 9 or more
                // the picker is not opened.
                val max = maxCount - selectedFiles.size
                if (max <= 0) {
                    Msg.showToast(getString(R.string.max_9_select_files))
                } else {
                    com.leon.lfilepickerlibrary.LFilePicker().withActivity(bActivity as Activity)
                        .withRequestCode(requestCode)
                        .withStartPath("/storage/emulated/0")
                        .withIsGreater(false)
                        .withFileSize(50L * 1024 * 1024)
                        .withMaxNum(max)
                        .start()
                }
            }
        })
        findViewById<TextView>(R.id.tv_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sending needs between 1 and 9 selections; outside that range only a toast is
                // shown and the screen stays open.
                if (selectedFiles.size < 1) {
                    Msg.showToast(getString(R.string.You_havent_selected_any_of_them_yet))
                } else if (selectedFiles.size > 9) {
                    Msg.showToast(getString(R.string.max_9_select_files))
                } else {
                    val intent = Intent()
                    // ArrayList is Serializable, so the caller reads it back under
                    // "INTENT_FILE_LIST".
                    intent.putExtra("INTENT_FILE_LIST", selectedFiles as Serializable)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        })
        adapter.setSelectListener(object : FileSelectAdapter.OnSelectChangeListener {
            override fun onSelectChanged(count: Int) {
                // The count argument is ignored; the check uses selectedFiles.size, and above
                // maxCount the counter is left unchanged.
                if (selectedFiles.size <= maxCount) {
                    refreshCount()
                } else {
                    Msg.showToast(getString(R.string.max_9_select_files))
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for this activity's own request code with data is handled.
        if (resultCode == RESULT_OK && requestCode == this.requestCode && data != null) {
            // The picker returns chosen paths under "paths"; null or empty lists add nothing.
            val paths: ArrayList<String>? = data.getStringArrayListExtra("paths")
            if (paths != null && paths.size > 0) {
                for (path in paths) {
                    val info = FileInfo()
                    info.filePath = path
                    // Picked files carry only a path and are appended without checking for
                    // duplicates, so picking one path twice lists it twice.
                    selectedFiles.add(info)
                    refreshCount()
                }
            }
        }
    }

    /**
     * Rebuilds the counter from the current list size, e.g. 4 selections give the send label
     * followed by " 4/9".
     */
    private fun refreshCount() {
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.send) + " " + selectedFiles.size + "/" + maxCount
    }
}
