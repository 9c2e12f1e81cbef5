/*
 * Shows the message search results for one friend chat or one group chat, seeded from the "key",
 * "isGroup" and "data" intent extras. initViews picks a branch from isGroup, fills the header,
 * binds the matching adapter to its backing list and runs a first search. The other adapter stays
 * null, so its listener registration in initListeners is skipped by the safe call. performSearch
 * refills the backing list in place from MessageManager and toggles the tvTag hint, and every text
 * change in the search box runs it again. Tapping a result opens ImChatActivity with "isSearch"
 * set and the message id under "ps".
 */
package com.daltenor.mechat.ui.activity.search

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.adapter.ChatHistoryAdapter
import com.daltenor.mechat.ui.adapter.ChatHistoryGroupAdapter
import com.daltenor.mechat.util.image.GlideLoadUtils
import java.io.Serializable

/**
 * 聊天历史记录小页面
 */
class SearchRecordChildActivity : BaseActivity(), View.OnClickListener {

    /**
     * Only the branch chosen by isGroup fills its info, id and adapter; the other branch's fields
     * stay null.
     */
    var friendInfo: FriendInfo? = null
    var groupInfo: GroupInfo? = null
    private var isGroup: Boolean = false
    /**
     * performSearch dereferences friendUid and groupId with !!, so the matching one must be
     * non-null before any non-empty search.
     */
    var friendUid: Long? = null
    var groupId: Long? = null
    private var keyword = ""
    private var friendAdapter: ChatHistoryAdapter? = null
    private var groupAdapter: ChatHistoryGroupAdapter? = null
    /**
     * These list instances are handed to the adapters in initViews and are only cleared and
     * refilled afterwards, never replaced, so the adapters keep reading the same objects.
     */
    private var friendMessages: ArrayList<FriendMessage> = ArrayList()
    private var groupMessages: ArrayList<GroupMessage> = ArrayList()

    override fun getLayoutId() = R.layout.activity_search_record_child

    override fun initViews() {
        keyword = intent.getStringExtra("key")
        isGroup = intent.getBooleanExtra("isGroup", false)
        findViewById<EditText>(R.id.search_content_et).setText(keyword)
        if (isGroup) {
            groupInfo = intent.getParcelableExtra("data")
            if (!bActivity.isDestroyed) {
                GlideLoadUtils.getInstance().loadUrlRound(bActivity, groupInfo?.icon, findViewById<ImageView>(R.id.img_head), R.drawable.default_group_icon)
            }
            // The header is the quoted name followed by a string resource. For example, groupName
            // "Team" gives "\"Team\"" plus that string, and a null groupInfo shows "null" inside
            // the quotes.
            findViewById<TextView>(R.id.tv_record).text = "\"" + groupInfo?.groupName + "\"" + getString(R.string.dejilu)
            groupId = groupInfo?.groupId
            groupAdapter = ChatHistoryGroupAdapter()
            groupAdapter?.setMessages(groupMessages)
            findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_record).adapter = groupAdapter
        } else {
            friendInfo = intent.getParcelableExtra("data")
            if (!bActivity.isDestroyed) {
                GlideLoadUtils.getInstance().loadUrlRound(bActivity, friendInfo?.headImg, findViewById<ImageView>(R.id.img_head), R.drawable.ic_head)
            }
            findViewById<TextView>(R.id.tv_record).text = "\"" + friendInfo?.nickName + "\"" + getString(R.string.dejilu)
            friendUid = friendInfo?.revUid
            friendAdapter = ChatHistoryAdapter()
            friendAdapter?.setMessages(friendMessages)
            findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_record).adapter = friendAdapter
        }

        // Only this first search trims the keyword; later searches from the text watcher pass the
        // raw box text.
        performSearch(keyword.trim())
    }

    override fun initListeners() {

        // 取消按钮
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)

        // 搜索框监听
        findViewById<EditText>(R.id.search_content_et).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                    KeyboardUtils.hideSoftInput(this@SearchRecordChildActivity)
                    val length = findViewById<EditText>(R.id.search_content_et).text.toString().length
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // Enter itself.
                return false
            }
        })

        findViewById<EditText>(R.id.search_content_et).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.search_content_et).isCursorVisible = true
            }
        })

        findViewById<EditText>(R.id.search_content_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The search reruns on every edit, and clearing the box drops into the
                // empty-keyword branch, which shows the hint again.
                performSearch(findViewById<EditText>(R.id.search_content_et).text.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        friendAdapter?.setClickListener(object : ChatHistoryAdapter.OnHistoryClickListener {
            override fun onHistoryClick(message: FriendMessage) {
                // 跳转至聊天页面
                val intent = Intent(this@SearchRecordChildActivity, ImChatActivity::class.java)
                intent.putExtra("data", friendInfo)
                // The cast makes putExtra take the Serializable overload for the boxed Long.
                intent.putExtra("id", friendUid as Serializable?)
                intent.putExtra("isSearch", true)
                intent.putExtra("ps", message.msgId)
                startActivity(intent)
            }
        })
        groupAdapter?.setListener(object : ChatHistoryGroupAdapter.OnItemClickListener {
            override fun onItemClick(message: GroupMessage) {
                val intent = Intent(this@SearchRecordChildActivity, ImChatActivity::class.java)
                intent.putExtra("isGroup", true)
                // The group id goes under "data" as a String, while the friend branch puts the
                // FriendInfo there; a null groupId becomes the text "null".
                intent.putExtra("data", groupId.toString())
                intent.putExtra("groupName", groupInfo?.groupName)
                intent.putExtra("isSearch", true)
                intent.putExtra("ps", message.msgId)
                startActivity(intent)
            }

        })
    }

    /**
     * Only the cancel view is registered with this listener, so any click here closes the screen.
     */
    override fun onClick(view: View?) {
        finish()
    }

    private fun performSearch(keyword: String) {
        if (isGroup) {
            if (groupMessages == null) {
                groupMessages = ArrayList()
            }
            // The group branch trims before its empty check, but the friend branch does not. A
            // keyword of "  " shows the hint in a group but searches for two spaces with a friend.
            if (TextUtils.isEmpty(keyword.trim())) {
                groupMessages.clear()
                groupAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvTag).setVisibility(View.VISIBLE);
                return
            }
            // The adapter gets the keyword before the list is refilled and notified.
            groupAdapter?.setKeyword(keyword)
            groupMessages.clear()
            groupMessages.addAll(MessageManager.getInstance().searchGroupMessages(keyword, groupId!!))
            // 隐藏提示文本
            findViewById<TextView>(R.id.tvTag).setVisibility(View.GONE);
            groupAdapter?.notifyDataSetChanged()
        } else {
            if (friendMessages == null) {
                friendMessages = ArrayList()
            }
            if (TextUtils.isEmpty(keyword)) {
                friendMessages.clear()
                friendAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvTag).setVisibility(View.VISIBLE);
                return
            }
            friendAdapter?.setKeyword(keyword)
            friendMessages.clear()
            friendMessages.addAll(MessageManager.getInstance().getFriendMessagesBySearch(keyword, friendUid!!))
            // 隐藏提示文本
            findViewById<TextView>(R.id.tvTag).setVisibility(View.GONE);
            friendAdapter?.notifyDataSetChanged()
        }
    }

}
