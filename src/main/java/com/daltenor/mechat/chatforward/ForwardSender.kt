/*
 * Turns a forward payload from ForwardBuilder into outgoing chat traffic through ApiRequests.
 * sendForward branches on forwardType. With 0, each entry of the msg array is rebuilt as its own
 * WebSocketMessage by buildWebSocketMessage and the list is sent in one call. With any other
 * value, the whole payload JSON becomes the text of a single ChatMessage sent as a merge message.
 * buildMessageBody is the common constructor for every WebSocketMessage, and both callbacks hide
 * the loading indicator after a successful response. The shared instance is held in the companion
 * object, and getInstance must have run before sendForward reaches requireInstance.
 */
package com.daltenor.mechat.chatforward

import android.text.TextUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.WebSocketMessage
import com.belralio.im.model.WebSocketMessageBody
import com.belralio.im.model.WebSocketMessageContent
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.ChatMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import org.json.JSONException
import org.json.JSONObject

class ForwardSender {

    /**
     * uid must be numeric, because createSocketMessage parses it with toLong and nothing here
     * catches a failure.
     */
    fun sendForward(bActivity: BaseActivity, chatmode: Int, msg: JSONObject, groupid: String, uid: String) {
        // optInt yields 0 when forwardType is missing, so such a payload takes the one-by-one
        // route.
        if (msg.optInt("forwardType") == 0) {
            requireInstance().sendForwardList(bActivity, msg, groupid, uid)
        } else {
            // chatmode 0 gives childType 14 and any other value gives 10; the merge message
            // carries the whole payload as its text.
            val childType = if (chatmode == 0) 14 else 10
            val c = createSocketMessage(groupid, uid)
            c.msg = msg.toString()
            c.childType = childType
            // The !! operator throws if MessageManager has no instance.
            c.localMsgId = MessageManager.getInstance()?.generateLocalId()!!
            requireInstance().sendMessage(bActivity, c)
        }
    }


