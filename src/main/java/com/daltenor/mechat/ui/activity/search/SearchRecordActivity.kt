/*
 * Lists chat records that match a query passed in through the "inputStr" extra, with one row per
 * friend or group conversation whose messages matched, and runs the search again on each edit of
 * the field. search() empties and refills friendMessagesMap, groupMessagesMap and chatRecords from
 * MessageManager's result. The adapter, built over chatRecords, is then told to redraw. Tapping a
 * row opens SearchRecordChildActivity with that conversation's info, the current query and a group
 * flag.
 */
package com.daltenor.mechat.ui.activity.search

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupMessage
import com.belralio.im.model.SearchBean
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.ChatRecordWithMsgs
import com.daltenor.mechat.ui.adapter.SearchChatRecordAdapter

class SearchRecordActivity : BaseActivity(), View.OnClickListener {

    private var searchBean: SearchBean? = null
    private var adapter: SearchChatRecordAdapter? = null
    /**
     * Friend conversations with matching messages. The insertion order from putAll sets the order
     * of the friend rows.
     */
    private val friendMessagesMap = LinkedHashMap<FriendInfo, List<FriendMessage>>()
    private val groupMessagesMap = LinkedHashMap<GroupInfo, List<GroupMessage>>()
    /**
     * Backing list shared with the adapter. Because it is mutated in place, notifyDataSetChanged
     * is enough to show each new result.
     */
    private val chatRecords = ArrayList<ChatRecordWithMsgs>()

    private var inputStr = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search_record
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // Fills the field with the caller's text and runs the first search, so results show as
        // soon as the screen opens.
        inputStr = intent.getStringExtra("inputStr")
        findViewById<EditText>(R.id.search_content_et).setText(inputStr)

        adapter = SearchChatRecordAdapter(this, chatRecords)

        findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_record).adapter = adapter

        search(inputStr)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)

        //点键盘上的放大镜或enter
        findViewById<EditText>(R.id.search_content_et)
                .setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                        when (keyCode) {
                            KeyEvent.KEYCODE_ENTER -> if (event != null) {
                                if (event.action == KeyEvent.ACTION_UP) {
                                    KeyboardUtils.hideSoftInput(this@SearchRecordActivity)
                                    val keyword = findViewById<EditText>(R.id.search_content_et)
                                            .getText().toString()
                                    if (keyword.isNotEmpty()) {
                                    }

                                }
                            }
                        }
                        // Returning false leaves the Enter event unconsumed, so the field still
                        // handles the key itself.
                        return false
                    }
                })

        findViewById<EditText>(R.id.search_content_et)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<EditText>(R.id.search_content_et).setCursorVisible(true)
                    }
                })

        findViewById<EditText>(R.id.search_content_et)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    // Every edit of the field triggers a full rebuild through search().
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val etSearch = findViewById<EditText>(R.id.search_content_et)
                        search(etSearch.getText().toString())
                    }
                })

        adapter?.setOnItemClickListener(object : SearchChatRecordAdapter.ChatRecordClickListener {
            override fun onItemClick(item: Int) {
                // item is the row position, which indexes straight into chatRecords in the order
                // search() built it.
                val chatRecord = chatRecords.get(item)

                val intent = Intent(this@SearchRecordActivity, SearchRecordChildActivity::class.java)
                // Anything other than true, null included, takes the friend branch and sends the
                // friend info.
                if (chatRecord.isGroup == true) {
                    intent.putExtra("data", chatRecord.groupInfo)
                } else {
                    intent.putExtra("data", chatRecord.friendInfo)
                }

                // The query is read back from the field rather than kept from the last search()
                // call. Both hold the same text, because every edit runs search() with the field's
                // contents.
                intent.putExtra("key", findViewById<EditText>(R.id.search_content_et).getText().toString())
                // The flag travels alongside "data" so that a receiver can tell whether the extra
                // holds group info or friend info.
                intent.putExtra("isGroup", chatRecord.isGroup)
                startActivity(intent)
            }
        })
    }

    /**
     * Rebuilds every row from scratch, emptying all three collections first, so a blank query ends
     * with an empty list.
     */
    private fun search(s: String) {
        friendMessagesMap.clear()
        groupMessagesMap.clear()
        chatRecords.clear()

        // A query of only spaces counts as blank, and a blank query shows tvTag again.
        if (!TextUtils.isEmpty(s.trim())) {
            searchBean = MessageManager.getInstance().search(s)

            friendMessagesMap.putAll(searchBean?.friendInfoListHashMap!!)
            groupMessagesMap.putAll(searchBean?.groupInfoListHashMap!!)

            // Friend rows come first, then group rows. For example, matches in two friend chats
            // and one group chat give rows 0 and 1 for the friends and row 2 for the group. Those
            // are the positions onItemClick receives.
            for (info in friendMessagesMap.keys) {
                val chatRecordWithMsgs = ChatRecordWithMsgs()

                chatRecordWithMsgs.setFriendInfo(info)
                chatRecordWithMsgs.setFriendMessages(friendMessagesMap.get(info)!!)
                chatRecordWithMsgs.setGroup(false)

                chatRecords.add(chatRecordWithMsgs)
            }

            for (info in groupMessagesMap.keys) {
                val chatRecordWithMsgs = ChatRecordWithMsgs()

                chatRecordWithMsgs.setGroupInfo(info)
                chatRecordWithMsgs.setGroupMessages(groupMessagesMap.get(info)!!)
                chatRecordWithMsgs.setGroup(true)

                chatRecords.add(chatRecordWithMsgs)
            }

            // The keyword passed to the adapter is the untrimmed query.
            adapter?.setKeyword(s)
            findViewById<TextView>(R.id.tvTag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTag).visibility = View.VISIBLE
        }

        // Called on both branches, so the emptied list is drawn too, not only a filled one.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the cancel view is registered with this activity as its click listener, so this just
     * closes the screen.
     */
    override fun onClick(v: View) {
        finish()
    }
}
