/*
 * Runs a live search over contacts, groups and chat records as the user types, and shows at most
 * three hits per section. Each section has a "show more" row that opens a full-result screen.
 * Every text change calls search, which clears all result fields, fetches a SearchBean from
 * MessageManager and copies its data in. It then builds the three preview lists, which the
 * adapters hold by reference. Next, setTransparentStatusBar sets the show-more rows from the full
 * SearchBean counts, setWhiteStatusBar shows or hides each section from the preview sizes, and the
 * adapters are notified. Item clicks index the same preview lists, so adapter positions must match
 * them.
 */
package com.daltenor.mechat.ui.activity.search

import android.content.Context
import android.content.Intent
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupMember
import com.belralio.im.model.GroupMessage
import com.belralio.im.model.SearchBean
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.ChatRecordWithMsgs
import com.daltenor.mechat.entity.GroupWithMember
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.adapter.SearchChatRecordAdapter
import com.daltenor.mechat.ui.adapter.SearchContactAdapter
import com.daltenor.mechat.ui.adapter.SearchGroupAdapter

class SearchContentActivity : BaseActivity(), View.OnClickListener {
    /**
     * Adapters are created in initViews; the ?. calls in initListeners and search skip an adapter
     * that has not been created yet.
     */
    private var contactAdapter: SearchContactAdapter? = null
    private var groupAdapter: SearchGroupAdapter? = null
    private var chatRecordAdapter: SearchChatRecordAdapter? = null
    /**
     * Matched friends, capped at maxPreviewCount; this same list instance is given to
     * SearchContactAdapter, so it is only ever cleared and refilled in place.
     */
    private val friendInfos: ArrayList<FriendInfo> = ArrayList<FriendInfo>()
    /**
     * Groups found through matching members, copied from the SearchBean in its iteration order;
     * the first entries in that order fill any group preview slots left over.
     */
    private val groupMembersByGroup: LinkedHashMap<GroupInfo?, List<GroupMember>> = LinkedHashMap<GroupInfo?, List<GroupMember>>()
    /**
     * Groups matched directly; every one is copied here, but only enough to fill the preview go
     * into groupWithMembers.
     */
    private val groupInfos: ArrayList<GroupInfo> = ArrayList<GroupInfo>()
    /**
     * Values are typed nullable, but search asserts each one non-null with !!, so a null list for
     * any key throws.
     */
    private val friendMessagesByFriend: LinkedHashMap<FriendInfo?, List<FriendMessage?>?> = LinkedHashMap<FriendInfo?, List<FriendMessage?>?>()
    private val groupMessagesByGroup: LinkedHashMap<GroupInfo?, List<GroupMessage>> = LinkedHashMap<GroupInfo?, List<GroupMessage>>()
    /**
     * Group preview list shared with SearchGroupAdapter; direct group matches are added first and
     * member matches fill the rest, up to three in total.
     */
    private val groupWithMembers: ArrayList<GroupWithMember> = ArrayList<GroupWithMember>()
    /**
     * Record preview list shared with SearchChatRecordAdapter; friend records are added before
     * group records, up to three in total.
     */
    private val chatRecords: ArrayList<ChatRecordWithMsgs> = ArrayList<ChatRecordWithMsgs>()
    /**
     * Holds the latest full result, or null when the search text is empty; setTransparentStatusBar
     * reads it to decide every show-more row.
     */
    private var searchBean: SearchBean? = null

    /**
     * Caps each preview section and is the threshold that a full count must exceed before its
     * show-more row appears.
     */
    private val maxPreviewCount = 3

    override fun getLayoutId(): Int {
        return R.layout.activity_search_content
    }

