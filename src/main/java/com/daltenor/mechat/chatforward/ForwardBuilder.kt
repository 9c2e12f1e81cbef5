/*
 * Collects chat messages chosen for forwarding into one JSON payload and hands it to a
 * ForwardListener. The fluent setters fill shared state: the message list, the title, the chat
 * mode and the listener. showForwardDialog opens a ForwardDialog, and the tag the user selects
 * becomes the forwardType passed to notifyForwardList. notifyForwardList takes every checked
 * message, while notifySingleMessage takes one given message; both write the common fields of each
 * entry, then putMessageContent adds the type-specific fields and a numeric msgType. The result
 * holds title, forwardType and a msg array, which is the shape ForwardSender.sendForward reads.
 */
package com.daltenor.mechat.chatforward

import android.app.Activity
import android.text.TextUtils
import com.google.gson.Gson
import com.belralio.im.IMMessage
import com.belralio.im.MessageType
import com.belralio.im.model.CardGroupInfo
import com.belralio.im.model.ChatVideoInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.entity.PicturesGroupMsgBean
import com.daltenor.mechat.ui.view.dialog.ForwardDialog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Activity is needed both to build the dialog and to resolve the localized preview strings
 * written as tx.
 */
class ForwardBuilder(context: Activity) {

    /**
     * When no listener is set, the payloads are built and then dropped, because the listener is
     * only invoked through a safe call.
     */
    private var listener: ForwardListener? = null
    /**
     * Written into every entry as type, 1 when true and 0 when false.
     */
    private var chatMode: Boolean = false
    /**
     * The list is stored by reference, not copied. Iterating a CopyOnWriteArrayList walks a
     * snapshot, so changes made elsewhere during a build do not break the loop.
     */
    private var messages: CopyOnWriteArrayList<IMMessage>? = null
    /**
     * A null or empty title makes a dialog selection do nothing.
     */
    private var title: String? = null
    private var dialog: ForwardDialog? = null
    private var activity: Activity? = context

    interface ForwardListener {
        fun onForward(msg: JSONObject)
    }


    fun setListener(listener: ForwardListener): ForwardBuilder {
        this.listener = listener
        return this
    }

    fun setChatMode(chatMode: Boolean): ForwardBuilder {
        this.chatMode = chatMode
        return this
    }

    fun setMessages(list: CopyOnWriteArrayList<IMMessage>): ForwardBuilder {
        this.messages = list
        return this
    }

    fun setTitle(title: String): ForwardBuilder {
        this.title = title
        return this
    }


    /**
     * Overwrites any title given to setTitle and builds a new dialog on each call. It throws if
     * activity is null because of the !! operator.
     */
    fun showForwardDialog(title: String): ForwardBuilder {
        this.title = title
        dialog = ForwardDialog(activity!!, object : ForwardDialog.ForwardListener {
            override fun onSelect(tag: Int) {
                // Checks the builder's own title, so that picking a target while no title is set
                // produces no payload.
                if (TextUtils.isEmpty(this@ForwardBuilder.title)) {
                    return
                }
                notifyForwardList(tag)
            }
        })
        dialog?.show()
        return this
    }

    /**
     * type becomes forwardType; ForwardSender sends 0 one message at a time and any other value as
     * one merged message. A null list sends nothing, but a list with no checked entries still
     * reaches the listener with an empty msg array.
     */
    fun notifyForwardList(type: Int) {
        if (messages == null) {
            return
        }
        val msg = JSONObject()
        val arr = JSONArray()
        msg.put("title", title)
        msg.put("forwardType", type)
        for (c in this.messages!!) {
            // Only entries the user ticked are forwarded, in list order.
            if (c.isCheck) {
                val m = JSONObject()
                m.put("type", if (chatMode) 1 else 0)
                m.put("fromUid", c.uuid)
                m.put("avatar", c.icon)
                m.put("time", c.times)
                m.put("name", c.nikeName)
                putMessageContent(m, c)
                arr.put(m)
            }
        }
        msg.put("msg", arr)
        listener?.onForward(msg)
    }

    /**
     * Ignores the stored list and the isCheck flags, so it works even without setMessages.
     */
    fun notifySingleMessage(msg: IMMessage, type: Int) {
        val json = JSONObject()
        val arr = JSONArray()
        json.put("title", title)
        json.put("forwardType", type)
        // The array is attached before it is filled; org.json keeps this same JSONArray instance,
        // so the entry appended below still ends up inside json.
        json.put("msg", arr)
        val m = JSONObject()
        m.put("type", if (chatMode) 1 else 0)
        m.put("fromUid", msg.uuid)
        m.put("avatar", msg.icon)
        m.put("time", msg.times)
        m.put("name", msg.nikeName)
        putMessageContent(m, msg)
        arr.put(m)
        listener?.onForward(json)
    }


