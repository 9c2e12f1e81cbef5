/*
 * Shows a two-tab wallet bill screen. The first tab lists bill records filtered by a date range
 * and a bill type; the second lists commission records filtered by a group chosen from a
 * server-provided list. initViews seeds a 30-day range, fetches both balances and builds the bill
 * list. Tab clicks go through refreshTabs, which points the shared RecyclerView at the other
 * adapter. Each list keeps its own request object (whose page counter advances after each response
 * with data), a backing record list and a has-more flag. First-page loads clear the records and
 * later pages append, while pickers change a request filter and restart at page one.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.BillListRequest
import com.belralio.im.http.CommissionListRequst
import com.belralio.im.model.BalanceInfo
import com.belralio.im.model.BillListInfo
import com.belralio.im.model.CommissionGroupListInfo
import com.belralio.im.model.CommissionListInfo
import com.belralio.im.model.UserFreezeBalanceInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.BillListAdapter
import com.daltenor.mechat.ui.adapter.BillNotWithdrawAdapter
import com.daltenor.mechat.ui.view.picker.TimePickerBuilder
import com.daltenor.mechat.ui.view.picker.builder.createTimePicker
import com.daltenor.mechat.ui.view.picker.listener.OnDateSelectListener
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.popwindow.SimpleTextPopForBill
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidth100
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Date

class BillActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain Intent and no extras, so all initial state comes from
         * initViews.
         */
        fun start(context: Context) {
            val starter = Intent(context, BillActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * 0 selects the bill tab and 1 the commission tab; only the two tab click handlers set it,
     * each right before calling refreshTabs.
     */
    private var selectedTab: Int = 0

    /**
     * Holds the bill filters and paging; page, startTime, endTime and billType are changed here
     * and the object is passed as-is to getBillList.
     */
    private val billRequest = BillListRequest()
    /**
     * Holds the commission group filter and paging; it is passed as-is to getCommissionList.
     */
    private val commissionRequest = CommissionListRequst()
    /**
     * Popup items built from the commission group response; GroupPickListener refuses to open its
     * popup while this is empty.
     */
    private val groups = ArrayList<SimpleTextPopItemBean>()
    /**
     * Replaced every time initBillList runs, with the result of Constant.getBillType cast to
     * ArrayList.
     */
    private var billTypes = ArrayList<SimpleTextPopItemBean>()
    /**
     * The same list instance is given to the adapter's constructor and to setNewData, so clearing
     * or appending here changes what the adapter shows.
     */
    private val billRecords: MutableList<BillListInfo.DataBean.RecordsBean> = mutableListOf()
    private lateinit var billListAdapter: BillListAdapter
    /**
     * Turns false when a page returns fewer records than billRequest.size; only pull-to-refresh
     * sets it back to true.
     */
    private var billHasMore: Boolean = true

    private lateinit var notWithdrawAdapter: BillNotWithdrawAdapter
    private val commissionRecords: MutableList<CommissionListInfo.DataBean.RecordsBean> = mutableListOf()
    private var commissionHasMore: Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_bill

    override fun initViews() {
        StatusBarUtil.setStatusBarColorAndFontColor(this, R.color.bg_gray_bill, R.color.white_color)

        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(bActivity, R.color.bg_gray_bill))
        findViewById<TextView>(R.id.left_back).setBackgroundColor(ContextCompat.getColor(bActivity, R.color.bg_gray_bill))
        findViewById<ImageView>(R.id.img_back).setBackgroundColor(ContextCompat.getColor(bActivity, R.color.bg_gray_bill))
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).text = getString(R.string.bill)

        // The end is the stamp DateUtil returns for the last moment of today, and the start is 30
        // days earlier. The L suffix matters: 30*24*3600 = 2,592,000 fits in an Int, but
        // multiplied by 1000 it gives 2,592,000,000, which is above Int.MAX_VALUE (2,147,483,647);
        // the Long factor makes the product a Long.
        billRequest.endTime = DateUtil.getCurrentStampLongByDayLast()
        val endTimeStamp = DateUtil.stampLongToStrReg(billRequest.endTime, "yyyy-MM-dd")
        billRequest.startTime = billRequest.endTime - 30 * 24 * 3600 * 1000L
        val startTimeStamp = DateUtil.stampLongToStrReg(billRequest.startTime, "yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_timeStart).text = startTimeStamp
        findViewById<TextView>(R.id.tv_timeEnd).text = endTimeStamp
        // Both calls are asynchronous; the balances fill the tab titles while the bill list loads
        // independently.
        loadBalance()
        initBillList()


    }

    override fun initListeners() {
        // The tab handlers only record the choice, and refreshTabs does the view switching.
        findViewById<LinearLayout>(R.id.lin_left).setOnClickListener {
            selectedTab = 0
            refreshTabs()
        }

        findViewById<LinearLayout>(R.id.lin_right).setOnClickListener {
            selectedTab = 1
            refreshTabs()
        }

        findViewById<TextView>(R.id.tv_timeStart).setOnClickListener {
            val timeSelectListener = object : OnDateSelectListener {
                override fun onDateSelect(date: Date, v: View) {
                    // A start after the current end is rejected with a toast and leaves the filter
                    // unchanged; otherwise the new start is shown and the list restarts at page
                    // one.
                    if (date.time > billRequest.endTime) {
                        Msg.showToast(getString(R.string.jieohsudayukaishi))
                        return
                    }
                    findViewById<TextView>(R.id.tv_timeStart).text = DateUtil.dateToStrReg(date, "yyyy-MM-dd")
                    billRequest.startTime = date.time

                    loadBillFirstPage()
                }
            }
            val builder = TimePickerBuilder(this, timeSelectListener)
            // The picker is given the current start as a millisecond timestamp in string form.
            val pvTime = builder.createTimePicker(billRequest.startTime.toString())
            pvTime.show()
        }

        findViewById<TextView>(R.id.tv_timeEnd).setOnClickListener {
            val timeSelectListener = object : OnDateSelectListener {
                override fun onDateSelect(date: Date, v: View) {
                    // The mirror check of the start picker: an end earlier than the current start
                    // is rejected before anything is changed.
                    if (billRequest.startTime > date.time) {
                        Msg.showToast(getString(R.string.jieohsudayukaishi))
                        return
                    }
                    billRequest.endTime = date.time

                    findViewById<TextView>(R.id.tv_timeEnd).text = DateUtil.dateToStrReg(date, "yyyy-MM-dd")
                    loadBillFirstPage()
                }
            }
            val builder = TimePickerBuilder(this, timeSelectListener)
            val pvTime = builder.createTimePicker(billRequest.endTime.toString())
            pvTime.show()
        }

        // Both pick listeners keep a reference to this activity so their popup callbacks can
        // update its requests and views.
        findViewById<LinearLayout>(R.id.lin_select).setOnClickListener(BillTypePickListener(this))

        findViewById<LinearLayout>(R.id.lin_selectGroup).setOnClickListener(GroupPickListener(this))
    }

    /**
     * A target container that is still GONE means that tab's list has not been attached yet. In
     * that case the adapter is rebuilt, reattached to the shared RecyclerView and given a new
     * refresh listener before the views are switched. Clicking the tab that is already showing
     * skips the rebuild.
     */
    private fun refreshTabs() {
        if (selectedTab == 0) {
            if (findViewById<LinearLayout>(R.id.lin_wallet).visibility == View.GONE)
                initBillList()
            findViewById<TextView>(R.id.tv_bill_left).setTextColor(ContextCompat.getColor(bActivity, R.color.black333))
            findViewById<View>(R.id.left_line).setBackgroundColor(ContextCompat.getColor(bActivity, R.color.black333))
            findViewById<TextView>(R.id.tv_bill_right).setTextColor(ContextCompat.getColor(bActivity, R.color.text_color2))
            findViewById<View>(R.id.left_line).visibility = View.VISIBLE
            findViewById<View>(R.id.right_line).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.lin_notWithdraw).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_wallet).visibility = View.VISIBLE
            // The column header label changes with the tab: one string for the bill tab, another
            // for the commission tab.
            findViewById<TextView>(R.id.tv_billHandle).text = getString(R.string.caozuo)

        } else {
            if (findViewById<LinearLayout>(R.id.lin_notWithdraw).visibility == View.GONE)
                initNotWithdrawList()
            findViewById<TextView>(R.id.tv_bill_right).setTextColor(ContextCompat.getColor(bActivity, R.color.black333))
            findViewById<View>(R.id.right_line).setBackgroundColor(ContextCompat.getColor(bActivity, R.color.black333))
            findViewById<TextView>(R.id.tv_bill_left).setTextColor(ContextCompat.getColor(bActivity, R.color.text_color2))
            findViewById<View>(R.id.left_line).visibility = View.INVISIBLE
            findViewById<View>(R.id.right_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_notWithdraw).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_wallet).visibility = View.GONE
            findViewById<TextView>(R.id.tv_billHandle).text = getString(R.string.zhuangtai)
        }

    }

    /**
     * Sends two independent requests. Each one writes a different tab title, so the order in which
     * they return does not matter.
     */
    private fun loadBalance() {
        ApiRequests.getUserBalance(bActivity, object : BaseActivityCallback<BalanceInfo>(bActivity) {
            override fun Success(res: BalanceInfo?) {
                handleBalance(res as BalanceInfo?)
            }

            private fun handleBalance(balance: BalanceInfo?) {
                if (balance == null) return
                // The title is updated inside runOnUiThread, and only when both data and its
                // balance are non-null.
                runOnUiThread {
                    if (balance.data != null && balance.data?.balance != null)
                        findViewById<TextView>(R.id.tv_bill_left).text = "${getString(R.string.qianbaozhangmu)}${StrNumUtil.keepTwoDecimal(balance.data?.balance!!)}"
                }

            }

        })
        ApiRequests.getUserFreezeBalance(bActivity, object : BaseActivityCallback<UserFreezeBalanceInfo>(bActivity) {
            override fun Success(res: UserFreezeBalanceInfo?) {
                handleFreezeBalance(res as UserFreezeBalanceInfo?)
            }

            private fun handleFreezeBalance(freezeInfo: UserFreezeBalanceInfo?) {
                if (freezeInfo == null) return
                runOnUiThread {
                    if (freezeInfo.data != null) {
                        val freeze = freezeInfo.data?.balance
                        // The frozen balance is converted to Double before it is formatted with
                        // keepTwoDecimal.
                        findViewById<TextView>(R.id.tv_bill_right).text = getString(R.string.weitizhangmu) + StrNumUtil.keepTwoDecimal(freezeInfo.data!!.balance.toDouble())
                    }
                }

            }
        })
    }

    /**
     * Recreates the bill adapter over the existing billRecords and attaches it to the RecyclerView
     * that both tabs share.
     */
    private fun initBillList() {
        billTypes = Constant.getBillType(bActivity) as ArrayList<SimpleTextPopItemBean>

        billListAdapter = BillListAdapter(R.layout.item_bill, bActivity, billRecords)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(bActivity)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = billListAdapter
        billListAdapter.setEmptyView(createEmptyView())

        // Loads with reset false, so the page billRequest currently points at is appended to
        // billRecords without clearing them.
        reloadBills()

        // Load-more triggers fire only while billHasMore is true; after that, each trigger just
        // ends the load-more footer again.
        billListAdapter.setOnLoadMoreListener({
            if (billHasMore) loadNextBillPage() else billListAdapter.loadMoreEnd()
        }, findViewById(R.id.mRecyclerView))
        // The refresh listener is replaced whenever a tab's list is built, so pull-to-refresh acts
        // on whichever list was built last.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { _ ->
            billHasMore = true
            loadBillFirstPage()
            loadBalance()
        }
    }

    /**
     * Going back to page 1 with reset true is how every filter change restarts the bill list.
     */
    private fun loadBillFirstPage() {
        billRequest.page = 1
        loadBills(true)
    }

    private fun loadNextBillPage() {
        reloadBills()
    }

    /**
     * The reset flag decides whether billRecords is cleared when the response arrives. The page
     * counter is incremented after each response with data, so the next call fetches the following
     * page. For example, with size 20: a page of 20 records moves page 1→2 and calls
     * loadMoreComplete, while a page of 7 calls loadMoreEnd and sets billHasMore to false.
     */
    private fun loadBills(reset: Boolean) {
        ApiRequests.getBillList(bActivity, object : BaseActivityCallback<BillListInfo>(bActivity) {
            override fun Success(res: BillListInfo?) {
                handleBillInfo(res as BillListInfo?)
            }

            private fun handleBillInfo(info: BillListInfo?) {
                if (info == null) return


                runOnUiThread {
                    if (info.data == null)
                        return@runOnUiThread
                    if (reset)
                        // Clearing happens in the response handler, just before the new records
                        // are added, so the old rows stay visible while the request is in flight.
                        billRecords.clear()
                    val records = info.data!!.records
                    ++billRequest.page
                    if (records.size < billRequest.size) {
                        billListAdapter.loadMoreEnd()
                        billHasMore = false
                    } else {
                        billListAdapter.loadMoreComplete()
                    }



                    billRecords.addAll(records)
                    // The adapter is handed the same list it already holds and is then told to
                    // redraw.
                    billListAdapter.setNewData(billRecords)
                    billListAdapter.notifyDataSetChanged()
                    // Ends the pull-to-refresh spinner, whether this load came from a refresh, a
                    // filter change or load-more.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }

            }

        }, billRequest)
    }

    private fun reloadBills() {
        loadBills(false)
    }

    /**
     * Mirrors initBillList for commissions, except that no commission page is requested here;
     * loading starts only once the group list returns with at least one entry.
     */
    private fun initNotWithdrawList() {
        notWithdrawAdapter = BillNotWithdrawAdapter(R.layout.item_bill, bActivity, commissionRecords)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(bActivity)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = notWithdrawAdapter
        notWithdrawAdapter.setEmptyView(createEmptyView())

        loadCommissionGroups()

        notWithdrawAdapter.setOnLoadMoreListener({
            if (commissionHasMore) loadNextCommissionPage() else notWithdrawAdapter.loadMoreEnd()
        }, findViewById(R.id.mRecyclerView))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { _ ->
            commissionHasMore = true
            loadCommissionFirstPage()
            loadBalance()
        }
    }

    private fun loadCommissionGroups() {
        // The loading indicator is hidden in the response handler, and only when that response is
        // non-null.
        showLoading()
        ApiRequests.getCommissionGroupList(bActivity, object : BaseActivityCallback<CommissionGroupListInfo>(bActivity) {
            override fun Success(res: CommissionGroupListInfo?) {
                handleCommissionGroups(res as CommissionGroupListInfo?)
            }

            private fun handleCommissionGroups(groupInfo: CommissionGroupListInfo?) {
                if (groupInfo == null) return
                runOnUiThread {
                    hideLoading()
                    if (groupInfo.data == null) return@runOnUiThread
                    val groupList = groupInfo.data!!
                    // An empty group list leaves groups and the filter untouched and loads
                    // nothing, so the empty view stays shown.
                    if (groupList.isNotEmpty()) {
                        groups.clear()
                        findViewById<TextView>(R.id.tv_selectGroup).text = groupList[0].groupName
                        // The first group is selected by default, and its id is stored as a
                        // string, the same form the group popup writes back.
                        commissionRequest.groupId = groupList[0].groupId.toString()
                        // Each popup item carries the group name as text and the group id as a
                        // string, so GroupCallback can copy item.id straight into the request.
                        groupList.mapTo(groups) { SimpleTextPopItemBean(it.groupName, it.groupId.toString()) }

                        loadCommissionFirstPage()
                    }
                }
            }

        })
    }

    /**
     * Going back to page 1 with reset true is how every group change restarts the commission list.
     */
    private fun loadCommissionFirstPage() {
        commissionRequest.page = 1
        loadCommissions(true)

    }

    private fun loadNextCommissionPage() {
        reloadCommissions()
    }

    /**
     * Follows the same paging rules as loadBills, but uses commissionRequest, commissionRecords
     * and commissionHasMore.
     */
    private fun loadCommissions(reset: Boolean) {
        ApiRequests.getCommissionList(bActivity, object : BaseActivityCallback<CommissionListInfo>(bActivity) {
            override fun Success(res: CommissionListInfo?) {
                handleCommissionInfo(res as CommissionListInfo?)
            }

            private fun handleCommissionInfo(info: CommissionListInfo?) {
                if (info == null) return

                runOnUiThread {
                    if (info.data == null) return@runOnUiThread
                    if (reset)
                        commissionRecords.clear()
                    val records = info.data!!.records

                    // For example, with size 20: 20 records move the page forward and keep
                    // load-more open, while fewer than 20 end it and set commissionHasMore to
                    // false.
                    ++commissionRequest.page
                    if (records.size < commissionRequest.size) {
                        notWithdrawAdapter.loadMoreEnd()
                        commissionHasMore = false
                    } else {
                        notWithdrawAdapter.loadMoreComplete()
                    }


                    commissionRecords.addAll(records)
                    notWithdrawAdapter.setNewData(commissionRecords)
                    notWithdrawAdapter.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }

            }
        }, commissionRequest)
    }

    private fun reloadCommissions() {
        loadCommissions(false)
    }

    /**
     * 选择账单类型的选择框
     */
    private class BillTypePickListener(val billActivity: BillActivity) : View.OnClickListener {

        /**
         * Builds a new popup on every click, fills it with billTypes and anchors it below
         * lin_select.
         */
        override fun onClick(view: View) {
            val typePop = SimpleTextPopWidth100(billActivity.bActivity)
            typePop.setDatas(billActivity.billTypes, BillTypePickListener.BillTypeCallback(typePop, this))
            typePop.setAutoLocatePopup(true)
            typePop.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            typePop.showPopupWindow(billActivity.findViewById<LinearLayout>(R.id.lin_select))

        }

        private class BillTypeCallback(val typePop: SimpleTextPopWidth100, val listener: BillTypePickListener) : OnObjectCallBackListener {
            override fun onObjectCallBack(any: Any?) {
                // The item id must be a numeric string, because toInt throws NumberFormatException
                // otherwise. The shown label, the request's billType and a page-one reload are
                // updated together, and then the popup is dismissed.
                val item = any as SimpleTextPopItemBean
                listener.billActivity.findViewById<TextView>(R.id.tv_select).text = item.text

                listener.billActivity.billRequest.billType = item.id.toInt()
                listener.billActivity.loadBillFirstPage()
                typePop.dismiss()
            }

        }
    }

    /**
     * 选择群组的选择框
     */
    private class GroupPickListener(val billActivity: BillActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // Without any loaded groups, the popup is not shown and a toast is displayed instead.
            if (billActivity.groups.size > 0) {
                val groupsPop = SimpleTextPopForBill(billActivity.bActivity)
                groupsPop.setDatas(billActivity.groups, GroupCallback(groupsPop, this))
                groupsPop.setAutoLocatePopup(true)
                groupsPop.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                groupsPop.showPopupWindow(billActivity.findViewById<LinearLayout>(R.id.lin_selectGroup))

            } else {
                Msg.showToast(billActivity.getString(R.string.zuanwuqunxinxi))
            }

        }

        private class GroupCallback(val groupsPop: SimpleTextPopForBill, val listener: GroupPickListener) : OnObjectCallBackListener {
            override fun onObjectCallBack(any: Any?) {
                val item = any as SimpleTextPopItemBean
                listener.billActivity.findViewById<TextView>(R.id.tv_selectGroup).text = item.text

                // The id is already a string, so it is stored without conversion before the
                // commission list restarts at page one.
                listener.billActivity.commissionRequest.groupId = item.id

                listener.billActivity.loadCommissionFirstPage()
                groupsPop.dismiss()
            }


        }
    }

}
