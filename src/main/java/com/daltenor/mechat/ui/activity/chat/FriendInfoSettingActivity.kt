/*
 * Lets the user manage one contact passed in as a FriendInfo extra: edit its remark, share it as a
 * card to a picked contact, open a complaint, delete it, toggle it on the blacklist and, inside a
 * group when the caller's level is below 2, mute or unmute it. initViews reads the intent extras,
 * wires the rows, starts the blacklist fetch and, when the mute row is shown, the speak-status
 * fetch. Every server call goes through ApiRequests with an anonymous ResultCallback whose UI work
 * is posted with runOnUiThread. The fields status, duration and isAddBlack link the callbacks, the
 * click handlers and onActivityResult, which receives the picked share target and the picked mute
 * duration.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.SpeakStatusInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.websocket.ChatMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChatMessageFactory
import com.daltenor.mechat.ui.activity.chatgroup.SetNotAllowSpeakDurationActivity
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity
import com.daltenor.mechat.ui.activity.setting.ComplainActivity
import com.daltenor.mechat.ui.popwindow.AllowSpeakWindow
import com.daltenor.mechat.ui.view.dialog.BlacklistDialog
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg

/**
 * 设置页面
 */
class FriendInfoSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * The contact being edited, read from the "FRIEND" extra; most actions send its revUid as the
     * user id.
     */
    var friendInfo: FriendInfo? = null
    /**
     * Blacklist entries returned by getBlackList; handleBlacklist appends to it, then scans it to
     * decide the initial state of the blacklist checkbox.
     */
    var friends: ArrayList<FriendInfo>? = null
    /**
     * Id of the contact picked in ContactActivity; buildSocketRequest parses it as the socket
     * target, so it must hold a number before a card is sent.
     */
    private var id: String? = null
    private var header: String? = null
    private var name: String? = null
    /**
     * Guard set while code itself changes the blacklist checkbox, so the change listener returns
     * early and no confirm dialog or request follows.
     */
    var isAddBlack = false

    private var isGroup = false
    private var groupId = ""
    /**
     * Caller's level in the group, from "myGroupLevel"; the mute row appears only for values below
     * 2, so the default of 2 keeps it hidden.
     */
    private var myLevel = 2
    /**
     * Mute state of the contact as the label shows it: 1 muted, 0 not muted; set by loadData and
     * by the two speak calls, read by the mute row's click handler.
     */
    var status = 0
    /**
     * Never changed here, so each speak request sends "0" as its level.
     */
    private var level = 0
    /**
     * Mute duration sent by notAllowSpeakingTime; replaced by the "INTENT_DURATION" result, with
     * 600 when that extra is missing.
     */
    private var duration: Long = 600
    /**
     * Popup shown for a muted contact; its listener calls allowSpeakingTime.
     */
    var mPop: AllowSpeakWindow? = null

    /**
     * Request codes for the two activities started for result; onActivityResult tells the flows
     * apart by comparing against them.
     */
    private val REQUEST_SEND_TO_FRIEND = 0x49C9
    val REQUEST_SPEAK_TIME = 0x0597

    override fun getLayoutId(): Int
        = R.layout.activity_friend_info_setting

    override fun initViews() {
        friends = ArrayList()

        // A missing extra leaves friendInfo null, which the check below reports with a toast and a
        // finish call.
        friendInfo = intent.getParcelableExtra<FriendInfo>("FRIEND")
        myLevel = intent.getIntExtra("myGroupLevel", 2)
        isGroup = intent.getBooleanExtra("isGroup", false)
        // If reading the extra throws NullPointerException, groupId keeps its initial empty value
        // and is still sent in the speak requests.
        try {
            groupId = intent.getStringExtra("INTENT_GROUP_ID")
        }
        catch (ex: NullPointerException){
            // no group id in the intent
        }
        // Example: isGroup true with myLevel 1 shows the row and fetches the status; myLevel 2,
        // the default, or a non-group launch leaves the row as laid out and makes no status call.
        if (isGroup && myLevel < 2) {
            var rl_notAllowSpeak = findViewById<RelativeLayout>(R.id.rel_notAllowSpeak)
            rl_notAllowSpeak.visibility = View.VISIBLE
            loadData()
        }

        if (friendInfo == null) {
            ToastUtils.showShort(getString(R.string.Wrong_buddy_data))
            finish()
        }

        val tvTitle = findViewById<TextView>(R.id.center_title)
        tvTitle.text = getString(R.string.Data_set)
        val iconRight = findViewById<ImageView>(R.id.right_icon)
        iconRight.visibility = View.GONE
        val rlSetAlias = findViewById<RelativeLayout>(R.id.set_mark_name)
        rlSetAlias.setOnClickListener(this)
        val shareToFriendRL = findViewById<RelativeLayout>(R.id.share_to_friend_rl)
        shareToFriendRL.setOnClickListener(this)
        val complaintRL = findViewById<RelativeLayout>(R.id.complaint)
        complaintRL.setOnClickListener(this)

        // setListener attaches the delete and mute-row handlers; the blacklist checkbox gets its
        // listener only later, inside the blacklist callback.
        setListener()

        loadFriendBlacklist()

        // The popup is created after the views are wired; a tap on the mute row checks mPop for
        // null before showing it.
        mPop = AllowSpeakWindow(this)
        mPop!!.setListener(object : AllowSpeakWindow.AllowSpeakListener {
            override fun onAllowSpeak() {
                allowSpeakingTime()
            }
        })
    }

    /**
     * Asks the server whether the contact is muted in groupId and mirrors the answer into status
     * and the mute label.
     */
    private fun loadData() {
        val apiCallback = object : ResultCallback<SpeakStatusInfo> {
            override fun Success(msg: SpeakStatusInfo?) {
                handleResults(msg as SpeakStatusInfo)
            }

            override fun Failure(msg: Any?) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg.toString())
                })
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg)
                })
            }

            fun handleResults(result: SpeakStatusInfo?) {
                if (result != null) {
                    val code = result.code
                    if (code == 0) {
                        runOnUiThread(Runnable {
                            // Only a reply with code 0 changes the state; status values other than
                            // 0 and 1 are stored but leave the label untouched.
                            status = result.data.status
                            if (status == 1) {
                                val tv_notAllowSpeak = findViewById<TextView>(R.id.notAllowSpeak)
                                tv_notAllowSpeak.text = getString(R.string.notAllowSpeaking)
                            } else if (status == 0) {
                                val tv_notAllowSpeak = findViewById<TextView>(R.id.notAllowSpeak)
                                tv_notAllowSpeak.text = ""
                            }
                        })
                    }
                }
            }
        }
        // Sends groupId, the contact's revUid and level, all as strings.
        ApiRequests.getSpeakStatus(this@FriendInfoSettingActivity, apiCallback, groupId, friendInfo?.revUid.toString(), level.toString())
    }

    /**
     * Unmutes the contact; called from the popup's listener, which is reached only when status is
     * 1.
     */
    private fun allowSpeakingTime() {
        val apiCallback = object : ResultCallback<BaseModel> {
            override fun Success(msg: BaseModel?) {
                handleResult(msg as BaseModel)
            }

            override fun Failure(msg: Any?) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg.toString())
                })
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg)
                })
            }

            fun handleResult(result: BaseModel?) {
                if (result != null) {
                    // The server message is shown for any reply; code 0 adds a success toast, sets
                    // status to 0 and clears the label, so the next tap on the row opens the
                    // duration picker instead of the popup.
                    Msg.showToast(result.message)
                    if (result.code == 0) {
                        runOnUiThread(Runnable {
                            Msg.showToast(getString(R.string.allow_speak_success))
                            status = 0
                            val tv_notAllowSpeak = findViewById<TextView>(R.id.notAllowSpeak)
                            tv_notAllowSpeak.text = ""
                        })
                    }
                }
            }
        }
        ApiRequests.setAllowSpeak(this@FriendInfoSettingActivity, apiCallback, groupId, friendInfo?.revUid.toString(), level.toString())
    }

    /**
     * Mutes the contact for the current duration; called from onActivityResult after a duration is
     * picked.
     */
    private fun notAllowSpeakingTime() {
        val apiCallback = object : ResultCallback<BaseModel> {
            override fun Success(msg: BaseModel?) {
                handleResult(msg as BaseModel)
            }

            override fun Failure(msg: Any?) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg.toString())
                })
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg)
                })
            }

            fun handleResult(result: BaseModel?) {
                if (result != null) {
                    Msg.showToast(result.message)
                    if (result.code == 0) {
                        runOnUiThread(Runnable {
                            Msg.showToast(getString(R.string.not_allow_speak_success))
                            // Setting status to 1 makes the next tap on the mute row show the
                            // unmute popup.
                            status = 1
                            val tv_notAllowSpeak = findViewById<TextView>(R.id.notAllowSpeak)
                            tv_notAllowSpeak.text = getString(R.string.notAllowSpeaking)
                        })
                    }
                }
            }
        }
        // duration travels as a decimal string; for example the default 600 becomes "600".
        ApiRequests.setNotAllowSpeak(this@FriendInfoSettingActivity, apiCallback, groupId, friendInfo?.revUid.toString(), level.toString(), duration.toString())
    }

    /**
     * 读取黑名单信息
     */
    private fun loadFriendBlacklist() {
        // Loads the user's blacklist and, once it arrives, sets the checkbox and installs its
        // change listener.
        val apiCallback = object : ResultCallback<ArrayList<FriendInfo>> {
            override fun Success(msg: ArrayList<FriendInfo>?) {
                handleBlacklist(msg as ArrayList<FriendInfo>)
            }

            override fun Failure(msg: Any?) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg.toString())
                })
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread(Runnable {
                    hideLoading()
                    Msg.showToast(msg)
                })
            }

            fun handleBlacklist(result: ArrayList<FriendInfo>) {
                runOnUiThread(Runnable {
                    // Entries are appended to the list created in initViews.
                    friends?.addAll(result)
                    for (f in friends!!) {
                        val revUid = f.revUid
                        // The box is checked when any entry's revUid equals the contact's; with an
                        // empty list it stays unchecked.
                        if (friendInfo != null && revUid == friendInfo!!.revUid) {
                            val cb = findViewById<CheckBox>(R.id.add_to_black_list_cb)
                            cb.isChecked = true
                        }
                    }


                    // The listener is attached only after the initial state is set, so checking
                    // the box above raises no dialog.
                    val cb = findViewById<CheckBox>(R.id.add_to_black_list_cb)
                    cb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                            // Returns early for changes made by onCancel or
                            // revertBlacklistCheckbox, which set isAddBlack around the change.
                            if (isAddBlack) {
                                return
                            }
                            if (isChecked) {//添加到黑名单
                                // Checking the box asks for confirmation first; only onConfirm
                                // sends addToBlackList.
                                val dialog = BlacklistDialog(this@FriendInfoSettingActivity, true, object : BlacklistDialog.BlacklistListener {
                                    override fun onCancel() {
                                        isAddBlack = true
                                        val cb = findViewById<CheckBox>(R.id.add_to_black_list_cb)
                                        // Cancel undoes the user's tap by restoring the opposite
                                        // of isChecked, with the guard up so this second change is
                                        // ignored.
                                        cb.isChecked = !isChecked
                                        isAddBlack = false
                                    }

                                    override fun onConfirm() {
                                        val apiCallback = object : ResultCallback<BaseModel> {
                                            override fun Success(msg: BaseModel?) {
                                                handleAdd(msg as BaseModel)
                                            }

                                            override fun Failure(msg: Any?) {
                                                runOnUiThread(Runnable {
                                                    hideLoading()
                                                    Msg.showToast(msg.toString())
                                                    // A failed add puts the box back to unchecked.
                                                    revertBlacklistCheckbox(false)
                                                })
                                            }

                                            override fun otherData(msg: String?, code: Int) {
                                                runOnUiThread(Runnable {
                                                    hideLoading()
                                                    Msg.showToast(msg)
                                                    revertBlacklistCheckbox(false)
                                                })
                                            }

                                            fun handleAdd(b: BaseModel?) {
                                                if (b != null) {
                                                    val code = b.code
                                                    if (code == 0) {
                                                        // Only code 0 gives feedback. Other codes put the
                                                        // box back to unchecked.
                                                        Msg.showToast(getString(R.string.Join_the_blacklist_successfully))
                                                    } else {
                                                        runOnUiThread(Runnable { revertBlacklistCheckbox(false) })
                                                    }
                                                }
                                            }
                                        }
                                        ApiRequests.addToBlackList(this@FriendInfoSettingActivity, apiCallback, friendInfo?.revUid.toString())
                                    }
                                })
                                dialog.show()

                            } else {  //从黑名单移除
                                // Unchecking asks for confirmation with the dialog's flag false;
                                // only onConfirm sends removeFromBlackList.
                                val dialog = BlacklistDialog(this@FriendInfoSettingActivity, false, object : BlacklistDialog.BlacklistListener {
                                    override fun onCancel() {
                                        isAddBlack = true
                                        val cb = findViewById<CheckBox>(R.id.add_to_black_list_cb)
                                        cb.isChecked = !isChecked
                                        isAddBlack = false
                                    }

                                    override fun onConfirm() {
                                        val apiCallback = object : ResultCallback<BaseModel> {
                                            override fun Success(msg: BaseModel?) {
                                                handleRemove(msg as BaseModel)
                                            }

                                            override fun Failure(msg: Any?) {
                                                runOnUiThread(Runnable {
                                                    hideLoading()
                                                    Msg.showToast(msg.toString())
                                                })
                                            }

                                            // Besides hiding loading and showing the message, this
                                            // one puts the box back to checked.
                                            override fun otherData(msg: String?, code: Int) {
                                                runOnUiThread(Runnable {
                                                    hideLoading()
                                                    Msg.showToast(msg)
                                                    revertBlacklistCheckbox(true)
                                                })
                                            }

                                            fun handleRemove(b: BaseModel?) {
                                                if (b != null) {
                                                    val code = b.code
                                                    // Only code 0 shows the removal toast.
                                                    if (code == 0) {
                                                        Msg.showToast(getString(R.string.cancleed_blacklist_tips))
                                                    }
                                                }
                                            }
                                        }
                                        ApiRequests.removeFromBlackList(this@FriendInfoSettingActivity, apiCallback, friendInfo?.revUid.toString())
                                    }
                                })
                                dialog.show()
                            }
                        }
                    })
                })
            }
        }
        ApiRequests.getBlackList(this@FriendInfoSettingActivity, apiCallback)
    }

    /**
     * Sets the checkbox without triggering the dialog: isAddBlack is true during the assignment,
     * so the listener returns at once; it is reset afterwards so later user taps act again.
     */
    private fun revertBlacklistCheckbox(checked: Boolean) {
        isAddBlack = true
        findViewById<CheckBox>(R.id.add_to_black_list_cb).isChecked = checked
        isAddBlack = false
    }

    /**
     * 设置监听
     */
    private fun setListener() {
        val deleteFriendBtn = findViewById<Button>(R.id.delete_friend_btn)
        deleteFriendBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                deleteFriend()
            }
        })

        // The row's action depends on status: 1 opens the unmute popup anchored to the row, 0
        // starts the duration picker for REQUEST_SPEAK_TIME, and any other value does nothing.
        val rlNotAllowSpeak = findViewById<RelativeLayout>(R.id.rel_notAllowSpeak)
        rlNotAllowSpeak.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (status == 1) {
                    if (mPop != null) {
                        mPop!!.showAt(findViewById<RelativeLayout>(R.id.rel_notAllowSpeak))
                    }
                } else if (status == 0) {
                    val intent = Intent(this@FriendInfoSettingActivity, SetNotAllowSpeakDurationActivity::class.java)
                    startActivityForResult(intent, REQUEST_SPEAK_TIME)
                }
            }
        })
    }

    /**
     * 删除好友
     */
    private fun deleteFriend() {
        // Nothing is sent when friendInfo is null.
        if (friendInfo != null) {
            val apiCallback = object : ResultCallback<BaseModel> {
                override fun Success(msg: BaseModel?) {
                    handleDelete(msg as BaseModel)
                }

                override fun Failure(msg: Any?) {
                    runOnUiThread(Runnable {
                        hideLoading()
                        Msg.showToast(msg.toString())
                    })
                }

                override fun otherData(msg: String?, code: Int) {
                    runOnUiThread(Runnable {
                        hideLoading()
                        Msg.showToast(msg)
                    })
                }

                fun handleDelete(b: BaseModel?) {
                    // The server message is shown whatever the code.
                    Msg.showToast(b?.message)
                    if (b != null) {
                        val code = b.code
                        if (code == 0) {
                            // On code 0 each screen for this contact that ActivityUtils holds is
                            // closed, then this one.
                            if (ActivityUtils.mChatActivity != null) {
                                ActivityUtils.mChatActivity.finish()
                            }
                            if (ActivityUtils.mFriendDetailInfoActivity != null) {
                                ActivityUtils.mFriendDetailInfoActivity.finish()
                            }
                            if (ActivityUtils.mChatDetailActivity != null) {
                                ActivityUtils.mChatDetailActivity.finish()
                            }

                            this@FriendInfoSettingActivity.finish()
                        }
                    }
                }
            }
            ApiRequests.deleteFriend(this@FriendInfoSettingActivity, apiCallback, friendInfo?.revUid!!.toString())
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.set_mark_name -> {  //修改备注名
                // The remark is preferred; when it is null or empty the nickname is used instead,
                // for example an empty remark passes the nickname.
                var chatName=friendInfo?.friendsRemarks
                if(chatName.isNullOrEmpty()){
                    chatName=friendInfo?.nickName
                }
                // chatName and nickName are forced non-null, so the contact must have a remark or
                // a nickname, and a nickname in every case.
                ModifyMarkActivity.start(bActivity, 0, friendInfo?.revUid.toString(), chatName!!, friendInfo?.nickName!!)
            }
            R.id.share_to_friend_rl -> {//发给朋友
                // The picked contact comes back in onActivityResult under REQUEST_SEND_TO_FRIEND
                // with "id", "name" and "header" extras.
                val intent = Intent(this, ContactActivity::class.java)
                startActivityForResult(intent, REQUEST_SEND_TO_FRIEND)
            }
            R.id.complaint -> {//投诉
                val intentReport = Intent(this, ComplainActivity::class.java)
                // The complaint screen gets the contact's id, its remark as content and
                // complainType "0".
                intentReport.putExtra("id", friendInfo?.revUid.toString())
                intentReport.putExtra("CONTENT",friendInfo?.friendsRemarks )
                intentReport.putExtra("complainType", "0")
                startActivity(intentReport)
            }
        }

    }


    /**
     * 发送分享名片
     *
     * @param nickName            分享名片的昵称
     * @param headImg             分享名片的头像
     * @param revUids             分享名片的ids
     * @param chatType            分享名片的聊天类型
     * @param currentMsgId        当前消息ID
     * @param weatherSelfShowCard 是否自己显示分享的名片
     */
    private fun sendSocketMessage(nickName: String, headImg: String, revUids: List<Long>, chatType: Int, currentMsgId: Long, weatherSelfShowCard: Boolean) {
        // Starts from the defaults of buildSocketRequest and overrides the card fields;
        // selfShowCard is set twice, so the argument replaces the default true.
        val chatMessage = buildSocketRequest()
        chatMessage.setNickName(nickName)
        chatMessage.setHeadImg(headImg)
        chatMessage.setRevUids(revUids)
        chatMessage.setChatType(chatType)
        chatMessage.setSelfShowCard(weatherSelfShowCard)
        chatMessage.setMsgId(currentMsgId)
        // When getInstance returns null the safe call skips sendRequest and nothing is sent.
        val mManager = MessageManager.getInstance()
        mManager?.sendRequest(chatMessage)
    }

    /**
     * Base message for a one-to-one send: not a group chat, groupId -1 and the target taken from
     * the field id.
     */
    private fun buildSocketRequest(): ChatMessage {
        val chatMessage = ChatMessage()
        chatMessage.setSelfShowCard(true)
        chatMessage.setGroupChat(false)
        chatMessage.setHeadImg(null)
        // id is the picked contact's id stored in onActivityResult; a null or non-numeric value
        // throws here.
        chatMessage.setTargetId(id!!.toLong())
        chatMessage.setGroupId(-1)
        // without it MessageManager only records the card locally and never hands it to the socket
        chatMessage.setResend(true)
        return chatMessage
    }


    /**
     * Handles two results: a picked share target and a picked mute duration.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A null data Intent ends here, so a picker closed without data changes nothing.
        if (data == null) {
            return
        }


        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SEND_TO_FRIEND) { //发给朋友

                // These fields hold the picked contact; id later becomes the socket target in
                // buildSocketRequest.
                id = data.getStringExtra("id")
                name = data.getStringExtra("name")
                header = data.getStringExtra("header")

                // Picking the contact itself while a chat screen is open refreshes that chat's
                // avatar, name and id instead of sending a card.
                if ((friendInfo?.revUid).toString() == id && ActivityUtils.mChatActivity != null) {
                    ActivityUtils.mChatActivity.updateHeadImg(friendInfo?.headImg!!)
                    ActivityUtils.mChatActivity.updateNickName(friendInfo?.nickName!!)
                    ActivityUtils.mChatActivity.updateRevUid((friendInfo?.revUid).toString())
                    ActivityUtils.mChatActivity.setTransparentStatusBar()
                } else {
                    if (TextUtils.isEmpty((friendInfo?.revUid).toString())) {
                        return
                    }

                    val factory = ChatMessageFactory()
                    // This local id shadows the field: the card describes friendInfo, while
                    // buildSocketRequest still targets the picked contact held in the field id.
                    var id=(friendInfo?.revUid).toString()
                    var nickName=friendInfo?.nickName!!
                    var headImg=friendInfo?.headImg!!
                    val message = factory.createCardMessage(id, nickName, headImg)
                    val revUids = ArrayList<Long>()
                    revUids.add(friendInfo!!.revUid)
                    // The factory's localId becomes the socket msgId, tying the sent message to
                    // the card created here.
                    val msgId = message?.localId!!
                    // chatType 4 and selfShowCard true are passed for the card.
                    sendSocketMessage(nickName, headImg, revUids, 4, msgId, true)
                }

                // Shown after either branch.
                Msg.showToast(getString(R.string.send_sucess))
            } else if (requestCode == REQUEST_SPEAK_TIME) {
                // A missing extra falls back to 600, the same as the field's initial value.
                duration = data.getLongExtra("INTENT_DURATION", 600)
                notAllowSpeakingTime()
            }
        }
    }
}
