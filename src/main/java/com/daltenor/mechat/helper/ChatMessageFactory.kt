/*
 * Turns stored one-to-one and group chat records into IMMessage objects for display, builds the
 * outgoing IMMessage for each kind of content the current user sends, and makes time-separator
 * entries. The caller passes an Activity through setActivity, which also re-reads the current user
 * profile, and the live message list through setMessages. The converting, time-separator and
 * list-scanning methods dereference that list with !!, so setMessages must run before any of them.
 * Both converters map a numeric msgType to a MessageType, unpack type-specific payloads that are
 * packed into reused fields such as cardName, amount and msg, then compare the result with the
 * last list entry to drop a repeat. Outgoing builders stamp server time, the cached user's avatar
 * and nickname, and a fresh local id from MessageManager.
 */
package com.daltenor.mechat.helper

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.google.gson.Gson
import com.belralio.im.IMMessage
import com.belralio.im.MessageType
import com.belralio.im.dao.GroupMemberManager
import com.belralio.im.model.CardGroupInfo
import com.belralio.im.model.ChatVideoInfo
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.GroupMember
import com.belralio.im.model.GroupMessage
import com.belralio.im.model.ShareOrderMsgBean
import com.belralio.im.model.UserInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.TimeCheckUtil
import com.belralio.im.websocket.ChatMessage
import com.belralio.im.websocket.MessageManager
import com.belralio.im.websocket.SendStatus
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.PicturesGroupMsgBean
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import com.daltenor.mechat.util.image.ImageUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 聊天消息的构建与转换
 */
class ChatMessageFactory {

    /**
     * 上下文实例
     */
    private var _context: Activity? = null

    /**
     * 当前消息列表（由外部传入，用于去重判断）
     */
    private var _messages: CopyOnWriteArrayList<IMMessage>? = null

    /**
     * 当前用户信息
     */
    private var _userInfo: UserInfo? = MeChatUtils.userInfo

    /**
     * Keeps the Activity for string resources and for the BaseActivity cast in
     * convertGroupMessage, and re-reads the user profile so later builders use the current avatar
     * and nickname. It returns this so it can be chained with setMessages.
     */
    fun setActivity(context: Activity): ChatMessageFactory {
        _context = context
        refreshUserInfo()
        return this
    }

    /**
     * Stores a reference to the caller's list, not a copy. Repeat checks and time separators
     * therefore see later additions, and updateSendStatus changes entries that the caller's
     * adapter also holds.
     */
    fun setMessages(messages: CopyOnWriteArrayList<IMMessage>): ChatMessageFactory {
        this._messages = messages
        return this
    }

    /**
     * _userInfo starts from MeChatUtils.userInfo when the factory is built and changes only here.
     * Outgoing builders read this cached value, while convertFriendMessage reads
     * MeChatUtils.userInfo directly.
     */
    private fun refreshUserInfo() {
        _userInfo = MeChatUtils.userInfo
    }

