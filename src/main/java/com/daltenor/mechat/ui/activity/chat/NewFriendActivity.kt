/*
 * Shows the user's friend requests in a list and lets them accept or reject each one. The list is
 * the ArrayList taken from MessageManager's friendRequests, and the same object is handed to
 * NewFriendAdapter, so every refresh refills it in place and then notifies the adapter. Refreshes
 * come from MessageManager, which this class observes (TYPE 302), and from local SEND_REQUEST
 * broadcasts; ACCEPT_REQUEST broadcasts mark one entry with status 2. Accept and reject go through
 * ApiRequests behind the shared requesting flag, and on code 0 they set the entry's status to 1 or
 * 3. initViews registers the observer and the receiver, and onDestroy removes both.
 */
package com.daltenor.mechat.ui.activity.chat

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.NonNull
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendRequestInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.adapter.NewFriendAdapter
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PermissionUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import kotlinx.android.synthetic.main.activity_new_friend.*
import java.util.Observable
import java.util.Observer

class NewFriendActivity : BaseActivity(), Observer {

    /**
     * Handles the two local actions registered in setWhiteStatusBar; it stays registered until
     * setTransparentStatusBar runs in onDestroy.
     */
    private val requestReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "SEND_REQUEST" -> {
                    // Clears and refills rather than reassigning, because the adapter keeps a
                    // reference to this exact list object.
                    requests?.clear()
                    requests?.addAll(MessageManager.getInstance().friendRequests as ArrayList<FriendRequestInfo>)
                    adapter.notifyDataSetChanged()
                }
                "ACCEPT_REQUEST" -> {
                    // The toUid extra is compared as a string with each entry's
                    // getRevUid().toString(); every matching entry gets status 2. map is used only
                    // for its side effects, and its result is dropped.
                    val revUid = intent.getStringExtra("toUid")
                    requests?.map {
                        if (it.getRevUid().toString() == revUid) {
                            it.setStatus(2)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies each field of a request into a new FriendInfo so the detail screen can receive it as
     * the "FRIEND" extra; a null request yields an empty FriendInfo.
     */
    private fun toFriendInfo(frineqQnInfo: FriendRequestInfo?): FriendInfo {
        val friendInfo = FriendInfo()
        frineqQnInfo?.let {
            friendInfo.setNickName(it.getNickName())
            friendInfo.setUserId(it.getUserId())
            friendInfo.setRevUid(it.getRevUid())
            friendInfo.setHeadImg(it.getHeadImg())
            friendInfo.setHeadImg_mini(it.getHeadImg_mini())
            friendInfo.setGender(it.getGender())
            friendInfo.setCountryName(it.getCountryName())
            friendInfo.setSignature(it.getSignature())
            friendInfo.setFriendsRemarks(it.getFriendsRemarks())
            friendInfo.setVerification(it.getVerification())
            friendInfo.setType(it.getType())
            friendInfo.setStatus(it.getStatus())
            friendInfo.setIgnore(it.getIgnore())
            friendInfo.setLetter(it.getLetter())
            friendInfo.setIgnore(it.getIgnore())
            friendInfo.setCreateTime(it.getCreateTime())
            friendInfo.setUpdateTime(it.getUpdateTime())
        }
        return friendInfo
    }

    /**
     * MessageManager passes a Bundle carrying an int "TYPE"; any other data fails the unchecked
     * cast, and TYPE values other than 302 are ignored.
     */
    override fun update(observable: Observable?, data: Any?) {
        val bundle = data as Bundle
        when (bundle.getInt("TYPE")) {
            // friend request list changed: reload it
            302 -> {
                requests?.clear()
                requests?.addAll(MessageManager.getInstance().friendRequests as ArrayList<FriendRequestInfo>)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_friend
    }

    /**
     * Stays "0" until initViews reads ConfigInfo.getUid().
     */
    private var myUid: String = "0"
    private lateinit var adapter: NewFriendAdapter
    private var requests: ArrayList<FriendRequestInfo>? = null
    /**
     * Blocks a second accept or reject while one is pending; it is set before the request and
     * cleared in every callback path.
     */
    private var requesting = false
    override fun initViews() {
        FriendInfoManager.getOrCreateInstance(activity)
        setWhiteStatusBar()
        FriendInfoManager.getOrCreateInstance(this)
        myUid = ConfigInfo.getUid()
        // This is the same object passed to the adapter below, so the in-place updates elsewhere
        // show up after notifyDataSetChanged.
        requests = MessageManager.getInstance().friendRequests as ArrayList<FriendRequestInfo>
        // Paired with deleteObserver in onDestroy.
        MessageManager.getInstance().addObserver(this)
        adapter = NewFriendAdapter(this, requests)
        // The header row is the contacts entry point. On API 23 and above, READ_CONTACTS is
        // requested at runtime with requestCode, and the answer arrives in
        // onRequestPermissionsResult. On older versions the permission is granted at install, so
        // the contacts screen opens directly.
        val view = LayoutInflater.from(this).inflate(R.layout.header_new_friend, null)
        new_friend_list.addHeaderView(view)
        new_friend_list.adapter = adapter
        view.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PermissionUtils.checkPermissions(activity, Manifest.permission.READ_CONTACTS)) {
                    PermissionUtils.requestPermissions(
                        this, requestCode, *CONTACT_PERMISSIONS
                    )
                } else {
                    AddContactFriendActivity.start(activity)
                }
            } else {
                AddContactFriendActivity.start(activity)
            }
        }
        add_new_friend.setOnClickListener {
            startActivity(Intent(this, AddFriendActivity::class.java))
        }
        // ClickFilter drops rapid repeat taps. Because the header takes a row, a tap at position 3
        // reads requests[2].
        new_friend_list.setOnItemClickListener { _, _, position, _ ->
            if (!ClickFilter.isFastDoubleClick()) {
                // the list header occupies position 0
                val friendRequestInfo = requests?.get(position - 1)
                friendRequestInfo?.let { ti ->
                    if (ti.getIsRev() == 0) {
                        // Only entries with getIsRev() == 0 react. Status 1 or 2 opens friend
                        // details if MessageManager still knows the friend, and otherwise shows a
                        // toast. Status 3 does nothing, and any other status opens the request
                        // detail through FriendInfoManager.
                        when (ti.getStatus()) {
                            1, 2 -> {
                                val friend =
                                    MessageManager.getInstance().getFriend(friendRequestInfo.getRevUid())
                                if (friend != null) {
                                    // This assigns the Activity's own intent property before
                                    // launching the detail screen.
                                    intent = Intent(this, FriendDetailInfoActivity::class.java)
                                    intent.putExtra("FRIEND", toFriendInfo(ti))
                                    startActivity(intent)
                                } else {
                                    Msg.showToast(getString(R.string.niyishanchugaihaoyou))
                                }
                            }
                            3 -> {
                            }
                            else -> {
                                FriendInfoManager.getInstance().openRequestDetail(activity, friendRequestInfo)
                            }
                        }

                    }
                }
            }
        }

        // The adapter reports its own position, which excludes the header, so it indexes requests
        // directly with no -1. The request is keyed by the entry's revUid converted to a string.
        adapter.setAcceptListener(object : NewFriendAdapter.OnAcceptListener {
            override fun onAccept(position: Int) {
                if (requesting) {
                    return
                }
                requesting = true
                showLoading()
                val friendRequestInfo = requests?.get(position)
                val uid = friendRequestInfo?.getRevUid().toString()
                ApiRequests.acceptFriend(this@NewFriendActivity, object : ResultCallback<BaseModel> {
                    override fun Success(t: BaseModel?) {
                        val baseModel = t
                        // All UI changes and the flag reset for a success are posted through
                        // runOnUiThread.
                        runOnUiThread {
                            requesting = false
                            hideLoading()
                            baseModel?.let {
                                // A response with a non-zero code only clears the loading state;
                                // there is no toast or status change.
                                if (it.code == 0) {
                                    // The entry is read again by position when the response
                                    // arrives, not taken from the earlier local value.
                                    val friendRequestInfo = requests!![position]
                                    friendRequestInfo.setStatus(1)
                                    adapter.notifyDataSetChanged()
                                    Msg.showToast(getString(R.string.add_successful))
                                }
                            }
                        }
                    }

                    override fun Failure(reason: Any?) {
                        runOnUiThread {
                            hideLoading()
                            Msg.showToast(reason.toString())
                        }
                        requesting = false
                    }

                    override fun otherData(data: String?, code: Int) {
                        hideLoading()
                        requesting = false
                    }

                }, uid)
            }
        })

        // Mirrors the accept flow, except that success sets status 3 without a toast and the
        // revUid is passed as is.
        adapter.setRejectListener(object : NewFriendAdapter.OnRejectListener {
            override fun onReject(position: Int) {
                if (requesting) {
                    return
                }
                requesting = true
                showLoading()
                val friendRequestInfo = requests?.get(position)
                ApiRequests.rejectFriend(this@NewFriendActivity, object : ResultCallback<BaseModel> {
                    override fun Success(t: BaseModel?) {
                        val baseModel = t
                        runOnUiThread {
                            requesting = false
                            hideLoading()
                            baseModel?.let {
                                if (it.code == 0) {
                                    val friendRequestInfo = requests!![position]
                                    friendRequestInfo.setStatus(3)
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    override fun Failure(reason: Any?) {
                        runOnUiThread {
                            hideLoading()
                            Msg.showToast(reason.toString())
                        }
                        requesting = false
                    }

                    override fun otherData(data: String?, code: Int) {
                        hideLoading()
                        requesting = false
                    }

                }, friendRequestInfo!!.getRevUid())
            }
        })
    }

    override fun initListeners() {
        img_back.setOnClickListener { onBackPressed() }
    }

    /**
     * Undoes both registrations from initViews: setTransparentStatusBar unregisters the broadcast
     * receiver, and the observer is removed from MessageManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        setTransparentStatusBar()
        MessageManager.getInstance().deleteObserver(this)
    }

    private val CONTACT_PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS)
    /**
     * The same value is used to request the permission and to recognise its result.
     */
    private val requestCode = 100001
    override fun onRequestPermissionsResult(
        requestCode: Int,
        @NonNull permissions: Array<String>,
        @NonNull grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // Only the first result is checked, since just READ_CONTACTS is requested. An empty
            // array, as when the request is interrupted, falls through to the explanation dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AddContactFriendActivity.start(activity)
            } else {
                PermissionUtils.requestPermissionDialog(
                    activity,
                    getString(R.string.apply_contact_permission),
                    getString(R.string.refuse_contact_permission)
                )
            }
        }
    }

    /**
     * Registers requestReceiver with LocalBroadcastManager for ACCEPT_REQUEST and SEND_REQUEST; it
     * is called from initViews.
     */
    private fun setWhiteStatusBar() {
        val filter = IntentFilter()
        filter.addAction("ACCEPT_REQUEST")
        filter.addAction("SEND_REQUEST")
        LocalBroadcastManager.getInstance(activity).registerReceiver(requestReceiver, filter)
    }

    /**
     * Unregisters requestReceiver and is called only from onDestroy.
     */
    private fun setTransparentStatusBar() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(requestReceiver)
    }
}
