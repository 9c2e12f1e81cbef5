/*
 * Shows one contact's profile (avatar, remark or nickname, gender icon, location, signature,
 * account number and a blacklist label) and launches chat, calls, remark editing and settings from
 * it. initViews reads the record, registers the remark broadcast receiver and the MessageManager
 * observer, then bindFriendInfo paints the views and refreshes them from a server fetch that is
 * also saved locally. In the group path the record is instead fetched by uid through
 * loadFriendByUid. Remark changes arrive two ways, the local broadcast and update() with TYPE
 * 3001, and both rewrite the name line. onResume reloads the blacklist each time, and onDestroy
 * unregisters the receiver and observer and clears the ActivityUtils reference.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.FriendInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity
import com.daltenor.mechat.ui.popwindow.CallTypePopup
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechatimlibrary.TimestampConstants
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * Serves as click listener for the action views and as Observer of MessageManager; the observer
 * stays attached from initViews until onDestroy.
 */
class FriendDetailInfoActivity : BaseActivity(), View.OnClickListener, Observer {

    // 群聊还是单聊
    private var isGroup = false

    // 好友id
    private var friendUid: String? = null
    private var friendInfo: FriendInfo? = null
    /**
     * Recomputed on every blacklist result: true only when some blacklist entry's revUid matches
     * the shown friend.
     */
    private var isBlack = false

