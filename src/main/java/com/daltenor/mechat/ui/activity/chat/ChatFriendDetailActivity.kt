/*
 * Shows one contact's profile and the actions allowed on it, either from the contact list or from
 * inside a group. initViews reads the launch extras, registers with MessageManager for change
 * notices and starts a fetch of the stranger-chat setting. Each onResume refetches friend status
 * and the blacklist. refreshUi fills the views and, for groups, first loads the manager list to
 * work out groupLevel before updateButtons picks what is shown. onClick routes to chat, friend
 * requests, remark editing, settings or calls, and a new remark comes back through
 * onActivityResult to be returned to the caller by onBackAction.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.GroupManagersInfo
import com.belralio.im.model.IsFriend
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity
import com.daltenor.mechat.ui.popwindow.CallTypePopup
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechatimlibrary.TimestampConstants
import kotlinx.android.synthetic.main.activity_chat_friend_detail.*
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * 通讯录 好友详情
 *
 */
class ChatFriendDetailActivity : BaseActivity(), View.OnClickListener, Observer {
    /**
     * Set by comparing friendId with the logged-in user's revUid, both in initViews and again in
     * loadFriendInfo.
     */
    private var isMine = false//是否是自己
    private var isGroup = false
    /**
     * Derived in refreshUi from IsFriend.isFriends == 1 and used by updateButtons and the
     * send-message click.
     */
    private var isFriend = false//是否是好友
    /**
     * Recomputed from scratch by loadBlackList on every resume; it drives the friend_isBlack
     * badge.
     */
    var isBlack = false
    /**
     * Filled asynchronously by loadStrangerInfo; until that reply arrives it stays false, so an
     * early tap on send-message takes the validate-screen branch.
     */
    var isStrangerChat = false

    /**
     * Only startForResultWithFlag sets this extra, so the other launchers leave it false and the
     * send-message click uses the group-add branches.
     */
    private var needValidate = false
    var friend: IsFriend? = null
    var friendId: String? = null
    private var remark: String? = null

    /**
     * Passed to ModifyMarkActivity and matched again in onActivityResult to tell the remark result
     * apart from other results.
     */
    private var requestCode = 1002
    /**
     * Levels as refreshUi assigns them: 0 for the first entry of the manager list, 1 for any other
     * listed manager, 2 as the default for everyone else.
     */
    private var myGroupLevel = 2
    var groupLevel = 2


    override fun getLayoutId(): Int {
        return R.layout.activity_chat_friend_detail
    }

    var groupId = ""
    /**
     * updateButtons only checks for chatMode 0; the default 1 never hides the group actions.
     */
    private var chatMode = 1
    override fun initViews() {
        friendId = intent.getStringExtra("friendId")
        myGroupLevel = intent.getIntExtra("myGroupLevel", 2)
        groupId = intent.getStringExtra("groupId")
        isGroup = intent.getBooleanExtra("isGroup", false)
        chatMode = intent.getIntExtra("chatMode", 1)
        needValidate = intent.getBooleanExtra("needValidate", false)
            isMine = friendId?.equals(MeChatUtils.userInfo.revUid.toString())!!

        // Registration must be undone in onDestroy; otherwise MessageManager keeps calling update
        // on a finished activity.
        MessageManager.getInstance().addObserver(this)
        val title = findViewById<TextView>(R.id.center_title)
        title.text = getString(R.string.Detailed_information)
        // Viewing one's own uid hides the settings icon.
        if (friendId.equals(ConfigInfo.getUid())) {
            val rightIcon = findViewById<ImageView>(R.id.right_icon)
            rightIcon.visibility = View.GONE
        }
        // Runs once; the result is kept for the send-message click.
        loadStrangerInfo(friendId)
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().deleteObserver(this)

    }


    override fun onResume() {
        super.onResume()

        // Reloading on every resume refreshes the page after returning from settings, validation
        // or remark screens; the add-friend callback also calls onResume to reload.
        loadFriendInfo()
        loadBlackList()
    }

    /**
     * Holds the last remark returned by ModifyMarkActivity; onBackAction sends it back to the
     * caller in group mode.
     */
    private var newRemark = ""

