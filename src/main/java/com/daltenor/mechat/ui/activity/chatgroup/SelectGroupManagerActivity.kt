/*
 * Lets the user pick one group member and then either grant or revoke that member's manager role,
 * depending on the mode flag passed to start(). The intent extras are read into fields first, then
 * turned into letter-indexed SortModel rows, sorted, and shown in a RecyclerView with a letter
 * side bar for jumping. Tapping a row replaces the single entry in selectedMembers and records its
 * id in selectedId. The complete button sends that id to ApiRequests.addManager or delManager, and
 * the screen closes only when the server returns code 0.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.GroupUserInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.entity.SortModel
import com.daltenor.mechat.ui.adapter.SelectGroupMemberAdapter
import com.daltenor.mechat.ui.view.sort.PinyinComparator2
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar
import com.daltenor.mechat.util.FileUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PinyinUtils
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_select_group_manager.*
import java.io.Serializable

class SelectGroupManagerActivity : BaseActivity() {

    private var adapter: SelectGroupMemberAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    private var pinyinComparator: PinyinComparator2? = null

    private var isManagerMode = false
    private var group_id: String? = null
    private var title: String? = null

    /**
     * Placeholder only; setWhiteStatusBar replaces it with ConfigInfo.getUid() before any rows are
     * built.
     */
    private var currentUid = "-1223"
    /**
     * Stays "0" until a member is tapped, and the complete button sends whatever value it holds at
     * that moment.
     */
    private var selectedId = "0"

    companion object {
        /**
         * The extras written here use the same keys that setWhiteStatusBar reads back; list is
         * read only when isManagerMode is false, so manager-mode callers may leave it null.
         */
        fun start(
            context: Context,
            isManagerMode: Boolean,
            group_id: String,  // 群组id
            title: String,
            list: ArrayList<GroupUserInfo>? = null) {
            var intent = Intent(context, SelectGroupManagerActivity::class.java)
            intent.apply {
                putExtra("str1Key", isManagerMode)
                putExtra("str2Key", group_id)
                putExtra("str4Key", title)
                putExtra("str5Key", list)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_group_manager
    }


    /**
     * Rows backing the adapter, sorted by PinyinComparator2 so that same-letter rows sit together
     * for the side bar lookup.
     */
    private var allMembers: ArrayList<SortModel> = ArrayList()

    /**
     * Passed to the adapter; onMemberSelected clears and refills it, so it never holds more than
     * one member.
     */
    private var selectedMembers: ArrayList<SortModel> = ArrayList()
    private var groupMembers: ArrayList<GroupUserInfo> = ArrayList()

    /**
     * Order matters: setWhiteStatusBar fills groupMembers and currentUid, buildSortModels reads
     * them, and setTransparentStatusBar attaches listeners to the adapter created here.
     */
    override fun initViews() {
        setWhiteStatusBar()

        findViewById<TextView>(R.id.left_back).setText(getString(R.string.cancel))
        findViewById<TextView>(R.id.left_back).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.center_title).setTextColor(
            resources.getColor(
                R.color.text_color1
            )
        )
        findViewById<TextView>(R.id.center_title).setText(title)
        findViewById<TextView>(R.id.right_menu).visibility = View.GONE

        findViewById<TextView>(R.id.right_menu).setText(getString(R.string.complete))
        findViewById<TextView>(R.id.right_menu).visibility = View.VISIBLE

        findViewById<UpgradeSideBar>(R.id.sideBar).setTextView(findViewById(R.id.dialog))
        //设置右侧触摸监听
        findViewById<UpgradeSideBar>(R.id.sideBar).setOnTouchingLetterChangedListener(
            object : UpgradeSideBar.OnTouchingLetterChangedListener {
                override fun onTouchingLetterChanged(s: String) {
                    //该字母首次出现的位置
                    val position: Int? = adapter?.getPositionForSection(s[0].toInt())
                    if (position != -1) {
                        // An offset of 0 puts the first row of that letter at the top of the list.
                        layoutManager?.scrollToPositionWithOffset(position!!, 0)
                    }

                }
            })
        allMembers = buildSortModels()
        pinyinComparator = PinyinComparator2()
        Collections.sort(allMembers, pinyinComparator)
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        adapter = SelectGroupMemberAdapter(this, allMembers, currentUid, selectedMembers)
        recyclerView.adapter = adapter

        setTransparentStatusBar()
    }

    /**
     * Despite its name, this only reads the launch extras and loads the member source: from
     * FileUtil in manager mode, otherwise from the list passed through start().
     */
    private fun setWhiteStatusBar() {
        currentUid = ConfigInfo.getUid()
        group_id = intent.getStringExtra("str2Key")
        title = intent.getStringExtra("str4Key")

        isManagerMode = intent.getBooleanExtra("str1Key", false)

        if (isManagerMode) {
            groupMembers.addAll(FileUtil.noManagerGroupUserFileToBean())
        } else {
            groupMembers = intent.getSerializableExtra("str5Key") as ArrayList<GroupUserInfo>
        }
    }

    private fun setTransparentStatusBar() {

        adapter?.setMemberSelectListener(object :
            SelectGroupMemberAdapter.OnMemberSelectListener {
            // Single selection: the previous choice is dropped, the whole list is redrawn to
            // update the checks, and the id, taken from revUid when the row was built, is kept for
            // the complete button.
            override fun onMemberSelected(model: SortModel) {
                selectedMembers.run {
                    clear()
                    add(model)
                }
                adapter?.notifyDataSetChanged()
                selectedId = model.id.toString()
            }

            override fun onItemClick(view: View, position: Int) {

            }
        })

        findViewById<TextView>(R.id.right_menu).setOnClickListener {

            // The same button grants in manager mode and revokes otherwise.
            if (isManagerMode) {
                addManager(selectedId)
            } else {
                removeManager(selectedId)
            }

        }

    }

    /**
     * Turns group members into display rows: it removes the signed-in user, skips the entries
     * described below, picks a display name, and assigns an index letter.
     */
    private fun buildSortModels(): ArrayList<SortModel> {
        var mSort: ArrayList<SortModel> = ArrayList<SortModel>()
        var serverUid = -1

        // If several entries match the signed-in uid, the last index wins, and only that one entry
        // is removed.
        for (i in 0 until groupMembers.size) {
            if (groupMembers[i].revUid != null && groupMembers[i].revUid == ConfigInfo.getUid()) {
                serverUid = i
            }
        }
        if (serverUid != -1) {
            groupMembers.removeAt(serverUid)

        }
        for (i in 0 until groupMembers.size) {
            val sort: GroupUserInfo = groupMembers[i]
            // Skips members whose manageType is 1 or 2; ordinary members after them are still listed.
            if (sort.manageType == 1 || sort.manageType == 2) {
                continue
            }
            var sortModel: SortModel = SortModel()
            // A non-empty friend remark takes precedence over the nickname.
            sortModel.name =
                if (TextUtils.isEmpty(sort.friendsRemarks)) sort.nickName else (sort.friendsRemarks)
            sortModel.icon = sort.headImg
            sortModel.id = sort.revUid.toLong()

            var pinyin: String = PinyinUtils.getPingYin(sortModel.name)
            // Only the first pinyin character decides the letter: a leading "z" becomes "Z", while
            // a leading digit or symbol such as "3" fails the [A-Z] test and files the row under
            // "#".
            val sortString = pinyin.substring(0, 1)
            val sortString2 = sortString.toUpperCase()

            if (sort.revUid === currentUid) {
                sortModel.isCheck = true
            }
            if (sortString2.matches("[A-Z]".toRegex())) {
                sortModel.letter = sortString2.toUpperCase()
            } else {

                sortModel.letter = "#"
            }
            mSort.add(sortModel)
        }
        return mSort
    }

    /**
     * 添加管理员
     */
    private fun addManager(revUid: String) {
        // The loading indicator is hidden only inside the success callback.
        showLoading()

        ApiRequests.addManager(activity, object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(`object`: Serializable?) {
                handleResult(`object` as BaseModel)
            }

            fun handleResult(result: BaseModel) {
                // The result is handled on the UI thread because it hides the loading view, shows
                // a toast and finishes the activity; on a non-zero code only the loading view goes
                // away and the screen stays open.
                runOnUiThread {
                    hideLoading()
                    if (result.code == 0) {
                        Msg.showToast(getString(R.string.Add_a_success))
                        finish()
                    }
                }
            }

        }, group_id, revUid)
    }

    /**
     *  删除管理员
     */
    private fun removeManager(revUid: String) {
        // Same flow as addManager, but it calls the delete endpoint and shows the removal-success
        // text.
        showLoading()

        ApiRequests.delManager(activity, object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(`object`: Serializable?) {
                handleResult(`object` as BaseModel)
            }

            fun handleResult(result: BaseModel) {
                runOnUiThread {
                    hideLoading()

                    if (result.code == 0) {
                        Msg.showToast(getString(R.string.shanchucg))
                        finish()
                    }
                }
            }
        }, group_id, revUid)
    }
}
