/*
 * Wraps group actions for screens. Each public action takes a BaseActivity, fires one ApiRequests
 * call and passes it a private callback object. That callback, often after hiding the activity's
 * loading indicator on the UI thread, hands the result to one of the listener interfaces declared
 * at the end of the class. Server data is also written into the local group, member, contact and
 * system-message stores. One shared instance lives in the companion, and getOrCreate must run
 * before getInstance, which enterGroupAndOpen depends on. Opening a chat runs loadGroupInfo, then
 * SingleGroupFetchCallback, then OpenGroupChatListener, which stores the group and its contact and
 * then starts ImChatActivity.
 */
package com.daltenor.mechat.helper

import android.content.Context
import android.content.Intent
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.dao.ContactInfoManager
import com.belralio.im.dao.GroupInfoManager as GroupDaoManager
import com.belralio.im.dao.GroupMemberManager
import com.belralio.im.dao.SystemMessageManager
import com.belralio.im.model.ContactInfo
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupManagersInfo
import com.belralio.im.model.GroupMember
import com.belralio.im.model.GroupUserInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ChatType
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.util.Msg
import java.util.ArrayList
import java.util.Date

class GroupInfoManager(private val context: Context) {


    companion object {
        /**
         * The single shared instance; it keeps the Context from the first getOrCreate call, and
         * later calls ignore their context argument.
         */
        private var instance: GroupInfoManager? = null

        /**
         * Synchronized so two threads calling at once cannot both see null and build two
         * instances.
         */
        @Synchronized
        fun getOrCreate(context: Context): GroupInfoManager {
            if (instance == null) {
                instance = GroupInfoManager(context)
            }
            return instance as GroupInfoManager
        }

        /**
         * Never creates the instance; throws RuntimeException if getOrCreate has not been called
         * first.
         */
        fun getInstance(): GroupInfoManager {
            if (instance == null) {
                throw RuntimeException("class should createFriendInfoManager!")
            }
            return instance as GroupInfoManager
        }
    }

    /**
     * Reads from MessageManager's local data, not the server, and may return null when no group
     * with that id is known.
     */
    fun getGroupInfo(userId: Long): GroupInfo? {
        return MessageManager.getInstance().getGroup(userId)
    }

    /**
     * Saves through the group DAO, imported as GroupDaoManager to avoid clashing with this class's
     * own name.
     */
    fun onGroupInfo(groupInfo: GroupInfo) {
        GroupDaoManager.getInstance().saveGroup(groupInfo)
    }

    fun removeGroup(groupId: Long) {
        MessageManager.getInstance().deleteGroupChat(groupId)
    }

    fun loadGroupInfo(activity: BaseActivity, groupId: Long, listener: OnGroupInfoListener) {
        // A group id of 0 sends no request, so the listener is never called.
        if (groupId == 0L) {
            return
        }

        val array = ArrayList<Long>()
        array.add(groupId)
        // The search takes a list of ids; here it holds one, and SingleGroupFetchCallback delivers
        // only the first group found, on the UI thread.
        ApiRequests.searchGroup(activity, SingleGroupFetchCallback(activity, listener), array)
    }

    /**
     * Same one-id search as loadGroupInfo, but FirstGroupFetchCallback calls the listener without
     * switching to the UI thread.
     */
    fun loadGroupInfoSimple(activity: BaseActivity, groupId: Long, listener: OnGroupInfoListener) {
        if (groupId == 0L) {
            return
        }

        val array = ArrayList<Long>()
        array.add(groupId)
        ApiRequests.searchGroup(activity, FirstGroupFetchCallback(listener), array)
    }

    fun payGroupFee(activity: BaseActivity, groupId: String, fee: Double, listener: OnBaseResultListener) {
        // The payment request is only sent once the dialog reports a completed password. The fee
        // is then sent as Double.toString, so 5.0 becomes "5.0".
        val dialog = PayPasswordDialog(activity)
        val message = context.getString(R.string.qunxufei) ?: ""
        dialog.verifyAndPay(message, fee)
        dialog.setListener(object : PayPasswordDialog.PasswordListener {
            override fun onPasswordComplete(payPw: String) {
                joinGroupPaid(activity, groupId, payPw, fee.toString(), listener)
            }
        })

    }

    fun joinGroupPaid(activity: BaseActivity, groupId: String, password: String, fee: String, listener: OnBaseResultListener) {
        // The loading shown here is hidden by JoinPaidGroupCallback on success, Failure and
        // otherData alike; only success reaches the listener.
        activity.showLoading()
        ApiRequests.renewalGroupFee(activity, JoinPaidGroupCallback(activity, listener), groupId, password, fee)
    }