    /**
     * For bundles whose TYPE is 3001 the name is re-read from the local friend store, keyed by the
     * shown user's id and the current uid, with the remark taking precedence over the nickname.
     */
    override fun update(o: Observable?, arg: Any?) {
        val bundle = arg as Bundle
        bundle?.apply {
            val type = bundle.getInt("TYPE")
            if (type == 3001) {
                val info = com.belralio.im.dao.FriendInfoManager.getInstance().findFriend(friend?.userInfo?.id!!, ConfigInfo.getUid().toLong())
                val remark = info?.friendsRemarks
                if (remark != null && !remark.isEmpty()) {
                    nikeName.text = remark
                } else {
                    nikeName.text = info?.nickName
                }
            }
        }
    }

    /**
     * Decides visibility from isMine, isGroup, isFriend, chatMode and both levels; call it only
     * after refreshUi has set isFriend and, for groups, groupLevel. Example: in a group with
     * chatMode 0, myGroupLevel 2 and groupLevel 2, a non-friend gets no number, message, settings
     * or call controls; any other level shows the button relabelled as add_to_list.
     */
    private fun updateButtons() {
        if (isMine) {
            friend_info_send_message.visibility = View.GONE
            friend_info_call.visibility = View.GONE
            user_setting.visibility = View.GONE
        } else {
            if (isGroup) {
                if (!isFriend) {
                    if (chatMode == 0 && myGroupLevel == 2 && !isFriend && groupLevel == 2) {
                        new_msg.visibility = View.GONE
                        friend_info_send_message.visibility = View.GONE
                        right_icon.visibility = View.GONE
                        friend_info_call.visibility = View.GONE
                    } else {
                        new_msg.visibility = View.VISIBLE
                        friend_info_call.visibility = View.GONE
                        right_icon.visibility = View.GONE
                        friend_info_send_message.visibility = View.VISIBLE
                        friend_info_send_message.text = getString(R.string.add_to_list)
                    }
                } else {
                    new_msg.visibility = View.VISIBLE
                    friend_info_call.visibility = View.VISIBLE
                    right_icon.visibility = View.VISIBLE
                    friend_info_send_message.visibility = View.VISIBLE
                    friend_info_send_message.text = getString(R.string.sendMsg)
                }
            } else {
                new_msg.visibility = View.VISIBLE
                // When friendId equals TimestampConstants.endTime, video chat, settings and the
                // icon are hidden, and the send and call buttons keep their previous state.
                if (friendId?.toLong() == TimestampConstants.endTime) {
                    friend_info_video_chat.visibility = View.GONE
                    user_setting.visibility = View.GONE
                    right_icon.visibility = View.GONE
                } else {
                    user_setting.visibility = View.VISIBLE
                    friend_info_send_message.visibility = View.VISIBLE
                    if (!isFriend) {
                        friend_info_call.visibility = View.GONE
                        right_icon.visibility = View.GONE
                        friend_info_send_message.text = getString(R.string.add_to_list)
                    } else {
                        friend_info_call.visibility = View.VISIBLE
                        right_icon.visibility = View.VISIBLE
                        friend_info_send_message.text = getString(R.string.sendMsg)
                    }
                }
            }
        }
    }

    override fun initListeners() {
        friend_info_send_message.setOnClickListener(this)
        friend_info_video_chat.setOnClickListener(this)
        friend_info_detial_img.setOnClickListener(this)
        right_icon.setOnClickListener(this)
        user_setting.setOnClickListener(this)
        friend_info_call.setOnClickListener(this)
        img_back.setOnClickListener {
            onBackAction()
        }
        new_msg.setOnClickListener {
            // Drops the first four characters of the label that refreshUi builds as the im_number
            // prefix followed by the display number, and copies the rest.
            val s = new_msg.text.toString()
                    .substring(4, new_msg.text.toString().length)
            StringUtil.clipBord(activity, s)
            Msg.showToast(getString(R.string.fuzhichengg))
        }
    }

