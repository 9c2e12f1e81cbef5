/*
 * Shows group search results for a query passed in through the "inputStr" extra, and runs the
 * search again on every edit of the search field. search() empties and refills three lists held by
 * the activity from MessageManager's result, then tells the adapter to redraw. The adapter was
 * built over groupWithMembers itself, so it sees each rebuild without being replaced. Tapping a
 * row opens ImChatActivity for that group, and the cancel view closes the screen.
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
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupMember
import com.belralio.im.model.SearchBean
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.GroupWithMember
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.adapter.SearchGroupAdapter

class SearchGroupActivity : BaseActivity(), View.OnClickListener {

    private var searchBean: SearchBean? = null
    private var adapter: SearchGroupAdapter? = null
    /**
     * Groups matched through their members, keyed by group. A LinkedHashMap keeps the order in
     * which putAll copied the entries, and that order becomes the order of the second block of
     * rows.
     */
    private val groupMembersMap = LinkedHashMap<GroupInfo, List<GroupMember>>()
    private val groupInfos = ArrayList<GroupInfo>()
    /**
     * The list the adapter reads from. It is filled in place, and a row position is an index into
     * it.
     */
    private val groupWithMembers = ArrayList<GroupWithMember>()

    private var inputStr: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_search_group
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {

        // The caller's text both fills the field and runs the first search, so the screen opens
        // with results already listed.
        inputStr = intent.getStringExtra("inputStr")

        findViewById<EditText>(R.id.search_content_et).setText(inputStr)

        adapter = SearchGroupAdapter(this, groupWithMembers)

        findViewById<RecyclerView>(R.id.rv_groups).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_groups).adapter = adapter

        search(inputStr)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)

        //点键盘上的放大镜或enter
        findViewById<EditText>(R.id.search_content_et)
                .setOnKeyListener(object : View.OnKeyListener {
                    override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
                        when (keyCode) {
                            KeyEvent.KEYCODE_ENTER -> if (event != null) {
                                if (event.action == KeyEvent.ACTION_UP) {
                                    KeyboardUtils.hideSoftInput(this@SearchGroupActivity)
                                    val keyword = findViewById<EditText>(R.id.search_content_et)
                                            .getText().toString()
                                    if (keyword.isNotEmpty()) {
                                    }
                                }
                            }
                        }
                        // Returning false leaves the Enter event unconsumed, so the field still
                        // handles it after the keyboard is hidden.
                        return false
                    }
                })

        findViewById<EditText>(R.id.search_content_et)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        findViewById<EditText>(R.id.search_content_et).setCursorVisible(true)
                    }
                })

        findViewById<EditText>(R.id.search_content_et)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                    }

                    // Each change to the field, even one character typed or deleted, clears and
                    // rebuilds the results through search().
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        val etSearch = findViewById<EditText>(R.id.search_content_et)
                        search(etSearch.getText().toString())
                    }
                })

        adapter?.setOnItemClickListener(object : SearchGroupAdapter.GroupClickListener {
            override fun onItemClick(item: Int) {
                // item is a position in groupWithMembers. The chat screen receives only the group
                // id, as a string under "data", together with isGroup = true.
                val groupWithMember = groupWithMembers.get(item)
                val intent = Intent(this@SearchGroupActivity, ImChatActivity::class.java)
                intent.putExtra("isGroup", true)
                val groupInfo = groupWithMember.groupInfo
                intent.putExtra("data", groupInfo.groupId.toString())
                startActivity(intent)
            }
        })

    }

    /**
     * Rebuilds the rows from scratch. All three collections are emptied first, so a blank query
     * leaves an empty list and no rows from an earlier query remain.
     */
    private fun search(s: String) {
        groupMembersMap.clear()
        groupInfos.clear()
        groupWithMembers.clear()

        if (!TextUtils.isEmpty(s.trim())) {
            searchBean = MessageManager.getInstance().search(s)

            groupInfos.addAll(searchBean?.groupInfos!!)
            groupMembersMap.putAll(searchBean?.groupMemberHashMap!!)

            // Groups matched by their own info come first, with a null member list. For example,
            // two such groups plus one member match give three rows, with the member match last. A
            // group found both ways appears once in each block.
            for (info in groupInfos) {
                val groupWithMember = GroupWithMember()

                groupWithMember.setGroupInfo(info)
                groupWithMember.setGroupMemberList(null)
                groupWithMembers.add(groupWithMember)
            }

            for (info in groupMembersMap.keys) {
                val groupWithMember = GroupWithMember()

                groupWithMember.setGroupInfo(info)
                groupWithMember.setGroupMemberList(groupMembersMap.get(info))
                groupWithMembers.add(groupWithMember)
            }

            // The adapter gets the raw query with its spaces, not the trimmed one.
            adapter?.setKeyword(s)
            findViewById<TextView>(R.id.tvTag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTag).visibility = View.VISIBLE
        }

        // Runs on both branches, so the list redraws after being emptied as well as after being
        // filled.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only the cancel view uses this activity as its click listener, so any click that reaches
     * here closes the screen.
     */
    override fun onClick(v: View) {
        finish()
    }

}