    /**
     * Binds each RecyclerView to its adapter over the shared lists, then calls setWhiteStatusBar;
     * the lists are still empty then, so all three sections start hidden.
     */
    override fun initViews() {
        val context: Context = this
        contactAdapter = SearchContactAdapter(context, friendInfos)
        findViewById<RecyclerView>(R.id.rv_contact).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_contact).adapter = contactAdapter
        groupAdapter = SearchGroupAdapter(context, groupWithMembers)
        findViewById<RecyclerView>(R.id.rv_groups).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_groups).adapter = groupAdapter
        chatRecordAdapter = SearchChatRecordAdapter(context, chatRecords)
        findViewById<RecyclerView>(R.id.rv_record).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_record).adapter = chatRecordAdapter
        setWhiteStatusBar()
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        // On the Enter key's release, hides the soft keyboard; returning false lets the EditText
        // handle the key as well.
        findViewById<EditText>(R.id.search_content_et).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event?.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtils.hideSoftInput(this@SearchContentActivity)
                    val keyword = findViewById<EditText>(R.id.search_content_et).text.toString()
                    if (keyword.length > 0) {
                    }
                }
                return false
            }
        })
        findViewById<EditText>(R.id.search_content_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Re-runs search on every change with the trimmed text, so whitespace-only input
            // counts as empty and shows tvTag instead of results.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val key: String = findViewById<EditText>(R.id.search_content_et).getText().toString().trim()
                search(key)
            }
        })
        findViewById<EditText>(R.id.search_content_et).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<EditText>(R.id.search_content_et).isCursorVisible = true
            }
        })
        // The position indexes friendInfos, the same list the adapter shows; the whole FriendInfo
        // and its revUid are both passed as extras.
        contactAdapter?.setOnItemClickListener(object : SearchContactAdapter.ContactClickListener {
            override fun onItemClick(position: Int) {
                val friendInfo = friendInfos[position]
                val intent1 = Intent(this@SearchContentActivity, ImChatActivity::class.java)
                intent1.putExtra("data", friendInfo)
                intent1.putExtra("id", friendInfo.revUid)
                startActivity(intent1)
            }
        })
        // Only the group's id, as a string, is sent under "data"; entries added from member
        // matches also carry a member list, which is not passed on.
        groupAdapter?.setOnItemClickListener(object : SearchGroupAdapter.GroupClickListener {
            override fun onItemClick(position: Int) {
                val groupWithMember = groupWithMembers[position]
                val intent1 = Intent(this@SearchContentActivity, ImChatActivity::class.java)
                intent1.putExtra("isGroup", true)
                intent1.putExtra("data", groupWithMember.groupInfo.groupId.toString())
                startActivity(intent1)
            }
        })
        // Puts either the group or the friend under "data", depending on isGroup. It also passes
        // the raw, untrimmed field text as "key".
        chatRecordAdapter?.setOnItemClickListener(object : SearchChatRecordAdapter.ChatRecordClickListener {
            override fun onItemClick(position: Int) {
                val chatRecordWithMsgs = chatRecords[position]
                val s = Intent(this@SearchContentActivity, SearchRecordChildActivity::class.java)
                if (chatRecordWithMsgs.isGroup()) {
                    s.putExtra("data", chatRecordWithMsgs.groupInfo)
                } else {
                    s.putExtra("data", chatRecordWithMsgs.friendInfo)
                }
                s.putExtra("key", findViewById<EditText>(R.id.search_content_et).text.toString())
                s.putExtra("isGroup", chatRecordWithMsgs.isGroup())
                startActivity(s)
            }
        })
        // Each show-more row passes the current untrimmed field text as "inputStr" to its
        // full-result screen.
        findViewById<RelativeLayout>(R.id.showMoreContact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@SearchContentActivity, SearchContactActivity::class.java);
                intent.putExtra("inputStr", this@SearchContentActivity.findViewById<EditText>(R.id.search_content_et).text.toString());
                startActivity(intent);
            }
        })
        findViewById<RelativeLayout>(R.id.showMoreGroup).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@SearchContentActivity, SearchGroupActivity::class.java);
                intent.putExtra("inputStr", this@SearchContentActivity.findViewById<EditText>(R.id.search_content_et).text.toString());
                startActivity(intent);
            }
        })
        findViewById<RelativeLayout>(R.id.showMoreRecord).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@SearchContentActivity, SearchRecordActivity::class.java);
                intent.putExtra("inputStr", this@SearchContentActivity.findViewById<EditText>(R.id.search_content_et).text.toString());
                startActivity(intent);
            }
        })

    }

    /**
     * Clears every field first, so results from the last keystroke never mix with the new ones.
     * For example, with 5 matching friends, friendInfos gets the first 3, and showMoreContact
     * becomes visible because 5 > 3.
     */
    private fun search(key: String) {
        friendInfos.clear()
        groupMembersByGroup.clear()
        groupInfos.clear()
        friendMessagesByFriend.clear()
        groupMessagesByGroup.clear()
        groupWithMembers.clear()
        chatRecords.clear()
        if (!TextUtils.isEmpty(key)) {
            // The !! uses below rely on search returning a SearchBean for any non-empty key.
            searchBean = MessageManager.getInstance().search(key)
            for (friendInfo in searchBean!!.getFriendInfos()) {
                if (friendInfos.size < maxPreviewCount) {
                    friendInfos.add(friendInfo)
                }
            }
            groupInfos.addAll(searchBean!!.getGroupInfos())
            groupMembersByGroup.putAll(searchBean!!.getGroupMemberHashMap())
            friendMessagesByFriend.putAll(searchBean!!.getFriendInfoListHashMap())
            groupMessagesByGroup.putAll(searchBean!!.getGroupInfoListHashMap())

            // Direct matches carry a null member list. For example, 2 direct groups and 2
            // member-matched groups give a preview of both direct groups plus the first member
            // group, and showMoreGroup is shown since 2 + 2 = 4 > 3.
            for (groupInfo in groupInfos) {
                val groupWithMember = GroupWithMember()
                groupWithMember.setGroupInfo(groupInfo)
                groupWithMember.setGroupMemberList(null)
                if (groupWithMembers.size < maxPreviewCount) {
                    groupWithMembers.add(groupWithMember)
                }
            }
            for (groupInfo in groupMembersByGroup.keys) {
                val groupWithMember = GroupWithMember()
                groupWithMember.setGroupInfo(groupInfo)
                groupWithMember.setGroupMemberList(groupMembersByGroup.get(groupInfo))
                if (groupWithMembers.size < maxPreviewCount) {
                    groupWithMembers.add(groupWithMember)
                }
            }
            // Friend records fill the preview before group records, so 3 or more friend records
            // leave no room for any group record.
            for (friendInfo in friendMessagesByFriend.keys) {
                val chatRecordWithMsgs = ChatRecordWithMsgs()
                chatRecordWithMsgs.setFriendInfo(friendInfo)
                chatRecordWithMsgs.setFriendMessages(friendMessagesByFriend.get(friendInfo)!!)
                chatRecordWithMsgs.setGroup(false)
                if (chatRecords.size < maxPreviewCount) {
                    chatRecords.add(chatRecordWithMsgs)
                }
            }
            for (groupInfo in groupMessagesByGroup.keys) {
                val chatRecordWithMsgs = ChatRecordWithMsgs()
                chatRecordWithMsgs.setGroupInfo(groupInfo)
                chatRecordWithMsgs.setGroupMessages(groupMessagesByGroup.get(groupInfo)!!)
                chatRecordWithMsgs.setGroup(true)
                if (chatRecords.size < maxPreviewCount) {
                    chatRecords.add(chatRecordWithMsgs)
                }
            }
            // Each adapter is given the current key before the notify calls below.
            contactAdapter?.setKeyword(key)
            groupAdapter?.setKeyword(key)
            chatRecordAdapter?.setKeyword(key)
            // With a non-empty key, shows the result scroll view and hides tvTag; the empty branch
            // does the reverse.
            findViewById<NestedScrollView>(R.id.m_nsv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTag).visibility = View.GONE
        } else {
            // Resetting to null makes setTransparentStatusBar hide all three show-more rows.
            searchBean = null
            findViewById<NestedScrollView>(R.id.m_nsv).visibility = View.GONE
            findViewById<TextView>(R.id.tvTag).visibility = View.VISIBLE
        }
        // Must run after searchBean is set, because it reads searchBean. setWhiteStatusBar reads
        // the preview lists just rebuilt. The notify calls then redraw the lists.
        setTransparentStatusBar()
        setWhiteStatusBar()
        contactAdapter?.notifyDataSetChanged()
        groupAdapter?.notifyDataSetChanged()
        chatRecordAdapter?.notifyDataSetChanged()

    }

    /**
     * Shows a section's header and list only when its backing data is non-empty. Contacts are
     * keyed on friendInfos, groups on groupWithMembers, and records on chatRecords.
     */
    private fun setWhiteStatusBar() {
        val hasMembers = friendInfos.size > 0
        val hasGroup = groupWithMembers.size > 0
        val hasRecords = chatRecords.size > 0
        if (hasMembers) {
            findViewById<RelativeLayout>(R.id.rel_contact).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_contact).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rel_contact).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_contact).visibility = View.GONE
        }

        if (hasGroup) {
            findViewById<RelativeLayout>(R.id.rel_group).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_groups).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rel_group).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_groups).visibility = View.GONE
        }
        if (hasRecords) {
            findViewById<RelativeLayout>(R.id.rel_record).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_record).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rel_record).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_record).visibility = View.GONE
        }
    }

    /**
     * Compares full SearchBean counts, not preview sizes, against maxPreviewCount; exactly 3
     * friends gives 3 > 3, false, so showMoreContact stays hidden.
     */
    private fun setTransparentStatusBar() {
        if (searchBean != null) {
            if (searchBean!!.getFriendInfos().size > maxPreviewCount) {
                findViewById<RelativeLayout>(R.id.showMoreContact).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.showMoreContact).visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.showMoreContact).visibility = View.GONE
        }
        if (searchBean != null) {
            // Sums the same two sources that fill groupWithMembers, direct group matches and
            // member-matched groups.
            if (searchBean!!.getGroupInfos().size + searchBean!!.getGroupMemberHashMap().size > maxPreviewCount) {
                findViewById<RelativeLayout>(R.id.showMoreGroup).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.showMoreGroup).visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.showMoreGroup).visibility = View.GONE
        }
        //目前总消息数
        if (searchBean != null) {
            // Adds the number of friend-message entries to the number of group-message entries.
            // For example, one friend record and no group records gives 1 + 0 = 1, which is not
            // over 3, so the row stays hidden.
            if (searchBean!!.getFriendInfoListHashMap().size + searchBean!!.getGroupInfoListHashMap().size > maxPreviewCount) {
                findViewById<RelativeLayout>(R.id.showMoreRecord).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.showMoreRecord).visibility = View.GONE
            }
        } else {
            findViewById<RelativeLayout>(R.id.showMoreRecord).visibility = View.GONE
        }
    }


    /**
     * Registered only on the cancel view, so any click here closes the screen.
     */
    override fun onClick(v: View) {
        this.finish()
    }
}
