/*
 * Shows the user's collected groups as a list to pick from and returns the chosen one to the
 * caller. Loading takes two requests in order. getIgnoreList supplies the collected group IDs, and
 * only when that list is not empty does loadGroups ask searchGroup for their details. Each
 * GroupInfo becomes a SortModel in the groups list that the adapter shows, and a tap sends that
 * model back through setResult before closing.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DelforbidMessage
import com.belralio.im.model.GroupInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.entity.SortModel
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.adapter.CreateGroupAdapter
import com.daltenor.mechat.util.OnIntCallBackListener
import com.daltenor.mechat.util.StrNumUtil
import java.io.Serializable

class ContactForwardCreateGroupActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Started for a result with request code 1. The caller receives result code 200 and the
         * picked group under "KEY1".
         */
        fun start(context: Activity) {
            val intent = Intent(context,ContactForwardCreateGroupActivity::class.java)
            context.startActivityForResult(intent, 1)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_contact_forward_create_group

    override fun initViews() {
        GroupInfoManager.getOrCreate(bActivity)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.my_group)
        // The right icon ends up hidden, because the second assignment wins.
        with(findViewById<ImageView>(R.id.right_icon)) {
            visibility = View.VISIBLE
            visibility = View.GONE
        }
        // pos indexes groups, the same list handed to the adapter, so it picks the tapped row's
        // model.
        mAdapter = CreateGroupAdapter(groups, object : OnIntCallBackListener {
            override fun onIntCallBack(pos: Int) {
                // The choice is sent as a one-element list, cast to Serializable for the Intent
                // extra.
                val list = mutableListOf<SortModel>()
                list.add(groups[pos])
                val intent = Intent()
                intent.putExtra("KEY1", list as Serializable)
                // The result code is 200 rather than Activity.RESULT_OK, so the caller must check
                // for 200.
                setResult(200, intent)
                exit()
            }
        })
        findViewById<ListView>(R.id.mListView).adapter = mAdapter
        setWhiteStatusBar()
    }

    private fun setWhiteStatusBar() {
        val mHttpCallback = object : BaseActivityCallback<Any?>(bActivity) {
            override fun Success(o: Any?) {
                handleForbidMessages(o as DelforbidMessage)
            }

            private fun handleForbidMessages(result: DelforbidMessage?) {
                if (result != null) {
                    runOnUiThread {
                        if (result.data != null) {
                            // With no collected groups the second request is skipped and the list
                            // stays empty.
                            if (StrNumUtil.notEmptyList(result.data.collectedGroup)) {
                                loadGroups(result.data.collectedGroup)
                            }
                        }
                    }
                }
            }
        }
        ApiRequests.getIgnoreList(bActivity, mHttpCallback)
    }

    // Loads the details of the collected groups into the list
    private fun loadGroups(collectedGroup: MutableList<Long>) {
        val mHttpCallback = object : BaseActivityCallback<Any?>(bActivity) {
            override fun Success(o: Any?) {
                handleGroupList(o as ArrayList<GroupInfo>)
            }

            private fun handleGroupList(result: ArrayList<GroupInfo>?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        // groups is cleared and refilled in place, and the adapter is then told to
                        // redraw.
                        groups.clear()
                        if (StrNumUtil.notEmptyList(result)) {
                            for (groupBean in result) {
                                val model = SortModel()
                                model.name = groupBean.groupName
                                model.icon = groupBean.headerImg
                                model.id = groupBean.groupId
                                // Each entry is marked type 0, and id carries the groupId.
                                model.type = 0
                                groups.add(model)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        showLoading()
        ApiRequests.searchGroup(bActivity, mHttpCallback, collectedGroup)
    }

    private lateinit var mAdapter: CreateGroupAdapter
    private var groups = arrayListOf<SortModel>()
}