    /**
     * A bad uid throws before showLoading, so the failure is only logged and no loading indicator
     * is left showing.
     */
    fun sendMessage(activity: BaseActivity, sendMsg: ChatMessage) {
        try {
            val fromUid: Long = ConfigInfo.getUid().toLong()
            val receiveUid: Long = sendMsg.revId
            // The local id is passed as the time argument, and the url is left empty.
            val message = buildMessageBody(sendMsg.msg, "", fromUid, receiveUid, sendMsg.groupId, sendMsg.childType, sendMsg.localMsgId)
            activity.showLoading()
            ApiRequests.sendMergeMsg(
                    activity,
                    ForwardSendCallback(activity, activity),
                    message
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Both call sites pass the same activity twice. host is the one kept for hiding the loading
     * indicator.
     */
    class ForwardSendCallback constructor(private val host: BaseActivity, activity: BaseActivity) : BaseActivityCallback<BaseModel>(activity) {

        override fun Success(o: BaseModel?) {
            handleModel(o as BaseModel?)
        }

        fun handleModel(baseModel: BaseModel?) {
            // Loading is hidden only when the model is non-null and its code is 0. runOnUiThread
            // posts the call to the UI thread whichever thread delivers the result.
            if (baseModel != null && baseModel.code == 0) {
                host.runOnUiThread { host.hideLoading() }

            }
        }
    }

    /**
     * getJSONArray throws when msg is missing, and nothing here catches it. Entries are converted
     * in array order and each gets its own local id.
     */
    fun sendForwardList(activity: BaseActivity, msg: JSONObject, groupid: String, revUid: String) {
        val jsonArray = msg.getJSONArray("msg")
        val uid = ConfigInfo.getUid()
        val messages = ArrayList<WebSocketMessage>()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val message = buildWebSocketMessage(jsonObject, uid, groupid, revUid)
            messages.add(message)
        }
        ApiRequests.sendOneByOneForward(activity, ForwardMultiCallback(activity, activity), messages)

    }


    /**
     * The child type depends on msgType and on whether the target is a group. For example, a file
     * entry with groupid "55" gets groupId 55 and childType 16. With groupid "", it gets -1 and
     * 13. With groupid "-1", groupId is -1 and the private child type 13 is used.
     */
    fun buildWebSocketMessage(json: JSONObject, uid: String, groupid: String, revUid: String): WebSocketMessage {
        val message: WebSocketMessage? = null
        try {
            // An empty groupid and the string "-1" both give -1, which buildMessageBody treats as
            // a private chat.
            var groupId = if (!TextUtils.isEmpty(groupid)) groupid.toLong() else -1
            val msgType = json.getInt("msgType")
            val localId = MessageManager.getInstance()?.generateLocalId()!!

            // -1 is sent the same way as plain text, using the tx preview as the content.
            if (msgType == 0 || msgType == -1) {//文本消息
                val tx = json.optString("tx")
                return buildMessageBody(tx, "", uid.toLong(), revUid.toLong(), groupId, 0, localId)

            } else if (msgType == 1) {//图片
                val url = json.optString("url")
                // The size JSON travels as the text and the image address as the url.
                val tx = json.optString("jsonWH")
                return buildMessageBody(tx, url, uid.toLong(), revUid.toLong(), groupId, 1, localId)
            } else if (msgType == 3) {//合并转发
                val tx = json.optString("merge")
                return buildMessageBody(tx, "", uid.toLong(), revUid.toLong(), groupId, 10, localId)
            } else if (msgType == 2) {//位置
                try {
                    val street = json.optString("street")
                    val locationTitle = json.optString("locationTitle")
                    val lon = json.optString("lon")
                    val lat = json.optString("lat")
                    val locationJson = JSONObject()
                    locationJson.put("street", street)//详细地址
                    locationJson.put("name", locationTitle)//地理名称
                    // The coordinate system label is fixed, whatever values lat and lon hold.
                    locationJson.put("type", "GCJ-02")
                    locationJson.put("lat", lat)
                    locationJson.put("lon", lon)
                    val lous = locationJson.toString()
                    val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 18 else 14
                    return buildMessageBody(lous, "", uid.toLong(), revUid.toLong(), groupId, childType, localId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else if (msgType == 4) {//文件
                val filePath = json.optString("objectKey")
                val fileInfo = json.optString("msg_t")
                val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 16 else 13
                return buildMessageBody(fileInfo, filePath, uid.toLong(), revUid.toLong(), groupId, childType, localId)
            } else if (msgType == 5) {//超连接
                val url = json.optString("url")
                val linkHyperLinkInfo = json.optString("msg_t")
                val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 20 else 15
                return buildMessageBody(linkHyperLinkInfo, url, uid.toLong(), revUid.toLong(), groupId, childType, localId)
            } else if (msgType == 6) {
                val path = json.optString("url")
                val txt = json.optString("msg_t")
                val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 30 else 18
                return buildMessageBody(txt, path, uid.toLong(), revUid.toLong(), groupId, childType, localId)
            } else if (msgType == 7) {//短视频
                val videoUrl = json.optString("url")
                val videoInfo = json.optString("msg_t")
                val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 31 else 19
                return buildMessageBody(videoInfo, videoUrl, uid.toLong(), revUid.toLong(), groupId, childType, localId)
            } else if (msgType == 8) {
                val info = json.optString("msg_t")
                val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 34 else 20
                return buildMessageBody(info, "", uid.toLong(), revUid.toLong(), groupId, childType, localId)
            } else if (msgType == 9) {
                val value = json.optString("msg_t")
                val childType = if (!TextUtils.isEmpty(groupid) && groupid != "-1") 35 else 21
                return buildMessageBody(value, "", uid.toLong(), revUid.toLong(), groupId, childType, localId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return message!!
    }

    /**
     * The text and url form the content; the body adds the sender and receiver; the message adds
     * the group, childType, messageType and time. Callers pass the local id as time. messageType
     * is 1 for any groupId other than -1, so 55 gives 1 and -1 gives 0.
     */
    fun buildMessageBody(tx: String, url: String, fromUid: Long, receiveUid: Long, groupId: Long, childType: Int, time: Long): WebSocketMessage {
        val uid = ConfigInfo.getUid()
        val messageBodyMessageContent = WebSocketMessageContent()
        messageBodyMessageContent.setText(tx)
        messageBodyMessageContent.setUrl(url)
        val webSocketMessageBody = WebSocketMessageBody()
        webSocketMessageBody.setContent(messageBodyMessageContent)
        webSocketMessageBody.setFromUid(fromUid)
        webSocketMessageBody.setReceiveUid(receiveUid)
        val webSocketMessage = WebSocketMessage()
        webSocketMessage.setGroupId(groupId)
        webSocketMessage.setBody(webSocketMessageBody)
        webSocketMessage.setChildType(childType)
        webSocketMessage.setMessageType(if (groupId != -1L) 1 else 0)
        webSocketMessage.setTime(time)
        return webSocketMessage
    }


    /**
     * Used for the list send; it hides the loading indicator under the same code 0 rule as
     * ForwardSendCallback.
     */
    class ForwardMultiCallback constructor(private val host: BaseActivity, activity: BaseActivity) : BaseActivityCallback<BaseModel>(activity) {

        override fun Success(o: BaseModel?) {
            handleModel(o as BaseModel?)
        }

        fun handleModel(baseModel: BaseModel?) {
            if (baseModel != null && baseModel.code == 0) {
                host.runOnUiThread { host.hideLoading() }
            }
        }
    }


    /**
     * Builds an outgoing, non-local message addressed to uid. An empty groupid becomes -1, and a
     * non-numeric uid or groupid throws.
     */
    private fun createSocketMessage(groupid: String, uid: String): ChatMessage {
        val c = ChatMessage()
        c.outgoing = true
        c.localOnly = false
        c.remark = null
        c.revId = uid.toLong()
        c.groupId = if (!TextUtils.isEmpty(groupid)) groupid.toLong() else -1L
        c.localOnly = false
        return c
    }


    companion object {
        /**
         * Only getInstance assigns this field; requireInstance throws while it is still null.
         */
        private var instance: ForwardSender? = null

        /**
         * Synchronization makes concurrent first calls share one created instance.
         */
        @Synchronized
        fun getInstance(): ForwardSender {
            if (instance == null) {
                instance = ForwardSender()
            }
            return instance as ForwardSender
        }

        fun requireInstance(): ForwardSender {
            if (instance == null) {
                throw RuntimeException("class should createFriendInfoManager!")
            }
            return instance as ForwardSender
        }
    }
}
