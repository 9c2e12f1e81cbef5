package com.daltenor.mechat.ui.activity.chat

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.belralio.im.IMMessage
import com.belralio.im.MessageType
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.AddExpressListRequest
import com.belralio.im.http.AddExpressListRequestBean
import com.belralio.im.http.AddExpressWithObjAndWhBean
import com.belralio.im.model.ExpressAddListInfo
import com.belralio.im.model.FileInfo
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.GroupMessage
import com.belralio.im.model.HistroyMsgInfo
import com.belralio.im.model.StsTokenInfo
import com.belralio.im.model.SpeakStatusInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.DHCoderUtil
import com.belralio.im.tools.SPUtils
import com.belralio.im.tools.ChatType
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.websocket.ChatMessage
import com.belralio.im.websocket.MessageManager
import com.belralio.im.websocket.SendStatus
import com.belralio.im.websocket.friend.FriendMessageHandler
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.callback.ChatItemListener
import com.daltenor.mechat.audio.AudioPlayer
import com.daltenor.mechat.chatforward.ForwardBuilder
import com.daltenor.mechat.chatforward.ForwardSender
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.helper.ChatMessageFactory
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.entity.PicturesGroupMsgBean
import com.daltenor.mechat.ui.activity.ShareMutableBean
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.ui.activity.chatfile.FileActivity
import com.daltenor.mechat.ui.activity.chatfile.FileSelectActivity
import com.daltenor.mechat.ui.activity.chatfile.UploadDoneListener
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity
import com.daltenor.mechat.ui.activity.chatgroup.GroupMemberListActivity
import com.daltenor.mechat.ui.activity.chatgroup.JoinGroupChatActivity
import com.daltenor.mechat.ui.activity.chatlocation.LocationActivity
import com.daltenor.mechat.ui.activity.chatlocation.LocationDetailActivity
import com.daltenor.mechat.ui.activity.chattransfer.TransferActivity
import com.daltenor.mechat.ui.activity.chattransfer.TransferStateActivity
import com.belralio.im.model.GroupRedBagInfo
import com.belralio.im.model.RedBagInfo
import com.belralio.im.model.RobEnvelopeInfo
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.helper.PayPasswordDialog
import com.daltenor.mechat.ui.activity.chatredbag.GroupRedPacketStateActivity
import com.daltenor.mechat.ui.activity.chatredbag.RedPacketReceiveActivity
import com.daltenor.mechat.ui.activity.chatredbag.RedPacketStateActivity
import com.daltenor.mechat.ui.popwindow.GroupFeePopup
import com.daltenor.mechat.ui.popwindow.InputWindowFactory
import com.daltenor.mechat.ui.popwindow.OpenBagDialog
import com.daltenor.mechat.ui.popwindow.TimeoutBagDialog
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.ui.adapter.ChatMessageAdapter
import com.daltenor.mechat.ui.holder.ChatViewHolder
import com.daltenor.mechat.ui.popwindow.ListPopup
import com.daltenor.mechat.ui.view.ChatBarView
import com.daltenor.mechat.ui.widget.MsgRecyclerView
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.OnStringCallBackListener
import com.daltenor.mechat.util.dialog.CommonDialogEmptyAll
import com.daltenor.mechat.util.PhotoUtils
import com.daltenor.mechat.util.image.ImageUtils
import com.daltenor.mechat.util.image.SelectImageOrVideoUtil
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.velvaza.emojilibrary.EmojiItem
import com.velvaza.emojilibrary.FaceLayout
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.math.BigInteger
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * The chat screen of one friend ("data" = FriendInfo, "id" = revUid) or one group ("isGroup",
 * "data" = group id): stored messages paged from the local database, text/image/sticker/card sent
 * over the socket through MessageManager, new messages received through its chat listener.
 */
