/*
 * Shows the current user's system messages, loaded from SystemMessageManager by the uid from
 * ConfigInfo, and keeps them current while the screen is alive. The activity registers with
 * MessageManager as an Observer in initViews and unregisters in onDestroy. Notifications of type
 * 4029 or 4030 refill the same messages list in place, so the adapter sees the change. Messages
 * are marked read on a background thread when the screen opens and again on every pause. Each of
 * the adapter's three buttons passes the row's group id and a user id to GroupInfoManager, and two
 * of them reload the list when the call reports an error.
 */
package com.daltenor.mechat.ui.activity.chat

import android.os.Bundle
import com.belralio.im.dao.SystemMessageManager
import com.belralio.im.model.SystemMessage
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.adapter.SystemMessageAdapter
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_system_msg.*
import java.util.Observable
import java.util.Observer

class SystemMsgActivity :BaseActivity(),Observer{
    /**
     * Shared by the adapter and the background read marker; reloadMessages and the snapshot both
     * lock on it. It is reassigned once in initViews, before the adapter is built.
     */
    private var messages = ArrayList<SystemMessage>();
    private var uid=""
    override fun getLayoutId()=R.layout.activity_system_msg

    private lateinit var  adapter:SystemMessageAdapter
    /**
     * Called when MessageManager notifies its observers. arg must be a Bundle or the cast throws,
     * and any other TYPE value is ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        val bundle = arg as Bundle
        val type = bundle.getInt("TYPE")
        when (type) {
            // event types that require reloading the system message list
            4029, 4030 -> {
                reloadMessages();
            }
        }
    }

    private fun reloadMessages() {
        // Clears and refills the list instead of replacing it, because the adapter holds this
        // instance.
        synchronized(messages) {
            messages!!.clear()
            messages!!.addAll(SystemMessageManager.getInstance().findMessagesByUid(uid.toLong()) as ArrayList<SystemMessage>)
        }
        adapter.notifyDataSetChanged()
    }

    override fun initViews() {
        uid = ConfigInfo.getUid()
        // uid must parse as a Long, so an empty or non-numeric uid throws here.
        messages = SystemMessageManager.getInstance().findMessagesByUid(uid.toLong()) as ArrayList<SystemMessage>
        MessageManager.getInstance().addObserver(this);
        adapter = SystemMessageAdapter(this,messages);
        system_msg_list.adapter = adapter;
        markMessagesRead();
    }

    private fun markMessagesRead() {
        // Copies the list under the lock so the loop and the save cannot race with reloadMessages
        // clearing it. The copied elements are the same message objects the adapter shows.
        val runnable = Runnable {
            val snapshot = synchronized(messages) { ArrayList(messages) }
            for (message in snapshot) {
                // Sets the flag to 0 on every message, then saves the whole snapshot in one call.
                message.setIsRead(0)
            }
            SystemMessageManager.getInstance().saveMessages(snapshot)
        }
        Thread(runnable).start()
    }

    override fun initListeners() {
        adapter!!.setAcceptListener(object:SystemMessageAdapter.OnAcceptListener{
            override fun onAccept(position: Int) {
                // position is used directly as an index into messages, the list the adapter
                // displays.
                val message = messages!![position]
                val groupId:Long? = message.groupId
                val friendUid = message.fromUid
                // A success shows a toast, and a failure reloads the list from storage.
                GroupInfoManager.getInstance().removeMember(bActivity, groupId.toString(), friendUid.toString(),object :GroupInfoManager.OnResultErrorListener{
                    override fun onResult(result: BaseModel) {
                        Msg.showToast(getString(R.string.zhuanrangchenggong))
                    }

                    override fun onError(result: String, code: Int) {
                        reloadMessages()
                    }

                })
            }

        })
        adapter!!.setRefuseListener(object:SystemMessageAdapter.OnRefuseListener{
            override fun onRefuse(position: Int) {
                val message = messages!![position]
                val groupId:Long? = message.groupId
                val friendUid = message.fromUid
                // A success does nothing; only an error reloads the list.
                GroupInfoManager.getInstance().addMember(bActivity,groupId.toString(),friendUid.toString(),object:GroupInfoManager.OnResultErrorListener{
                    override fun onResult(result: BaseModel) {
                    }

                    override fun onError(result: String, code: Int) {
                        reloadMessages()
                    }
                })
            }

        })
        adapter!!.setDetailListener(object:SystemMessageAdapter.OnDetailListener{
            override fun onDetail(position: Int) {
                val message = messages!![position]
                val groupId:Long? = message.groupId
                val userUid = message.revUid
                // Takes revUid instead of fromUid and has no error callback, so nothing is
                // reloaded after this call.
                GroupInfoManager.getInstance().deleteMember(bActivity,groupId.toString(),userUid.toString(),object:GroupInfoManager.OnBaseResultListener{
                    override fun onResult(result: BaseModel) {
                    }
                })
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Marks messages again on every pause, so messages that arrived while the screen was open
        // are also saved as read.
        markMessagesRead()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so that MessageManager stops calling update on a destroyed activity.
        MessageManager.getInstance().deleteObserver(this)
    }


companion object
}
