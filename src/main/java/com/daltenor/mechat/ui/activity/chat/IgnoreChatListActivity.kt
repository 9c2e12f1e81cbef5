/*
 * Shows the list of muted conversations. It copies `MessageManager.mutedContacts` into a list that
 * backs an `ImIgnoreAdapter`, and reloads it on resume, after each menu action and on some
 * observer notifications, which a 200 ms `Handler` delay merges into one reload. Tapping a row
 * opens `ImChatActivity` for a friend (type 1) or a group (type 0), first fetching and storing any
 * profile missing locally. Long-pressing opens a `MessageOptionDialog` whose choice marks read or
 * unread, pins, deletes or unmutes the row. The observer registration made in `initViews` is
 * removed in `onDestroy`.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.dao.ContactInfoManager
import com.belralio.im.dao.FriendInfoManager
import com.belralio.im.dao.GroupInfoManager
import com.belralio.im.dao.GroupMessageManager
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.ContactInfo
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.GroupInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.LogUtil
import com.belralio.im.tools.TimeLogUtil
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.ImAdapter
import com.daltenor.mechat.ui.adapter.ImIgnoreAdapter
import com.daltenor.mechat.ui.view.dialog.MessageOptionDialog
import com.daltenor.mechat.util.Msg
import java.util.Observable
import java.util.Observer

class IgnoreChatListActivity : BaseActivity(), Observer {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start2(context: Context) {
            context.startActivity(Intent(context, IgnoreChatListActivity::class.java))
        }
    }

    private lateinit var mImAdapter: ImIgnoreAdapter


    /**
     * The no-argument `Handler` binds to the Looper of the thread that creates the activity, so
     * `getContactInfos` runs there. Every message, whatever its `what`, triggers a reload.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            getContactInfos()
        }
    }
    /**
     * Backing list for the adapter, and adapter positions index into it. It is only cleared and
     * refilled inside `runOnUiThread` in `getContactInfos`.
     */
    private val contacts = ArrayList<ContactInfo>()

    /**
     * Owner key for the local friend and group lookups in `openChat`. It stays 0 until `initViews`
     * runs.
     */
    private var userId: Long = 0
    override fun getLayoutId(): Int
        = R.layout.activity_ignore_chat_list

    override fun initViews() {

        userId = ConfigInfo.getUid().toLong()

        // `MessageManager` keeps this reference until `onDestroy` calls `deleteObserver`. Without
        // that call it would keep calling `update` on a destroyed activity.
        MessageManager.getInstance().addObserver(this)

        findViewById<TextView>(R.id.center_title).text = getString(R.string.xiaoximiandaraoliebiao)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        // The adapter gets `contacts` once. Later reloads refill that same list and call
        // `notifyDataSetChanged` rather than giving the adapter a new list.
        mImAdapter = ImIgnoreAdapter(contacts,
            bActivity
        )
        findViewById<RecyclerView>(R.id.mListView).layoutManager = LinearLayoutManager(bActivity)
        findViewById<RecyclerView>(R.id.mListView).adapter = mImAdapter
        mImAdapter.setLongClickListener(object : ImAdapter.OnItemLongClickListener {
            override fun onItemLongClick(position: Int) {
                showContactMenu(position)
            }
        })
        mImAdapter.setItemClickListener(object : ImAdapter.OnItemClickListener {
            override fun onItemClick(unreadNum: Int, position: Int) {
                openChat(unreadNum, position)
            }
        })
    }
    /**
     * Reloads the list and reapplies text sizes each time the screen returns to the front, so
     * changes made on other screens show up.
     */
    override fun onResume() {
        TimeLogUtil.setTimeLog(this, "onResume")
        super.onResume()
        getContactInfos()
        mImAdapter.loadTextSizes(bActivity)
        mImAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().deleteObserver(this)
    }

    /**
     * `o` must be a `Bundle`, and a null or any other type throws at the cast. Only the int under
     * "TYPE" is read.
     */
    override fun update(observable: Observable?, o: Any?) {
        val bundle = o as Bundle
        val type = bundle.getInt("TYPE")
        when (type) {
            // Codes 4021 and -1 go through the debounced reload, -2 and -3 show and hide the
            // loading view, and every other code is ignored.
            4021, -1 -> scheduleRefresh()
            -2 -> showLoading()
            -3 -> hideLoading()
            else -> {
            }
        }
    }

    /**
     * Reads `mutedContacts` on the calling thread, which may be the background thread started in
     * `openChat`, then swaps the rows on the UI thread. If the read throws, the trace is printed
     * and the list stays as it was.
     */
    private fun getContactInfos() {

        try {
            val msgManager = MessageManager.getInstance()
            val recentChats = msgManager.mutedContacts

            // `RecyclerView` reads `contacts` on the main thread, so changing it only there keeps
            // the adapter and the data in step.
            runOnUiThread {
                contacts.clear()
                contacts.addAll(recentChats)
                mImAdapter.notifyDataSetChanged()
                LogUtil.e("刷新界面")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * `position` comes from the adapter and indexes `contacts`. Option codes 0 to 3 map to the
     * four actions, and any other code does nothing.
     */
    private fun showContactMenu(position: Int) {
        val contact = contacts[position]
        val options = MessageOptionDialog(
            bActivity,
            contact,
            object : MessageOptionDialog.OptionListener {
                override fun onOptionSelected(option: Int, info: ContactInfo) {
                    when (option) {
                        0 -> toggleUnread(info)
                        1 -> toggleTop(info)
                        2 -> deleteContact(info)
                        3 -> toggleIgnore(info)
                    }
                }
            })
        options.show()
    }

    /**
     * A friend with no local record is fetched, stored and the list refreshed, but no chat opens;
     * the toast asks the user to tap again. A group with no local record is loaded and its chat
     * then opens. Rows whose type is neither 0 nor 1 start nothing.
     */
    private fun openChat(unreadNum: Int, position: Int) {
        val intent = Intent(bActivity, ImChatActivity::class.java)
        intent.putExtra(
            "noReadNewNum_key",
            unreadNum
        )//消息未读数量
        if (contacts[position].type
            == 1
        ) {// 表示打开好友的聊天页面
            val fInfo = FriendInfoManager.getInstance().findFriend(
                contacts[position].revId,
                userId
            )
            if (fInfo == null) {
                Msg.showToast("正在拉取个人信息，请稍后点击")
                showLoading()
                com.daltenor.mechat.helper.FriendInfoManager.getInstance().fetchFriend(
                    bActivity,
                    contacts[position].revId.toString(),
                    object : com.daltenor.mechat.helper.FriendInfoManager.ResultListener<FriendInfo> {
                        override fun onResult(result: FriendInfo) {
                            // Stamping `userId` and status 1 lets the next tap's
                            // `findFriend(revId, userId)` find this record.
                            result.userId = userId
                            result.status = 1
                            com.belralio.im.dao.FriendInfoManager.getInstance()
                                .saveFriend(result)
                            bActivity?.runOnUiThread {
                                hideLoading()
                                scheduleRefresh()
                            }
                        }
                    })
            } else {
                intent.putExtra("data", fInfo as Parcelable)
                intent.putExtra("id", contacts[position].revId)
                bActivity?.startActivity(intent)
                TimeLogUtil.setTimeLog(this, "intoChatItem")
            }
        } else if (contacts[position].type == 0) {
            val info = GroupInfoManager.getInstance().getGroup(contacts[position].revId, userId)
            if (info == null) {
                showLoading()
                com.daltenor.mechat.helper.GroupInfoManager.getInstance().loadGroupInfoSimple(bActivity, contacts[position].revId, object : com.daltenor.mechat.helper.GroupInfoManager.OnGroupInfoListener {
                    override fun onGroupInfo(groupInfo: GroupInfo) {
                        GroupInfoManager.getInstance().saveGroup(groupInfo)
                        runOnUiThread {
                            hideLoading()
                            startGroupChat(intent, groupInfo)
                        }
                    }
                })
            } else
                startGroupChat(intent, info)
        }

        // Runs on every call, whichever branch was taken. `getContactInfos` posts its own UI work
        // back to the main thread.
        Thread {
            getContactInfos()
        }.start()

    }
    /**
     * The group chat gets the group id as a string under "data", while the friend branch puts a
     * `Parcelable` under the same key, plus "isGroup" and the title.
     */
    private fun startGroupChat(intent: Intent, info: GroupInfo) {
        intent.putExtra("data", "" + info.groupId)
        intent.putExtra("isGroup", true)
        intent.putExtra("title", info.groupName)
        bActivity?.startActivity(intent)
        TimeLogUtil.setTimeLog(this, "intoChatItem")
        // Trim stored group messages once there are more than 10000
        Thread {
            // The count query and the trim run on a new thread, after the chat activity has been
            // started. For example, a count of 12000 exceeds 10000, so `trimMessages` receives
            // 12000 - 5000 = 7000.
            val count = GroupMessageManager.getInstance()
                .countValidMessages(info.groupId, ConfigInfo.getUid().toLong())
            if (count > 10000L) {
                GroupMessageManager.getInstance().trimMessages(
                    info.groupId,
                    ConfigInfo.getUid().toLong(),
                    (count - 5000).toInt()
                )
            }
        }.start()
    }

    /**
     * Only a value of exactly 1 counts as pinned and becomes 0. Any other value, for example 0 or
     * 5, becomes 1.
     */
    private fun toggleTop(info: ContactInfo): Unit {
        if (info.topSort == 1L) {
            info.topSort = 0
        } else {
            info.topSort = 1L
        }
        ContactInfoManager.getInstance().saveContact(info)
        getContactInfos()
    }
    private fun toggleUnread(info: ContactInfo): Unit {
        // With no last message and zero unread there is nothing to mark, so a toast shows and
        // nothing is saved.
        if (info.lastMsg == null && info.unreadCount == 0) {
            Msg.showToast(getString(R.string.dangqianhuihuameiyouxiaoxi))
            return
        }
        // 1. 更新标记状态
        if (info.unreadCount > 0) {
            // 标记为已读
            info.unreadCount = 0
            info.atMark = 0
            // Marking as read also clears the @-mention flag and ids. A count of 0 or below is set
            // to 1, which shows the row as unread.
            info.atIds = ArrayList<String>()
        } else {
            // 标记为未读
            info.unreadCount = 1
        }

        // 2. 保存到数据库并刷新UI
        ContactInfoManager.getInstance().saveContact(info)
        getContactInfos()
    }
    private fun deleteContact(info: ContactInfo): Unit {
        val msgManager = MessageManager.getInstance()
        // Deletes by the contact row's `id`, then reloads so the row disappears.
        msgManager.deleteContact(info.id)
        getContactInfos()
    }
    /**
     * Type 1 is treated as a friend and sends request type "0". Every other type is treated as a
     * group and sends "1". The flipped `ignore` flag is saved locally at once, before the server
     * replies, and the list reloads only if the server answers with code 0. If the local lookup
     * returns null, nothing happens.
     */
    private fun toggleIgnore(info: ContactInfo): Unit {
        if (info.type == 1) {
            val manager = com.belralio.im.dao.FriendInfoManager.getInstance()
            val infofr =
                manager.findFriend(info.revId, ConfigInfo.getUid().toLong())
            if (infofr != null) {
                if (infofr.ignore == 1) {
                    infofr.ignore = 0
                    sendUnignoreRequest(infofr.revUid.toString(), "0")
                } else {
                    infofr.ignore = 1
                    sendIgnoreRequest(infofr.revUid.toString(), "0")
                }
                com.belralio.im.dao.FriendInfoManager.getInstance().saveFriend(infofr)
            }
        } else {
            val infogr =
                com.daltenor.mechat.helper.GroupInfoManager.getInstance()
                    .getGroupInfo(info.groupId)
            if (infogr != null) {
                if (infogr.ignore == 1) {
                    infogr.ignore = 0
                    sendUnignoreRequest(infogr.groupId.toString(), "1")
                } else {
                    infogr.ignore = 1
                    sendIgnoreRequest(infogr.groupId.toString(), "1")
                }
                com.belralio.im.dao.GroupInfoManager.getInstance().saveGroup(infogr)
            }
        }
    }
    private fun sendIgnoreRequest(targetId: String, type: String): Unit {
        // Only a non-null model with code 0 triggers a reload. Other codes leave the screen
        // unchanged here.
        val callback = object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(o: BaseModel?) {
                val model = o as BaseModel?
                if (model != null) {
                    if (model.code == 0) {
                        runOnUiThread { getContactInfos() }
                    }
                }
            }
        }
        // The trailing argument is always passed as an empty string.
        ApiRequests.forbidMessage(bActivity, callback, type, targetId, "")
    }
    private fun sendUnignoreRequest(targetId: String, type: String): Unit {
        val callback = object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(o: BaseModel?) {
                val model = o as BaseModel?
                if (model != null) {
                    if (model.code == 0) {
                        runOnUiThread { getContactInfos() }
                    }
                }
            }
        }
        // Same callback handling as `sendIgnoreRequest`, but it calls `deleteForbidMessage`, which
        // takes no trailing argument.
        ApiRequests.deleteForbidMessage(bActivity, callback, type, targetId)
    }

    private fun scheduleRefresh() {
        TimeLogUtil.setTimeLog(this, "消息间隔")
        TimeLogUtil.setTimeLog(this, "getContactInfos")
        // Dropping the pending message before posting a new one means a burst of calls gives a
        // single reload 200 ms after the last call. For example, calls at 0, 100 and 150 ms give
        // one reload at 350 ms.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 200)
    }
}