    /**
     * Registered in setWhiteStatusBar and unregistered in setTransparentStatusBar; the new remark
     * goes both to the name view and into friendInfo, so a later remark edit starts from it.
     */
    private val remarkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "greenYunXunAioMODIFY_FRIEND_REMARK" -> {
                    val newRemark = intent.getStringExtra("REMARK")
                    val nickNameView = findViewById<TextView>(R.id.nikeName)
                    nickNameView.text = newRemark
                    friendInfo?.friendsRemarks = newRemark
                }
            }
        }

    }

    /**
     * 局部更新好友信息
     */
    override fun update(observable: Observable?, arg: Any?) {
        // Only TYPE 3001 is handled. The record is reloaded from the local store by friendUid
        // and the current uid. The arg must be a Bundle or the cast throws.
        val bundle = arg as Bundle
        val type = bundle.getInt("TYPE")
        if (type == 3001) {
            if (friendInfo != null) {
                // Replaces friendInfo with the stored copy; the null check above means a screen
                // that has no record yet ignores the event.
                friendInfo = com.belralio.im.dao.FriendInfoManager.getInstance().findFriend(friendUid!!.toLong(), ConfigInfo.getUid().toLong())
                // A null or empty remark falls back to the nickname, the same rule bindFriendInfo
                // uses.
                if (friendInfo?.friendsRemarks != null && friendInfo!!.friendsRemarks!!.isNotEmpty()) {
                    val nickNameView = findViewById<TextView>(R.id.nikeName)
                    nickNameView.text = friendInfo?.friendsRemarks
                }else{
                    val nickNameView = findViewById<TextView>(R.id.nikeName)
                    nickNameView.text = friendInfo?.nickName
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_friend_detail_info
    }

    override fun initViews() {
        // Creates the helper singletons with a context so that later getInstance() calls without
        // one in this class succeed.
        FriendInfoManager.getOrCreateInstance(activity)
        ChatManager.getInstance(activity)
        // Publishes this instance for other code; it is cleared again in onBackAction and
        // onDestroy.
        ActivityUtils.mFriendDetailInfoActivity = this
        MessageManager.getInstance().addObserver(this)
        setWhiteStatusBar()
        val title = findViewById<TextView>(R.id.center_title)
        title.text = getString(R.string.Detailed_information)
        findViewById<TextView>(R.id.friend_info_send_message).setOnClickListener(this)
        findViewById<TextView>(R.id.friend_info_video_chat).setOnClickListener(this)
        findViewById<ImageView>(R.id.right_icon).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.user_setting).setOnClickListener(this)
        findViewById<TextView>(R.id.friend_info_call).setOnClickListener(this)
        // Group path fetches the record by uid; otherwise the parcelable FRIEND extra is shown at
        // once and friendUid is derived from its revUid.
        isGroup = intent.getBooleanExtra("isGroup", false)
        if (isGroup) {
            loadFriendByUid()
        } else {
            friendInfo = intent.getParcelableExtra("FRIEND")
            friendUid = friendInfo?.revUid?.toString()
            bindFriendInfo()
        }
        // When revUid equals TimestampConstants.endTime, the video, call, remark and settings
        // controls are hidden, leaving only the send-message action.
        if(friendInfo?.revUid == TimestampConstants.endTime){
            findViewById<TextView>(R.id.friend_info_video_chat).visibility =View.GONE
            findViewById<TextView>(R.id.friend_info_call).visibility =View.GONE
            findViewById<RelativeLayout>(R.id.user_setting).visibility =View.GONE
            findViewById<ImageView>(R.id.right_icon).visibility =View.GONE
        }
    }


    override fun initListeners() {
        findViewById<TextView>(R.id.new_msg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Copies the number line minus its first four characters; for a text like
                // "ABCD12345" the clipboard gets "12345". A text shorter than four characters
                // makes substring throw.
                StringUtil.clipBord(
                    activity,
                    findViewById<TextView>(R.id.new_msg).text.toString()
                        .substring(4, findViewById<TextView>(R.id.new_msg).text.toString().length)
                )
                Msg.showToast(getString(R.string.fuzhichengg))
            }
        })
        findViewById<ImageView>(R.id.friend_info_detial_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 加载大图或预览
                friendInfo?.let {
                    // Nothing opens when there is no avatar URL; ic_head is passed along as the
                    // fallback image.
                    if (it.headImg != null) {
                        val id = R.drawable.ic_head
                        PhotoViewActivity.start(activity, it.headImg!!, id)
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.friend_info_send_message -> {
                // Needs a non-null friendInfo; the screen closes after opening the chat, as it
                // does for video chat.
                ChatManager.getInstance().openChat(activity, friendInfo!!)
                finish()
            }

            R.id.friend_info_video_chat -> {
                val intent = Intent(this, ImChatActivity::class.java)
                intent.putExtra("data", friendInfo)
                // The revUid travels as its own id extra in addition to the whole record under
                // data.
                intent.putExtra("id", friendInfo?.revUid)
                startActivity(intent)
                finish()
            }


            R.id.right_icon -> {
                val intent = Intent(this, FriendInfoSettingActivity::class.java)
                intent.putExtra("FRIEND", friendInfo)
                // Unlike the chat actions, this keeps the detail screen open underneath.
                startActivity(intent)
            }

            R.id.user_setting -> {
                val currentRemark = friendInfo?.friendsRemarks
                // Shows the remark if set, else the nickname, which must be non-null here; with
                // remark "" and nickname "nick", "nick" is passed as both display and nickname.
                val display = if (currentRemark.isNullOrEmpty()) friendInfo?.nickName!! else currentRemark
                // requestCode is the field declared at the end of the class, 1002.
                ModifyMarkActivity.startForResult(
                    activity,
                    requestCode,
                    0,
                    friendInfo?.revUid.toString(),
                    display,
                    friendInfo?.nickName!!
                )
            }
            R.id.friend_info_call -> {
                showMoreMenu()
            }
        }
    }


    /*注册备注修改广播*/
    private fun setWhiteStatusBar() {
        // Uses the app-local broadcast manager, so only in-process broadcasts with this action
        // reach remarkReceiver.
        val intentFilter = IntentFilter().apply {
            addAction("greenYunXunAioMODIFY_FRIEND_REMARK")
        }
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(remarkReceiver, intentFilter)
    }

    /*注销备注修改广播*/
    private fun setTransparentStatusBar() {
        // Called from onDestroy to pair with the registration done in initViews.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(remarkReceiver)
    }

    override fun onBackAction() {
        super.onBackAction()
        ActivityUtils.mFriendDetailInfoActivity = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so blacklist changes made elsewhere appear when
        // coming back.
        loadBlackList()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtils.mFriendDetailInfoActivity = null
        setTransparentStatusBar()
        // Detaches the observer so MessageManager stops calling update on this activity.
        MessageManager.getInstance().deleteObserver(this)
    }

    private fun loadBlackList() {
        ApiRequests.getBlackList(activity, object : ResultCallback<ArrayList<FriendInfo>> {

            override fun Success(data: ArrayList<FriendInfo>?) {
                val blackList = data as ArrayList<FriendInfo>
                handleBlackList(blackList)
            }

            private fun handleBlackList(friends: ArrayList<FriendInfo>) {
                // Views are touched only inside runOnUiThread, whichever thread delivers the
                // callback.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        isBlack = false
                        // Linear scan; entries with revUid 5 and 9 and a friend with revUid 9 give
                        // isBlack true and show the label, while an empty list leaves it false and
                        // hides the label.
                        for (friend in friends) {
                            val id = friend.revUid
                            if (friendInfo != null && id == friendInfo!!.revUid) {
                                isBlack = true
                            }
                        }

                        if (isBlack) {
                            findViewById<TextView>(R.id.friend_isBlack).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.friend_isBlack).visibility = View.GONE
                        }
                    }
                })
            }

            override fun Failure(message: Any?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        // The server's failure message is shown as a toast via toString().
                        Msg.showToast(message.toString())
                    }
                })
            }

            override fun otherData(data: String?, friendsState: Int) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        // The returned string is shown as a toast; friendsState is not read here.
                        Msg.showToast(data)
                    }

                })
            }
        })
    }

    private fun loadFriendByUid() {
        // friendUid must be set before this runs, as it is force-unwrapped.
        FriendInfoManager.getInstance().fetchFriendInfo(activity, friendUid!!, object : FriendInfoManager.ResultListener<FriendInfo> {
            override fun onResult(result: FriendInfo) {

                // The avatar is reloaded and MessageManager updated only when the URL differs,
                // passing the URL twice along with the fetched revUid.
                if (friendInfo?.headImg != result.headImg) {
                    if (!activity.isDestroyed) {
                        activity.let {
                            GlideLoadUtils.getInstance().loadUrlRound(
                                it,
                                result.headImg,
                                findViewById<ImageView>(R.id.friend_info_detial_img),
                                R.drawable.ic_head
                            )
                        }
                        MessageManager.getInstance()
                            .updateFriendInfo(result.headImg, result.headImg, result.revUid)

                    }
                }
                // Here the fetched record becomes friendInfo before binding, unlike the fetch
                // inside bindFriendInfo, which leaves friendInfo as it was.
                friendInfo = result
                bindFriendInfo()

            }

        })

    }

    /**
     * Paints the views from the current friendInfo first, then in the non-group path fetches a
     * fresh copy and repaints from it.
     */
    private fun bindFriendInfo() {
        findViewById<TextView>(R.id.friend_info_location).text = friendInfo?.countryName
        findViewById<TextView>(R.id.friend_info_sign).text = friendInfo?.signature
        if (!activity.isDestroyed) {
            activity.let {
                GlideLoadUtils.getInstance().loadUrlRound(
                    it,
                    friendInfo?.headImg,
                    findViewById<ImageView>(R.id.friend_info_detial_img),
                    R.drawable.ic_head
                )
            }
        }
        if (friendInfo?.friendsRemarks != null && friendInfo!!.friendsRemarks!!.isNotEmpty()) {
            findViewById<TextView>(R.id.nikeName).text = friendInfo?.friendsRemarks
        } else {
            findViewById<TextView>(R.id.nikeName).text = friendInfo?.nickName
        }
        // Gender 1 shows ic_nan; any other value, null included, shows ic_nv.
        if (friendInfo?.gender == 1) {
            val drawable1=ContextCompat.getDrawable(this,R.drawable.ic_nan)
            findViewById<TextView>(R.id.nikeName).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable1,
                null)
        } else {

            val drawable1=ContextCompat.getDrawable(this,R.drawable.ic_nv)
            findViewById<TextView>(R.id.nikeName).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable1,
                null)
        }
        // Fetches a fresh copy by revUid; friendInfo itself keeps pointing at the earlier object.
        if (!isGroup) {
            FriendInfoManager.getInstance().fetchFriendInfo(activity,
                friendInfo?.revUid.toString(),
                object : FriendInfoManager.ResultListener<FriendInfo> {
                override fun onResult(resultFriendInfo: FriendInfo) {


                    if (friendInfo?.headImg != resultFriendInfo.headImg) {
                        if (!activity.isDestroyed) {
                            activity.let {
                                GlideLoadUtils.getInstance().loadUrlRound(
                                    it,
                                    resultFriendInfo.headImg,
                                    findViewById<ImageView>(R.id.friend_info_detial_img),
                                    R.drawable.ic_head
                                )
                            }
                            MessageManager.getInstance().updateFriendInfo(resultFriendInfo.headImg,
                                resultFriendInfo.headImg, friendInfo!!.revUid)

                        }
                    }
                    // The number line is R.string.im_number followed by the display number; the
                    // copy handler strips its first four characters.
                    findViewById<TextView>(R.id.new_msg).text =
                        getString(R.string.im_number) + FriendInfoManager.getInstance().getDisplayNumber(resultFriendInfo)

                    // Local-only fields are copied from the current record onto the fetched one
                    // before saveFriend, so the stored copy keeps them; status, letter and userId
                    // need friendInfo to be non-null.
                    resultFriendInfo.id = friendInfo?.id
                    resultFriendInfo.status = friendInfo!!.status
                    resultFriendInfo.letter = friendInfo!!.letter
                    resultFriendInfo.createTime = friendInfo?.createTime
                    resultFriendInfo.verification = friendInfo?.verification
                    resultFriendInfo.userId = friendInfo!!.userId
                    com.belralio.im.dao.FriendInfoManager.getInstance().saveFriend(resultFriendInfo)
                    // Repaints name, gender icon, location, signature and avatar from the fetched
                    // record using the same rules as the first pass.
                    if (resultFriendInfo?.friendsRemarks != null && resultFriendInfo!!.friendsRemarks!!.isNotEmpty()) {
                        findViewById<TextView>(R.id.nikeName).text =
                            resultFriendInfo?.friendsRemarks
                    } else {
                        findViewById<TextView>(R.id.nikeName).text = resultFriendInfo?.nickName
                    }
                    if (resultFriendInfo?.gender == 1) {

                        val drawable1=ContextCompat.getDrawable(activity,R.drawable.ic_nan)
                        findViewById<TextView>(R.id.nikeName).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            drawable1,
                            null)
                    } else {

                        val drawable1=ContextCompat.getDrawable(activity,R.drawable.ic_nv)
                        findViewById<TextView>(R.id.nikeName).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            drawable1,
                            null)
                    }
                    findViewById<TextView>(R.id.friend_info_location).text =
                        resultFriendInfo?.countryName
                    findViewById<TextView>(R.id.friend_info_sign).text =
                        resultFriendInfo?.signature

                    if (!activity.isDestroyed) {
                        activity.let {
                            GlideLoadUtils.getInstance().loadUrlRound(
                                it,
                                resultFriendInfo?.headImg,
                                findViewById<ImageView>(R.id.friend_info_detial_img),
                                R.drawable.ic_head
                            )
                        }
                    }


                }

            })

        }

    }


    /**
     * 显示通话方式弹窗
     */
    private fun showMoreMenu() {
        // Video and voice choices both call CallNotification with the friend's revUid, so
        // friendInfo must be set by then.
        val popup = CallTypePopup(this)
        popup.setListener(object : CallTypePopup.CallTypeListener {
            override fun onVideo() {
                CallNotification.startVideoCall(activity, friendInfo!!.revUid)
            }

            override fun onVoice() {
                CallNotification.startVoiceCall(activity, friendInfo!!.revUid)
            }
        })
        popup.showAtBottom(findViewById<TextView>(R.id.friend_info_call))
    }
    /**
     * Request code passed to ModifyMarkActivity.startForResult; as a property initializer it is
     * set at construction, before initViews or any click.
     */
    private var requestCode = 1002
}