class ImChatActivity : BaseActivity(), ChatItemListener, ChatBarView.ChatBarListener,
    ChatBarView.VoiceListener, FaceLayout.FaceSelectListener, MessageManager.ChatListener {

    private val messages = CopyOnWriteArrayList<IMMessage>()
    private val factory = ChatMessageFactory()
    private val manager = MessageManager.getInstance()
    var mChatMessageAdapter: ChatMessageAdapter? = null
    private lateinit var msgList: MsgRecyclerView
    private lateinit var chatBar: ChatBarView
    private var isGroup = false
    private var targetId = 0L
    private var friendInfo: FriendInfo? = null
    private var title: String? = null
    private var unread = 0
    private var page = 1
    private var pickingExpress = false
    private var encrypt = false
    private var feePopup: GroupFeePopup? = null
    private var manageLevel = 2
    private val atIds = LinkedHashMap<Long, String>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Constant.UPDATE_GROUP_NAEM -> { title = intent.getStringExtra("groupName"); showTitle() }
                CallNotification.refreshAction -> refreshMessages()
                else -> mChatMessageAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_im_chat

    override fun initViews() {
        ActivityUtils.mChatActivity = this
        isGroup = intent.getBooleanExtra("isGroup", false)
        unread = intent.getIntExtra("noReadNewNum_key", 0)
        if (isGroup) {
            targetId = intent.extras?.get("data")?.toString()?.toLongOrNull() ?: 0L
            title = intent.getStringExtra("title") ?: intent.getStringExtra("groupName")
                    ?: intent.getStringExtra("tittle") ?: manager.getGroup(targetId)?.groupName
        } else {
            friendInfo = intent.getParcelableExtra<Parcelable>("data") as? FriendInfo
            targetId = intent.getLongExtra("id", friendInfo?.revUid ?: 0L)
            if (friendInfo == null) friendInfo = manager.getFriend(targetId)
        }
        showTitle()
        findViewById<View>(R.id.right_icon).setOnClickListener {
            // While messages are being picked, the title bar's button forwards them (one by one or merged).
            if (mChatMessageAdapter?.selectMode == true) {
                ForwardBuilder(this).setMessages(messages).setChatMode(isGroup).setListener(object : ForwardBuilder.ForwardListener {
                    override fun onForward(msg: JSONObject) {
                        endSelect()
                        ContactForwardActivity.startForward(this@ImChatActivity, msg.toString(), 0)
                    }
                }).showForwardDialog(title ?: friendInfo?.nickName ?: "")
            } else if (!isGroup && friendInfo != null) startActivity(Intent(this, FriendChatInfoActivity::class.java)
                .putExtra("FRIEND", friendInfo as Parcelable).putExtra("name", title))
            else if (isGroup) startActivityForResult(Intent(this, GroupChatInfoActivity::class.java)
                .putExtra("groupId", targetId.toString()), Constant.REQUEST_CODE_GroupChatInfoActivity)
        }

        factory.setActivity(this).setMessages(messages)
        mChatMessageAdapter = ChatMessageAdapter(this, messages).apply {
            setGroupChat(isGroup)
            setTargetId(targetId)
            showNickName = isGroup
            setListener(this@ImChatActivity)
        }
        msgList = findViewById(R.id.msg_list)
        msgList.adapter = mChatMessageAdapter
        msgList.setLoadingListener(MsgRecyclerView.OnLoadingListener {
            val added = loadOlder()
            // The list marks itself loading after this returns, so the end is posted.
            if (added > 0) msgList.scrollToPosition(added)
            if (added == 0 && !isGroup) loadHistory() else msgList.post { msgList.finishLoading() }
        })

        chatBar = findViewById(R.id.chat_bar)
        chatBar.setActivity(this)
        chatBar.attachKeyboardListener(findViewById(R.id.chat_root))
        chatBar.setIsGroup(isGroup)
        chatBar.initVoiceRecorder(Constant.APP_CACHE_AUDIO)
        chatBar.setOnSelectListener(this)
        chatBar.setListeners(this, this)
        chatBar.addFaces(ArrayList())
        // The lock (1:1 only) starts from the privacy setting; while it is on, texts go end-to-end encrypted.
        chatBar.setOnEncryptionListener { on -> encrypt = on; if (on) exchangeKeys() }
        if (!isGroup) chatBar.setEncryptionCheck(SPUtils.getInstance().getBoolean(Constant.getIsOpenEncryption(ConfigInfo.getUid()), false))
    }

    /** My key pair is made once a login (its public half goes to the server); the friend's public key gives the shared key. */
    private fun exchangeKeys() {
        if (ConfigInfo.getPriKey().isEmpty()) {
            // The private key is the two halves joined, kept below the prime (its top bit clear).
            val random = SecureRandom()
            ApiRequests.uploadKey(DHCoderUtil.createKey("%032x".format(BigInteger(127, random)), "%032x".format(BigInteger(128, random))),
                this, object : BaseActivityCallback<BaseModel>(this) {
                    override fun Success(model: BaseModel?) {}
                })
        }
        ApiRequests.downloadKey(targetId.toString(), this, object : BaseActivityCallback<BaseModel>(this) {
            override fun Success(model: BaseModel?) {
                try {
                    manager.saveShareKey(model?.data ?: "", targetId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (isGroup) manager.setChatListener(this, 0L, targetId) else manager.setChatListener(this, targetId, 0L)
        val contact = if (isGroup) manager.getGroupContact(targetId) else manager.getFriendContact(targetId)
        contact?.id?.let { manager.markContactRead(it) }
        val filter = IntentFilter(Constant.UPDATE_ADAPTER)
        filter.addAction(Constant.UPDATE_GROUP_NAEM)
        filter.addAction(CallNotification.refreshAction)
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        refreshMessages()
        if (isGroup) loadSpeakStatus()
        // A search hit opens the chat at that message: older pages are loaded until it is found.
        if (intent.getBooleanExtra("isSearch", false)) {
            val ps = intent.getLongExtra("ps", 0L)
            while (messages.none { it.msgid == ps } && loadOlder() > 0) {
            }
            val index = messages.indexOfFirst { it.msgid == ps }
            if (index >= 0) msgList.scrollToPosition(index + 1)
        }
        // A single forward target lands here with the record to send.
        val forwardData = intent.getStringExtra("forwardDataStr")
        if (intent.getBooleanExtra("isForward", false) && !TextUtils.isEmpty(forwardData)) {
            ForwardSender.getInstance().sendForward(this, if (isGroup) 0 else 1, JSONObject(forwardData),
                if (isGroup) targetId.toString() else "-1", targetId.toString())
        }
        // A share from a web page or another app is sent as soon as the chat opens.
        if (intent.getBooleanExtra("isShare", false)) {
            intent.getStringExtra("shareUrl")?.takeIf { it.isNotEmpty() }?.let { onSendText(it) }
            intent.getStringExtra("sharePath")?.takeIf { it.isNotEmpty() }?.let { sendPhoto(it) }
            intent.getStringExtra("shareVideo")?.takeIf { it.isNotEmpty() }?.let { sendVideo(File(it)) }
            intent.getParcelableArrayListExtra<ShareMutableBean>("shareMutableList")?.forEach {
                if (it.type.startsWith("video")) sendVideo(File(it.path)) else sendPhoto(it.path)
            }
        }
    }

    private fun showTitle() {
        val name = if (isGroup) title else friendInfo?.friendsRemarks?.takeIf { it.isNotEmpty() } ?: friendInfo?.nickName
        findViewById<TextView>(R.id.center_title).text = name ?: ""
    }

    /** One page of stored rows, oldest first, with time rows where three minutes pass. */
    private fun loadPage(pageNo: Int): List<IMMessage> {
        val rows = CopyOnWriteArrayList<IMMessage>()
        val pageFactory = ChatMessageFactory().setActivity(this).setMessages(rows)
        val stored: List<Any> = if (isGroup) manager.getGroupMessages(pageNo, PAGE_SIZE, targetId, unread)
        else manager.getFriendMessages(pageNo, PAGE_SIZE, targetId, unread)
        for (m in stored) {
            val row = (if (m is GroupMessage) pageFactory.convertGroupMessage(m)
            else pageFactory.convertFriendMessage(m as FriendMessage)) ?: continue
            row.msgType?.let { pageFactory.createTimeBindMessage(row.times, it) }?.let { rows.add(it) }
            rows.add(row)
        }
        // A 1:1 chat may have older messages on the server than on this phone.
        msgList.setHasMore(stored.isNotEmpty() || !isGroup)
        return rows
    }

    /** Messages older than any stored here come from the server, are stored, then shown. */
    private fun loadHistory() {
        val oldest = messages.filter { it.msgid > 0 }.minOfOrNull { it.msgid } ?: 0L
        ApiRequests.getHistoryMsg(this, object : BaseActivityCallback<HistroyMsgInfo>(this) {
            override fun Success(model: HistroyMsgInfo?) {
                val older = model?.data ?: emptyList()
                if (older.isNotEmpty()) {
                    FriendMessageHandler.saveFriendMessages(this@ImChatActivity, null, ConfigInfo.getUid(), targetId, older, false, 0)
                }
                runOnUiThread {
                    if (older.isEmpty()) msgList.setHasMore(false)
                    val shown = messages.size
                    page = 0
                    messages.clear()
                    while (messages.size <= shown && loadOlder() > 0) {
                    }
                    msgList.finishLoading()
                }
            }
        }, "0", targetId.toString(), oldest.toString(), PAGE_SIZE.toString())
    }

    /** Puts the next older page on top; returns how many rows were added. */
    private fun loadOlder(): Int {
        val older = loadPage(page + 1)
        if (older.isEmpty()) return 0
        page++
        messages.addAll(0, older)
        mChatMessageAdapter?.notifyDataSetChanged()
        return older.size
    }

    /** Reloads the newest page, e.g. after the history was cleared. */
    fun refreshMessages() {
        page = 1
        messages.clear()
        messages.addAll(loadPage(1))
        mChatMessageAdapter?.notifyDataSetChanged()
        msgList.scrollToPosition(messages.size)
    }

    private fun append(row: IMMessage?) {
        if (row == null) return
        row.msgType?.let { factory.createTimeBindMessage(row.times, it) }?.let { messages.add(it) }
        messages.add(row)
        mChatMessageAdapter?.notifyDataSetChanged()
        msgList.scrollToPosition(messages.size)
    }

    /** Shows [row] as sending and hands it to the socket; text goes in msg, media in url. */
    private fun send(row: IMMessage, text: String?, url: String?, childType: Int, ids: List<Long>? = null, resend: Boolean = true,
                     other: String? = null) {
        row.msgStatus = SendStatus.SEND_ING
        if (!messages.contains(row)) append(row) else mChatMessageAdapter?.notifyDataSetChanged()
        val chatMessage = ChatMessage()
        chatMessage.msg = text
        chatMessage.url = url
        chatMessage.ids = ids
        chatMessage.revId = targetId
        chatMessage.groupId = if (isGroup) targetId else -1L
        chatMessage.childType = childType
        chatMessage.localMsgId = row.localId
        chatMessage.isResend = resend
        chatMessage.other = other
        chatMessage.isEncode = encrypt
        manager.sendRequest(chatMessage)
    }

    /** Puts [file] into OSS with an STS token of bucket [type], then calls [done] with bucket and key. */
    private fun upload(file: File, type: String, done: (String, String) -> Unit) {
        ApiRequests.getBucketStsToken(this, object : BaseActivityCallback<StsTokenInfo>(this) {
            override fun Success(model: StsTokenInfo?) {
                val d = model?.data ?: return
                ChatFileOss.uploadFileWithDoneListener(this@ImChatActivity, d.accessKeyId, d.secretAccessKey,
                    d.securityToken, d.endpoint, d.bucketName, d.fileNames[0], file.absolutePath, object : UploadDoneListener {
                        override fun onDone() = runOnUiThread { done(d.bucketName, d.fileNames[0]) }
                    })
            }
        }, file.extension, type)
    }

    /** A photo goes up to OSS; FileUploadCallback then calls sendFileWithPath with its URL. */
    private fun sendPhoto(path: String) {
        ApiRequests.getBucketStsToken(this, FileUploadCallback(ImageUtils.getWH(path), this, this, File(path)),
            File(path).extension, Constant.BucketNameType.STATIC)
    }

    /** A video goes up to OSS, then its key and details (seconds, size, URL) are sent. */
    private fun sendVideo(file: File) {
        upload(file, Constant.BucketNameType.STATIC) { bucket, key ->
            val seconds = com.lzy.imagepicker.util.MediaUtil.getVideoDuration(file.absolutePath) / 1000
            val info = JSONObject().put("fileSize", file.length().toString()).put("url", ChatFileOss.getFileUrl(bucket, key))
                .put("cover", "").put("height", 0).put("width", 0).put("time", seconds.toString()).put("bucketName", bucket)
            send(factory.createVideoMessage(bucket, "", file.length(), key, file.absolutePath, 0, 0), info.toString(), key,
                if (isGroup) 31 else 19, other = file.absolutePath)
        }
    }

    /** The files a system picker returned (one or several), copied into the cache when they are content. */
    private fun pickedFiles(data: Intent): List<File> {
        val uris = ArrayList<Uri>()
        val clip = data.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else {
            data.data?.let { uris.add(it) }
        }
        return uris.mapNotNull { uri ->
            if (uri.scheme == "file") File(uri.path!!) else contentResolver.openInputStream(uri)?.use { input ->
                File(cacheDir, "pick_" + System.nanoTime()).also { f -> f.outputStream().use { input.copyTo(it) } }
            }
        }
    }

    /** A file from the phone goes up first; one from an earlier chat (msg_u = its key) is sent again as it is. */
    private fun sendFile(info: FileInfo) {
        val childType = if (isGroup) 16 else 13
        if (!TextUtils.isEmpty(info.msg_u)) {
            val json = JSONObject(info.msg_t ?: "{}")
            send(factory.createFileMessage(json.optString("bucketName"), json.optString("fileName"), json.optLong("fileSize"),
                info.msg_u, info.filePath ?: ""), info.msg_t, info.msg_u, childType, other = info.filePath)
            return
        }
        val file = File(info.filePath ?: return)
        upload(file, Constant.BucketNameType.STATIC) { bucket, key ->
            val json = JSONObject().put("fileName", file.name).put("bucketName", bucket).put("fileSize", file.length())
            send(factory.createFileMessage(bucket, file.name, file.length(), key, file.absolutePath), json.toString(), key,
                childType, other = file.absolutePath)
        }
    }

    private fun sendImage(url: String, width: Int, height: Int, resend: Boolean) {
        val row = factory.createImageMessage(url) ?: return
        row.groupType = width
        row.imageHeight = height
        send(row, ChatManager.getInstance(this).buildSizeJson(width, height), url, 1, null, resend)
    }

    /** Sends an image already uploaded to OSS (FileUploadCallback). */
    fun sendFileWithPath(url: String, width: Int, height: Int, flag: Boolean) {
        sendImage(url, width, height, flag)
    }

    /** Registers the uploaded custom stickers and shows them in the sticker panel. */
    fun addExpressList(list: List<AddExpressListRequestBean>) {
        ApiRequests.addExpressList(this, object : BaseActivityCallback<ExpressAddListInfo>(this) {
            override fun Success(model: ExpressAddListInfo?) {
                runOnUiThread {
                    chatBar.insertFaces(list.map { EmojiItem(0L, "", "", "", it.content, it.width, it.height) })
                }
            }
        }, AddExpressListRequest(list))
    }

    fun updateHeadImg(headImg: String) {
        friendInfo?.headImg = headImg
    }

    fun updateNickName(nickName: String) {
        friendInfo?.nickName = nickName
    }

    fun updateRevUid(revUid: String) {
        targetId = revUid.toLongOrNull() ?: targetId
    }

    /** Shows the peer again after updateHeadImg / updateNickName / updateRevUid. */
    fun setTransparentStatusBar() {
        showTitle()
        mChatMessageAdapter?.notifyDataSetChanged()
    }

    // ChatBarView.ChatBarListener
    override fun onSendText(text: String) {
        // In a group, text naming members picked after '@' goes as an @-message (8) with their ids.
        val ids = atIds.filter { text.contains("@" + it.value) }.keys.toList()
        atIds.clear()
        send(factory.createTextMessage(text), text, null, if (ids.isEmpty()) 0 else 8, ids.ifEmpty { null })
    }

    override fun onMenuItemClick(item: ChatBarView.MenuItem2) {
        when (item.type) {
            0 -> { pickingExpress = false; PhotoUtils.choosePhoto(this, 9) }
            1 -> startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
            4 -> startActivityForResult(Intent(this, LocationActivity::class.java), REQUEST_LOCATION)
            5 -> startActivityForResult(Intent(this, ContactActivity::class.java), REQUEST_CARD)
            6 -> startActivityForResult(Intent(this, FileSelectActivity::class.java), REQUEST_FILE)
            2 -> sendRedPacket()
            7 -> TransferActivity.start(this, REQUEST_TRANSFER, targetId.toString())
            8 -> SelectImageOrVideoUtil.select(this)
            9 -> SelectImageOrVideoUtil.recordVideo(this)
            10 -> CallNotification.startVideoCall(this, targetId)
            11 -> PicturesGroupActivity.start(this)
        }
    }

    // ChatBarView.VoiceListener: the recording goes up to OSS, then its URL and seconds are sent.
    override fun onVoiceSent(message: String, duration: Long) {
        val row = factory.createAudioMessage(message, (duration / 1000).toFloat())
        row.msgStatus = SendStatus.SEND_ING
        append(row)
        upload(File(message), Constant.BucketNameType.VOICE) { bucket, key ->
            send(row, (duration / 1000).toString(), ChatFileOss.getFileUrl(bucket, key), 5)
        }
    }

    override fun onVoiceError(message: String) {}
    override fun onLongPressStart() = AudioPlayer.pause()

    /** Red packet (menu 2): the amount, in a group also the number and the greeting, then the payment password. */
    private fun sendRedPacket() {
        InputWindowFactory().showInput(supportFragmentManager, getString(R.string.hongbao), true) { amount ->
            if (!isGroup) payRedPacket(amount, "1", "")
            else InputWindowFactory().showInput(supportFragmentManager, getString(R.string.Spell_lucky_money), false) { number ->
                InputWindowFactory().showInput(supportFragmentManager, getString(R.string.normal_red), false) { words ->
                    payRedPacket(amount, number, words)
                }
            }
        }
    }

    private fun payRedPacket(amount: String, number: String, words: String) {
        val value = amount.toDoubleOrNull()
        if (value == null || value < 0.01) {
            Msg.showToast(getString(R.string.Please_enter_the_correct_amount))
            return
        }
        val dialog = PayPasswordDialog(this)
        dialog.setListener(object : PayPasswordDialog.PasswordListener {
            override fun onPasswordComplete(password: String) {
                // The packet comes back as a chat message once the server has taken the money.
                val sent = object : BaseActivityCallback<BaseModel>(this@ImChatActivity) {
                    override fun Success(model: BaseModel?) {}
                }
                if (isGroup) ApiRequests.sendGroupEnvelope("1", targetId.toString(), amount, password, number, words, this@ImChatActivity, sent)
                else ApiRequests.sendEnvelope("1", targetId.toString(), amount, password, this@ImChatActivity, sent)
            }
        })
        dialog.verifyAndPay(getString(R.string.hongbao), value)
    }

    /** A tap on a red packet: its sender sees its state; a receiver opens it or sees what was taken. */
    private fun openRedPacket(holder: ChatViewHolder, message: IMMessage) {
        val redId = message.redId ?: return
        val name = friendInfo?.nickName ?: ""
        if (isGroup) {
            ApiRequests.getGroupRedDetail(redId, this, object : BaseActivityCallback<GroupRedBagInfo>(this) {
                override fun Success(info: GroupRedBagInfo?) = runOnUiThread {
                    val data = info?.data ?: return@runOnUiThread
                    if (!message.isIn || data.selfPrice.toDouble() > 0) showGroupRedPacket(redId)
                    else if (data.redNumSur > 0) openBag(holder, message, info, data.senderNickName, redId)
                    else TimeoutBagDialog().apply { setListener { _, _, _, _, id, _, _ -> dismiss(); showGroupRedPacket(id) } }
                        .showWithInfo(true, holder, message, null, info, supportFragmentManager, data.senderNickName,
                            getString(R.string.red_envelope_has_been_collected), null, redId, ConfigInfo.getUid(), data.senderNickName)
                }
            })
        } else if (!message.isIn) {
            ApiRequests.getRedDetail(redId, this, object : BaseActivityCallback<RedBagInfo>(this) {
                override fun Success(info: RedBagInfo?) = runOnUiThread {
                    startActivity(Intent(this@ImChatActivity, RedPacketStateActivity::class.java).putExtra("redInfo", info)
                        .putExtra("redBagId", redId).putExtra("friendId", targetId.toString()).putExtra("friendName", name)
                        .putExtra("friendHead", friendInfo?.headImg))
                }
            })
        } else if (message.unReadMark == 1) {
            openBag(holder, message, null, name, redId)
        } else {
            showFriendRedPacket(redId)
        }
    }

    private fun openBag(holder: ChatViewHolder, message: IMMessage, group: GroupRedBagInfo?, sender: String, redId: String) {
        val bag = OpenBagDialog()
        bag.setOnOpenListener { _, _, _, id, _ ->
            ApiRequests.robEnvelope(id, this, object : BaseActivityCallback<RobEnvelopeInfo>(this) {
                override fun Success(result: RobEnvelopeInfo?) = runOnUiThread {
                    bag.dismiss()
                    message.unReadMark = 0
                    if (isGroup) manager.updateGroupStatus(message.msgid, 0) else manager.updateFriendStatus(message.msgid, 0)
                    mChatMessageAdapter?.notifyDataSetChanged()
                    if (isGroup) showGroupRedPacket(id) else showFriendRedPacket(id)
                }
            })
        }
        bag.openWithData(holder, message, group, supportFragmentManager, sender, sender, null, message.imMsg, redId, if (isGroup) "1" else "0")
    }

    private fun showFriendRedPacket(redId: String) {
        startActivity(Intent(this, RedPacketReceiveActivity::class.java).putExtra("redBagId", redId)
            .putExtra("friendId", targetId.toString()).putExtra("friendName", friendInfo?.nickName).putExtra("friendHead", friendInfo?.headImg))
    }

    private fun showGroupRedPacket(redId: String) {
        startActivity(Intent(this, GroupRedPacketStateActivity::class.java).putExtra("redBagId", redId))
    }

    override fun onMenuPanelToggled() {}
    override fun onEmojiPanelToggled() {}
    override fun onAtMention() {
        if (isGroup) startActivityForResult(Intent(this, GroupMemberListActivity::class.java).putExtra("isAt", true)
            .putExtra("id", targetId.toString()).putExtra("manageLevel", manageLevel), REQUEST_AT)
    }

    // FaceLayout.FaceSelectListener (custom stickers)
    override fun onFaceSelected(item: EmojiItem) {
        sendImage(item.imageUrl ?: return, item.width, item.height, true)
    }

    override fun onFaceLongClicked(e: EmojiItem) {}

    override fun onAddClicked() {
        pickingExpress = true
        PhotoUtils.choosePhoto(this, 9)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (requestCode == REQUEST_AT && resultCode == RESULT_OK) {
            val name = data.getStringExtra("name") ?: return
            atIds[data.getLongExtra("id", 0L)] = name
            chatBar.setInsetAt(name)
        }
        if (requestCode == PhotoUtils.REQUEST_CODE && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val paths = (data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as? ArrayList<ImageItem>)?.map { it.path } ?: return
            if (pickingExpress) {
                // Each sticker is uploaded; ImageUploadCallback calls addExpressList once all are done.
                val beans = ArrayList<AddExpressWithObjAndWhBean>()
                val total = Ref.IntRef().apply { element = paths.size }
                val done = Ref.IntRef()
                showLoading()
                paths.forEachIndexed { i, path ->
                    ApiRequests.getBucketStsToken(this, ImageUploadCallback(path, i, this, this, beans, total, done),
                        File(path).extension, Constant.BucketNameType.STATIC)
                }
            } else {
                // Each photo is uploaded; FileUploadCallback calls sendFileWithPath with its URL.
                paths.forEach { sendPhoto(it) }
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            val photo = data.extras?.get("data") as? Bitmap ?: return
            val file = File(cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            sendPhoto(file.absolutePath)
        } else if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            pickedFiles(data).forEach { sendVideo(it) }
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            val poi = data.getParcelableExtra<PoiItem>("location_address") ?: return
            val lat = poi.latLonPoint.latitude.toString()
            val lon = poi.latLonPoint.longitude.toString()
            val json = JSONObject().put("street", poi.snippet).put("name", poi.title).put("type", "GCJ-02")
                .put("lat", lat).put("lon", lon)
            send(factory.createLocationMessage(poi.snippet ?: "", poi.title ?: "", "GCJ-02", lon, lat), json.toString(), null,
                if (isGroup) 18 else 14)
        } else if (requestCode == REQUEST_FILE && resultCode == RESULT_OK) {
            (data.getSerializableExtra("INTENT_FILE_LIST") as? ArrayList<FileInfo>)?.forEach { sendFile(it) }
        } else if (requestCode == REQUEST_CARD && resultCode == RESULT_OK) {
            val cardId = data.getStringExtra("id") ?: return
            val name = data.getStringExtra("name") ?: ""
            val header = data.getStringExtra("header") ?: ""
            factory.createCardMessage(cardId, name, header)?.let { send(it, name, header, 4, listOf(cardId.toLong())) }
            data.getStringExtra("LeaveMessage")?.takeIf { it.isNotEmpty() }?.let { onSendText(it) }
        } else if (requestCode == REQUEST_PICTURES_GROUP && resultCode == RESULT_OK) {
            // The pictures are in OSS already; the text, bucket and object names go as JSON (20, in a group 34).
            val title = data.getStringExtra("result_data_text") ?: ""
            val bucket = data.getStringExtra("result_data_bucket") ?: return
            val objs = data.getStringArrayListExtra("result_data_obj") ?: return
            send(factory.createPicturesGroupMessage(title, data.getStringArrayListExtra("result_data_pictures") ?: arrayListOf(), bucket, objs),
                Gson().toJson(PicturesGroupMsgBean(bucket, objs, title)), null, if (isGroup) 34 else 20)
        }
    }

    // ChatItemListener
    // The adapter reports an avatar tap as onMessageClick, a bubble tap as onAvatarClick, an image
    // tap as onResendClick, a long press as onMessageViewClick and the failed mark as onStatusClick.
    override fun onMessageClick(holder: ChatViewHolder, message: IMMessage) {
        val friend = (if (message.isIn) message.friendInfo ?: friendInfo else null) ?: return
        startActivity(Intent(this, FriendDetailInfoActivity::class.java).putExtra("FRIEND", friend as Parcelable))
    }

    /** A tap on one picture of a picture group pages through all of them from that one. */
    override fun onMessageClickAt(holder: ChatViewHolder, message: IMMessage, pos: Int) {
        ShowPicturesGroupActivity.start(this, ArrayList(message.picturesPaths ?: listOf()), pos,
            ArrayList(message.picturesObjs ?: listOf()), message.picturesPrefix ?: "")
    }
    override fun onMessageLongClick(holder: ChatViewHolder, message: IMMessage) {}

    /** Long press: copy (text), forward, recall (own, sent, within two minutes; ListPopup decides). */
    override fun onMessageViewClick(holder: ChatViewHolder, message: IMMessage, view: View) {
        val items = ArrayList<ListPopup.ListItem>()
        fun item(type: Int, text: Int) = items.add(ListPopup.ListItem().apply { this.type = type; this.text = getString(text) })
        if (message.msgType == MessageType.text) item(0, R.string.copy)
        item(2, R.string.forward)
        item(3, R.string.recall)
        item(4, R.string.multi_select)
        val popup = ListPopup(120, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true, this)
        popup.init(this)
        popup.setListener { chosen, m ->
            when (chosen.type) {
                0 -> {
                    (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", m.imMsg))
                    Msg.showToast(getString(R.string.Copy_success))
                }
                2 -> ForwardBuilder(this).setListener(object : ForwardBuilder.ForwardListener {
                    override fun onForward(msg: JSONObject) = ContactForwardActivity.startForward(this@ImChatActivity, msg.toString(), 0)
                }).notifySingleMessage(m, 0)
                4 -> {
                    m.isCheck = true
                    mChatMessageAdapter?.selectMode = true
                    mChatMessageAdapter?.notifyDataSetChanged()
                }
                3 -> {
                    // The SDK marks the row recalled and sends its server id (child type 8, group 9);
                    // the chat shows the recall once status event 56 has updated the row.
                    val recall = ChatMessage()
                    recall.revId = targetId
                    recall.groupId = if (isGroup) targetId else -1L
                    recall.childType = if (isGroup) 9 else 8
                    recall.ids = listOf(m.localId)
                    recall.localMsgId = manager.generateLocalId()
                    recall.isResend = true
                    manager.sendRequest(recall)
                }
            }
        }
        popup.showForMessage(items, view, message, isGroup, 0)
    }

    private fun endSelect() {
        messages.forEach { it.isCheck = false }
        mChatMessageAdapter?.selectMode = false
        mChatMessageAdapter?.notifyDataSetChanged()
    }

    /** A bubble tap opens what the message holds. */
    override fun onAvatarClick(holder: ChatViewHolder, message: IMMessage) {
        when (message.msgType) {
            MessageType.audio -> AudioPlayer.play(this, message.urlPath, null)
            MessageType.redPacket -> openRedPacket(holder, message)
            MessageType.transfer -> TransferStateActivity.start(this, friendInfo?.nickName ?: "", message.transferAmount,
                message.transferTime ?: "", message.transferRecivedTime ?: "", message.transferRefundTime ?: "",
                message.transferStatus, message.transferId ?: "", message.transferUserUid ?: "")
            MessageType.card -> ImUserDetailActivity.start(this, message.cardId ?: return)
            MessageType.location -> startActivity(Intent(this, LocationDetailActivity::class.java)
                .putExtra("name", message.locationName).putExtra("lat", message.locationLat).putExtra("lon", message.locationLon))
            MessageType.file -> startActivity(Intent(this, FileActivity::class.java)
                .putExtra(Constant.INTENT_FILE_NAME, message.fileName).putExtra(Constant.INTENT_BUKET_NAME, message.bucketName)
                .putExtra("INTENT_FILE_SIZE", message.fileSize).putExtra(Constant.INTENT_OBJECT_KEY, message.fileObjectKey))
            MessageType.shareOrder -> followOrder(message)
            MessageType.cardGroup -> JoinGroupChatActivity.start(this, message.groupId ?: return, message.code ?: return, 0.0)
            else -> {}
        }
    }

    /** A shared order: the follow dialog; the amount typed goes to the server with the order. */
    private fun followOrder(message: IMMessage) {
        val dialog = CommonDialogEmptyAll.Builder(this)
        dialog.setContainer(CommonDialogEmptyAll.getFollowOrderView(this, getString(R.string.gendan_m), "", message.videoFileSize ?: "",
            message.shareOrdertitle ?: "", message.shareOrderappLogo ?: "", message.shareOrderappName ?: "", targetId.toString(),
            message.shareOrderorderId ?: "", message.shareOrderOtherData ?: "", message.shareOrderEndDate ?: "", message.shareOrderNum ?: "",
            message.shareOrderbetParams?.map { it.key + ":  " + it.value } ?: listOf(), OnStringCallBackListener { order ->
                ApiRequests.startFollowOrder(this, object : BaseActivityCallback<Serializable>(this) {
                    override fun Success(o: Serializable?) {
                        runOnUiThread { dialog.closeDialog() }
                    }
                }, order)
            }, View.OnClickListener { dialog.closeDialog() }))
        dialog.create().show()
    }

    override fun onStatusClick(holder: ChatViewHolder, message: IMMessage) = resend(message)

    override fun onResendClick(holder: ChatViewHolder, message: IMMessage) {
        // The viewer pages through every image of this chat, starting at the tapped one.
        MeChatUtils.mImageList = factory.getImageMessages()
        MeChatUtils.mUrlList = null
        ShowImageActivity.start3(this, message.reUrl ?: return)
    }

    private fun resend(message: IMMessage) {
        if (message.msgType == com.belralio.im.MessageType.image) {
            send(message, ChatManager.getInstance(this).buildSizeJson(message.groupType, message.imageHeight), message.urlPath, 1)
        } else if (message.msgType == MessageType.audio) {
            // a new row holds the recording's path; the stored row holds the uploaded file's URL that was sent
            val url = if (isGroup) manager.getGroupMessageByLocalId(message.localId)?.msg else manager.getFriendMessageByLocalId(message.localId)?.msg
            send(message, message.duration.toInt().toString(), url, 5)
        } else if (message.msgType == MessageType.file) {
            val json = JSONObject().put("fileName", message.fileName).put("bucketName", message.bucketName).put("fileSize", message.fileSize)
            send(message, json.toString(), message.fileObjectKey, if (isGroup) 16 else 13, other = message.fileLocalPath)
        } else if (message.msgType == MessageType.location) {
            val json = JSONObject().put("street", message.locationStreet).put("name", message.locationName).put("type", message.locationType)
                .put("lat", message.locationLat).put("lon", message.locationLon)
            send(message, json.toString(), null, if (isGroup) 18 else 14)
        } else if (message.msgType == MessageType.card) {
            // a group's stored card keeps the id list's text ("[id]") as its id
            send(message, message.cardName, message.urlPath, 4, listOf(message.cardId.trim('[', ']').toLong()))
        } else if (message.msgType == MessageType.video) {
            // the stored row keeps what was sent: the details, the object key and the local path
            if (isGroup) manager.getGroupMessageByLocalId(message.localId)?.let { send(message, it.cardName, it.msg, 31, other = it.amount) }
            else manager.getFriendMessageByLocalId(message.localId)?.let { send(message, it.cardName, it.msg, 19, other = it.amount) }
        } else if (message.msgType == MessageType.pictures_group) {
            send(message, Gson().toJson(PicturesGroupMsgBean(message.picturesPrefix, message.picturesObjs, message.picturesTitle)), null,
                if (isGroup) 34 else 20)
        } else {
            send(message, message.imMsg, null, 0)
        }
    }

    // MessageManager.ChatListener: the open chat's events.
    override fun onFriendMessage(friendMessage: FriendMessage) {
        runOnUiThread { append(factory.convertFriendMessage(friendMessage)) }
    }

    override fun onGroupMessage(groupMessage: GroupMessage) {
        runOnUiThread { append(factory.convertGroupMessage(groupMessage)) }
    }

    override fun onRefresh() = runOnUiThread { refreshMessages() }
    override fun onChatCleared(paramChatType: ChatType, paramLong: Long) = runOnUiThread { refreshMessages() }
    override fun onFriendMessageUpdated(friendMessage: FriendMessage) = runOnUiThread { refreshMessages() }
    override fun onNotify(paramInt: Int, paramLong: Long, paramString: String?) {
        if (!isGroup) return
        when (paramInt) {
            4011, 4027 -> if (paramLong == targetId) runOnUiThread { finish() }  // dissolved / I was removed
            4012, 4013, 4016, 4017, 4018 -> runOnUiThread { loadSpeakStatus() }  // (un)muted
        }
    }

    /** In a group the input bar shows whether I, or every member, may not speak; a paid group asks for its fee. */
    private fun loadSpeakStatus() {
        ApiRequests.getSpeakStatus(this, object : BaseActivityCallback<Serializable>(this) {
            override fun Success(model: Serializable?) {
                val info = model as? SpeakStatusInfo ?: return
                val data = info.data ?: return
                runOnUiThread {
                    manageLevel = data.level
                    val allMuted = data.noVice == 1 && data.level == 2
                    chatBar.showAllSilenceTip(allMuted)
                    chatBar.showSilenceTip(!allMuted && data.status == 1, data.time ?: "")
                    // a fee to pay, or a membership ending within the popup's three days
                    if (data.openGroupFee == 1 && (data.isUserNeedFee || data.memberExpirationTime > 0
                                && data.remainMemberExpirationTime < 3 * 24 * 3600 * 1000L)) showFeePopup(info)
                }
            }
        }, targetId.toString(), ConfigInfo.getUid(), "0")
    }

    /** The paid group's fee: pay it (pay password, then the renewal) or leave the group. */
    private fun showFeePopup(info: SpeakStatusInfo) {
        if (feePopup?.isShowing == true) return
        val popup = GroupFeePopup(this)
        feePopup = popup
        popup.setListener(object : GroupFeePopup.FeeActionListener {
            override fun onPay(note: SpeakStatusInfo) {
                GroupInfoManager.getOrCreate(this@ImChatActivity).payGroupFee(this@ImChatActivity, targetId.toString(),
                    note.data.totalFee, object : GroupInfoManager.OnBaseResultListener {
                        override fun onResult(result: BaseModel) = popup.dismiss()
                    })
            }

            override fun onCancel(note: SpeakStatusInfo) {}

            override fun onExit(note: SpeakStatusInfo) {
                GroupInfoManager.getOrCreate(this@ImChatActivity).dissolveGroup(this@ImChatActivity, targetId.toString(),
                    object : GroupInfoManager.OnBaseResultListener {
                        override fun onResult(result: BaseModel) {
                            if (result.code != 0) return
                            GroupInfoManager.getInstance().removeGroup(targetId)
                            popup.dismiss()
                            finish()
                        }
                    })
            }
        })
        popup.bindStatus(info)
    }
    override fun onMessageSent(paramLong: Long) = syncStatus(paramLong)
    override fun onMessageReceived(paramLong: Long) = syncStatus(paramLong)
    override fun onMessageFailed(paramLong: Long) = syncStatus(paramLong)
    override fun onMessageResent(msgId: Long) = syncStatus(msgId)

    /** The acknowledgements only name a local id; the stored status (0 sent, 4 failed) tells which. */
    private fun syncStatus(localId: Long) = runOnUiThread {
        val status = if (isGroup) manager.getGroupMessageByLocalId(localId)?.msgStatus
        else manager.getFriendMessageByLocalId(localId)?.msgStatus
        if (status == 0 || status == 4) {
            factory.updateSendStatus(localId, status == 0)
            mChatMessageAdapter?.notifyDataSetChanged()
        }
    }

    /** Opened from a notification ("jump"): leaving the chat lands on the main screen when it is not open. */
    override fun finish() {
        if (intent.getBooleanExtra("jump", false) && ActivityUtils.MainActivity == null) {
            startActivity(Intent(this, com.daltenor.mechat.ui.activity.MainActivity::class.java))
        }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        manager.setChatListener(null, 0L, 0L)
        if (ActivityUtils.mChatActivity === this) ActivityUtils.mChatActivity = null
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val REQUEST_LOCATION = 2001
        private const val REQUEST_CARD = 2002
        private const val REQUEST_FILE = 2003
        private const val REQUEST_TRANSFER = 2004
        private const val REQUEST_CAMERA = 2005
        private const val REQUEST_VIDEO = 188
        private const val REQUEST_AT = 2006
        private const val REQUEST_PICTURES_GROUP = 2314
    }
}