    /**
     * The msgType codes written here are what ForwardSender.buildWebSocketMessage reads back: 0
     * text, 1 image, 2 location, 3 merged record, 4 file, 5 link, 6 group card, 7 video, 8 picture
     * group, 9 goods. "tx" holds a localized preview for the non-text types.
     */
    private fun putMessageContent(m: JSONObject, c: IMMessage) {
        // Each branch sets msgType once; any type not matched here falls to the final else.
        if (c.msgType == MessageType.text) {//文本
            m.put("tx", c.imMsg)
            m.put("msgType", 0)
        } else if (c.msgType == MessageType.image) {//图片
            m.put("url", c.urlPath)
            m.put("tx", activity?.getString(R.string.tupian_m))
            m.put(
                "jsonWH",
                ChatManager.getInstance().buildSizeJson(c.groupType, c.imageHeight)
            )

            m.put("msgType", 1)
        } else if (c.msgType == MessageType.video) {//视频
            // Video fields are stored flat under the videwo_ keys and again in msg_t as Gson JSON;
            // ForwardSender reads only url and msg_t.
            m.put("videwo_url", c.videoUrl)
            m.put("videwo_cover", c.videoCover)
            m.put("videwo_time", c.videoTime)
            m.put("videwo_bucketName", c.videoBucketName)
            m.put("videwo_height", c.videoHeight)
            m.put("videwo_width", c.videoWidth)
            m.put("tx", activity?.getString(R.string.shiping_m))
            m.put("msgType", 7)
            val videoInfo = ChatVideoInfo.Datas()
            videoInfo.bucketName = c.videoBucketName//桶名
            videoInfo.time = c.videoTime //时长
            videoInfo.cover = c.videoCover//封面
            videoInfo.url = c.videoUrl//播放url
            videoInfo.height = c.videoHeight//高
            videoInfo.width = c.videoWidth//宽
            // The Datas field takes a string, so the size is converted.
            videoInfo.fileSize = c.fileSize.toString()
            m.put("url", c.videoUrl)
            m.put("msg_t", Gson().toJson(videoInfo))
        } else if (c.msgType == MessageType.location) {//位置
            // ForwardSender reads these back with optString, so the coordinates arrive as strings
            // in the rebuilt location JSON.
            m.put("lat", c.locationLat)
            m.put("lon", c.locationLon)
            m.put("locationTitle", c.locationName)
            m.put("street", c.locationStreet)
            m.put("tx", activity?.getString(R.string.weizhi_m))
            m.put("msgType", 2)
        } else if (c.msgType == MessageType.forward) {//合并消息
            m.put("tx", activity?.getString(R.string.liaotianjilu_m))
            // The concatenation turns a null imMsg into the text "null" instead of leaving the key
            // out.
            m.put("merge", "" + c.imMsg)
            m.put("msgType", 3)
        } else if (c.msgType == MessageType.file) {//文件
            val fileInfo = JSONObject()
            // A JSONException is only logged, and fileInfo keeps whatever keys were added before
            // the failure.
            try {
                fileInfo.put("fileName", c.fileName)
                fileInfo.put("bucketName", c.bucketName)
                fileInfo.put("fileSize", c.fileSize)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The same string is stored under msg_t and fileInfo; ForwardSender sends msg_t as the
            // text and objectKey as the url.
            m.put("msg_t", fileInfo.toString())
            m.put("file_loacl_path", c.fileLocalPath)
            m.put("objectKey", c.fileObjectKey)
            m.put("fileInfo", fileInfo.toString())
            m.put("tx", activity?.getString(R.string.wenjian_m))
            m.put("msgType", 4)
        } else if (c.msgType == MessageType.url) {//超链接
            val linkHyperLinkInfo = JSONObject()
            try {
                linkHyperLinkInfo.put("url", c.hyperLink)
                linkHyperLinkInfo.put("icon", c.hyperLinkIcon)
                linkHyperLinkInfo.put("title", c.hyperLinkTitle)
                linkHyperLinkInfo.put("desc", c.hyperLinkContent)
            } catch (e: JSONException) {
                e.printStackTrace()
            }


            m.put("msg_t", linkHyperLinkInfo.toString())
            m.put("url", c.hyperLink)
            m.put("icon", c.hyperLinkIcon)
            m.put("title", c.hyperLinkTitle)
            m.put("desc", c.hyperLinkContent)
            // Unlike most other types, the preview text here is the raw link rather than a
            // localized string.
            m.put("tx", c.hyperLink)
            m.put("msgType", 5)
        } else if (c.msgType == MessageType.pictures_group) {
            // For msgType 8, ForwardSender reads only msg_t; the icon, title, desc and tx fields
            // below copy the hyperlink fields of the message.
            val bean = PicturesGroupMsgBean(c.picturesPrefix,c.picturesObjs,c.picturesTitle)

            m.put("msg_t", Gson().toJson(bean))
            m.put("icon", c.hyperLinkIcon)
            m.put("title", c.hyperLinkTitle)
            m.put("desc", c.hyperLinkContent)
            m.put("tx", c.hyperLink)
            m.put("msgType", 8)
        } else if (c.msgType == MessageType.cardGroup) {
            // the card goes as the JSON the receiving side reads back into CardGroupInfo.Datas
            val card = CardGroupInfo.Datas()
            card.userCount = c.userCount
            card.headImg = c.headImg
            card.groupName = c.groupName
            card.groupId = c.groupId
            card.isFee = c.isFee
            card.code = c.code
            card.manager = c.manager
            m.put("msg_t", Gson().toJson(card))
            // The head image becomes the url of the rebuilt message.
            m.put("url", c.headImg)
            m.put("tx", activity?.getString(R.string.qunmingpian_m))
            m.put("msgType", 6)
        } else if (c.msgType == MessageType.goodsInfo) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("id", c.goodsId)
                jsonObject.put("pic", c.goodsPic)
                jsonObject.put("url", c.goodsUrl)
                jsonObject.put("price", c.goodsPrice)
                jsonObject.put("info", c.goodsInfo)
                jsonObject.put("collectCnt", c.goodsCollectCnt)
                jsonObject.put("name", c.goodsName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            m.put("msg_t", jsonObject.toString())
            m.put("tx", activity?.getString(R.string.shangpin))
            m.put("msgType", 9)
        } else {
            // Unmatched types go out as msgType 0 with the placeholder string as their text, so
            // ForwardSender sends them as plain text.
            m.put("tx", activity?.getString(R.string.special_msg))
            m.put("msgType", 0)
        }
    }


}
