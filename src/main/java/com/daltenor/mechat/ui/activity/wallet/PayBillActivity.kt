/*
 * Shows the user's bills as a paged list, with load-more at the bottom and pull-to-refresh that
 * starts over from page 1. loadBills sends the current page number to ApiRequests.getBill. Its
 * callback switches to the UI thread, moves page forward, appends the results to the list the
 * adapter shares, and decides from the page's size whether more pages remain. A refresh clears the
 * list and bumps loadGeneration, so any response from a request made before the refresh is
 * dropped.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.BillInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.PayBillAdapter
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.Msg
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_pay_bill.*

class PayBillActivity : BaseActivity() {
    // A returned page with fewer items than this is treated as the last one: 15 items keeps
    // load-more on, 9 items ends it.
    private val pageSize = 15
    // 1-based number of the next page to request; it only advances when a response is accepted.
    private var page = 1
    private var hasMore = true
    // loadBills captures this value when it sends a request, so raising it makes every earlier
    // in-flight request's result be ignored.
    private var loadGeneration = 0
    private lateinit var mAdapter: PayBillAdapter

    // This same list instance is given to the adapter, so it is changed in place and then followed
    // by notifyDataSetChanged.
    private var bills = ArrayList<BillInfo.DataBean.PageDataBean>()

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_pay_bill

    override fun initViews() {

        center_title.text = getString(R.string.bill)
        right_icon.visibility = View.GONE
        tv_right.visibility = View.GONE

        loadBills()

        mAdapter = PayBillAdapter(R.layout.item_pay_bill, this, bills)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyView(createEmptyView())
    }

    override fun initListeners() {
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // When the last page has already arrived, no request is sent; the adapter is just told
            // that loading has ended.
            if (hasMore) {
                loadBills()
            } else {
                mAdapter.loadMoreEnd()
            }
        }, mRecyclerView)
        mAdapter.setUpFetchListener(BaseQuickAdapter.UpFetchListener {
            LogUtil.i("setUpFetchListener")
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout?) {
                // Page, hasMore and generation are reset before the list is cleared, so the reload
                // starts from page 1 and late results from before the refresh cannot be appended.
                page = 1
                hasMore = true
                loadGeneration++
                bills.clear()
                mAdapter.notifyDataSetChanged()
                loadBills()
            }
        })
    }

    fun loadBills() {
        val generation = loadGeneration
        ApiRequests.getBill(this, object : ResultCallback<BillInfo> {

            override fun Success(bean: BillInfo?) {
                onResult(bean as BillInfo)
            }
            fun onResult(result: BillInfo) {
                runOnUiThread(Runnable {
                    // Empty data or a request from before a refresh is discarded, and page is left
                    // as it is.
                    if (result.data == null || generation != loadGeneration) return@Runnable
                    val pageData = result.data.pageData
                    page++
                    if (pageData.size < pageSize) {
                        mAdapter.loadMoreEnd()
                        hasMore = false
                    } else {
                        mAdapter.loadMoreComplete()
                    }
                    bills.addAll(pageData)
                    mAdapter.notifyDataSetChanged()
                    refreshLayout?.finishRefresh()
                })
            }

            override fun Failure(bean: Any?) {
                runOnUiThread(Runnable {
                    Msg.showToast(bean.toString())
                    // page was not advanced, so a load-more retry asks for the same page again.
                    mAdapter.loadMoreFail()
                    refreshLayout?.finishRefresh()
                })
            }

            override fun otherData(message: String?, status: Int) {
                runOnUiThread(Runnable {
                    Msg.showToast(message)
                    mAdapter.loadMoreFail()
                    refreshLayout?.finishRefresh()
                })
            }
        }, page)
    }
}