    /*转换朋友消息*/
    fun convertFriendMessage(friendMessage: FriendMessage): IMMessage? {
        // Returns null for an unknown msgType or when the result repeats the list's last msgid.
        // Most payload parses catch their own errors and leave fields unset. The red-packet (3)
        // and goods (21) branches parse without a catch, as does the audio duration conversion, so
        // bad data there throws out of this method.
        val newMsg =  IMMessage()
        newMsg.type = friendMessage.msgType.toInt()
        newMsg.id = friendMessage.id.toLong()
        newMsg.mssageId = friendMessage.localId.toLong()
        newMsg.msgid = friendMessage.msgId
        // dateTime is the "MM-dd HH:mm" label for the bubble. times keeps the raw milliseconds
        // that the time-separator methods compare.
        newMsg.dateTime = StringUtil. getFormatDate(friendMessage.createTime.time, "MM-dd HH:mm")
        newMsg.times = friendMessage.createTime.time
        newMsg.localId = friendMessage.localId
        newMsg.fromUid = friendMessage.fromUid
        // The lookup uses the sender uid even for own messages, and the result may be null. In
        // that case remarks, icon, friendInfo and the peer nickname all stay null.
        val friend = MessageManager.getInstance()?.getFriend(friendMessage.fromUid)
        newMsg.friendsRemarks = friend?.friendsRemarks
        // A msgType of -1 becomes a time separator. localType 2 is the same marker that
        // createTimeMessage sets. It returns before status mapping, type parsing and the repeat
        // check.
        if(friendMessage.msgType == -1){
            newMsg.isIn = true
            newMsg.localType = 2
            newMsg.imMsg = friendMessage.msg
            return newMsg
        }
        // Status codes are 0 success, 4 failure, 2 withdrawn and 5 sending. Any other code is
        // shown as success.
        when (friendMessage.msgStatus) {
            0 ->  newMsg.msgStatus = SendStatus.SEND_SUCCESS
            4 ->  newMsg.msgStatus = SendStatus.SEND_FAILURE
            2 ->  newMsg.msgStatus = SendStatus.SEND_WITHDRAW
            5 ->  newMsg.msgStatus = SendStatus.SEND_ING
            else ->  newMsg.msgStatus = SendStatus.SEND_SUCCESS
        }
        // mine == 1 marks a message the current user sent. It is drawn as outgoing, with the
        // user's own avatar and the uid from ConfigInfo. Otherwise the sender's avatar and uid are
        // used.
        if (friendMessage.mine == 1) {
            newMsg.isIn = false
            newMsg.icon = MeChatUtils.userInfo?.headImg
            newMsg.uuid = ConfigInfo.getUid()
        } else {
            newMsg.isIn = true
            newMsg.icon = friend?.headImg
            newMsg.uuid = friendMessage.fromUid.toString()
        }
        newMsg.imMsg = friendMessage.msg
        newMsg.friendInfo = friend
        if (friendMessage.mine == 1) {
            newMsg.nikeName = "${MeChatUtils.userInfo?.nickName}"
        } else {
            newMsg.nikeName = friend?.nickName
        }

        //按消息类型解析
        if(friendMessage.msgType.toInt() == 0){//文字
            newMsg.msgType = MessageType.text
         } else if(friendMessage.msgType.toInt() == 1){//图片
            newMsg.msgType = MessageType.image
            newMsg.urlPath = friendMessage.msg
            newMsg.reUrl = friendMessage.msg
            newMsg.fileLocalPath = friendMessage.cardName
            if (!TextUtils.isEmpty(friendMessage.amount)){
                try{
                    // For example, amount {"w":720,"h":1280} gives groupType 720 and imageHeight
                    // 1280, the same slots createImageMessage fills from ImageUtils.getWH. A
                    // missing key gives 0 through optInt. A parse failure leaves both unset.
                    val jsonObject = JSONObject(friendMessage.amount)
                    newMsg.groupType = jsonObject.optInt("w")
                    newMsg.imageHeight = jsonObject.optInt("h")
                }catch (e : JSONException){
                    e.printStackTrace()
                }
            }
        } else if(friendMessage.msgType.toInt() == 19){//视频
            newMsg.msgType = MessageType.video
            // For video, amount holds the local path and cardName holds JSON mapped by Gson onto
            // ChatVideoInfo.Datas. Any exception is swallowed, so a bad payload yields a video
            // message with no URL or cover.
            newMsg.fileLocalPath = friendMessage.amount
            if (!TextUtils.isEmpty(friendMessage.cardName)){
                try{
                    val datas = Gson().fromJson(friendMessage.cardName, ChatVideoInfo.Datas::class.java)
                    newMsg.videoFileSize = datas.fileSize
                    newMsg.videoUrl = datas.url
                    newMsg.videoCover = datas.cover
                    newMsg.videoHeight = datas.height
                    newMsg.videoWidth = datas.width
                    newMsg.videoTime = datas.time
                    newMsg.videoBucketName = datas.bucketName
                }catch (e:Exception){
                }
            }
        } else if(friendMessage.msgType.toInt() == 5){//音频
            newMsg.msgType = MessageType.audio
            newMsg.unReadMark = friendMessage.unReadMark
            // Unlike the group converter, there is no blank check here. An empty or non-numeric
            // duration throws NumberFormatException out of the method.
            newMsg.duration = friendMessage.duration.toFloat()
            newMsg.urlPath = friendMessage.msg
        } else if(friendMessage.msgType.toInt() == 4){//名片
            newMsg.msgType = MessageType.card
            newMsg.urlPath = friendMessage.miniImg
            newMsg.imMsg = friendMessage.msg
            newMsg.cardName = friendMessage.cardName
            try {
                // msg is a JSON array whose first element becomes cardId. For example, ["10086"]
                // gives "10086". An empty array leaves cardId unset, and text that is not an array
                // sets cardId to "0".
                val array = JSONArray(friendMessage.msg)
                if (array.length() > 0)
                    newMsg.cardId = array.get(0).toString()
            } catch (e: Exception) {
                newMsg.cardId = 0.toString()
            }
        } else if(friendMessage.msgType.toInt() == 6){//语音通话
            // The call-record msgType is set only when ac matches the expected CallNotification
            // code. If it does not match, the message is still returned with whatever msgType
            // IMMessage starts with.
            if (friendMessage.ac == CallNotification.codeZero) {
                newMsg.msgType = MessageType.voice
                newMsg.unReadMark = friendMessage.unReadMark
                newMsg.imMsg = friendMessage.msg
            }
        } else if(friendMessage.msgType.toInt() == 7){//视频聊天
            if (friendMessage.ac == CallNotification.codeVoice) {
                newMsg.msgType = MessageType.videoCall
                newMsg.unReadMark = friendMessage.unReadMark
                newMsg.imMsg = friendMessage.msg
            }
        } else if(friendMessage.msgType.toInt() == 10){//转发消息
            newMsg.msgType = MessageType.forward
            newMsg.imMsg = friendMessage.msg
        } else if(friendMessage.msgType.toInt() == 3){//红包
            newMsg.msgType = MessageType.redPacket
            newMsg.imMsg = friendMessage.cardName
            newMsg.unReadMark = friendMessage.unReadMark
             // cardName carries the display text and msg is a JSON array whose first element is
             // the red packet id. The parse is not caught, so a null or malformed msg throws.
             newMsg.redId = JSONArray(friendMessage.msg).get(0).toString()
            newMsg.redAmount = friendMessage.amount

        } else if(friendMessage.msgType.toInt() == 11){//领取红包
            newMsg.msgType = MessageType.reciveRedPacket
             newMsg.imMsg = friendMessage.cardName
            // The claim record parses its id only when msg is present. A null msg leaves redId
            // unset but still returns the message.
            if(friendMessage.msg != null)
             newMsg.redId = JSONArray(friendMessage.msg).get(0).toString()
            newMsg.redAmount = friendMessage.amount
        } else if(friendMessage.msgType.toInt() == 8){//通知消息
            // Type 8 sets no msgType. Instead it takes the withdrawn status, so it goes through
            // the withdrawal handling below rather than the type-specific display.
            newMsg.msgStatus = SendStatus.SEND_WITHDRAW

            newMsg.imMsg = friendMessage.msg
        } else if(friendMessage.msgType.toInt() == 13){//文件
            newMsg.msgType = MessageType.file
            // The object key comes from msg, and the file name, bucket and size come from the
            // cardName JSON, where optLong gives 0 for a missing size. The local path in amount is
            // kept only for messages the current user sent.
            newMsg.fileObjectKey = friendMessage.msg
            if (!TextUtils.isEmpty(friendMessage.cardName)){
                try{
                    val jsonObject = JSONObject(friendMessage.cardName)
                    newMsg.fileName = jsonObject.optString("fileName")
                    newMsg.bucketName = jsonObject.optString("bucketName")
                    newMsg.fileSize = jsonObject.optLong("fileSize")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
            if (friendMessage.mine == 1) {
                newMsg.fileLocalPath = friendMessage.amount
            }
        } else if(friendMessage.msgType.toInt() == 14){//地理位置
            newMsg.msgType = MessageType.location
            // Each location field is read with optString, so a missing key becomes an empty string
            // rather than null. Malformed JSON leaves all five fields unset.
            if (!TextUtils.isEmpty(friendMessage.cardName)){
                try{
                    val jsonObject = JSONObject(friendMessage.cardName)
                    newMsg.locationStreet = jsonObject.optString("street")
                    newMsg.locationName = jsonObject.optString("name")
                    newMsg.locationType = jsonObject.optString("type")
                    newMsg.locationLon = jsonObject.optString("lon")
                    newMsg.locationLat = jsonObject.optString("lat")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        } else if(friendMessage.msgType.toInt() == 15){//超链接
            // Link fields come from the cardName JSON keys url, desc, icon and title. Missing keys
            // become empty strings.
            newMsg.msgType = MessageType.url
             if (!TextUtils.isEmpty(friendMessage.cardName)){
                try{
                    val jsonObject = JSONObject(friendMessage.cardName)
                    newMsg.hyperLink = jsonObject.optString("url")
                    newMsg.hyperLinkContent = jsonObject.optString("desc")
                    newMsg.hyperLinkIcon = jsonObject.optString("icon")
                    newMsg.hyperLinkTitle = jsonObject.optString("title")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        } else if(friendMessage.msgType.toInt() == 20){//图片组
            newMsg.msgType = MessageType.pictures_group
             if (!TextUtils.isEmpty(friendMessage.cardName)){
                try{
                    // Gson maps cardName onto PicturesGroupMsgBean. Its id list becomes
                    // picturesObjs and its prefix becomes picturesPrefix, the same slots
                    // createPicturesGroupMessage fills from bucket and objs.
                    val datas = Gson().fromJson(friendMessage.cardName, PicturesGroupMsgBean::class.java)

                    newMsg.picturesTitle = datas.title
                    newMsg.picturesPrefix = datas.prefix
                    newMsg.picturesObjs = datas.id
                }catch (e :Exception){
                    e.printStackTrace()
                }
            }
        } else if(friendMessage.msgType.toInt() == 18){//群名片
            newMsg.msgType = MessageType.cardGroup
            if (!TextUtils.isEmpty(friendMessage.cardName)) {
                try {

                    // The code tries the Datas shape first and on any exception retries with
                    // Datas2, which fills everything except manager. The fallback parse is not
                    // caught, so if both shapes fail the exception leaves the method.
                    val datas = Gson().fromJson(friendMessage.cardName, CardGroupInfo.Datas::class.java)
                    newMsg.userCount = datas.userCount
                    newMsg.headImg = datas.headImg
                    newMsg.groupName = datas.groupName
                    newMsg.groupId = datas.groupId
                    newMsg.isFee = datas.isFee
                    newMsg.code = datas.code
                    newMsg.manager = datas.manager
                }catch (e:Exception){
                    val datas2 = Gson().fromJson(friendMessage.cardName, CardGroupInfo.Datas2::class.java)
                    newMsg.userCount = datas2.userCount
                    newMsg.headImg = datas2.headImg
                    newMsg.groupName = datas2.groupName
                    newMsg.groupId = datas2.groupId
                    newMsg.isFee = datas2.isFee
                    newMsg.code = datas2.code
                }
            }
        } else if(friendMessage.msgType.toInt() == 16){//转账
            newMsg.msgType = MessageType.transfer
            if (!TextUtils.isEmpty(friendMessage.cardName)){
                try{
                    val jsonObject = JSONObject(friendMessage.cardName)
                    newMsg.transferDesc = jsonObject.optString("desc")
                    // optDouble returns NaN when amount is missing, so a transfer without an
                    // amount carries NaN rather than 0.
                    newMsg.transferAmount = jsonObject.optDouble("amount")
                    newMsg.transferId = jsonObject.optString("transferId")
                    newMsg.transferStatus = jsonObject.optInt("status")
                    newMsg.transferTime = jsonObject.optString("transferTime")
                    newMsg.transferRecivedTime = jsonObject.optString("receiveTime")
                    newMsg.transferRefundTime = jsonObject.optString("refundTime")
                    newMsg.transferUserUid = jsonObject.optString("transferUserUid")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        } else if(friendMessage.msgType.toInt() == 17){//审核
            newMsg.msgType = MessageType.transferAudit
            newMsg.imMsg = friendMessage.msg
        } else if(friendMessage.msgType.toInt() == 21){//商品
            newMsg.msgType = MessageType.goodsInfo
            // Goods JSON is parsed without an emptiness check or catch. A null or malformed
            // cardName therefore throws instead of returning null.
            val jsonObject = JSONObject(friendMessage.cardName)
            newMsg.goodsId = jsonObject.optString("id")
            newMsg.goodsPic = jsonObject.optString("pic")
            newMsg.goodsUrl = jsonObject.optString("url")
            newMsg.goodsPrice = jsonObject.optString("price")
            newMsg.goodsInfo = jsonObject.optString("info")
            newMsg.goodsName = jsonObject.optString("name")
            newMsg.goodsCollectCnt = jsonObject.optInt("collectCnt")
        } else {
           // An unrecognised type logs a resource string and returns null, so callers must skip
           // null results.
           Msg.e(_context?.getString(R.string.youxinxiaoxi) )
            return null
        }

        if (newMsg.msgStatus == SendStatus.SEND_WITHDRAW) {
            val name = if (TextUtils.isEmpty(friend?.friendsRemarks)) {
                newMsg.nikeName
            } else {
                friend?.friendsRemarks
            }
            if (friendMessage.mine == 1) {
                newMsg.imMsg = "\"" + _context?.getString(R.string.you) + "\"" + _context?.getString(R.string.back_msg_one)

            }else {
                newMsg.imMsg = "\"" + name + "\"" + _context?.getString(R.string.back_msg_one)
            }

            newMsg.imMsg = friendMessage.msg
        }

        //数据是否存在

        val lastId = if(_messages!!.size > 0)_messages?.get(_messages!!.size - 1) else null
        // If the list's last entry has msgid 0 (a message still being sent, per the note), the new
        // message is returned without checking. Otherwise it is dropped when its msgid equals the
        // last entry's. Only the last entry is compared: with a list ending in msgid 501, an
        // incoming 501 gives null and 500 is returned. An empty list always accepts.
        if (_messages!!.size > 0 && lastId?.msgid == 0L) return newMsg //如果是发送中的消息 直接加入
        val newMsgId = newMsg.msgid
        val lastId2 = if(_messages!!.size > 0)_messages?.get(_messages!!.size - 1) else null
         return if (_messages!!.size > 0 && newMsgId == lastId2?.msgid ) null else newMsg

    }

    /*转换群组消息*/
    fun convertGroupMessage(groupMessage: GroupMessage): IMMessage? {
        // uid is the logged-in user's id as a string. It decides own versus incoming below and
        // becomes the userId of any member record saved from a fetch.
        val uid = ConfigInfo.getUid()
        val newMsg = IMMessage()
        newMsg.type = groupMessage.msgType.toInt()
        newMsg.id = groupMessage.id.toLong()
        newMsg.msgid = groupMessage.msgId
        newMsg.mssageId = groupMessage.localId.toLong()
        newMsg.localId = groupMessage.localId
        newMsg.dateTime = StringUtil.getFormatDate(groupMessage.createTime.time, "MM-dd HH:mm")
        newMsg.times = groupMessage.createTime.time
        newMsg.fromUid = groupMessage.fromUid
        // A cached group member is looked up by groupSId and sender uid. When one is found, a
        // FriendInfo is built from it with a placeholder country string and an empty signature, so
        // the bubble can open a profile without another request.
        val friendsRemarks =  MessageManager.getInstance()?.getGroupMember(groupMessage.groupSId,groupMessage.fromUid)
        if (null != friendsRemarks) {
            newMsg.friendsRemarks = friendsRemarks.remarks
            //生成FriendInfo
            val friendInfo = FriendInfo()
            friendInfo.revUid = groupMessage.fromUid.toLong()
            friendInfo.friendsRemarks = friendsRemarks.remarks
            friendInfo.nickName = friendsRemarks.nickname
            friendInfo.countryName =  _context?.getString(R.string.weizhi)
            friendInfo.signature = ""
            friendInfo.headImg = friendsRemarks.headImg
            newMsg.friendInfo = friendInfo
        } else {//如果不存在 去拉取
            // A member who is not cached, and not the current user, is fetched asynchronously.
            // _context must be a BaseActivity or the cast throws. uid.toLong() runs here without
            // the emptiness check used below, so an empty uid throws NumberFormatException.
            if (groupMessage.fromUid.toLong() != uid.toLong()) {
                FriendInfoManager.getInstance().fetchFriend(_context as BaseActivity,
                        groupMessage.fromUid.toString(), object : FriendInfoManager.ResultListener< FriendInfo> {
                    // The callback runs after this method has returned newMsg. It attaches
                    // friendInfo to the already-returned object, stores the member through
                    // GroupMemberManager, and sends a local broadcast carrying the FriendInfo
                    // under "FRIEND" so a listener can refresh. The nickname and icon chosen below
                    // are not updated here.
                    override fun onResult( result: FriendInfo) {
                        val gm = GroupMember()
                        gm.headImg = result.headImg
                        gm.headImgMini = result.headImg
                        gm.memberId = result.revUid
                        gm.nickname = result.nickName
                        gm.remarks = result.friendsRemarks
                        gm.userId = uid.toLong()
                        gm.groupId = groupMessage.groupId
                        GroupMemberManager.getInstance().saveMember(gm)
                        newMsg.friendInfo = result
                        val intent =  Intent("greenYunXunAiomChatMessageAdapter?.notifyDataSetChanged()")
                        intent.putExtra("FRIEND", result as Parcelable)
                        LocalBroadcastManager.getInstance(_context as BaseActivity).sendBroadcast(intent)
                    }
                })
            }
        }

        // Status codes map exactly as in convertFriendMessage: 0 success, 4 failure, 2 withdrawn,
        // 5 sending, and anything else success.
        when (groupMessage.msgStatus) {
            0 -> newMsg.msgStatus = SendStatus.SEND_SUCCESS

            4 -> newMsg.msgStatus = SendStatus.SEND_FAILURE
            2 -> newMsg.msgStatus = SendStatus.SEND_WITHDRAW
            5 -> newMsg.msgStatus = SendStatus.SEND_ING
            else -> newMsg.msgStatus = SendStatus.SEND_SUCCESS
        }

        // A message counts as the user's own only when uid is non-empty and equals fromUid. For
        // others, a non-empty remark wins over the nickname, and both stay null when the member
        // was not cached.
        if (uid.isNotEmpty() &&
                groupMessage.fromUid.toLong() == uid.toLong()) {
            newMsg.isIn = false
            newMsg.icon = MeChatUtils.userInfo?.headImg
            newMsg.nikeName = MeChatUtils.userInfo?.nickName
        } else {
            newMsg.isIn = true
            newMsg.icon = friendsRemarks?.headImgMini
            if (!TextUtils.isEmpty(friendsRemarks?.remarks)) {
                newMsg.nikeName = friendsRemarks?.remarks
            } else {
                newMsg.nikeName = friendsRemarks?.nickname
            }

        }
        newMsg.uuid = groupMessage.fromUid.toString()
        newMsg.imMsg = groupMessage.msg


        // Withdrawn messages skip all type parsing and keep msg as their text with no msgType.
        // Note that the group type numbers differ from the one-to-one ones: location is 18 here
        // but 14 there, file is 16 versus 13, and video is 31 versus 19.
        if (newMsg.msgStatus == SendStatus.SEND_WITHDRAW) {
            newMsg.imMsg = groupMessage.msg
        } else if (groupMessage.msgType.toInt() == 0) {//文字
            newMsg.msgType = MessageType.text
            newMsg.imMsg = groupMessage.msg
        } else if (groupMessage.msgType.toInt() == 1) {//图片
            newMsg.msgType = MessageType.image

            newMsg.urlPath = groupMessage.msg
            newMsg.reUrl = groupMessage.msg
            newMsg.fileLocalPath = groupMessage.cardName
            if (!TextUtils.isEmpty(groupMessage.amount)){
                try{
                    val jsonObject  = JSONObject(groupMessage.amount)
                    newMsg.groupType = jsonObject.optInt("w")
                    newMsg.imageHeight = jsonObject.optInt("h")
                }catch (e : JSONException){
                    e.printStackTrace()
                }
            }
        }else if (groupMessage.msgType.toInt() == 5) {//音频
            newMsg.msgType = MessageType.audio

            newMsg.unReadMark = groupMessage.unReadMark
            // duration is converted only when it is not blank, so an empty duration leaves the
            // IMMessage default rather than throwing.
            if (!groupMessage.duration.isBlank()) {
                newMsg.duration = groupMessage.duration.toFloat()
            }

            groupMessage.msg
            newMsg.urlPath = groupMessage.msg

        } else if (groupMessage.msgType.toInt() == 12 || groupMessage.msgType.toInt() == 11) {//邀请
            newMsg.imMsg = groupMessage.msg
            newMsg.msgType = MessageType.inviteGroup
        } else if (groupMessage.msgType.toInt() == 29) {//群内新好友通知
            newMsg.imMsg = groupMessage.msg
            newMsg.msgType = MessageType.invite_new
        } else if (groupMessage.msgType.toInt() == 291) {//群内新好友通知
            newMsg.imMsg = groupMessage.msg
            newMsg.msgType = MessageType.invite_new_create
        } else if (groupMessage.msgType.toInt() == 4) {//名片
            newMsg.msgType = MessageType.card
            // 名片名称是cardName
            newMsg.urlPath = groupMessage.miniImg
            newMsg.imMsg = groupMessage.msg
            newMsg.cardName = groupMessage.cardName
            // The group card id is msg itself. The one-to-one path reads it from a JSON array
            // instead.
            newMsg.cardId = groupMessage.msg

        } else if (groupMessage.msgType.toInt() == 14) {//转发消息
            newMsg.msgType = MessageType.forward
            newMsg.imMsg = groupMessage.msg
        } else if (groupMessage.msgType.toInt() == 8) {//通知
            newMsg.msgType = MessageType.text
        } else if (groupMessage.msgType.toInt() == 3) {//红包
            newMsg.msgType = MessageType.redPacket
            newMsg.imMsg = groupMessage.cardName
            newMsg.unReadMark = groupMessage.unReadMark

            // As in the one-to-one path, msg must be a JSON array whose first element is the red
            // packet id. A parse failure is not caught.
            newMsg.redId = JSONArray(groupMessage.msg).get(0).toString()
            newMsg.redAmount = groupMessage.amount
        }else if (groupMessage.msgType.toInt() == 15) {//领取红包
            newMsg.msgType = MessageType.reciveRedPacket
            // The claim record reuses cardName and duration as the sender and receiver uids. If
            // either is null, it is marked undef and dropped by returning null.
            if (groupMessage.cardName==null || groupMessage.duration==null){
                newMsg.msgType = MessageType.undef
                return null
            }
            newMsg.sendUid= groupMessage.cardName
            newMsg.receiveUid= groupMessage.duration

        }  else if (groupMessage.msgType.toInt() == 16) {//文件
            newMsg.msgType = MessageType.file
            newMsg.fileObjectKey = groupMessage.msg

            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    val jsonObject = JSONObject(groupMessage.cardName)
                    newMsg.fileName = jsonObject.optString("fileName")
                    newMsg.bucketName = jsonObject.optString("bucketName")
                    newMsg.fileSize = jsonObject.optLong("fileSize")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
            // The local path from amount is kept whoever sent the file. The one-to-one path keeps
            // it only for own messages.
            newMsg.fileLocalPath = groupMessage.amount

        } else if (groupMessage.msgType.toInt() == 18) {//定位
            newMsg.msgType = MessageType.location
            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    val jsonObject = JSONObject(groupMessage.cardName)
                    newMsg.locationStreet = jsonObject.optString("street")
                    newMsg.locationName = jsonObject.optString("name")
                    newMsg.locationType = jsonObject.optString("type")
                    newMsg.locationLon = jsonObject.optString("lon")
                    newMsg.locationLat = jsonObject.optString("lat")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        }  else if (groupMessage.msgType.toInt() == 26) {//分享订单
                newMsg.msgType = MessageType.shareOrder
                if (!TextUtils.isEmpty(groupMessage.cardName)){
                    try{
                        // Gson maps cardName onto ShareOrderMsgBean. Any exception is only logged,
                        // which leaves a shareOrder message with empty order fields.
                        val shareOrderMsgBean: ShareOrderMsgBean = Gson().fromJson(groupMessage.cardName, ShareOrderMsgBean::class.java)
                        newMsg.videoFileSize = shareOrderMsgBean.nickName
                        newMsg.shareOrdertitle = shareOrderMsgBean.title
                        newMsg.shareOrderEndDate = shareOrderMsgBean.endDate
                        newMsg.shareOrderNum = shareOrderMsgBean.orderNum
                        newMsg.shareOrdershareUid = shareOrderMsgBean.shareUid
                        newMsg.shareOrdersubTitle = shareOrderMsgBean.subTitle
                        newMsg.shareOrderorderId = shareOrderMsgBean.orderId
                        newMsg.shareOrderOtherData = shareOrderMsgBean.data
                        newMsg.shareOrderbetParams = shareOrderMsgBean.betParams
                        newMsg.shareOrderappName = shareOrderMsgBean.appName
                        newMsg.shareOrderappLogo = shareOrderMsgBean.appLogo
                    }catch (e :Exception){
                        e.printStackTrace()
                    }
                }

            } else if (groupMessage.msgType.toInt() == 17) {//禁言单人
            newMsg.msgType = MessageType.groupBanPerson
            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    // Mute records name the acting uid (activeUid), the muted uid (passive), their
                    // nickname and a time value. The unmute branch below reads the same keys
                    // except time.
                    val jsonObject = JSONObject(groupMessage.cardName)
                    newMsg.banFromUid = jsonObject.optString("activeUid")
                    newMsg.banToUid = jsonObject.optString("passive")
                    newMsg.banToName = jsonObject.optString("nickName")
                    newMsg.banDuration = jsonObject.optString("time")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        }  else if (groupMessage.msgType.toInt() == 19) {//解除禁言
            newMsg.msgType = MessageType.groupCancelBanPerson
            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    val jsonObject = JSONObject(groupMessage.cardName)
                    newMsg.banFromUid = jsonObject.optString("activeUid")
                    newMsg.banToUid = jsonObject.optString("passive")
                    newMsg.banToName = jsonObject.optString("nickName")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        }  else if (groupMessage.msgType.toInt() == 20) {//超链接
            newMsg.msgType = MessageType.url
            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    val jsonObject = JSONObject(groupMessage.cardName)
                    newMsg.hyperLink = jsonObject.optString("url")
                    newMsg.hyperLinkContent = jsonObject.optString("desc")
                    newMsg.hyperLinkIcon = jsonObject.optString("icon")
                    newMsg.hyperLinkTitle = jsonObject.optString("title")
                }catch (e :JSONException){
                    e.printStackTrace()
                }
            }
        }  else if (groupMessage.msgType.toInt() == 34) {//图片组
            newMsg.msgType = MessageType.pictures_group
            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    val datas = Gson().fromJson(groupMessage.cardName, PicturesGroupMsgBean::class.java)
                    newMsg.picturesTitle = datas.title
                    newMsg.picturesPrefix = datas.prefix
                    newMsg.picturesObjs = datas.id
                }catch (e :Exception){
                    e.printStackTrace()
                }
            }
        } else if (groupMessage.msgType.toInt() == 30) {//群名片
            newMsg.msgType = MessageType.cardGroup
            if (!TextUtils.isEmpty(groupMessage.cardName)) {
                try {
                    // Group cards use the same Datas, then Datas2, fallback as the one-to-one
                    // path. The second parse can still throw.
                    val datas = Gson().fromJson(groupMessage.cardName, CardGroupInfo.Datas::class.java)
                    newMsg.userCount = datas.userCount
                    newMsg.headImg = datas.headImg
                    newMsg.groupName = datas.groupName
                    newMsg.groupId = datas.groupId
                    newMsg.isFee = datas.isFee
                    newMsg.code = datas.code
                    newMsg.manager = datas.manager
                }catch (e:Exception){
                    val datas2 = Gson().fromJson(groupMessage.cardName, CardGroupInfo.Datas2::class.java)
                    newMsg.userCount = datas2.userCount
                    newMsg.headImg = datas2.headImg
                    newMsg.groupName = datas2.groupName
                    newMsg.groupId = datas2.groupId
                    newMsg.isFee = datas2.isFee
                    newMsg.code = datas2.code
                }
            }
        }else if (groupMessage.msgType.toInt() == 31) {//视频
            newMsg.msgType = MessageType.video
            newMsg.fileLocalPath = groupMessage.amount
            if (!TextUtils.isEmpty(groupMessage.cardName)){
                try{
                    val datas = Gson().fromJson(groupMessage.cardName, ChatVideoInfo.Datas::class.java)
                    newMsg.videoFileSize = datas.fileSize
                    newMsg.videoUrl = datas.url
                    newMsg.videoCover = datas.cover
                    newMsg.videoHeight = datas.height
                    newMsg.videoWidth = datas.width
                    newMsg.videoTime = datas.time
                    newMsg.videoBucketName = datas.bucketName
                }catch (e:Exception){
                }
            }
        } else if (groupMessage.msgType.toInt() == 21){//群禁言
            newMsg.msgType = MessageType.groupBanAll
        } else if (groupMessage.msgType.toInt() == 22){//禁言其他人
            newMsg.msgType = MessageType.groupBanOther
        } else if (groupMessage.msgType.toInt() == 23){//解除禁言
            newMsg.msgType = MessageType.groupBanCancel
        } else if (groupMessage.msgType.toInt() == 27){//发起点单
            newMsg.msgType = MessageType.startOrder
            if (!TextUtils.isEmpty(groupMessage.cardName)) {
                try {
                    newMsg.startOrderUserName = JSONObject(groupMessage.cardName).optString("nickName")
                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }
        } else if (groupMessage.msgType.toInt() == 24){//添加群成员设置
            newMsg.msgType=MessageType.addGroupMember
            if (!TextUtils.isEmpty(groupMessage.cardName)) {
                try {
                    newMsg.addGroupMember = JSONObject(groupMessage.cardName).optInt("addGroupMember")
                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }
        } else if (groupMessage.msgType.toInt() == 28){//添加群成员设置
            newMsg.msgType=MessageType.addGroupMember
            if (!TextUtils.isEmpty(groupMessage.cardName)) {
                try {
                    newMsg.addGroupMember = JSONObject(groupMessage.cardName).optInt("addGroupMember")
                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }
        } else if (groupMessage.msgType.toInt() == 25){//互相加好友
            newMsg.msgType=MessageType.eachOtherAdd
            if (!TextUtils.isEmpty(groupMessage.cardName)) {
                try {
                    newMsg.eachOtherAdd = JSONObject(groupMessage.cardName).optInt("eachOtherAdd")
                }catch (e:JSONException){
                    e.printStackTrace()
                }
            }
        } else if (groupMessage.msgType.toInt() == 13) {//群转账
            newMsg.msgType = MessageType.groupTransfer
            // The transfer name and uid are set only when cardName is non-empty. Otherwise both
            // stay unset even though the type is groupTransfer.
            if (!TextUtils.isEmpty(groupMessage.cardName)) {
                newMsg.groupTransferName = groupMessage.cardName
                newMsg.groupTransferUid = groupMessage.msg
            }
        }else if (groupMessage.msgType.toInt() == 32) {//开启收费模式
            newMsg.msgType = MessageType.groupOpenFee
                          } else if (groupMessage.msgType.toInt() == 33) {//关闭收费模式
            newMsg.msgType = MessageType.groupCloseFee
        } else if(groupMessage.msgType.toInt() == 35){//商品
            newMsg.msgType = MessageType.goodsInfo
            // Goods JSON is parsed without a check or catch, so a null or malformed cardName
            // throws out of the method.
            val jsonObject = JSONObject(groupMessage.cardName)
            newMsg.goodsId = jsonObject.optString("id")
            newMsg.goodsPic = jsonObject.optString("pic")
            newMsg.goodsUrl = jsonObject.optString("url")
            newMsg.goodsPrice = jsonObject.optString("price")
            newMsg.goodsInfo = jsonObject.optString("info")
            newMsg.goodsCollectCnt = jsonObject.optInt("collectCnt")
            newMsg.goodsName = jsonObject.optString("name")
        } else {
            return null
        }
        // This is the same repeat check as in convertFriendMessage. A last entry with msgid 0 lets
        // anything through, and a matching msgid on the last entry returns null.
        val lastId = if(_messages!!.size > 0)_messages?.get(_messages!!.size - 1) else null
        if (_messages!!.size > 0 && lastId?.msgid == 0L) return newMsg //如果是发送中的消息 直接加入
        val newMsgId = newMsg.msgid
        val lastId2 = if(_messages!!.size > 0)_messages?.get(_messages!!.size - 1) else null
        return if (_messages!!.size > 0 && newMsgId == lastId2?.msgid ) null else newMsg
    }

    /**
     * 根据列表第一条消息创建时间消息
     * @return 包含时间消息的结构IMMessage
     */
    fun createLeadingTimeMessage(): IMMessage? {
        // Returns null when the list is empty or when its first entry is already a separator
        // (localType 2), so repeated calls do not stack headers. Otherwise it labels the first
        // message's time. The separator is only built here, not inserted into the list.
        if(_messages!!.size > 0){
            val firstMessage = if(_messages!!.size > 0)_messages?.get(0) else null
            if (firstMessage != null && firstMessage.localType == 2) {
                return null
            }
            val times = _messages!![0].times
            val timeMessage = IMMessage()
            timeMessage.localType = 2
            timeMessage.imMsg = StringUtil.formatTime(times)
            return timeMessage
        }else{
            return  null
        }

    }

    /**
     * 创建一条时间消息，与前面一条时间至少间隔3分钟
     * @return 返回一个可能的时间消息
     */
    fun createTimeMessageIfDue(when0: Long): IMMessage? {
        // Compares the first entry's time with when0 and makes a separator only when the first
        // entry is more than 180000 ms later. For example, first at 1,000,000 and when0 at 800,000
        // gives 200,000, so a separator labelled with the first entry's time is returned. Exactly
        // 180000 gives null. With an empty list, times is 0, so any positive when0 gives null.
        val times = if(_messages!!.size > 0)_messages?.get(0)?.times else  0L
        if (times!! - when0 > 3 * 60 * 1000) {
            val timeMessage = IMMessage()
            timeMessage.localType = 2
            timeMessage.imMsg = StringUtil.formatTime(times)
            return timeMessage
        }
        return null
    }

    /**
     * Builds a separator for the given time unconditionally, with no list check and no msgType.
     */
    fun createTimeMessage(times: Long): IMMessage  {
        val message = IMMessage()
        message.localType = 2
        message.imMsg = StringUtil.formatTime(times)
        return message
    }

    /**
     * Although the variable is named firsttimes, it holds the last entry's time. A separator is
     * returned when the list is empty or when times is more than three minutes past that entry.
     * For example, with the last message at 10:00:00, 10:02:59 gives null and 10:03:01 gives a
     * separator tagged time and timeBindType.
     */
    fun createTimeBindMessage(times: Long, timeBindType: MessageType): IMMessage? {
        Msg.e("times:$times")
        val firsttimes = if(_messages!!.size > 0)_messages!![_messages!!.size -1 ].times else  0L
        if (_messages!!.size == 0 || times - firsttimes > 3 * 60 * 1000) {
            val timeMessage = IMMessage()
            timeMessage.localType = 2
            timeMessage.imMsg = StringUtil.formatTime(times)
            timeMessage.msgType = MessageType.time
            timeMessage.timeBindType = timeBindType
            return timeMessage
        }
        return null
    }

    /**
     * Throws NullPointerException if MessageManager.getInstance() yields null. Every builder that
     * calls this needs MessageManager to be available.
     */
    fun nextLocalId():Long{
        return MessageManager.getInstance()?.generateLocalId()!!

    }

    /**
     * 找出当前待发送的消息，更新其发送状态
     */
    fun updateSendStatus(localId: Long, isSuccess: Boolean): Boolean {
        // Changes only the first outgoing entry whose localId matches, in place. Incoming messages
        // never match even with an equal localId. It returns false when nothing matches, and the
        // caller must refresh the view itself.
        for (message in _messages!!) {
            //仅匹配自己发出的消息
            if (!message.isIn && localId == message.localId) {
                if (isSuccess) {
                    message.msgStatus = SendStatus.SEND_SUCCESS
                } else {
                    message.msgStatus = SendStatus.SEND_FAILURE
                }
                return true
            }
        }
        return false
    }

    /*返回从position到最新消息中未读的接收语音消息*/
    fun getUnreadAudioMessages(position : Int):ArrayList<IMMessage>{
        // Scans from position (inclusive) to the end of the list, keeping incoming audio with
        // unReadMark 1. A position at or past the size gives an empty list, and a negative
        // position throws IndexOutOfBoundsException.
        val unReadAudios = arrayListOf<IMMessage>()
        for (i in position until _messages!!.size){
            val message = _messages!![i];
            if (message.isIn &&  message.msgType == MessageType.audio && message.unReadMark == 1)
                unReadAudios.add(message)
        }
        return unReadAudios
    }

    /**
     * Returns image messages in list order, without time separators or other types.
     */
    fun getImageMessages():ArrayList<IMMessage>{
        val list = arrayListOf<IMMessage>()
        _messages!!.forEach {
            if(it.msgType == MessageType.image){
                list.add(it)
            }
        }
        return list
    }

    /**
     * 创建一条新的发送语音消息
     */
    fun createAudioMessage(audioFilePath: String, chatVoiceTime: Float): IMMessage {
        // Server time is read twice, so dateTime and times can differ by a few milliseconds.
        // mssageId mirrors the new localId. No msgStatus is set here.
        val message = IMMessage()
        message.dateTime =  StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.nikeName = _userInfo?.nickName
        message.isIn = false
        message.urlPath = audioFilePath
        message.duration = chatVoiceTime
        message.uuid = getCurrentUserId()
        message.msgType = MessageType.audio
        message.type = 5
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()

        return message
    }

    /**
     * 创建一条新的发送位置消息
     */
    fun createLocationMessage(street: String, locationName: String, locationType: String, locationLon: String, locationLat :String): IMMessage {
        // type 14 matches the one-to-one location code. The group converter reads locations as 18,
        // so this numeric type fits the friend path.
        val message = IMMessage()
        message.dateTime =  StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.nikeName = _userInfo?.nickName
        message.isIn = false
        message.locationStreet = street
        message.locationName = locationName
        message.locationType = locationType
        message.uuid = getCurrentUserId()
        message.msgType = MessageType.location
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.locationLon = locationLon
        message.locationLat = locationLat
        message.type = 14
        return message
    }

    /**
     * 创建一条发送文件消息
     */
    fun createFileMessage(bucketName: String, fileName: String, fileSize: Long, objcetKey: String, localPath: String): IMMessage {
        // type 13 is the one-to-one file code, while group files arrive as 16. fileObjectKey holds
        // the storage key and fileLocalPath holds the on-device copy.
        val message = IMMessage()
        message.dateTime =  StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.nikeName = _userInfo?.nickName
        message.isIn = false
        message.bucketName = bucketName
        message.fileName = fileName
        message.fileSize = fileSize
        message.uuid = getCurrentUserId()
        message.msgType = MessageType.file
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.fileLocalPath = localPath
        message.fileObjectKey = objcetKey
        message.type = 13
        return message
    }

    /**
     * 创建一条发送视频消息
     */
    fun createVideoMessage(bucketName: String,thumb : String , fileSize: Long, objcetKey: String, localPath: String,videoHeight :Int,videoWidth :Int): IMMessage {
        val message = IMMessage()
        // Apart from createPendingMessage, this is the only builder that sets a status up front,
        // and it marks the video as already sent. The size is stored as a string and the duration
        // is read from the local file.
        message.msgStatus = SendStatus.SEND_SUCCESS
        message.dateTime =  StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.nikeName = _userInfo?.nickName
        message.isIn = false
        message.uuid = getCurrentUserId()
        message.msgType = MessageType.video
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.videoBucketName = bucketName
        message.videoFileSize = fileSize.toString()
        message.videoUrl = objcetKey
        message.videoHeight = videoHeight
        message.videoWidth = videoWidth
        message.videoCover = thumb

        message.videoTime = com.lzy.imagepicker.util.MediaUtil.getVideoDuration(localPath).toString()
        message.fileLocalPath = localPath
        message.type = 19
        return message
    }

    /**
     * 创建一条文本消息
     */
    fun createTextMessage(msg: String): IMMessage {
        // uuid uses _userInfo?.revUid.toString(), which gives the text "null" rather than a null
        // reference when no profile is cached.
        val message = IMMessage()
        message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.isIn = false
        message.imMsg = msg
        message.nikeName = _userInfo?.nickName
        message.uuid = _userInfo?.revUid.toString()
        message.msgType = MessageType.text
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.type = 0
        Msg.e(" item.localId:" + message.localId)
        return message
    }

    /**
     * Unlike the other builders, this sets neither mssageId nor the numeric type, so only msgType
     * identifies the content. The local id comes straight from generateLocalId and throws if
     * MessageManager is unavailable.
     */
    fun createMessageOfType(msg: String, type: MessageType): IMMessage {
        val message = IMMessage()
        message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.isIn = false
        message.imMsg = msg
        message.nikeName = _userInfo?.nickName
        message.uuid = _userInfo?.revUid.toString()
        message.msgType = type
        val localId = MessageManager.getInstance()?.generateLocalId()
        message.localId =  localId!!
        message.times = TimeCheckUtil.getServreTime()
        Msg.e(" item.localId:" + message.localId)
        return message
    }

    /**
     * 创建链接消息
     */
    fun createLinkMessage(msg: String, hyperLinkIcon :String ,hyperLinkTitle:String,hyperLinkContent:String,urlType:Int):IMMessage{
        // The numeric type comes from the caller because links are 15 in one-to-one chats and 20
        // in groups. msg serves as both the text and the hyperLink.
        val message = IMMessage()
        message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.isIn = false
        message.imMsg = msg
        message.nikeName = _userInfo?.nickName
        message.uuid = _userInfo?.revUid.toString()
        message.msgType = MessageType.url
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.hyperLink = msg
        message.hyperLinkIcon = hyperLinkIcon
        message.hyperLinkTitle = hyperLinkTitle
        message.hyperLinkContent = hyperLinkContent
        message.type = urlType
        Msg.e(" item.localId:" + message.localId)
        return message
    }

    /**
     * 创建群名片消息
     */
    fun createCardGroupMessage(type: Int,
                               userCount: String, headImg: String, groupName: String,
                               groupId: String, isFee: String, code :String,manager:List<CardGroupInfo.CardGroupBean>):IMMessage{
        // The numeric type comes from the caller, since group cards are 18 in one-to-one chats and
        // 30 in groups. The card fields mirror those that the converters read from
        // CardGroupInfo.Datas.
        val message = IMMessage()
        message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon = _userInfo?.headImg
        message.isIn = false
        message.nikeName = _userInfo?.nickName
        message.uuid = _userInfo?.revUid.toString()
        message.msgType = MessageType.cardGroup
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.type = type
        message.msgType = MessageType.cardGroup
        message.userCount = userCount
        message.headImg = headImg
        message.groupName = groupName
        message.groupId = groupId
        message.isFee = isFee
        message.code = code
        message.manager = manager
        Msg.e(" item.localId:" + message.localId)
        return message
    }

    /**
     * 创建名片消息
     */
    fun createCardMessage(cardId: String, cardName :String ,cardIcon:String):IMMessage?{
        // An empty cardId gives null. The id is stored in both imMsg and cardId, matching the
        // group converter, where cardId is taken from msg.
        if(TextUtils.isEmpty(cardId)) return null
        val message = IMMessage()
            message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
            message.icon = _userInfo?.headImg
            message.isIn = false
            message.imMsg = cardId
            message.cardName = cardName
            message.nikeName = _userInfo?.nickName
            message.urlPath = cardIcon
            message.cardId = cardId
            message.uuid = getCurrentUserId()
            message.msgType = MessageType.card
            message.localId = nextLocalId()
            message.mssageId = message.localId
            message.times = TimeCheckUtil.getServreTime()
            message.type = 4
        return  message
    }

    /**
     * 根据图片文件创建对应的消息对象
     */
    fun createImageMessage(url: String): IMMessage? {
        // ImageUtils.getWH(url) is read by index, [0] into groupType and [1] into imageHeight, the
        // same slots the converters fill from the w and h keys.
        if (TextUtils.isEmpty(url)) return null
        val message = IMMessage()
        message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon =  _userInfo?.headImg
        message.reUrl = url
        message.nikeName = _userInfo?.nickName
        message.isIn = false
        message.urlPath = url
        message.uuid = _userInfo?.revUid.toString()
        message.msgType = MessageType.image
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.type = 1
        val wh = ImageUtils.getWH(url)
        message.groupType = wh[0]
        message.imageHeight = wh[1]
        return message
    }

    /**
     * 根据图片文件创建对应的消息对象
     */
    fun createLocalImageMessage(url: String): IMMessage? {
        // Sets the same fields as createImageMessage. getCurrentUserId evaluates the same revUid
        // expression used there for uuid.
        if (TextUtils.isEmpty(url)) return null
        val message = IMMessage()
        message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        message.icon =  _userInfo?.headImg
        message.reUrl = url
        message.nikeName = _userInfo?.nickName
        message.isIn = false
        message.urlPath = url
        message.uuid = getCurrentUserId()
        message.msgType = MessageType.image
        message.localId = nextLocalId()
        message.mssageId = message.localId
        message.times = TimeCheckUtil.getServreTime()
        message.type = 1
        val wh = ImageUtils.getWH(url)
        message.groupType = wh[0]
        message.imageHeight = wh[1]
        return message
    }

    /**
     * 创建图片组消息
     */
    fun createPicturesGroupMessage(title:String ,paths:List<String> , bucket:String , objs:List<String>): IMMessage {
        // paths are local files and objs are storage keys. The bucket goes into picturesPrefix,
        // matching the prefix the converters read back from PicturesGroupMsgBean.
        val message = IMMessage()
        message.picturesTitle = title
        message.picturesPaths = paths
        message.picturesPrefix = bucket
        message.picturesObjs = objs
        message.msgType = MessageType.pictures_group
        message.type = 20
            message.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
            message.icon =  _userInfo?.headImg
            message.nikeName = _userInfo?.nickName
            message.isIn = false
            message.uuid = getCurrentUserId()

            message.localId = nextLocalId()
            message.mssageId = message.localId
            message.times = TimeCheckUtil.getServreTime()

        return message
    }

    /**
     * Marks a placeholder with localType 1 and sending status. No local id is generated, so id
     * takes whatever localId a new IMMessage starts with, and uuid is null rather than the user's
     * id.
     */
    fun createPendingMessage(msg: String): IMMessage {
        val newMessage = IMMessage()
        newMessage.dateTime = StringUtil.getFormatDate(TimeCheckUtil.getServreTime(), "MM-dd HH:mm")
        newMessage.isIn = false
        newMessage.imMsg = msg
        newMessage.uuid = null
        newMessage.localType = 1
        newMessage.id = newMessage.localId
        newMessage.times = TimeCheckUtil.getServreTime()
        newMessage.msgStatus = SendStatus.SEND_ING
        return newMessage
    }

    /**
     * Returns the text "null" when no profile is cached, because toString is applied to the
     * nullable revUid.
     */
    fun getCurrentUserId(): String {
        return _userInfo?.revUid.toString()
    }

    /**
     * 返回服务器下发的新消息
     */
    fun resolveNewMessage(item: IMMessage, newMsg: ChatMessage): ChatMessage {
        return newMsg
    }

}
