/*
 * Looks up friend records from the server or local stores and opens the matching chat profile
 * screen. fetchFriendInfo shows a loading indicator and hands ApiRequests.searchFriendsNew a
 * ProgressResultCallback, which casts the result to FriendInfo, then on the UI thread passes it to
 * the listener and hides the indicator. fetchFriend uses FriendResultCallback instead, which calls
 * the listener directly and leaves loading alone. openFriendDetail checks the local friend store
 * first and falls back to openAddFriendPage, which looks for a pending request before opening the
 * user detail screen. One shared instance lives in the companion object, so getOrCreateInstance
 * must run before getInstance.
 */
package com.daltenor.mechat.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.belralio.im.api.ApiRequests
import com.belralio.im.dao.FriendRequestManager
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendRequestInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity
import com.daltenor.mechat.ui.activity.chat.ImUserDetailActivity
import com.daltenor.mechat.ui.activity.chat.UserRequestDetailInfoActivity
import com.daltenor.mechatimlibrary.TimestampConstants

class FriendInfoManager(context: Context) {

    /**
     * The showLoading here is paired with the hideLoading in ProgressResultCallback.deliverResult,
     * which runs after the listener.
     */
    fun fetchFriendInfo(bActivity: BaseActivity, friendId: String, onResultListener: ResultListener<FriendInfo>) {
        bActivity.showLoading()
        ApiRequests.searchFriendsNew(
            bActivity, ProgressResultCallback(
                bActivity,
                onResultListener, bActivity
            ), friendId
        )
    }

    /**
     * In fetchFriendInfo both activity parameters receive the same BaseActivity; activity drives
     * the UI thread and loading, and activity1 goes to the base callback.
     */
    class ProgressResultCallback(
        private val activity: BaseActivity,
        private val listener: ResultListener<FriendInfo>, activity1: BaseActivity
    ) :
        BaseActivityCallback<Any?>(activity1) {
        override fun Success(result: Any?) {
            // A null or non-FriendInfo result makes this cast throw a ClassCastException or
            // NullPointerException.
            deliverResult(result as FriendInfo)
        }

        fun deliverResult(result: FriendInfo) {
            // Posting to the UI thread lets the listener touch views, and it hides loading only
            // after the listener returns.
            activity.runOnUiThread {
                listener.onResult(result)
                activity.hideLoading()
            }
        }
    }

    /**
     * Unlike fetchFriendInfo, this shows no loading indicator and does not switch threads before
     * calling the listener.
     */
    fun fetchFriend(bActivity: BaseActivity, friendId: String, onResultListener: ResultListener<FriendInfo>) {
        ApiRequests.searchFriendsNew(
            bActivity, FriendResultCallback(
                onResultListener,
                bActivity, bActivity
            ), friendId
        )
    }

    interface ResultListener<T> {
        fun onResult(result: T)
    }

    /**
     * Both fId and the stored uid must parse as Long, or toLong throws NumberFormatException.
     */
    fun openAddFriendPage(bActivity: BaseActivity, fId: String, fPhone: String = "", fInvitedCode: String="",phoneAreaId:String="") {
        val uid = ConfigInfo.getUid()
        val info =
            FriendRequestManager.getInstance().getRequestBySender(fId.toLong(), uid.toLong())
        if (info != null) {
            // Only a request with status 0 and isRev 0 opens the request detail; any other record,
            // or none, falls through to ImUserDetailActivity.
            if (info.status == 0 && info.isRev == 0) {
                openRequestDetail(bActivity, info)
                return
            }
        }

        ImUserDetailActivity.start(bActivity, fId, fPhone, fInvitedCode,phoneAreaId)
    }

