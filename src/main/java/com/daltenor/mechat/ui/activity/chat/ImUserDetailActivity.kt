/*
 * Shows one contact's profile page. The launcher packs the id, phone, invite code and area id into
 * extras, which initViews reads back before asking FriendInfoManager for the FriendInfo. When that
 * result arrives, bindUserInfo fills in the avatar, region, signature, nickname and number. Clicks
 * that send a message, place a call, edit the remark, open settings or add the contact all rely on
 * friendInfo having been set by then, and a remark returned from ModifyMarkActivity replaces the
 * displayed nickname.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.FriendInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity
import com.daltenor.mechat.ui.popwindow.CallTypePopup
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_im_user_detail.*

class ImUserDetailActivity : BaseActivity(), View.OnClickListener {

    // The keys "str1" to "str4" must stay in step with the reads in initViews. Optional values
    // default to empty strings, so the add-friend branch treats an omitted phone or invite code as
    // absent.
    companion object Launcher {
        /**
         * 查看好友信息
         * @param fId 参数用来跟应用的的Api接口交互
         */
        fun start(
            context: Context,
            fId: String,
            fPhone: String = "",
            fInvitedCode: String = "",
            phoneAreaId: String = ""
        ) {
            val intent = Intent(context, ImUserDetailActivity::class.java)
            intent.putExtra("str1", fId)
            intent.putExtra("str2", fPhone)
            intent.putExtra("str3", fInvitedCode)
            intent.putExtra("str4", phoneAreaId)
            context.startActivity(intent)
        }
    }

    // Passed to ModifyMarkActivity and compared in onActivityResult so that only that screen's
    // result updates the nickname.
    private val requestCode = 1002

    private var friendId= ""
    private var friendPhone= ""
    private var friendInvitedCode= ""
    private var phoneAreaId = ""
    // Stays null until the fetchFriendInfo callback runs, so the handlers that use !! throw if
    // they are tapped before the data arrives.
    var friendInfo: FriendInfo? = null;

    override fun getLayoutId(): Int {
        return R.layout.activity_im_user_detail
    }

    // The manager singletons are created first because loadFriendInfo and the send-message handler
    // reach them later through getInstance and requireInstance.
    override fun initViews() {
        //初始化好友管理类
        FriendInfoManager.getOrCreateInstance(bActivity)
        //初始化聊天管理类
        ChatManager.getInstance(bActivity)

        friendId = intent.getStringExtra("str1")
        friendPhone =  intent.getStringExtra("str2")
        friendInvitedCode =  intent.getStringExtra("str3")
        phoneAreaId =  intent.getStringExtra("str4")

        center_title.text = getString(R.string.Detailed_information)
        add_user_friend.setOnClickListener(this)
        user_setting.setOnClickListener(this)
        right_icon.setOnClickListener(this)

        // The settings icon starts hidden even though it has a click listener, so the right_icon
        // branch of onClick only becomes reachable once the icon is made visible.
        rel_From.visibility = View.GONE
        right_icon.visibility = View.GONE
        loadFriendInfo()
    }
    override fun initListeners() {
        friend_info_send_message.setOnClickListener{
            // Opens the chat with the loaded friend and fails on a null friendInfo.
            ChatManager.requireInstance().openChat(bActivity, friendInfo!!)
        }

        friend_info_call.setOnClickListener {
            setTransparentStatusBar()
        }
    }
    /**
     * 弹出通话方式选择（视频/语音）
     */
    private fun setTransparentStatusBar() {

        // The popup is anchored to the call button, and each choice starts that call type toward
        // the friend's revUid.
        val callTypePopup = CallTypePopup(this)
        callTypePopup.setListener(object : CallTypePopup.CallTypeListener {
            override fun onVideo() {
                CallNotification.startVideoCall(bActivity, friendInfo!!.revUid!!)
            }

            override fun onVoice() {
                CallNotification.startVoiceCall(bActivity, friendInfo!!.revUid!!)
            }
        })
        callTypePopup.showAtBottom(friend_info_call)

    }
    /**
     * 查找好友信息
     */
    private fun loadFriendInfo() {
        // Only the success result is handled: it stores the friend, then binds the views.
        FriendInfoManager.getInstance().fetchFriendInfo(
            bActivity,
            friendId,
            object : FriendInfoManager.ResultListener<FriendInfo> {
                override fun onResult(result: FriendInfo) {
                    friendInfo = result
                    bindUserInfo()
                }
            })
    }
    // Fills the views from friendInfo and passes headImg as both of the first two arguments to
    // MessageManager.updateFriendInfo, together with revUid.
    private fun bindUserInfo() {
        // The result can land after the screen is closed, so the image load is skipped then, while
        // the text binding still runs.
        if (!bActivity.isDestroyed) {
            GlideLoadUtils.getInstance().loadUrlRound(bActivity, friendInfo?.headImg, img_icon, R.drawable.ic_head)
        }
        //更新好友信息
        MessageManager.getInstance()
            .updateFriendInfo(friendInfo?.headImg,friendInfo?.headImg , friendInfo!!.revUid!!)

        txArea.text = friendInfo?.countryName
        txSignature.text = friendInfo?.signature
        nikeName.text = friendInfo?.nickName
        // Prefixes the im_number label to the manager's display number for this friend.
        new_msg.text = "${getString(R.string.im_number)}${FriendInfoManager.getInstance().getDisplayNumber(friendInfo!!)}"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The current remark falls back to the nickname: a null or empty friendsRemarks sends
            // nickName as both the remark and the nickname.
            R.id.user_setting -> {
                //设置备注
                val remark = if (friendInfo?.friendsRemarks.isNullOrEmpty()) {
                    friendInfo!!.nickName!!
                } else {
                    friendInfo!!.friendsRemarks!!
                }
                ModifyMarkActivity.startForResult(
                    bActivity,
                    requestCode,
                    0,
                    friendInfo?.revUid.toString(),
                    remark, friendInfo!!.nickName!!
                )
            }
            R.id.right_icon -> {
                //进入好友信息设置页
                val intent = Intent(this, FriendInfoSettingActivity::class.java)
                // The cast keeps a null friendInfo as a null extra.
                intent.putExtra("FRIEND", friendInfo as Parcelable?)
                startActivity(intent)
            }
            R.id.add_user_friend -> {
                friendInfo?.let {
                    // A value of 1 sends an add request directly; any other value opens the
                    // validation screen and closes this one.
                    if (it.strangersChatWithoutFriend == 1) {
                        val friendCallback = object : BaseActivityCallback<BaseModel>(bActivity) {

                            override fun Success(any: BaseModel?) {
                                handleResult(any as BaseModel?)
                            }
                            fun handleResult(model: BaseModel?) {
                                // Loading is hidden in all cases, but the add button is swapped
                                // for the message and call buttons only when a model came back.
                                runOnUiThread {
                                    hideLoading()
                                    if (model != null) {
                                        add_user_friend.visibility = View.GONE
                                        friend_info_send_message.visibility = View.VISIBLE
                                        friend_info_call.visibility = View.VISIBLE

                                    }
                                }
                            }
                        }

                        //添加好友
                        showLoading()
                        // Precedence goes phone, then invite code, then id; for example, an empty
                        // phone with code "AB12" calls addFriendsByPromotionCode.
                        if (!TextUtils.isEmpty(friendPhone)){
                            ApiRequests.addFriendByPhone(bActivity,friendCallback,friendPhone,"",phoneAreaId)
                        }else if(!TextUtils.isEmpty(friendInvitedCode)){
                            ApiRequests.addFriendsByPromotionCode(bActivity,friendCallback,friendInvitedCode,"")
                        }else{
                            ApiRequests.addFriend(bActivity,friendCallback,friendId,"")
                        }

                    } else {
                        FriendValidateActivity.launch(bActivity,friendInfo?.revUid.toString(),"", friendPhone, friendInvitedCode, phoneAreaId)
                        finish()
                    }
                }
            }
        }
    }
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the matching request code and RESULT_OK are required, and a missing "REMARK" extra
        // sets the text to null.
        if (this.requestCode == requestCode && resultCode == Activity.RESULT_OK) {
            nikeName.text = data?.getStringExtra("REMARK")
        }
    }
}
