/*
 * Shows the help and feedback list screen. On creation it fetches entries through ApiRequests,
 * copies each entry's id and title into a shared list, and refreshes the list adapter built over
 * that same list. The right-hand title button opens the feedback editor.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.HelpAndFeedListInfo
import com.belralio.im.model.HelpAndFeedListItemBean
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.HelpAndFeedListAdapter
import com.daltenor.mechat.util.StrNumUtil

class HelpAndFeedListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_help_and_feed_list
    }

    /**
     * Backing list owned by this activity and shared with mAdapter. It is only cleared and
     * refilled inside showList, so the adapter sees changes after notifyDataSetChanged.
     */
    private val items = ArrayList<HelpAndFeedListItemBean>()
    private val mAdapter: HelpAndFeedListAdapter by lazy { HelpAndFeedListAdapter(bActivity,items) }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, HelpAndFeedListActivity::class.java)
            )
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.about_help)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.yijianfankui)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE

        findViewById<ListView>(R.id.lv).adapter = mAdapter

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            HelpAndFeedEditActivity.launch(bActivity)
        }
        loadHelpList()

    }

    /**
     * Shows the loading indicator before the request. In this file, showList is the only place
     * that hides it again.
     */
    private fun loadHelpList() {
        showLoading()
        ApiRequests.getHelpAndFeedList(bActivity, object : BaseActivityCallback<HelpAndFeedListInfo>(bActivity) {

            override fun Success(o: HelpAndFeedListInfo?) {
                var b = o as HelpAndFeedListInfo
                showList(b)
            }

            fun showList(b: HelpAndFeedListInfo?) {
                // The list mutation, hideLoading and the adapter refresh are posted together to
                // the UI thread. They run there in that order, on the thread that owns the
                // ListView.
                runOnUiThread {
                    hideLoading()
                    items.clear()
                    // A null result or a pageData that fails notEmptyList leaves the list cleared,
                    // so the screen shows an empty list rather than stale entries.
                    if (b != null && StrNumUtil.notEmptyList(b.data.pageData)) {
                        items.addAll(b.data.pageData.map {
                            HelpAndFeedListItemBean(it.id, it.titleName)
                        })
                    }
                    mAdapter.notifyDataSetChanged()
                }

            }
        })
    }
}
