/*
 * Searches the messages of one group chat as the user types, lists the matches and opens the chat
 * screen for a tapped result. initViews reads the group id from the "id" extra, binds the adapter
 * to the messages list and wires the cancel button. initListeners hooks up the adapter's tap
 * callback and a text watcher. Every text change runs searchGroupMessages, which refills the list
 * the adapter already holds and then notifies it.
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
import com.belralio.im.model.GroupMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.adapter.ChatHistoryGroupAdapter
import kotlinx.android.synthetic.main.activity_search_chat_history.*

class SearchChatGroupHistoryActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        finish()
    }

    private var adapter: ChatHistoryGroupAdapter? = null
    // This same instance is handed to the adapter in initViews, so searches clear and refill it
    // rather than assigning a new list.
    private val messages = arrayListOf<GroupMessage>()
    override fun initViews() {
        // getLongExtra gives 0 when "id" is absent, so groupId is non-null from here on.
        groupId = intent.getLongExtra("id", 0)
        adapter = ChatHistoryGroupAdapter()
        adapter?.setMessages(messages)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this@SearchChatGroupHistoryActivity));
        mRecyclerView.setAdapter(adapter);
        search_chat_history_et.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acts on Enter only when the key is released; returning false leaves the event
                // unconsumed, so the EditText still handles it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtils.hideSoftInput(this@SearchChatGroupHistoryActivity)
                    val inputStr = search_chat_history_et!!.text.toString()
                    if (inputStr.length > 0 && !inputStr.isEmpty()) {

                    } else {

                    }
                }
                return false
            }
        })
        // Cancel goes to onClick above, which just finishes the activity.
        cancel.setOnClickListener(this)
    }


    override fun initListeners() {
        // Has an effect only if adapter was already created in initViews; otherwise the ?. call
        // registers nothing. The group id travels as a String in "data", and the tapped message's
        // msgId travels in "ps" with isSearch set.
        adapter?.setListener {
            val intent = Intent(this@SearchChatGroupHistoryActivity, ImChatActivity::class.java)
            intent.putExtra("isGroup", true)
            intent.putExtra("data", groupId.toString())
            intent.putExtra("isSearch",true)
            intent.putExtra("ps",it.msgId)
            startActivity(intent)
        }
        search_chat_history_et!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Searches on every keystroke, reading the field's current text instead of s.
                searchGroupMessages(search_chat_history_et!!.text.toString())
            }
        })
    }

    private fun searchGroupMessages(key: String) {
        // A blank or whitespace-only key such as "  " empties the results and shows tvTag. Any
        // other key is passed untrimmed to the adapter and to the search.
        if (TextUtils.isEmpty(key.trim())) {

            messages.clear()
            adapter?.notifyDataSetChanged()
            tvTag.visibility = View.VISIBLE
        } else {
            adapter?.setKeyword(key)
            messages.clear()
            // groupId!! throws if this runs before initViews has set groupId.
            messages.addAll(MessageManager.getInstance().searchGroupMessages(key, groupId!!))
            tvTag.visibility = View.GONE
            adapter?.notifyDataSetChanged()
        }
    }

    // Readable from outside but set only here; it is null until initViews runs.
    var groupId:Long?=null
        private set
    override fun getLayoutId(): Int {
        return R.layout.activity_search_chat_history
    }


}
