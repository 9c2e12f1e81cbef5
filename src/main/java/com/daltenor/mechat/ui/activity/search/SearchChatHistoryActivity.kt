/*
 * Searches the one-to-one message history with a single friend and opens the chat screen for a
 * tapped result. initViews reads the friend's id from the "id" extra, binds the adapter to the
 * messages list and asks FriendInfoManager for that friend's profile. The profile arrives later
 * through a callback that stores it in friendInfo. initListeners wires the tap handler and a text
 * watcher, and each text change calls searchFriendMessages, which refills messages in place and
 * notifies the adapter.
 */
package com.daltenor.mechat.ui.activity.search

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.adapter.ChatHistoryAdapter
import kotlinx.android.synthetic.main.activity_search_chat_history.*

class SearchChatHistoryActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        finish()
    }

    private var adapter: ChatHistoryAdapter? = null
    // The adapter holds this exact list, so it is only cleared and refilled, never reassigned.
    private var messages: ArrayList<FriendMessage> = arrayListOf()
    override fun initViews() {
        userId = intent.getLongExtra("id", 0)
        adapter = ChatHistoryAdapter()
        adapter?.setMessages(messages)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this@SearchChatHistoryActivity))
        mRecyclerView.setAdapter(adapter)
        search_chat_history_et.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Handles Enter only on key release and returns false, so the key event is not
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtils.hideSoftInput(this@SearchChatHistoryActivity)
                    val inputStr = search_chat_history_et!!.text.toString()
                    if (inputStr.length > 0 && !inputStr.isEmpty()) {

                    } else {

                    }
                }
                return false
            }
        })
        cancel.setOnClickListener(this)
        // The Long id goes over as its decimal string. onResult may fire at any later point, and
        // until it does friendInfo stays null.
        FriendInfoManager.getInstance().fetchFriendInfo(bActivity, userId.toString(), object : FriendInfoManager.ResultListener<FriendInfo> {
            override fun onResult(result: FriendInfo) {
                friendInfo = result
            }
        })
    }

    // Null until the profile fetch in initViews answers; the tap handler passes whatever value is
    // here at that moment.
    var friendInfo: FriendInfo? = null
    // Null before initViews runs, then the "id" extra, or 0 if that extra is missing.
    var userId: Long? = null
        private set
    override fun initListeners() {
        // Puts the friend's profile, the friend's id, isSearch and the tapped msgId (as "ps") into
        // the intent for ImChatActivity.
        adapter?.setClickListener(object : ChatHistoryAdapter.OnHistoryClickListener {
            override fun onHistoryClick(message: FriendMessage) {
                val intent = Intent(this@SearchChatHistoryActivity, ImChatActivity::class.java)
                intent.putExtra("data", friendInfo)
                intent.putExtra("id", userId)
                intent.putExtra("isSearch",true)
               intent.putExtra("ps",message.msgId)
                startActivity(intent)
            }

        })
        search_chat_history_et!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs a full search on each change, using the field's text rather than s.
                searchFriendMessages(search_chat_history_et!!.text.toString())
            }
        })
    }

    private fun searchFriendMessages(key: String) {
        // For "  ", trim gives an empty string, so the list is emptied and tvTag is shown. A key
        // such as "hi " is not blank and is searched untrimmed, trailing space included.
        if (TextUtils.isEmpty(key.trim())) {

            messages.clear()

            adapter?.notifyDataSetChanged()
            tvTag.visibility = View.VISIBLE
        } else {
            adapter?.setKeyword(key)
            messages.clear()
            // userId!! requires initViews to have run; the new results replace the old ones before
            // the adapter is notified.
            messages.addAll(MessageManager.getInstance().getFriendMessagesBySearch(key, userId!!))
            tvTag.visibility = View.GONE
            adapter?.notifyDataSetChanged()

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_chat_history
    }


}
