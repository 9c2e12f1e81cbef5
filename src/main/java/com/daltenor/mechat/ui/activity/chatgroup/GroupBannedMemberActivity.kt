/*
 * Shows a group's members in a five-column grid: either members flagged as banned (noVoice "1"),
 * or, when the "type" extra is true, members whose identityLevel is 1. Members are read back from
 * FileUtil's group-user file. setTransparentStatusBar reloads that file and records the current
 * user's identityLevel, then hands off to setWhiteStatusBar. setWhiteStatusBar sorts members into
 * bannedMembers and unbannedMembers, writes the unbanned ones back through FileUtil, and appends
 * placeholder entries that the adapter shows as add/remove buttons. Those buttons open
 * SelectBannedGroupMemberActivity and close this screen.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.model.GroupUserInfo
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.GroupBannedManagerAdapter
import com.daltenor.mechat.util.FileUtil

class GroupBannedMemberActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_chat_group_manager

    private var adapter: GroupBannedManagerAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var groupId: String? = null
    /**
     * Taken from the "type" extra; when true, the list shows identityLevel 1 members and the title
     * changes.
     */
    private var manageMode: Boolean = false
    private var allMembers: ArrayList<GroupUserInfo> = ArrayList()
    /**
     * The adapter keeps this same list instance, so refilling it and calling notifyDataSetChanged
     * updates the grid.
     */
    private var bannedMembers: ArrayList<GroupUserInfo> = ArrayList()
    private var unbannedMembers: ArrayList<GroupUserInfo> = ArrayList()
    /**
     * Stays -1 when no loaded member's revUid matches the current uid.
     */
    private var identityLevel: Int = -1

    override fun initViews() {
        groupId = intent.getStringExtra("id")
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        manageMode = intent.getBooleanExtra("type", false)
        // The adapter is built around bannedMembers itself, which is still empty at this point.
        adapter = GroupBannedManagerAdapter(bannedMembers)
                .apply { searchText = groupId }
        layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        val title = getString(R.string.blanks_smoke)
        val mTitle = if (manageMode) getString(R.string.manager_set) else title
        findViewById<TextView>(R.id.center_title).text = mTitle

        adapter?.setListener(object : GroupBannedManagerAdapter.GroupBannedActionListener {
            override fun onAddClick() {
                // The add flow passes only the group id and title; this screen finishes right
                // after launching, so it never waits for a result.
                val intent = Intent(this@GroupBannedMemberActivity, SelectBannedGroupMemberActivity::class.java)
                intent.putExtra("addOrRemove", true)
                intent.putExtra("group_id", groupId)
                intent.putExtra("title", getString(R.string.tianjiajinyan))
                startActivity(intent)
                finish()
            }

            override fun onRemoveClick() {
                val intent = Intent(this@GroupBannedMemberActivity, SelectBannedGroupMemberActivity::class.java)
                intent.putExtra("addOrRemove", false)
                intent.putExtra("group_id", groupId)
                // Passes the list as displayed, which includes the trailing placeholder entries
                // with manageType 1 or 2.
                intent.putExtra("data", bannedMembers)
                intent.putExtra("title", getString(R.string.AllowSpeak))
                startActivity(intent)
                finish()
            }

            override fun onItemClick(i: Int) {

            }
        })
        // Loads members only after the adapter is attached, so the final notifyDataSetChanged
        // reaches a bound RecyclerView.
        setTransparentStatusBar()
    }

    /**
     * 按身份或禁言状态整理成员列表，并追加添加/移除按钮项
     */
    private fun setWhiteStatusBar() {
        for (b in allMembers) {
            // In manage mode only identityLevel 1 members are collected, and unbannedMembers stays
            // empty.
            if (manageMode) {
                if (b.identityLevel == 1) {
                    b.tags = true
                    bannedMembers.add(b)
                }
            } else {
                // Members whose noVoice is neither "1" nor "0", including null, go into neither
                // list.
                if (b.noVoice == "1") {
                    b.tags = true
                    bannedMembers.add(b)
                } else if (b.noVoice == "0") {
                    b.tags = true
                    unbannedMembers.add(b)
                }
            }
        }
        val unbanned = unbannedMembers
        // Writes the unbanned list out; in manage mode this list is empty.
        FileUtil.beanToNoBanGroupUserFile(unbanned)
        // The add entry is always appended; the remove entry follows only when at least one real
        // member precedes it. For example, 0 members gives size 1 and no remove entry, while 2
        // members give size 3 and then 4.
        bannedMembers.add(GroupUserInfo().apply { manageType = 1 })
        if (bannedMembers.size > 1) {
            bannedMembers.add(GroupUserInfo().apply { manageType = 2 })
        }
        adapter?.notifyDataSetChanged()
    }

    private fun setTransparentStatusBar() {
        // Clearing all three lists keeps repeated loads from duplicating entries.
        allMembers.clear()
        bannedMembers.clear()
        unbannedMembers.clear()
        allMembers.addAll(FileUtil.groupUserFileToBean())
        val id = ConfigInfo.getUid()
        // If several members match the uid, the last match wins.
        for (member in allMembers) {
            if (id == member.revUid) {
                identityLevel = member.identityLevel
            }
        }
        setWhiteStatusBar()
    }
}
