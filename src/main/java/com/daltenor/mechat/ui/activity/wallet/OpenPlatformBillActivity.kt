/*
 * Shows a paged list of platform bill records in a RecyclerView backed by one shared records list.
 * setWhiteStatusBar requests page number page with pageSize 15 through ApiRequests, and its
 * callback appends the returned records, advances page and tells the adapter whether more pages
 * exist. Load-more calls it again while hasMore is true, and pull-to-refresh resets page, hasMore
 * and records before calling it. Every callback path switches to the UI thread before touching the
 * adapter or the refresh layout.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.PlatformBillInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.PlatformBillAdapter
import com.daltenor.mechat.util.Msg
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_open_platform_bill.*

class OpenPlatformBillActivity : BaseActivity() {
    private lateinit var mAdapter: PlatformBillAdapter
    // This is the same list instance the adapter was built with, so clearing or appending here and
    // then notifying the adapter updates the screen.
    private val records: ArrayList<PlatformBillInfo.DataBean.RecordsBean> = ArrayList()
    // Set false once a page comes back shorter than pageSize; load-more then ends instead of
    // sending a request.
    private var hasMore = true
    // One-based page number sent with the next request; it is incremented only after data arrives.
    private var page = 1
    private val pageSize = 15
    override fun initViews() {
        left_back.text = getString(R.string.wallet)
        right_icon.visibility = View.GONE
        tv_right.visibility = View.GONE
        setWhiteStatusBar()
        mAdapter = PlatformBillAdapter(R.layout.item_platform_bill, this, records)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyView(createEmptyView())
    }

    override fun getLayoutId(): Int
        = R.layout.activity_open_platform_bill

    override fun initListeners() {
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                if (hasMore) {
                    setWhiteStatusBar()
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }
        }, mRecyclerView)
        mAdapter.setUpFetchListener(FetchListener)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                page = 1
                hasMore = true
                // Cleared before the request so the first page is not appended after stale rows.
                records.clear()
                mAdapter.notifyDataSetChanged()
                setWhiteStatusBar()
            }
        })
    }

    fun setWhiteStatusBar() {
        ApiRequests.getOpenAppTradeBill(this, object : ResultCallback<PlatformBillInfo> {
            override fun Success(o: PlatformBillInfo?) {
                onResult(o as PlatformBillInfo)
            }

            fun onResult(result: PlatformBillInfo) {
                runOnUiThread(Runnable {
                    if (result.getData() != null) {
                        var recordsBeanList = result.getData().getRecords()
                        page++

                        if (recordsBeanList.size < pageSize) {
                            mAdapter?.loadMoreEnd()
                            hasMore = false
                        } else {
                            mAdapter?.loadMoreComplete()
                        }
                        records.addAll(recordsBeanList)
                        mAdapter?.notifyDataSetChanged()
                        refreshLayout?.finishRefresh()
                    }
                })
            }

            override fun Failure(error: Any?) {
                runOnUiThread(Runnable {
                    Msg.showToast(error.toString())
                    // A failure marks the load-more as failed and stops the refresh spinner; page
                    // and records stay as they were, so a retry asks for the same page.
                    mAdapter?.loadMoreFail()
                    refreshLayout?.finishRefresh()
                })
            }

            override fun otherData(message: String?, code: Int) {
                runOnUiThread(Runnable {
                    Msg.showToast(message)
                    mAdapter?.loadMoreFail()
                    refreshLayout?.finishRefresh()
                })
            }
        }, page.toString(), pageSize.toString())
    }

    companion object
}
