/*
 * Shows every member of one group in a five-column grid, followed by extra "add" and "remove"
 * tiles that open the member-picker screen. initViews reads the extras that start() writes,
 * registers with MessageManager and starts the first load. loadGroupMembers fetches the list,
 * rebuilds members on the UI thread and finds the current user's level. setupViews then binds the
 * grid and the click actions, which read myGroupLevel, addMember and isAgent. Two message types
 * from the observer trigger a reload, and onDestroy unregisters the observer.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.GroupUserInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chat.ChatFriendDetailActivity
import com.daltenor.mechat.ui.adapter.ChatGroupListAdapter
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_show_more_group_member.*
import java.io.Serializable
import java.util.Observable
import java.util.Observer

/*
* 显示更多群成员
*/
class ShowMoreGroupMemberActivity : BaseActivity(), Observer {
    //显示群成员列表的适配器
    private var adapter: ChatGroupListAdapter? = null
    /**
     * Holds the real members first, then one tile with manageType 1 and, for levels 0 and 1 only,
     * a second tile with manageType 2.
     */
    private val members = ArrayList<GroupUserInfo>()
    var groupId: String? = null
        private set
    /** 群成员数量  */
    var memberCount = 0
    var isAgent: Boolean = false
    /**
     * Stays -1 until a load finds the current user's uid in the list. A later load where the user
     * is absent keeps the old value.
     */
    var myGroupLevel = -1

    /** 互相添加好友，默认2 */
    var eachOtherAdd: Int = 2

    /**自由拉人 */
    var addMember: Int = 2

    private var layoutManager: GridLayoutManager? = null
    companion object {
        /**
         * The extra keys must match those read in initViews, or the screen falls back to its
         * defaults.
         */
        fun start(context: Context, groupId: String, eachOtherAdd: Int, addMember: Int, isAgent: Boolean) {
            val intent = Intent(context, ShowMoreGroupMemberActivity::class.java)
            intent.putExtra("KEY_GROUP_ID", groupId)
            intent.putExtra("KEY_EACH_OTHER_ADD", eachOtherAdd)
            intent.putExtra("KEY_ADD_MEMBER", addMember)
            intent.putExtra("KEY_IS_AGENT", isAgent)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_show_more_group_member
    }

    override fun initViews() {
        // Paired with deleteObserver in onDestroy, so MessageManager does not keep calling a
        // destroyed activity.
        MessageManager.getInstance().addObserver(this)

        groupId = intent.getStringExtra("KEY_GROUP_ID")

        // These defaults of 2 and false match the field initialisers, so a missing extra changes
        // nothing.
        eachOtherAdd = intent.getIntExtra("KEY_EACH_OTHER_ADD", 2)
        addMember = intent.getIntExtra("KEY_ADD_MEMBER", 2)
        isAgent = intent.getBooleanExtra("KEY_IS_AGENT", false)

        val right_icon: ImageView = findViewById(R.id.right_icon)
        right_icon.setVisibility(View.GONE)

        // With a null or empty id no request is made and the grid stays unbound.
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupMembers()
        }
    }

    override fun update(observable: Observable?, arg: Any?) {
        // arg must be a Bundle or the cast throws. Either of the two listed TYPE codes reloads the
        // whole list, and any other code is ignored.
        when ((arg as Bundle).getInt("TYPE")) {

            111 -> {
                loadGroupMembers()
            }
            4026 -> {
                loadGroupMembers()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().deleteObserver(this)
    }

    fun loadGroupMembers() {
        val callback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(data: Serializable?) {
                // The cast is unchecked. When data is null the loading indicator is still hidden,
                // but the list and grid keep their previous state.
                val mMembers = data as ArrayList<GroupUserInfo>?
                runOnUiThread {
                    hideLoading()
                    if (mMembers != null) {
                        // Cleared with each answer, so placeholder tiles from an earlier load
                        // or a second request in flight do not pile up.
                        members.clear()
                        members.addAll(mMembers)

                        // Counted before the tiles are appended, so the title shows only real
                        // members.
                        memberCount = members.size

                        // Every entry is checked and the last one matching the current uid sets
                        // the level.
                        val myUid = ConfigInfo.getUid()
                        for (groupUserInfo in members) {
                            if (myUid.equals(groupUserInfo.revUid)) {
                                myGroupLevel = groupUserInfo.getIdentityLevel()
                            }
                        }

                        val userInfo = GroupUserInfo()
                        userInfo.manageType = 1
                        members.add(userInfo)
                        // Example: 12 members returned for a level-1 user gives 12 + 2 = 14
                        // entries, or three grid rows of five. A level-2 user gets 13 entries.
                        if (myGroupLevel == 0 || myGroupLevel == 1) {
                            val groupUserInfo = GroupUserInfo()
                            groupUserInfo.manageType = 2
                            members.add(groupUserInfo)
                        }
                        // ---------------------------------通知ui显示----------------------------------------------
                        setupViews()
                    }
                }
            }
        }
        // The spinner is shown before the request and hidden only when Success runs.
        showLoading()
        ApiRequests.getGroupUsers(bActivity, callback, groupId, Int.MAX_VALUE);
    }

    private fun setupViews() {
        if (members != null) {
            // Runs on every load, so each reload builds a new adapter and layout manager over the
            // same members list.
            adapter = ChatGroupListAdapter(members)
            adapter!!.setGroupId(groupId);
            layoutManager = GridLayoutManager(this, 5)
            mRecyclerView.setLayoutManager(layoutManager)
            mRecyclerView.setAdapter(adapter)
            left_back.setText(getString(R.string.Group_members) + "(" + memberCount + ")")
            adapter!!.notifyDataSetChanged()
            adapter!!.setActionListener(object : ChatGroupListAdapter.GroupMemberActionListener {

                override fun onMemberClick(position: Int) {
                    // position indexes members directly, so it must be a position the adapter
                    // reports from this same list.
                    val revUid = members[position].getRevUid()!!
                    ChatFriendDetailActivity.start(bActivity, revUid, groupId ?: "", myGroupLevel, true, eachOtherAdd)
                }

                override fun onAddMemberClick() {
                    // A level-2 user is blocked when addMember is 1, or when it is 2 and the user
                    // is not an agent. For example, addMember 2 with isAgent true goes on to the
                    // picker.
                    if (myGroupLevel == 2) {
                        if (addMember == 1) {
                            Msg.showToast(getString(R.string.yishezhilaqun));
                            return
                        } else if (addMember == 2 && !isAgent) {
                            Msg.showToast(getString(R.string.yishezhilaqun));
                            return
                        }
                    }
                    val intent = Intent(bActivity, AddToGroupMailListActivity::class.java)
                    intent.putExtra("isAdd", true)
                    intent.putExtra("group_id", groupId)
                    // The list passed on includes the tile entries appended after the real
                    // members.
                    intent.putExtra("data", members as Serializable)
                    intent.putExtra("myGroupLevel", myGroupLevel)
                    startActivity(intent)
                }

                override fun onRemoveMemberClick() {
                    // Same extras as the add flow, except that isRemove replaces isAdd.
                    val intent = Intent(bActivity, AddToGroupMailListActivity::class.java)
                    intent.putExtra("isRemove", true)
                    intent.putExtra("group_id", groupId)
                    intent.putExtra("data", members as Serializable)
                    intent.putExtra("myGroupLevel", myGroupLevel)
                    startActivity(intent)
                }

            })

        }
    }
}