    fun openFriendDetail(bActivity: BaseActivity, fId: String, fPhone: String = "", fInvitedCode: String="",phoneAreaId:String="") {
        val info = MessageManager.getInstance().getFriend(fId.toLong())
        // A stored friend that matches none of the conditions opens nothing; only a missing friend
        // goes to the add-friend flow.
        if (info != null) {
            // Status 1 or 2, or a record whose receiver is the stored id, opens the detail page
            if (info.status == 1 || info.status == 2 || info.revUid == TimestampConstants.endTime) {
                val intent = Intent(bActivity, FriendDetailInfoActivity::class.java)
                intent.putExtra("FRIEND", info)
                bActivity.startActivity(intent)
                // Finishing removes the current screen, so going back skips it.
                bActivity.finish()
            }
        } else {
            openAddFriendPage(bActivity, fId, fPhone, fInvitedCode, phoneAreaId)
        }

    }

    fun openRequestDetail(bActivity: BaseActivity, info: FriendRequestInfo?) {
        val intent = Intent(bActivity, UserRequestDetailInfoActivity::class.java)
        // A null info reaches the !! on the next line and throws, so callers must pass a request.
        intent.putExtra("id", info?.revUid.toString())
        intent.putExtra("data", toFriendInfo(info!!))
        bActivity.startActivity(intent)
    }


    companion object {
        /**
         * This throws until getOrCreateInstance has run once.
         */
        fun getInstance(): FriendInfoManager {
            return if (instance != null) {
                instance!!
            } else {
                throw RuntimeException("class should createFriendInfoManager!")
            }
        }

        /**
         * Synchronized so concurrent first calls create only one instance; the context from the
         * first call is the one kept.
         */
        @Synchronized
        fun getOrCreateInstance(context: Context): FriendInfoManager {
            if (instance == null) {
                instance = FriendInfoManager(context)
            }
            return instance as FriendInfoManager
        }

        @SuppressLint("StaticFieldLeak")
        private var instance: FriendInfoManager? = null
    }

    /**
     * The copy is field by field, and cuteNumber is not among the copied fields.
     */
    fun toFriendInfo(friendRequestInfo: FriendRequestInfo): FriendInfo {
        val info = FriendInfo()
        info.nickName = friendRequestInfo.nickName
        info.userId = friendRequestInfo.userId
        info.revUid = friendRequestInfo.revUid
        info.headImg = friendRequestInfo.headImg
        info.headImg_mini = friendRequestInfo.headImg_mini
        info.gender = friendRequestInfo.gender
        info.countryName = friendRequestInfo.countryName
        info.signature = friendRequestInfo.signature
        info.friendsRemarks = friendRequestInfo.friendsRemarks
        info.verification = friendRequestInfo.verification
        info.type = friendRequestInfo.type
        info.status = friendRequestInfo.status
        info.ignore = friendRequestInfo.ignore
        info.letter = friendRequestInfo.letter
        info.ignore = friendRequestInfo.ignore
        info.createTime = friendRequestInfo.createTime
        info.updateTime = friendRequestInfo.updateTime
        return info
    }

    fun getDisplayName(friendInfo: FriendInfo): String {
        // Only null falls back to the nickname: remark "Boss" with nickName "Li" gives "Boss", but
        // an empty remark still wins over the nickname.
        return friendInfo.friendsRemarks ?: friendInfo.nickName
    }

    fun getDisplayNumber(friendInfo: FriendInfo): String {
        // A null cuteNumber gives revUid as text, so revUid 10086 yields "10086".
        return friendInfo.cuteNumber ?: friendInfo.revUid.toString()
    }

    /**
     * The listener runs on whatever thread calls Success.
     */
    class FriendResultCallback(
        private val listener: ResultListener<FriendInfo>,
        private val activity: BaseActivity, activity1: BaseActivity
    ) :
        BaseActivityCallback<Any?>(activity1) {
        override fun Success(result: Any?) {
            deliverResult(result as FriendInfo)
        }

        fun deliverResult(result: FriendInfo) {
            listener.onResult(result)
        }
    }

    private var context: Context = context
}
