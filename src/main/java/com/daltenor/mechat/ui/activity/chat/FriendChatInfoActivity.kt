/*
 * Shows the details screen for a one-to-one chat: avatar, display name, pin-to-top and
 * do-not-disturb switches, plus entries for creating a group, searching or clearing history and
 * reporting the friend. initViews looks up the friend passed in the "FRIEND" extra through
 * MessageManager, opens the user detail screen instead when no friend record exists, and then
 * wires the listeners. The pin switch only writes topSort to the stored contact. The
 * do-not-disturb switch saves the friend and calls the server, and a failed request flips the
 * checkbox back with revertingDnd set so the rollback sends no second request. Leaving through
 * onBackAction returns the final do-not-disturb state as INTENT_IS_FORBID.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.dao.ContactInfoManager
import com.belralio.im.model.ContactInfo
import com.belralio.im.model.FriendInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ChatType
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.chatgroup.AddToGroupMailListActivity
import com.daltenor.mechat.ui.activity.search.SearchChatHistoryActivity
import com.daltenor.mechat.ui.activity.setting.ComplainActivity
import com.daltenor.mechat.ui.popwindow.CreateGroupTypePopup
import com.daltenor.mechat.ui.view.dialog.CommonDialog
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import java.io.Serializable

class FriendChatInfoActivity : BaseActivity(), View.OnClickListener {
    private var friendInfo: FriendInfo? = null
    private var morePopWindow: CreateGroupTypePopup? = null
    private var contactInfo: ContactInfo? = null
    /**
     * True only while a failure callback flips the checkbox back; the change listener then still
     * updates ignore and saves the friend, but skips the network call.
     */
    private var revertingDnd = false
    override fun getLayoutId(): Int
        = R.layout.activity_chat_detail
    override fun initViews() {
        FriendInfoManager.getOrCreateInstance(activity)
        // Registered so other screens can reach this one; both onBackAction and onDestroy reset it
        // to null.
        ActivityUtils.mChatDetailActivity = this
        val title = findViewById<TextView>(R.id.center_title)
        title.text = getString(R.string.chat_details)
        val titleAddIcon = findViewById<ImageView>(R.id.right_icon)
        titleAddIcon.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.search_chat_history_rl).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_icon).setOnClickListener(this)
        morePopWindow = CreateGroupTypePopup(this)
        // The two popup choices open the same member picker and differ only in
        // CREATE_GROUP_TYPE_KEY: 0 for onFree, 1 for onFee.
        morePopWindow!!.setListener(object : CreateGroupTypePopup.CreateGroupTypeListener {
            override fun onFree() {
                val intent = Intent(activity, AddToGroupMailListActivity::class.java)
                intent.putExtra("uid", friendInfo?.revUid.toString())
                intent.putExtra("CREATE_GROUP_TYPE_KEY", 0)
                startActivity(intent)
            }

            override fun onFee() {
                val intent = Intent(activity, AddToGroupMailListActivity::class.java)
                intent.putExtra("uid", friendInfo?.revUid.toString())
                intent.putExtra("CREATE_GROUP_TYPE_KEY", 1)
                startActivity(intent)
            }
        })
        // Assigning to the non-null Parcelable type adds a null check, so a missing "FRIEND" extra
        // throws here.
        val parcelableExtra: Parcelable = intent.getParcelableExtra("FRIEND")
        val intent = parcelableExtra as FriendInfo
        // The passed object supplies only revUid; the screen shows the cached friend from
        // MessageManager.
        friendInfo = MessageManager.getInstance().getFriend(intent.revUid)
        // finish() does not return, so the rest of initViews still runs with friendInfo null and
        // the safe calls below yield null values.
        if (friendInfo == null) {
            ImUserDetailActivity.start(activity, intent.revUid.toString())
            finish()
        } else {
            contactInfo = MessageManager.getInstance()
                .getFriendContact(friendInfo?.revUid!!)
            // The checkbox is checked here, before initListeners attaches its listener, so showing
            // the stored state sends no request.
            val forbid = friendInfo?.ignore!!
            if (forbid == 1) {
                findViewById<CheckBox>(R.id.friend_dnd_cb).isChecked = true
            }
        }
        GlideLoadUtils.getInstance().loadUrlRound(
            activity, friendInfo?.headImg,
            findViewById<ImageView>(R.id.img_icon),
            R.drawable.ic_head
        )
        // Remarks win over the nickname; both null and "" fall back to nickName.
        if (TextUtils.isEmpty(friendInfo?.friendsRemarks)) {
            findViewById<TextView>(R.id.tv_name).text = friendInfo?.nickName
        } else {
            findViewById<TextView>(R.id.tv_name).text = friendInfo?.friendsRemarks
        }
        findViewById<ImageView>(R.id.btnToCreateGroup).setOnClickListener {
            handleCreateGroup()
        }
        // Pre-checked before the listener below is attached, so showing the stored pin state does
        // not trigger a save.
        if (contactInfo != null && contactInfo?.topSort!! == 1L) {
            val topCheckBox = findViewById<CheckBox>(R.id.set_top_cb)
            topCheckBox.isChecked = true
        }
        val topCheckBox = findViewById<CheckBox>(R.id.set_top_cb)
        // Toggling stores 1L or 0L in topSort and saves the contact locally only; contactInfo is
        // passed to saveContact as it is, even when null.
        topCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                contactInfo?.topSort = 1L
            } else {
                contactInfo?.topSort = 0L
            }
            ContactInfoManager.getInstance().saveContact(contactInfo)
        }
        initListeners()
    }

    private fun handleCreateGroup() {
        // Channels flagged 1 let the user pick the group type from a popup
        if (ChannelIds.getChannelId("greenYunXunAio") == 1) {
            morePopWindow?.showAtBottom(findViewById(R.id.btnToCreateGroup))
        } else {
            // This path adds no CREATE_GROUP_TYPE_KEY extra, unlike both popup choices.
            val intent = Intent(
                activity,
                AddToGroupMailListActivity::class.java
            )
            intent.putExtra("uid", friendInfo?.revUid.toString())
            startActivity(intent)
        }
    }

    /**
     * super.onBackPressed is not called; the result is set first and the activity is then finished
     * directly.
     */
    override fun onBackPressed() {
        onBackAction()
        finish()
    }

    override fun onBackAction() {
        // The result reflects the checkbox at exit, including any rollback after a failed request.
        val intent = Intent()
        intent.putExtra(
            "INTENT_IS_FORBID",
            findViewById<CheckBox>(R.id.friend_dnd_cb).isChecked
        )
        setResult(Activity.RESULT_OK, intent)
        ActivityUtils.mChatDetailActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtils.mChatDetailActivity = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_icon ->
                FriendInfoManager.getInstance()
                    .openFriendDetail(activity, friendInfo?.revUid.toString())
            // The confirmation dialog clears the stored single-chat history. The open chat screen
            // is refreshed only when one is registered, and the toast is shown only in that case.
            R.id.clear_chat_history -> CommonDialog(activity, object : CommonDialog.ConfirmListener {
                override fun onConfirm() {
                    MessageManager.getInstance()
                        .clearChatHistory(ChatType.SINGLE_CHAT, friendInfo?.revUid!!)
                    if (ActivityUtils.mChatActivity != null) {
                        ActivityUtils.mChatActivity!!.refreshMessages()
                        Msg.showToast(
                            getString(R.string.clear_success)
                        )
                    }
                }
            }).show()
            R.id.search_chat_history_rl -> {
                val searchChatHistoryIntent =
                    Intent(
                        this,
                        SearchChatHistoryActivity::class.java
                    )
                // The uid is sent as a Serializable value here, while the other screens receive it
                // as a string.
                searchChatHistoryIntent.putExtra(
                    "id",
                    friendInfo?.revUid as Serializable?
                )
                startActivity(searchChatHistoryIntent)
            }
            R.id.contact_details_tv_report -> {
                val intent = Intent(this, ComplainActivity::class.java)
                intent.putExtra("id", friendInfo?.revUid.toString())
                intent.putExtra("CONTENT", friendInfo?.friendsRemarks)
                // The report screen receives the remark, not the nickname, as CONTENT, so a friend
                // without a remark sends null.
                intent.putExtra("complainType", "0")
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes are compared against 1003. The new name updates the label and the in-memory
        // remark, but it is not saved here.
        if (requestCode == FriendChatInfoActivity.requestCode && resultCode == FriendChatInfoActivity.requestCode) {
            val name = data?.getStringExtra("name")
            findViewById<TextView>(R.id.tv_name).text = name
            friendInfo?.friendsRemarks = name
        }
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.clear_chat_history)
            .setOnClickListener(this)
        // Every change, including a rollback, writes ignore (1 or 0) and saves the friend locally;
        // only user-driven changes reach the server.
        findViewById<CheckBox>(R.id.friend_dnd_cb)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    friendInfo?.ignore = 1
                    if (!revertingDnd) forbidFriendMessages()
                } else {
                    friendInfo?.ignore = 0
                    if (!revertingDnd) allowFriendMessages()
                }
                com.belralio.im.dao.FriendInfoManager.getInstance().saveFriend(friendInfo)
            }
    }

    private fun forbidFriendMessages() {
        // On code 0 the box is set checked again, which does nothing when it is already checked.
        // Any other code leaves the box checked and ignore at 1 with no message shown.
        val callback: ResultCallback<BaseModel> = object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(baseModel: BaseModel?) {
                if (baseModel != null && baseModel.code == 0) {
                    runOnUiThread {
                        findViewById<CheckBox>(R.id.friend_dnd_cb).isChecked = true
                    }
                }
            }

            override fun Failure(baseModel: Any?) {
                super.Failure(baseModel)
                // Setting the flag around the flip makes the listener save ignore = 0 without
                // calling allowFriendMessages.
                runOnUiThread {
                    revertingDnd = true
                    findViewById<CheckBox>(R.id.friend_dnd_cb).isChecked = false
                    revertingDnd = false
                    Msg.showToast(getString(R.string.Setup_failed))
                }
            }
        }
        // The friend's uid is passed as a string, so a null friendInfo sends "null".
        ApiRequests.forbidMessage(
            activity, callback,
            "0",
            friendInfo?.revUid.toString(), ""
        )
    }

    /**
     * Mirror of forbidFriendMessages: success keeps the box unchecked, and failure re-checks it
     * under revertingDnd.
     */
    private fun allowFriendMessages() {
        val callback: ResultCallback<BaseModel> = object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(baseModel: BaseModel?) {
                if (baseModel != null && baseModel.code == 0) {
                    runOnUiThread {
                        findViewById<CheckBox>(R.id.friend_dnd_cb).isChecked = false
                    }
                }
            }

            override fun Failure(baseModel: Any?) {
                super.Failure(baseModel)
                runOnUiThread {
                    revertingDnd = true
                    // The rollback saves ignore = 1 locally without calling forbidFriendMessages.
                    findViewById<CheckBox>(R.id.friend_dnd_cb).isChecked = true
                    revertingDnd = false
                    Msg.showToast(getString(R.string.Setup_failed))
                }
            }
        }
        ApiRequests.deleteForbidMessage(
            activity, callback, "0",
            friendInfo?.revUid.toString()
        )
    }

    companion object {
        /**
         * The same value serves as the request code and the expected result code in
         * onActivityResult.
         */
        private var requestCode = 1003
    }
}
