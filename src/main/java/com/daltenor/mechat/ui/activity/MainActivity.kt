package com.daltenor.mechat.ui.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.belralio.im.dao.ContactInfoManager
import com.belralio.im.dao.FriendInfoManager
import com.belralio.im.dao.GroupInfoManager
import com.belralio.im.model.FriendMessage
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.RemoteAction
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.receiver.MainReceiver
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.fragment.ContactsFragment
import com.daltenor.mechat.ui.fragment.MainFindFragment
import com.daltenor.mechat.ui.fragment.MainImFragment
import com.daltenor.mechat.ui.fragment.MainMineFragment
import com.daltenor.mechat.ui.fragment.MainSeekFragment
import com.daltenor.mechat.ui.fragment.MainSeekWatchFragment
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.RefreshCallback
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Observer

/**
 * The tab host reached once a session exists: chats, contacts, discover, me and the mini-apps
 * (shown before me). The chats tab shows the total unread count.
 */
class MainActivity : BaseActivity(), RefreshCallback {

    private var isMaskVisible = false

    /** Sends the user back to login when the SDK broadcasts that the session has ended. */
    private val mainReceiver = MainReceiver()

    /**
     * A friend's call invitation (notice 105 voice, 1051 video) opens the call screen; stored
     * messages (-1, on which the chats tab reloads its list) redo the unread badge.
     */
    private val callObserver = Observer { _, arg ->
        val bundle = arg as? Bundle ?: return@Observer
        val type = bundle.getInt("TYPE")
        if (type == -1) runOnUiThread { setTransparentStatusBar() }
        if (type == 105 || type == 1051) {
            val message = bundle.getParcelable<FriendMessage>("FRIEND_MSG") ?: return@Observer
            runOnUiThread { CallNotification.receiveCall(this, message) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        ActivityUtils.MainActivity = this
        // StartActivity, LoginActivity and CodeLoginActivity hand over the session; the message
        // socket is started with it. Without extras (e.g. after a language change) nothing starts.
        MessageManager.getInstance().startSignalService(
            intent.getStringExtra("greenYunXunAio_uid") ?: "",
            intent.getStringExtra("greenYunXunAio_user_token") ?: ""
        )
        val sessionEnded = IntentFilter(RemoteAction.TOKEN_OUT_TIME)
        sessionEnded.addAction(RemoteAction.USER_DISABLED)
        sessionEnded.addAction(RemoteAction.LOGIN_OTHER)
        registerReceiver(mainReceiver, sessionEnded)
        MessageManager.getInstance().addObserver(callObserver)
        // My profile and add-me code, kept for the screens that show them (me tab, QR code).
        MeChatUtils.getUserInfo(this)
        // Swallows clicks so the tabs cannot be switched while the discover grid is edited.
        v_mask.setOnClickListener { }
        tabViews().forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)
    }

    private fun tabViews(): List<TextView> =
        listOf(tv_tab_chats, tv_tab_contacts, tv_tab_discover, tv_tab_me, tv_tab_mini)

    private fun newTab(index: Int): Fragment = when (index) {
        0 -> MainImFragment.newInstance()
        1 -> ContactsFragment()
        2 -> MainSeekFragment.newInstance(false, null)
        3 -> MainMineFragment.newInstance()
        else -> MainFindFragment()
    }

    /** Each tab's fragment is added on first use and kept; the others are hidden. */
    private fun selectTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in 0..4) {
            var fragment = supportFragmentManager.findFragmentByTag("tab$i")
            if (i == index && fragment == null) {
                fragment = newTab(i)
                transaction.add(R.id.fragment_container, fragment, "tab$i")
            }
            if (fragment != null) {
                if (i == index) transaction.show(fragment) else transaction.hide(fragment)
            }
        }
        transaction.commit()
        tabViews().forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.theme_color else R.color.black))
        }
    }

    /** Refreshes the unread badge on the chats tab. */
    fun setTransparentStatusBar() {
        val total = ContactInfoManager.getInstance().getUnreadTotal(ConfigInfo.getUid().toLong())
        tv_unread.text = if (total > 99) "99+" else total.toString()
        tv_unread.visibility = if (total > 0) View.VISIBLE else View.GONE
    }

    /** MainImFragment, its host, asks for this after clearing chats: the unread badge is redone. */
    override fun refresh() {
        setTransparentStatusBar()
    }

    fun setMaskVisible(isVisible: Boolean) {
        v_mask.visibility = if (isVisible) View.VISIBLE else View.GONE
        this.isMaskVisible = isVisible
    }

    override fun onBackPressed() {
        if (isMaskVisible) {
            val seek = supportFragmentManager.findFragmentByTag("tab2") as? MainSeekFragment
            when (val primaryFragment = seek?.vpAdapter?.primaryFragment) {
                is MainSeekWatchFragment -> primaryFragment.submit()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        setTransparentStatusBar()
        // A push click (MeChatJpushReceive) leaves the chat to open here.
        val jumpId = pendingJumpId ?: return
        val isGroup = shareToGroup
        pendingJumpId = null
        shareToGroup = false
        openChat(jumpId.toLong(), isGroup)
    }

    private fun openChat(id: Long, isGroup: Boolean) {
        val userId = ConfigInfo.getUid().toLong()
        val intent = Intent(this, ImChatActivity::class.java)
        if (isGroup) {
            intent.putExtra("data", id.toString())
            intent.putExtra("isGroup", true)
            intent.putExtra("title", GroupInfoManager.getInstance().getGroup(id, userId)?.groupName)
        } else {
            intent.putExtra("data", FriendInfoManager.getInstance().findFriend(id, userId))
            intent.putExtra("id", id)
        }
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mainReceiver)
        MessageManager.getInstance().deleteObserver(callObserver)
        if (ActivityUtils.MainActivity === this) ActivityUtils.MainActivity = null
    }

    companion object {
        /** Set by MeChatJpushReceive: the friend uid or group id to open, and whether it is a group. */
        var shareToGroup: Boolean = false
        var pendingJumpId: String? = null
    }
}
