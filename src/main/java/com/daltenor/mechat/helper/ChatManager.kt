package com.daltenor.mechat.helper

import android.content.Context
import android.content.Intent
import com.belralio.im.api.ApiRequests
import com.belralio.im.dao.SystemMessageManager
import com.belralio.im.model.DelforbidMessage
import com.belralio.im.model.FriendInfo
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.util.Constant
import org.json.JSONObject

/**
 * App-level chat helper: opens chats, reads the chat settings, counts unread system messages and
 * builds pieces of forwarded messages.
 */
class ChatManager(private val context: Context) {

    companion object {
        private var instance: ChatManager? = null

        @JvmStatic
        fun init(context: Context) {
            getInstance(context)
        }

        /**
         * Synchronized so concurrent first calls make one instance; later calls ignore the passed
         * context.
         */
        @Synchronized
        fun getInstance(context: Context): ChatManager {
            if (instance == null) {
                instance = ChatManager(context.applicationContext)
            }
            return instance as ChatManager
        }

        fun getInstance(): ChatManager = requireInstance()

        /**
         * Throws unless init or getInstance(context) has already run.
         */
        fun requireInstance(): ChatManager {
            if (instance == null) {
                throw RuntimeException("class should createChatManager!")
            }
            return instance as ChatManager
        }
    }

    interface ResultListener<T> {
        fun onResult(b: T)
    }

    fun openChat(activity: BaseActivity, friendInfo: FriendInfo) {
        val intent = Intent(activity, ImChatActivity::class.java)
        intent.putExtra("data", friendInfo)
        intent.putExtra("id", friendInfo.revUid)
        activity.startActivity(intent)
    }

    /** The "jsonWH" text of an image message: {"w": width, "h": height}. */
    fun buildSizeJson(width: Int, height: Int): String? {
        val json = JSONObject()
        json.put(Constant.JSON_IMAGE_WIDTH, width)
        json.put(Constant.JSON_IMAGE_HIGHT, height)
        return json.toString()
    }

    /** The user's chat settings (mute, encryption, approval) from the server. */
    fun fetchDelforbidList(activity: BaseActivity, listener: ResultListener<DelforbidMessage>) {
        ApiRequests.getIgnoreList(activity, object : BaseActivityCallback<DelforbidMessage>(activity) {
            override fun Success(model: DelforbidMessage?) {
                listener.onResult(model!!)
            }
        })
    }

    /** Unread system messages of this user. */
    fun getUnreadCount(uid: String): Long {
        return SystemMessageManager.getInstance().countUnread(uid.toLong())
    }
}