    //加载昵称，头像
    private fun loadFriendInfo() {
        //是否是自己
        isMine = friendId?.equals(MeChatUtils.userInfo.revUid.toString())!!
        // For one's own profile an IsFriend is built locally from the stored user info so the page
        // fills before the server replies.
        if (isMine) {
            friend = IsFriend()
            var fi = FriendInfo()
            var userInfo = MeChatUtils.userInfo
            fi.countryName = userInfo.countryName
            fi.nickName = userInfo.nickName
            fi.gender = userInfo.gender
            fi.signature = userInfo.signature
            fi.headImg = userInfo.headImg
            fi.headImg_mini = userInfo.headImgMini
            friend!!.userInfo = fi
            refreshUi()
        }

        // The server query still runs for one's own profile and overwrites friend when it returns
        // user info.
        showLoading()
        ApiRequests.isFriend(activity, object : BaseActivityCallback<IsFriend>(activity) {
            override fun Success(`object`: IsFriend?) {
                val friend = `object` as IsFriend?
                handleFriend(friend)
            }

            fun handleFriend(f: IsFriend?) {
                friend = f
                if (friend?.userInfo != null) {
                    runOnUiThread(Runnable {
                        hideLoading()
                        refreshUi()
                    })
                    // Pushes the fetched avatar to MessageManager and stores the user as a member
                    // of groupId, so groupId must parse as a Long here.
                    MessageManager.getInstance().updateFriendInfo(friend?.userInfo?.headImg, friend?.userInfo?.headImg, friend?.userInfo?.revUid!!)
                    var fi = friend?.userInfo!!
                    MessageManager.getInstance().setGroupMemberFriend(fi, groupId.toLong())
                } else {
                    runOnUiThread { hideLoading() }
                }
            }

        }, friendId)
    }