    fun loadGroupManagers(activity: BaseActivity, groupId: String, listener: OnResultListener<GroupManagersInfo>) {
        // No loading is shown, and GroupManagersCallback passes the result straight to the
        // listener.
        ApiRequests.getMasterAndManagers(activity, GroupManagersCallback(listener, activity, activity), groupId)
    }

    fun enterGroup(activity: BaseActivity, groupId: String, userId: Long) {
        // Type 1 is the only value OpenGroupChatListener acts on to open the chat screen.
        enterGroupAndOpen(activity, groupId, userId, 1)
    }

    fun enterGroupAndOpen(activity: BaseActivity, groupId: String, userId: Long, type: Int) {
        // Goes through the shared instance. groupId must parse as a Long, or toLong throws
        // NumberFormatException, and "0" makes loadGroupInfo return silently.
        getInstance().loadGroupInfo(activity, groupId.toLong(), OpenGroupChatListener(userId, type, activity, groupId))
    }

    fun addMember(activity: BaseActivity, groupId: String, toId: String, listener: OnResultErrorListener) {
        // AddMemberCallback hides this loading in both its success and otherData paths; the other
        // member and group actions below pair their loading with their own callback in the same
        // way.
        activity.showLoading()
        ApiRequests.refuseMsg(activity, AddMemberCallback(activity, listener, groupId, activity), groupId, toId)
    }

    fun removeMember(activity: BaseActivity, groupId: String, toId: String, listener: OnResultErrorListener) {
        activity.showLoading()
        ApiRequests.agreeTransferGroup(activity, RemoveMemberCallback(activity, listener, groupId, activity), groupId, toId)
    }

    fun deleteMember(activity: BaseActivity, groupId: String, toId: String, listener: OnBaseResultListener) {
        activity.showLoading()
        ApiRequests.revokeTransferMsg(activity, DeleteMemberCallback(activity, listener, activity), groupId, toId)
    }

    fun updateMember(activity: BaseActivity, groupId: String, toId: String, listener: OnBaseResultListener) {
        activity.showLoading()
        ApiRequests.transferMsg(activity, UpdateMemberCallback(activity, listener, activity), groupId, toId)
    }

    fun dissolveGroup(activity: BaseActivity, groupId: String, listener: OnBaseResultListener) {
        activity.showLoading()
        ApiRequests.quitGroup(activity, DissolveGroupCallback(activity, listener, activity), groupId)
    }

    fun loadGroupMembers(activity: BaseActivity, groupId: String, userType: Int, listener: OnResultListener<ArrayList<GroupUserInfo>>) {
        ApiRequests.getGroupUsers(activity, GroupMembersCallback(groupId, listener, activity, activity), groupId, userType)
    }

