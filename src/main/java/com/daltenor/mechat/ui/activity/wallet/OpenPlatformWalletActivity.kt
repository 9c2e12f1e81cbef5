/*
 * Shows the user's open-platform wallets as a two-column paged grid under a total amount, and
 * moves money between the main wallet and those platform wallets. The screen starts from the
 * balance and total passed to start. setWhiteStatusBar then reloads the total, the first list page
 * and the balance, and scrolling calls setTransparentStatusBar for later pages; both loaders share
 * page, hasMore and records. Tapping a row's in or out button fills selectedRecords with a locally
 * built main-wallet record plus the other rows and opens TransferDialog. Its confirm callback
 * turns those records into transfer beans for transferIn or transferOut, which reload everything
 * after a success code.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.BalanceInfo
import com.belralio.im.model.OpenPlatformTotalAmountInfo
import com.belralio.im.model.OpenPlatformWalletListInfo
import com.belralio.im.model.PlatformTransferInOrOutBean
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.MeChatUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.OpenPlatformWalletAdapter
import com.daltenor.mechat.ui.view.dialog.TransferDialog
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StrNumUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class OpenPlatformWalletActivity : BaseActivity() {
    /**
     * 总金额
     */
    private var totalAmount=0.0
    private var balance=0.0
    /**
     * Backing list for the grid: both loaders append to it and then call notifyDataSetChanged, and
     * the item click handler indexes it by adapter position.
     */
    private var records= arrayListOf<OpenPlatformWalletListInfo.DataBean.RecordsBean>()
    /**
     * setWhiteStatusBar is first called before this is assigned in initViews, so every use goes
     * through a safe call.
     */
    private var adapter: OpenPlatformWalletAdapter? =null
    /**
     * Created at the end of initViews, and initListeners dereferences it, so initListeners must
     * run after initViews.
     */
    private lateinit var dialog: TransferDialog
    /**
     * Counterparts offered to the dialog for one transfer, namely the main-wallet record plus
     * every row except the tapped one; onConfirm later reads their inOrOutMoney back.
     */
    private var selectedRecords= arrayListOf<OpenPlatformWalletListInfo.DataBean.RecordsBean>()
    private var appId=""
    private val spanCount=2
    /**
     * Next page number to request; each successful list response increments it, so after
     * setWhiteStatusBar loads page 1 it holds 2.
     */
    private var page=1
    private val pageSize=15
    /**
     * Cleared when a page returns fewer than pageSize rows and set back to true by
     * setWhiteStatusBar.
     */
    private var hasMore=true
    override fun getLayoutId(): Int {
        return R.layout.activity_open_platform_wallet
    }

    override fun initViews() {
        // Keys match the ones written by start; these values show until the refresh requests
        // answer.
        balance = intent.getDoubleExtra("str1Key", 0.0)
        totalAmount = intent.getDoubleExtra("str2Key", 0.0)
        findViewById<TextView>(R.id.left_back).text = getString(R.string.wallet)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Open_platform_wallet)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.bill)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_totalMoney).text = getString(R.string.The_total_amount2, StrNumUtil.keepTwoDecimal(totalAmount))
        // buildWalletRecord converts this with toLong, which throws NumberFormatException if it is
        // not numeric.
        appId= MeChatUtils.APP_ID
        setWhiteStatusBar()
        // The loaders change this same records list and then notify, rather than handing the
        // adapter new data.
        adapter = OpenPlatformWalletAdapter(R.layout.item_open_platform_wallet, this, records)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this@OpenPlatformWalletActivity, spanCount, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        adapter?.setEmptyView(createEmptyView())
        dialog = TransferDialog(this)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            BillActivity.start(this@OpenPlatformWalletActivity)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // setWhiteStatusBar sets page back to 1 before it builds its list request, so a
                // pull refresh always asks for page 1.
                page=0
                records.clear()
                setWhiteStatusBar()
            }
        })
        adapter?.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // After a short page, the end state is reported to the adapter without sending
                // another request.
                if (hasMore){
                    setTransparentStatusBar()
                }else{
                    adapter?.loadMoreEnd()
                }
            }
        },findViewById<RecyclerView>(R.id.mRecyclerView))
        adapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                // Rebuilt on every tap: with rows A, B, C and a tap on B it becomes the
                // main-wallet record, A and C.
                selectedRecords.clear()
                selectedRecords.add(buildWalletRecord())
                selectedRecords.addAll(records)
                selectedRecords.remove(records[position])
                // These are the same objects the grid holds, so their amounts are reset too;
                // onConfirm reads inOrOutMoney from them, so this keeps amounts from an earlier
                // opening out of the next request.
                selectedRecords.forEach {
                    it.inOrOutMoney=0.0
                }
                // Taps on any other child view only rebuild selectedRecords.
                when(view.id){
                    R.id.tv_moneyInto->{//转入
                        dialog.showWithRecords(true,records[position],selectedRecords)
                    }
                    R.id.tv_moneyOut->{//转出
                        dialog.showWithRecords(false,records[position],selectedRecords)
                    }
                }
            }

        })
        dialog.setListener(object :TransferDialog.TransferConfirmListener{
            // Every record in selectedRecords becomes one bean carrying its platformId and
            // inOrOutMoney, including records whose amount is still 0.0.
            override fun onConfirm(isTransferIn: Boolean, money: Double,targetAppId:String) {
                val transferList= arrayListOf<PlatformTransferInOrOutBean>()
                selectedRecords.forEach {
                    val transfer=PlatformTransferInOrOutBean()
                    transfer.amount=it.inOrOutMoney
                    transfer.platformId=it.platformId
                    transferList.add(transfer)
                }
                if (isTransferIn){//转入
                    transferIn(transferList,targetAppId)
                }else{//转出
                    transferOut(transferList,targetAppId)
                }
            }
        })
    }

    // 加载下一页钱包列表
    private fun setTransparentStatusBar(){
        // Sends the current page value, so page must already name the next unfetched page; it only
        // advances on success, so after a failure the next load-more asks for the same page again.
        ApiRequests.getOpenAppList(this, object :ResultCallback<OpenPlatformWalletListInfo>{
            override fun Success(result: OpenPlatformWalletListInfo?) {
                handleWalletList(result as OpenPlatformWalletListInfo?)
            }

            fun handleWalletList(result: OpenPlatformWalletListInfo?) {
                if (result!=null){
                    runOnUiThread {
                        if (result.data!=null){
                            // With pageSize 15, a page of 15 rows calls loadMoreComplete and keeps
                            // hasMore true, while a page of 7 calls loadMoreEnd and clears it;
                            // page advances in both cases.
                            page++
                            val data=result.data
                            // This local records shadows the field, which is why the append below
                            // names the activity explicitly.
                            val records=data.records
                            if (records.size<pageSize){
                                adapter?.loadMoreEnd()
                                hasMore=false
                            }else{
                                adapter?.loadMoreComplete()
                            }
                            this@OpenPlatformWalletActivity.records.addAll(records)
                            adapter?.notifyDataSetChanged()
                        }

                    }
                }
            }

            // loadMoreFail leaves page and hasMore unchanged; the server text is shown as a toast.
            override fun Failure(result: Any?) {
                runOnUiThread {
                    adapter?.loadMoreFail()
                    runOnUiThread{
                        hideLoading()
                        Msg.showToast(result.toString())
                    }
                }
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread {
                    adapter?.loadMoreFail()
                    runOnUiThread{
                        hideLoading()
                        Msg.showToast(msg)
                    }
                }
            }
        },page.toString(),pageSize.toString())
    }
    /**
     * Builds a row for the user's main wallet that does not come from the server list: id -1 marks
     * it, platformId comes from appId, amount is the last known balance and the image is a fixed
     * remote URL.
     */
    private fun buildWalletRecord():OpenPlatformWalletListInfo.DataBean.RecordsBean{
        val walletRecord=OpenPlatformWalletListInfo.DataBean.RecordsBean()
        walletRecord.id=-1
        walletRecord.platformId=appId.toLong()
        walletRecord.appName=getString(R.string.wallet)
        // Either the value from the intent extras or the latest successful getUserBalance result.
        walletRecord.amount=balance
        walletRecord.appImg="https://www.baidu.com/img/bd_logo1.png?where=super"
        return walletRecord
    }
    // 刷新总金额、第一页钱包列表和余额
    fun setWhiteStatusBar() {
        // Updates totalAmount and its label only when the response has data; failures just hide
        // loading and show a toast.
        ApiRequests.getPurseSum(this, object :ResultCallback<OpenPlatformTotalAmountInfo>{
            override fun Success(result: OpenPlatformTotalAmountInfo?) {
                handleTotalAmount(result as OpenPlatformTotalAmountInfo?)
            }
            fun handleTotalAmount(result: OpenPlatformTotalAmountInfo?){
                if (result!=null){
                    runOnUiThread{
                        if (result.data!=null){
                            val data=result.data
                            totalAmount=data.amount
                            findViewById<TextView>(R.id.tv_totalMoney).text = getString(R.string.The_total_amount2, StrNumUtil.keepTwoDecimal(totalAmount))
                        }
                    }
                }
            }

            override fun Failure(result: Any?) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(result.toString())
                }
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(msg)
                }
            }
        })
        // These values are reset before the list request, and the page string is read when that
        // call is made, so it always asks for page 1. Success then moves page to 2.
        page=1
        hasMore=true
        records.clear()
        adapter?.notifyDataSetChanged()
        // The only loader that ends the pull-to-refresh animation, on success and on both failure
        // paths.
        ApiRequests.getOpenAppList(this, object :ResultCallback<OpenPlatformWalletListInfo>{
            override fun Success(result: OpenPlatformWalletListInfo?) {
                handleWalletList(result as OpenPlatformWalletListInfo?)
            }

            fun handleWalletList(result: OpenPlatformWalletListInfo?){
                if (result!=null){
                    runOnUiThread{
                        if (result.data!=null){
                            page++
                            val data=result.data
                            val records=data.records
                            if (records.size<pageSize){
                                adapter?.loadMoreEnd()
                                hasMore=false
                            }else{
                                adapter?.loadMoreComplete()
                            }
                            this@OpenPlatformWalletActivity.records.addAll(records)
                            adapter?.notifyDataSetChanged()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        }
                    }
                }
            }

            override fun Failure(result: Any?) {
                runOnUiThread{
                    adapter?.loadMoreFail()
                    Msg.showToast(result.toString())
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread{
                    adapter?.loadMoreFail()
                    // Shows the generic network error string instead of the server message.
                    Msg.showToast(getString(R.string.wangluocuowu))
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }
            }
        },page.toString(),pageSize.toString())
        // The new balance is not displayed here; buildWalletRecord uses it the next time a row
        // button is tapped.
        ApiRequests.getUserBalance(this, object :ResultCallback<BalanceInfo>{
            override fun Success(result: BalanceInfo?) {
                handleBalance(result as BalanceInfo?)
            }

            fun handleBalance(result: BalanceInfo?){
                if (result!=null){
                    runOnUiThread{
                        if (result.data!=null){
                            result.data?.let {
                                if (it.balance!=null){
                                    balance=it.balance.toDouble()
                                }
                            }
                        }
                    }
                }
            }

            override fun Failure(result: Any?) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(result.toString())
                }
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(msg)
                }
            }
        })
    }
    /**
     * Sends the transfer beans to ApiRequests.transferIn for targetAppId, with a loading indicator
     * up until a callback hides it.
     */
    fun transferIn(list:List<PlatformTransferInOrOutBean>,targetAppId:String){
        showLoading()
        ApiRequests.transferIn(this, object :ResultCallback<BaseModel>{
            override fun Success(result: BaseModel?) {
                handleTransferResult(result as BaseModel?)
            }
            fun handleTransferResult(result: BaseModel?){
                if (result!=null){
                    runOnUiThread{
                        hideLoading()
                        // Only code 0 counts as success; any other code hides the loading
                        // indicator and keeps the dialog open without a message.
                        if (result.code==0){
                            Msg.showToast("转账成功")
                            dialog.dismiss()
                            // Reloads the total, the first list page and the balance, which also
                            // resets page and hasMore.
                            setWhiteStatusBar()
                        }
                    }
                }
            }
            override fun Failure(result: Any?) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(result.toString())
                }
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(msg)
                }
            }
        },targetAppId,list)
    }
    /**
     * Same flow as transferIn, but it calls ApiRequests.transferOut and reloads the screen after
     * code 0.
     */
    fun transferOut(list:List<PlatformTransferInOrOutBean>,targetAppId:String){
        showLoading()
        ApiRequests.transferOut(this, object :ResultCallback<BaseModel>{
            override fun Success(result: BaseModel?) {
                handleTransferResult(result as BaseModel?)
            }
            fun handleTransferResult(result: BaseModel?){
                if (result!=null){
                    runOnUiThread{
                        hideLoading()
                        if (result.code==0){
                            Msg.showToast("转账成功")
                            dialog.dismiss()
                            setWhiteStatusBar()
                        }
                    }
                }
            }
            override fun Failure(result: Any?) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(result.toString())
                }
            }

            override fun otherData(msg: String?, code: Int) {
                runOnUiThread{
                    hideLoading()
                    Msg.showToast(msg)
                }
            }
        },targetAppId,list)
    }
    companion object{
        /**
         * Passes the starting balance and total under the keys initViews reads, so the screen
         * shows them before its own requests return.
         */
        fun start(context: Context,balance:Double,totalAmount:Double){
            val intent=Intent(context,OpenPlatformWalletActivity::class.java)
            intent.putExtra("str1Key",balance)
            intent.putExtra("str2Key",totalAmount)
            context.startActivity(intent)
        }
    }
}
