/*
 * Shows the change-transaction history as a paged list with pull-to-refresh and load-more. The
 * page field holds the next page to request. loadPage sends that page and increments the field at
 * once, and a failed request rolls it back. A last-page response sets it to -1, and onLoadMore
 * then shows the no-more footer instead of requesting again. Refresh resets page to 1 and empties
 * pageList before loading again.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.TransactionDeatilsInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.TransactionDetailsAdapter
import com.daltenor.mechat.ui.view.MyRecyclerView
import com.daltenor.mechat.ui.widget.LoadMoreScrollListener
import com.daltenor.mechat.util.Msg
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 零钱交易明细
 */
class TransactionDeatilsActivity : BaseActivity(), TransactionDetailsAdapter.OnLoadMoreListener {
    var adapter: TransactionDetailsAdapter?=null
    /**
     * Next page number to fetch, starting at 1; -1 means the server reported no further pages.
     */
    var page = 1
    /**
     * Handed to the adapter at construction and cleared on refresh.
     */
    val pageList = ArrayList<TransactionDeatilsInfo.DataBean.PageDataBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_transaction_detail
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Change_in_detail)
        findViewById<TextView>(R.id.left_back).text = getString(R.string.pocket_money)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility=View.GONE
        findViewById<TextView>(R.id.left_back).visibility = View.VISIBLE
        adapter = TransactionDetailsAdapter(this, pageList, this)
        findViewById<MyRecyclerView>(R.id.rec_crashList).layoutManager = LinearLayoutManager(this)
        findViewById<MyRecyclerView>(R.id.rec_crashList).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        findViewById<MyRecyclerView>(R.id.rec_crashList).setOnScrollListener(LoadMoreScrollListener(findViewById<MyRecyclerView>(R.id.rec_crashList)))
        findViewById<MyRecyclerView>(R.id.rec_crashList).adapter = adapter
        findViewById<MyRecyclerView>(R.id.rec_crashList).setEmptyView(findViewById<RelativeLayout>(R.id.rel_empty))
        loadPage()
        setupRefresh()
    }

    /**
     *加载更多
     */
    override fun onLoadMore() {
        if (page == -1) {
            adapter?.showNoMore()
        } else {
            loadPage()
        }
    }

    private fun loadPage() {
        // Snapshot of the page being requested, used by the failure paths to roll back. Example:
        // page 3 is sent and page becomes 4; if the request fails while page is still 4, it
        // returns to 3, so the next load-more retries page 3.
        val requested = page
        ApiRequests.getTransactionDetails(this, object : ResultCallback<TransactionDeatilsInfo> {
            override fun Success(p0: TransactionDeatilsInfo?) {
                val result = p0 as TransactionDeatilsInfo?
                if (result != null) {
                    runOnUiThread {
                        // Setting -1 here overrides the increment made when the request was sent.
                        if (result.data.nextPage == -1) {
                            page = -1
                        }
                        adapter?.addData(result.data.pageData)
                        findViewById<MyRecyclerView>(R.id.rec_crashList).setEmptyView(findViewById<RelativeLayout>(R.id.rel_empty))
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    }
                }
            }

            override fun Failure(p0: Any?) {
                // Rolls back only while page still equals requested + 1, so a -1 already set by a
                // last-page response is left alone.
                if (page == requested + 1) page = requested
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }

            override fun otherData(p0: String?, p1: Int) {
                runOnUiThread {
                    if (page == requested + 1) page = requested
                    Msg.showToast(p0)
                    hideLoading()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }
            }
        }, page.toString())
        // The increment comes right after the call is issued and before any response, so the page
        // string passed above carries the old value.
        page++
    }

    private fun setupRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout ->
            page = 1
            // Emptying the list and notifying the adapter first means the reload of page 1 starts
            // from an empty list.
            pageList.clear()
            adapter?.notifyDataSetChanged()
            loadPage()
        }
    }
}