    private fun refreshUi() {
        // Nothing is drawn until friend is set, either by the own-profile branch or by the
        // isFriend reply.
        friend ?: return
        isFriend = friend?.isFriends == 1
        if (isGroup) {
            //群聊，需要获取群管理员
            groupLevel = 2
            GroupInfoManager.getInstance().loadGroupManagers(activity, groupId, object : GroupInfoManager.OnResultListener<GroupManagersInfo> {
                override fun onResult(b: GroupManagersInfo) {
                    runOnUiThread(Runnable {
                        var managers = b.data
                        // Example: managers [100, 205] and friendId "205" give groupLevel 1,
                        // friendId "100" gives 0, and any other id keeps 2.
                        if (managers[0] == friendId?.toLong()) {
                            //是群主
                            groupLevel = 0
                        } else if (managers.size > 1 && managers.contains(friendId?.toLong())) {
                            //是管理员
                            groupLevel = 1
                        }
                        updateButtons()
                    })
                }
            })
        } else {
            updateButtons()
        }

        // Glide loading is skipped once the activity is destroyed, since the reply can arrive
        // after the page is closed.
        if (!activity.isDestroyed) {

            GlideLoadUtils.getInstance().loadUrlRound(activity, friend?.userInfo?.headImg, friend_info_detial_img, R.drawable.ic_head)
        }

        new_msg.text = getString(R.string.im_number) + FriendInfoManager.getInstance().getDisplayNumber(friend?.userInfo!!)
        friend_info_location.text = friend?.userInfo?.countryName //地区
        friend_info_sign.text = friend?.userInfo?.signature //签名
        // A non-empty remark is shown in place of the nickname, the same rule update follows.
        if (friend?.userInfo?.friendsRemarks != null && !friend?.userInfo!!.friendsRemarks.isEmpty()) {
            nikeName.text = friend?.userInfo?.friendsRemarks
        } else {
            nikeName.text = friend?.userInfo?.nickName
        }
        // Gender 1 shows ic_nan; every other value, including a missing one, shows ic_nv.
        if (friend?.userInfo != null && friend?.userInfo?.gender == 1) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_nan)
            nikeName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        } else {
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_nv)
            nikeName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        // Cached so the user_setting click can prefill the remark editor.
        remark = friend?.userInfo!!.friendsRemarks
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.user_setting -> {
                // Prefill order: cached remark, then nickname, then an empty string when no friend
                // data is loaded.
                var nickname = if (!remark.isNullOrEmpty()) {
                    remark as String
                } else if (friend != null && friend?.userInfo != null) {
                    friend?.userInfo?.nickName!!
                } else {
                    ""
                }
                ModifyMarkActivity.startForResult(activity, requestCode, 0, friend?.userInfo?.revUid.toString(), nickname, friend?.userInfo?.nickName!!)
            }
            R.id.friend_info_send_message -> {
                val activity = activity
                val uid = friend?.userInfo?.revUid
                // Shared by both direct-add requests; a non-null reply calls onResume, which
                // refetches friend status and redraws the buttons.
                val r = object : BaseActivityCallback<BaseModel>(activity) {
                    override fun Success(`object`: BaseModel?) {
                        val b: BaseModel? = `object` as BaseModel?
                        handleResult(b)
                    }

                    fun handleResult(b: BaseModel?) {
                        runOnUiThread(Runnable {
                            this@ChatFriendDetailActivity.hideLoading()
                            if (b != null) {
                                this@ChatFriendDetailActivity.onResume()
                            }
                        })
                    }
                }
                // Friends go straight to chat: any open chat screen held by ActivityUtils is
                // closed first so only one remains, then this page finishes.
                if (isFriend) {
                    ActivityUtils.mChatActivity?.finish()
                    val intent = Intent(activity, ImChatActivity::class.java)
                    intent.putExtra("data", friend?.userInfo)
                    intent.putExtra("id", uid)
                    startActivity(intent)
                    finish()
                } else {
                    // needValidate with stranger chat allowed adds directly; needValidate without
                    // it opens the validation screen. Without needValidate the same split uses the
                    // group-add request or the validation screen, both carrying groupId.
                    if (needValidate) {
                        if (isStrangerChat) {
                            showLoading()
                            ApiRequests.addFriend(activity, r, uid.toString() + "", "")
                        } else {
                            FriendValidateActivity.launch(activity, uid.toString()+"")
                        }
                    } else {
                        if (isStrangerChat) {
                            showLoading()
                            ApiRequests.groupAddFriend(activity,r, uid.toString()+"","",groupId)
                        } else {
                            FriendValidateActivity.launch(activity,uid.toString()+"",groupId)
                        }
                    }
                }
            }
            // Opens the same text chat screen as the friend branch of send-message.
            R.id.friend_info_video_chat -> {
                val intent = Intent(this, ImChatActivity::class.java)
                intent.putExtra("data", friend?.userInfo)
                intent.putExtra("id", friend?.userInfo?.revUid)
                startActivity(intent)
                finish()
            }
            R.id.friend_info_detial_img -> if (friend != null) PhotoViewActivity.start(this, friend?.userInfo?.headImg!!, R.drawable.ic_head)
            // Hands the friend, group flag, own level and group id to the settings screen.
            R.id.right_icon -> {
                var intent = Intent(this, FriendInfoSettingActivity::class.java)
                intent.putExtra("FRIEND", friend?.userInfo)
                intent.putExtra("isGroup", isGroup)
                intent.putExtra("myGroupLevel", myGroupLevel)
                intent.putExtra("INTENT_GROUP_ID", groupId)
                startActivity(intent)
            }
            R.id.friend_info_call -> {
                showPopMenu()
            }
        }
    }

    /**
     * Reads strangersChatWithoutFriend; 1 allows a direct add request without the validation
     * screen.
     */
    private fun loadStrangerInfo(targetId: String?) {
        val cb = object : FriendInfoManager.ResultListener<FriendInfo> {
            override fun onResult(info: FriendInfo) {
                isStrangerChat = info.strangersChatWithoutFriend == 1
            }

        }
        FriendInfoManager.getInstance().fetchFriendInfo(activity, targetId!!, cb)
    }


    /**
     * Both call types take friendId as a Long, so it must be numeric.
     */
    private fun showPopMenu() {
        val p = CallTypePopup(this)
        p.setListener(object : CallTypePopup.CallTypeListener {
            override fun onVideo() {
                CallNotification.startVideoCall(activity, friendId?.toLong()!!)
            }

            override fun onVoice() {
                CallNotification.startVoiceCall(activity, friendId?.toLong()!!)
            }

        })
        p.showAtBottom(friend_info_call)
    }

    /**
     * Runs in parallel with loadFriendInfo. Matching compares revUid with friend.userInfo, so
     * while friend is still null no entry matches and the badge stays hidden.
     */
    private fun loadBlackList() {

        ApiRequests.getBlackList(activity, object : BaseActivityCallback<ArrayList<FriendInfo>>(activity) {
            override fun Success(`object`: ArrayList<FriendInfo>?) {
                val list = `object` as ArrayList<FriendInfo>
                handleBlackList(list)
            }

            fun handleBlackList(list: ArrayList<FriendInfo>) {
                runOnUiThread(Runnable {
                    isBlack = false
                    for (info in list) {
                        val rUid = info.revUid
                        if (friend != null && friend?.userInfo != null && rUid == friend?.userInfo?.revUid) {
                            isBlack = true
                        }
                    }

                    if (isBlack) {
                        friend_isBlack.visibility = View.VISIBLE
                    } else {
                        friend_isBlack.visibility = View.GONE
                    }
                })
            }

        })
    }

    override fun onBackPressed() {
        onBackAction()
        finish()
    }
    /**
     * Only group mode returns a result, and only when a non-empty remark was saved, carrying the
     * uid and new name back to the caller.
     */
    override fun onBackAction(){
        if (isGroup && !TextUtils.isEmpty(newRemark)) {
            val intent = Intent()
            intent.putExtra("uid", friendId)
            intent.putExtra("name", newRemark)
            setResult(RESULT_OK, intent)
        }
        finish()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A matching RESULT_OK must carry a REMARK extra. An empty remark is cached but leaves the
        // shown name unchanged; group mode still passes it to MessageManager.removeGroupSetting.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {
            remark = data?.getStringExtra("REMARK")!!
            newRemark = data?.getStringExtra("REMARK")!!
            if (newRemark.isNotEmpty()) {
                nikeName.text = newRemark
            }
            if (isGroup) {
                MessageManager.getInstance().removeGroupSetting(friendId, newRemark)
            }
        }
    }

    /**
     * The three launchers set the same extras; only startForResultWithFlag adds needValidate, and
     * only the ForResult variants let onBackAction's result reach the caller.
     */
    companion object {
        fun start(context: BaseActivity,
                  friendId: String,
                  groupId: String,
                  mygroupLevel: Int,
                  isGroup: Boolean,
                  chatMode: Int) {
            val intent = Intent(context, ChatFriendDetailActivity::class.java)
            intent.putExtra("friendId", friendId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("myGroupLevel", mygroupLevel)
            intent.putExtra("isGroup", isGroup)
            intent.putExtra("chatMode", chatMode)
            context.startActivity(intent)
        }
        fun startForResult(requestCode: Int,
                           context: BaseActivity,
                           friendId: String,
                           groupId: String,
                           mygroupLevel: Int,
                           isGroup: Boolean,
                           chatMode: Int) {
            val intent = Intent(context, ChatFriendDetailActivity::class.java)
            intent.putExtra("friendId", friendId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("myGroupLevel", mygroupLevel)
            intent.putExtra("isGroup", isGroup)
            intent.putExtra("chatMode", chatMode)
            context.startActivityForResult(intent,requestCode)
        }
        fun startForResultWithFlag(requestCode: Int,
                                   context: BaseActivity,
                                   friendId: String,
                                   groupId: String,
                                   mygroupLevel: Int,
                                   isGroup: Boolean,
                                   chatMode: Int,
                                    flag:Boolean) {
            val intent = Intent(context, ChatFriendDetailActivity::class.java)
            intent.putExtra("friendId", friendId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("myGroupLevel", mygroupLevel)
            intent.putExtra("isGroup", isGroup)
            intent.putExtra("chatMode", chatMode)
            intent.putExtra("needValidate", flag)
            context.startActivityForResult(intent,requestCode)
        }
    }
}
