/*
 * Shows the records of one bill, identified by the id that start passes under the "str1Key" extra.
 * initViews reads that id, binds BillDetialListAdapter to dataList with an empty view, and calls
 * setWhiteStatusBar. That method requests ApiRequests.getBillDetail for the id. On a response the
 * header fields are filled and, on the UI thread, the records replace dataList's contents.
 * Pull-to-refresh reruns the same request, and each load that returns data ends the refresh
 * animation.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.BillDetailInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.BillDetialListAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 账单详情
 */
class BillDetailActivity : BaseActivity() {
    /**
     * Set once in initViews from the launching intent and sent with every detail request.
     */
    private var billId: String = ""
    private val dataList: ArrayList<BillDetailInfo.DataBean.RecordsBean> = ArrayList()
    /**
     * lateinit because it is created in initViews; initListeners and the callback depend on that
     * having run.
     */
    private lateinit var adapter: BillDetialListAdapter

    override fun getLayoutId(): Int = R.layout.activity_bill_detail

    override fun initViews() {
        billId = intent.getStringExtra("str1Key")
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).text = getString(R.string.bill)
        findViewById<TextView>(R.id.tv_billHandle).text = getString(R.string.zhuangtai)
        adapter = BillDetialListAdapter(R.layout.item_bill, bActivity, dataList)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(bActivity)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        adapter.setEmptyView(createEmptyView())
        setWhiteStatusBar()
    }

    override fun initListeners() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh reloads the records, which replace the current ones instead of
                // appending a second copy.
                setWhiteStatusBar()
            }
        })
    }

    fun setWhiteStatusBar() {

        // No loading dialog is shown here; during a pull-to-refresh the refresh layout is what
        // signals progress.
        ApiRequests.getBillDetail(bActivity, object : BaseActivityCallback<BillDetailInfo>(bActivity) {
            override fun Success(data: BillDetailInfo?) {
                handleResult(data as BillDetailInfo?)
            }

            fun handleResult(b: BillDetailInfo?) {
                if (b != null) {
                    runOnUiThread {
                        // A response without data still ends the refresh spinner and leaves the
                        // previous header and rows in place.
                        if (b.data == null) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            return@runOnUiThread
                        }
                        findViewById<TextView>(R.id.tv_type).text = b.data.ruleType
                        // The stage is wrapped in brackets, so a stage value S displays as "(S)".
                        findViewById<TextView>(R.id.tv_tip).text = "(" + b.data.stage + ")"
                        var records = b.data.records
                        // The records replace the contents of the list the adapter was built with,
                        // then the adapter is notified.
                        dataList.clear()
                        dataList.addAll(records)
                        adapter.notifyDataSetChanged()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    }

                }
            }
        }, billId)


    }

    companion object {
        fun start(context: Context, billId: String) {
            val intent = Intent(context, BillDetailActivity::class.java)
            // This key must match the one read in initViews, or billId would not receive the id.
            intent.putExtra("str1Key", billId)

            context.startActivity(intent)
        }
    }
}
