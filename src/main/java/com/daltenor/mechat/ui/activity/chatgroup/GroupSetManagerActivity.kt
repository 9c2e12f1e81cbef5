/*
 * Shows a group's managers in a five-column grid and hands add or remove actions off to
 * SelectGroupManagerActivity. Launcher.start puts the group id under "str1Key", and initViews
 * reads it back and binds the adapter to managerUsers. It then calls setTransparentStatusBar,
 * which reloads members from FileUtil and records the current user's level before
 * setWhiteStatusBar splits them and refreshes the grid. The adapter keeps a reference to
 * managerUsers, so the lists are cleared and refilled rather than replaced.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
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
import com.daltenor.mechat.ui.adapter.GroupSetManagerAdapter
import com.daltenor.mechat.util.FileUtil

class GroupSetManagerActivity : BaseActivity() {

    private var groupId : String? = null
    private lateinit var layoutManager : GridLayoutManager
    private var adapter : GroupSetManagerAdapter? = null
    private var allUsers : ArrayList<GroupUserInfo> = ArrayList()
    private var managerUsers : ArrayList<GroupUserInfo> = ArrayList()
    private var noManagerUsers : ArrayList<GroupUserInfo> = ArrayList()
    /**
     * Stays -1 when no loaded member's revUid matches the current uid.
     */
    private var identityLevel = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_group_set_manager
    }

    override fun initViews() {
        groupId = intent.getStringExtra("str1Key")
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.left_back).visibility = View.GONE
        // The adapter gets the same list object that setWhiteStatusBar later fills, which is why
        // notifyDataSetChanged alone is enough to show the result.
        adapter = GroupSetManagerAdapter(managerUsers)
        adapter?.searchText = groupId
        layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        findViewById<TextView>(R.id.center_title).text = getString(R.string.manager_set)
        adapter?.setListener(object : GroupSetManagerAdapter.GroupSetActionListener {
            override fun onAddClick() {
                // groupId!! throws if the launching intent carried no "str1Key" extra; the screen
                // finishes right after handing off.
                SelectGroupManagerActivity.start(this@GroupSetManagerActivity, true, groupId!!,
                        getString(R.string.tianjiguanli))
                finish()
            }

            override fun onItemClick(position: Int) {
            }

            override fun onRemoveClick() {
                // managerUsers passed here still holds the trailing action entries with manageType
                // 1 and 2.
                SelectGroupManagerActivity.start(this@GroupSetManagerActivity, false, groupId!!,
                        getString(R.string.shanchuguanli), managerUsers)
                finish()
            }
        })
        setTransparentStatusBar()
    }

    // Splits the loaded members into managers (level 1) and plain members (level 2),
    // then appends the add/remove action entries to the manager grid.
    private fun setWhiteStatusBar() {
        for (info in allUsers) {
            if (info.identityLevel == 1) {
                info.setTags(true)
                managerUsers.add(info)
            } else if (info.identityLevel == 2){
                noManagerUsers.add(info)
            }
        }

        // With three level-1 members the add entry makes the size 4, and since that exceeds 1 a
        // remove entry follows, giving 5. With no managers only the add entry is appended, so no
        // remove entry appears.
        var grouUserInfo = GroupUserInfo()
        grouUserInfo.manageType = 1
        managerUsers.add(grouUserInfo)
        if (managerUsers.size > 1) {
            grouUserInfo = GroupUserInfo()
            grouUserInfo.manageType = 2
            managerUsers.add(grouUserInfo)
        }

        adapter?.notifyDataSetChanged()
        // Only level-2 members are written; members of any other level land in neither list.
        FileUtil.beanToNoManagerUserFile(noManagerUsers)
    }

    private fun setTransparentStatusBar() {
        // Clearing first keeps a repeated call from duplicating entries in the shared lists.
        allUsers.clear()
        managerUsers.clear()
        noManagerUsers.clear()
        allUsers.addAll(FileUtil.groupUserFileToBean())
        val uid = ConfigInfo.getUid()
        for (info in allUsers) {
            // If several members match the uid, the last one's level wins.
            if (uid == info.revUid) {
                identityLevel = info.identityLevel
            }
        }
        setWhiteStatusBar()
    }

    companion object Launcher {
        fun start(context : Context, groupId : String) {
            val intent = Intent(context, GroupSetManagerActivity::class.java)
            intent.putExtra("str1Key", groupId)
            context.startActivity(intent)
        }
    }
}
