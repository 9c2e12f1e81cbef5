/*
 * Shows the current user's collected groups in a list. During view setup it binds the adapter to
 * the groupInfos list and then requests the collected group ids. If any ids come back, it requests
 * those groups' details and replaces the list contents on the UI thread. The two requests run one
 * after the other, because the detail request needs the ids from the first.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DelforbidMessage
import com.belralio.im.model.GroupInfo
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.adapter.GroupListAdapter
import com.daltenor.mechat.util.StrNumUtil
import java.io.Serializable

class GroupListActivity : BaseActivity() {
    /**
     * The adapter shares this list by reference, so it is changed in place and never reassigned.
     */
    private var groupInfos = ArrayList<GroupInfo>()
    /**
     * Created on first access in initViews, wrapping the same groupInfos instance.
     */
    private val adapter by lazy { GroupListAdapter(groupInfos) }
    private var userId = ""

    override fun getLayoutId(): Int = R.layout.activity_group_list

    override fun initViews() {
        GroupInfoManager.getOrCreate(bActivity)
        userId = ConfigInfo.getUid()
        findViewById<TextView>(R.id.center_title).text = getString(R.string.my_group)
        findViewById<TextView>(R.id.left_back).text = getString(R.string.mail_list)
        findViewById<ImageView>(R.id.right_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE

        findViewById<ListView>(R.id.mListView).adapter = adapter

        loadCollectedGroups()
    }

    // Fetches the ids of the collected groups, then loads their details.
    private fun loadCollectedGroups() {
        ApiRequests.getIgnoreList(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(info: Serializable) {
                // The result is cast to DelforbidMessage, and a null result does nothing.
                onCollectedGroups(info as DelforbidMessage?)
            }

            fun onCollectedGroups(result: DelforbidMessage?) {
                if (result != null) {
                    runOnUiThread {
                        // When data is missing or collectedGroup is empty, no detail request is
                        // made and the list keeps its current contents.
                        if (result.data != null && StrNumUtil.notEmptyList(result.data.collectedGroup)) {
                            requestGroupInfos(result.data.collectedGroup)
                        }
                    }
                }
            }
        })
    }

    /**
     * The list holds the collected group ids, which are passed to searchGroup as its last
     * argument.
     */
    private fun requestGroupInfos(list: List<Long>) {
        showLoading()
        ApiRequests.searchGroup(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(info: Serializable) {
                onGroupInfos(info as ArrayList<GroupInfo>?)
            }

            fun onGroupInfos(result: ArrayList<GroupInfo>?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        // Old entries are removed before the new ones are added, so repeated loads
                        // do not produce duplicates.
                        groupInfos.clear()
                        if (StrNumUtil.notEmptyList(result)) {
                            groupInfos.addAll(result)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }, list)
    }
}
