/*
 * Lets the user send a friend request with a verification message and records it locally once the
 * server accepts it. The launch extras decide which of four add-friend API calls is used. The
 * server reply comes back through an inline callback, which runs on the UI thread. When the reply
 * succeeds, the friend's info is fetched, a local request record is saved, a local broadcast is
 * sent and the screen closes.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import com.belralio.im.api.ApiRequests
import com.belralio.im.dao.FriendRequestManager
import com.belralio.im.model.FriendInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.repeatclick.RxView
import kotlinx.android.synthetic.main.activity_frend_validate.*

class FriendValidateActivity : BaseActivity() {

    // Set while a request is in flight. Repeated taps are ignored until the callback's Success,
    // Failure or otherData path clears it.
    private var sending: Boolean = false
    private var friendId: String = ""
    private var myUid: String = ""

    private var groupId: String = ""
    private var phone: String = ""
    private var phoneAreaId: String = ""
    private var invitedCode: String = ""
    private var nickName: String = ""

    // Reads the extras written by launch, which fills each one with an empty string by default. It
    // then prefills the message field with the i_am string followed by the stored nickname.
    override fun initViews() {
        FriendInfoManager.getOrCreateInstance(bActivity)
        this.friendId = intent.getStringExtra("id")
        groupId = intent.getStringExtra("groupId")
        phone = intent.getStringExtra("str3")
        invitedCode = intent.getStringExtra("str4")
        phoneAreaId = intent.getStringExtra("str5")
        myUid = ConfigInfo.getUid()
        // Each click on right_menu starts sendFriendRequest. Only clicks while a request is in
        // flight are filtered out, by the sending flag.
        RxView.setOnClickListeners(
                object : RxView.Action1<android.view.View> {
                    override fun onClick(v: android.view.View) {
                        sendFriendRequest()
                    }
                },
                right_menu
        )

        nickName = SPUtils.getInstance().getString(MeChatUtils.NICK_NAME, "")
        txValidText.setText(getString(R.string.i_am) + nickName)
    }

    fun getMyUid(): String {
        return myUid
    }

    // Marks the request as in flight, shows loading and hides the keyboard. It then builds one
    // callback and passes it to whichever API call matches the extras.
    private fun sendFriendRequest() {
        if (this.sending) {
            return
        }
        this.sending = true
        showLoading()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(txValidText.windowToken, 0)

        var validText: String = txValidText.text.toString()
        if (TextUtils.isEmpty(validText)) {
            validText = ""
        }
        // Each of the three outcomes resets sending, so the user can tap again after an error or
        // an unexpected reply.
        val thisActivity = object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(o: BaseModel?) {
                handleSuccess(o as BaseModel?)
            }

            fun handleSuccess(model: BaseModel?) {
                sending = false
                runOnUiThread(Runnable {
                    // Only a model with code 0 counts as accepted. In that case it hides loading,
                    // shows a toast and goes on to record the request locally.
                    if (model != null && model.code == 0) {
                        hideLoading()
                        Msg.showToast(getString(R.string.send_sucess))
                        addFriendRequest(validText)
                    }
                })
            }

            override fun Failure(o: Any?) {
                super.Failure(o)
                sending = false
            }

            override fun otherData(data: String?, code: Int) {
                super.otherData(data, code)
                sending = false
            }
        }
        // The first non-empty extra wins, checked in the order groupId, phone, invitedCode. For
        // example, if groupId is "g1" and phone is also set, only groupAddFriend is called. If all
        // three are empty, the request goes by friendId alone.
        if (!TextUtils.isEmpty(groupId)) {
            ApiRequests.groupAddFriend(bActivity, thisActivity, friendId, validText, groupId)
        } else if (!TextUtils.isEmpty(phone)) {
            ApiRequests.addFriendByPhone(bActivity, thisActivity, phone, validText, phoneAreaId)
        } else if (!TextUtils.isEmpty(invitedCode)) {
            ApiRequests.addFriendsByPromotionCode(bActivity, thisActivity, invitedCode, validText)
        } else {
            ApiRequests.addFriend(bActivity, thisActivity, friendId, validText)
        }
    }

    // Fetches the friend's info for friendId, then builds a request record from it, the current
    // uid and the message. The record is saved before the broadcast and finish, so the screen
    // closes only after saving.
    fun addFriendRequest(tx: String) {
        FriendInfoManager.getInstance().fetchFriendInfo(bActivity, friendId,
                object : FriendInfoManager.ResultListener<FriendInfo> {
                    override fun onResult(result: FriendInfo) {
                        val friendInfo = FriendRequestManager.getInstance().buildRequest(
                                result, getMyUid(), tx,
                                1, 0
                        )
                        FriendRequestManager.getInstance().saveRequest(friendInfo)
                        sendRequestBroadcast()
                        finish()
                    }
                })
    }

    // LocalBroadcastManager delivers the SEND_REQUEST action, carrying the target uid as toUid,
    // only to receivers registered inside this app.
    private fun sendRequestBroadcast() {
        val intent = Intent()
        intent.putExtra("toUid", friendId)
        intent.action = "SEND_REQUEST"
        LocalBroadcastManager.getInstance(bActivity).sendBroadcast(intent)
    }

    override fun getLayoutId(): Int {
        return com.daltenor.mechat.R.layout.activity_frend_validate
    }

    companion object Launcher {
        /**
         * Only fId is required. The extras that are left out stay empty strings, and an empty
         * extra makes sendFriendRequest skip that route.
         */
        fun launch(context: Context, fId: String, groupId: String = "", fPhone: String = "", fInvitedCode: String = "", phoneAreaId: String = "") {
            val starter = Intent(context, FriendValidateActivity::class.java)
            starter.putExtra("id", fId)
            starter.putExtra("groupId", groupId)
            starter.putExtra("str3", fPhone)
            starter.putExtra("str4", fInvitedCode)
            starter.putExtra("str5", phoneAreaId)
            context.startActivity(starter)
        }
    }
}