    /**
     * hostActivity and the base-class activity are the same object when built by addMember;
     * hostActivity is kept for runOnUiThread and the loading calls.
     */
    private class AddMemberCallback(
            private val hostActivity: BaseActivity,
            private val listener: GroupInfoManager.OnResultErrorListener,
            private val groupId: String,
            activity: BaseActivity?
    ) : BaseActivityCallback<BaseModel>(activity) {
        override fun Success(o: BaseModel?) {
            handleResult(o as BaseModel)
        }

        fun handleResult(b: BaseModel) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                listener.onResult(b)
            }
        }

        override fun otherData(errorMessage: String, code: Int) {
            // Code 100389 also updates the latest request. Other codes only hide the loading and
            // are passed to onError.
            if (code == 100389) {
                hostActivity.runOnUiThread {
                    hostActivity.hideLoading()
                    // Finds the latest request for this group from the current user (uid from
                    // ConfigInfo) and, when one exists, sets its stasus to -12 before saving it.
                    val msg = SystemMessageManager.getInstance().findLatestRequest(groupId.toLong(), ConfigInfo.getUid().toLong())
                    msg?.let {
                        it.stasus = -12
                    }

                    SystemMessageManager.getInstance().saveMessage(msg)
                    listener.onError(errorMessage, code)
                }
            } else {
                hostActivity.runOnUiThread {
                    hostActivity.hideLoading()
                    listener.onError(errorMessage, code)
                }
            }
        }
    }

    /**
     * Public, unlike the other callbacks; only its success path is handled here.
     */
    class DissolveGroupCallback internal constructor(private val hostActivity: BaseActivity, private val listener: OnBaseResultListener, activity: BaseActivity?) : BaseActivityCallback<BaseModel>(activity) {
        override fun Success(o: BaseModel?) {
            handleResult(o as BaseModel)
        }
        fun handleResult(b: BaseModel) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                listener.onResult(b)
            }
        }
    }

    private class UpdateMemberCallback internal constructor(private val hostActivity: BaseActivity, private val listener: OnBaseResultListener, activity: BaseActivity?) : BaseActivityCallback<BaseModel>(activity) {
        override fun Success(o: BaseModel?) {
            handleResult(o as BaseModel)
        }
        fun handleResult(b: BaseModel) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                listener.onResult(b)
            }
        }
    }

    private class RemoveMemberCallback internal constructor(private val hostActivity: BaseActivity, private val listener: OnResultErrorListener, private val groupId: String, activity: BaseActivity?) : BaseActivityCallback<BaseModel>(activity) {
        override fun Success(o: BaseModel?) {
            handleResult(o as BaseModel)
        }

        fun handleResult(b: BaseModel) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                listener.onResult(b)
            }
        }

        /**
         * Unlike AddMemberCallback, every error code marks the latest request for this group with
         * stasus -12 before onError is called.
         */
        override fun otherData(errorMessage: String, code: Int) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                val msg = SystemMessageManager.getInstance().findLatestRequest(groupId.toLong(), ConfigInfo.getUid().toLong())
                msg?.let {
                    it.stasus = -12
                }

                SystemMessageManager.getInstance().saveMessage(msg)
                listener.onError(errorMessage, code)
            }
        }
    }


    private class DeleteMemberCallback internal constructor(private val hostActivity: BaseActivity, private val listener: OnBaseResultListener, activity: BaseActivity?) : BaseActivityCallback<BaseModel>(activity) {
        override fun Success(o: BaseModel?) {
            handleResult(o as BaseModel)
        }
        fun handleResult(b: BaseModel) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                listener.onResult(b)
            }
        }
    }

    private class GroupMembersCallback(private val groupId: String, private val listener: GroupInfoManager.OnResultListener<ArrayList<GroupUserInfo>>, private val hostActivity: BaseActivity, activity: BaseActivity?) : BaseActivityCallback<Any?>(activity) {
        override fun Success(o: Any?) {
            // The untyped payload is cast to a nullable list of GroupUserInfo; a null result saves
            // nothing and the listener is not called.
            handleMembers(o as ArrayList<GroupUserInfo>?)
        }
        fun handleMembers(result: ArrayList<GroupUserInfo>?) {
            if (result != null) {
                val list = ArrayList<GroupMember>()
                for (member in result) {
                    // Each server entry becomes a GroupMember tied to this group id and the
                    // current uid. All of them are saved in one batch before the listener sees the
                    // original list.
                    list.add(GroupMemberManager.getInstance().buildGroupMember(groupId.toLong(), member, ConfigInfo.getUid()))
                }
                GroupMemberManager.getInstance().saveMembers(list)
                // Called on whatever thread runs the callback; there is no runOnUiThread here.
                listener.onResult(result)
            }
        }
    }

    private class GroupManagersCallback(private val listener: GroupInfoManager.OnResultListener<GroupManagersInfo>, private val hostActivity: BaseActivity, activity: BaseActivity?) : BaseActivityCallback<GroupManagersInfo>(activity) {

        override fun Success(o: GroupManagersInfo?) {
            handleManagers(o as GroupManagersInfo)
        }

        fun handleManagers(result: GroupManagersInfo) {
            // No loading to hide, so the result is forwarded as is.
            listener.onResult(result)
        }
    }

    /**
     * Implements ResultCallback directly rather than BaseActivityCallback, so it handles Failure
     * and otherData itself by toasting the message.
     */
    private class JoinPaidGroupCallback(private val hostActivity: BaseActivity, private val listener: OnBaseResultListener) : ResultCallback<BaseModel> {

        override fun Success(o: BaseModel?) {
            handleResult(o as BaseModel)
        }

        override fun Failure(o: Any?) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                // o.toString() on a null Failure payload yields "null" through Kotlin's
                // Any?.toString, so a toast is still shown.
                Msg.showToast(o.toString())
            }
        }

        override fun otherData(message: String?, code: Int) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                Msg.showToast(message)
            }
        }

        fun handleResult(b: BaseModel) {
            hostActivity.runOnUiThread {
                hostActivity.hideLoading()
                listener.onResult(b)
            }
        }
    }

    /**
     * Failure and otherData do nothing, so the listener hears nothing when the search fails.
     */
    private class FirstGroupFetchCallback(private val listener: OnGroupInfoListener) : ResultCallback<Any?> {

        override fun Success(o: Any?) {
            handleFirstGroup(o as ArrayList<GroupInfo>?)
        }

        override fun Failure(result: Any?) {

        }

        override fun otherData(message: String?, code: Int) {

        }

        private fun handleFirstGroup(result: ArrayList<GroupInfo>?) {
            // A null payload throws at !!. An empty list calls nothing, and with several groups
            // only index 0 is delivered; for example, [A, B] delivers A.
            if (result!!.size > 0) {
                listener.onGroupInfo(result[0])
            }
        }
    }

    /**
     * Same handling as FirstGroupFetchCallback, except that the listener runs on the host
     * activity's UI thread.
     */
    private class SingleGroupFetchCallback(private val hostActivity: BaseActivity, private val listener: OnGroupInfoListener) : ResultCallback<Any?> {
        override fun Success(o: Any?) {
            handleGroups(o as ArrayList<GroupInfo>?)
        }

        override fun Failure(result: Any?) {

        }

        override fun otherData(message: String?, code: Int) {

        }

        private fun handleGroups(result: ArrayList<GroupInfo>?) {
            if (result!!.size > 0) {
                val groupInfo = result[0]
                hostActivity.runOnUiThread {
                    listener.onGroupInfo(groupInfo)
                }
            }
        }
    }

    private class OpenGroupChatListener(
            private val userId: Long,
            private val enterType: Int,
            private val hostActivity: BaseActivity,
            private val groupId: String
    ) : OnGroupInfoListener {
        /**
         * Looks up the locally stored group first; the fetched object is changed before saving,
         * with status reset to 0, userId set to the caller's id and icon copied from headerImg.
         */
        override fun onGroupInfo(groupInfo: GroupInfo) {
            var groupBean = MessageManager.getInstance().getGroup(groupInfo.groupId)
            groupInfo.status = 0
            groupInfo.setUserId(userId)
            groupInfo.icon = groupInfo.headerImg

            // A group not yet stored is saved from the fetched data and used from here on.
            // Otherwise the fetched object takes over the stored bean's id and is saved over it.
            if (null == groupBean) {
                GroupDaoManager.getInstance().saveGroup(groupInfo)
                groupBean = groupInfo
            } else {
                groupInfo.setId(groupBean.getId())
                GroupDaoManager.getInstance().saveGroup(groupInfo)
            }

            // The contact is looked up by the stored group's groupId, which matches the fetched
            // one in both branches above. A missing contact is built with status 1, type 0, revId
            // as the group id and all three times set to now. An existing one is saved unchanged.
            var contactBean = MessageManager.getInstance().getGroupContact(groupBean.groupId)
            if (null == contactBean) {
                contactBean = ContactInfo()
                contactBean.status = 1
                contactBean.type = 0
                contactBean.revId = groupInfo.groupId
                contactBean.updateTime = Date()
                contactBean.createTime = Date()
                contactBean.userId = userId
                contactBean.lastTime = Date()
            }

            ContactInfoManager.getInstance().saveContact(contactBean)

            // Only enterType 1 opens the chat. The group's contact entry is removed from
            // MessageManager first, then ImChatActivity starts with "data" holding the group id
            // string and "isGroup" set to true.
            if (1 == enterType) {
                val intent = Intent(hostActivity, ImChatActivity::class.java)
                MessageManager.getInstance().removeContact(ChatType.GROUP_CHAT, groupId.toLong())
                intent.putExtra("data", "" + groupId)
                intent.putExtra("isGroup", true)
                hostActivity.startActivity(intent)
            }
        }
    }

    interface OnGroupInfoListener {
        fun onGroupInfo(groupInfo: GroupInfo)
    }

    interface OnBaseResultListener {
        fun onResult(result: BaseModel)
    }

    /**
     * Used by addMember and removeMember, whose callbacks also report server error codes through
     * onError.
     */
    interface OnResultErrorListener {
        fun onResult(result: BaseModel)

        fun onError(errorMessage: String, code: Int)
    }

    /**
     * Declared with in T, so an OnResultListener<Any> can be passed where
     * OnResultListener<GroupManagersInfo> is expected.
     */
    interface OnResultListener<in T> {
        fun onResult(result: T)
    }
}
