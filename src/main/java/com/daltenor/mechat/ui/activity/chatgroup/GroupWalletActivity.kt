/*
 * Shows a group's wallet: the balance and a list of bills for a chosen date range. initViews reads
 * the group id, wires the click handlers and calls setDefaultDates, which sets the range to today
 * and runs the first list query. The balance is fetched again on every onResume. The date pickers
 * write request.start and request.end as millisecond strings, and tv_search runs the list query
 * again with them. List responses refill listDatas, which backs the adapter, and tapping a row
 * opens GroupWalletDetailActivity with that row's item.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.GroupWalletRequest
import com.belralio.im.model.GroupBalanceInfo
import com.belralio.im.model.GroupWalletInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.GroupWalletAdapter
import com.daltenor.mechat.ui.fragment.seekneed.GroupWalletItemBean
import com.daltenor.mechat.ui.view.picker.TimePickerBuilder
import com.daltenor.mechat.ui.view.picker.builder.createTimePicker
import com.daltenor.mechat.ui.view.picker.listener.OnDateSelectListener
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.DatesUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StrNumUtil
import kotlinx.android.synthetic.main.activity_group_wallet.*
import java.util.Date
import java.io.Serializable

class GroupWalletActivity : BaseActivity(),View.OnClickListener{

    override fun getLayoutId(): Int {
        return R.layout.activity_group_wallet
    }


    /**
     * Filled in initViews from the "groupIDKey" extra, and sent with both the balance query and
     * the list query.
     */
    private var groupId = ""

    companion object Launcher{
        /**
         * Launch through this method so the "groupIDKey" extra that initViews reads is present.
         */
        fun start(context: Context,groupId:String){
            val intent = Intent(context,GroupWalletActivity::class.java).apply {
                putExtra("groupIDKey",groupId)
            }
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        groupId = intent.getStringExtra("groupIDKey")
        center_title.text = getString(R.string.qunqianbao)
        right_icon.visibility = View.GONE
        tv_search.setOnClickListener(this)
        tv_time_start.setOnClickListener(this)
        tv_time_end.setOnClickListener(this)
        lv.adapter = getAdapter()
        // position indexes listDatas directly, which is the same list the adapter shows, so a row
        // and its item always match.
        lv.onItemClickListener = AdapterView.OnItemClickListener{ _, _, position, _ ->
            GroupWalletDetailActivity.Launcher.start(activity,listDatas[position])
        }
        // This also runs the first list query, so the list loads without a tap on search.
        setDefaultDates()
    }

    override fun onResume() {
        super.onResume()
        // The balance is fetched on every return to the foreground, including the first one after
        // initViews.
        setWhiteStatusBar()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_search -> {
                setTransparentStatusBar()
            }
            R.id.tv_time_start -> {
                createTimePicker(TimePickerBuilder(this, object : OnDateSelectListener {
                    override fun onDateSelect(date: Date, v: View?) {
                        // A start date later than the current end is rejected with a toast, and
                        // request and the label stay unchanged.
                        if (date.time > StrNumUtil.Str2Long(request.end)){
                            Msg.showToast(getString(R.string.jieohsudayukaishi))
                            return
                        }
                        tv_time_start.text = DateUtil.dateToStrReg(date, "yyyy-MM-dd")
                        // The label shows the day as yyyy-MM-dd, while request keeps the exact
                        // milliseconds of the picked date.
                        request.start = date.time.toString()
                    }
                }), request.start).show()
            }
            R.id.tv_time_end -> {
                createTimePicker(TimePickerBuilder(this, object : OnDateSelectListener {
                    override fun onDateSelect(date: Date, v: View?) {
                        tv_time_end.text = DateUtil.dateToStrReg(date, "yyyy-MM-dd")
                        // The end is stored as the end of the picked day, so bills from that whole
                        // day fall inside the range.
                        request.end = DatesUtil.getDayEndTime(date).time.toString()
                    }
                }), request.end,request.start).show()
            }
        }
    }

    /**
     *  查群钱包余额
     */
    private fun setWhiteStatusBar(){
        val callback = object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(data: Serializable?) {
                showBalance(data as GroupBalanceInfo?)
            }
            fun showBalance(result: GroupBalanceInfo?) {
                hideLoading()
                result?.let {
                    runOnUiThread {
                        // If the response has no data, the balance label keeps its earlier text.
                        if ( it.data != null){
                            tv_balance.text = "\uffe5"+it.data.purse
                        }
                    }
                }

            }
        }
        showLoading()
        ApiRequests.getWalletMoney(activity,callback,groupId)
    }

    /**
     * 查询群钱包
     */
    private val request = GroupWalletRequest()
    /**
     * This list is shared by the adapter and the row click handler, and each list response clears
     * and refills it.
     */
    private val listDatas = ArrayList<GroupWalletItemBean>()
    private fun setTransparentStatusBar(){
        val callback = object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(data: Serializable?) {
                showWallet(data as GroupWalletInfo?)
            }
            fun showWallet(result: GroupWalletInfo?) {
                result?.let {
                    runOnUiThread {
                        hideLoading()
                        // The list is cleared before the null check, so a response without data
                        // leaves an empty list.
                        listDatas.clear()
                        if ( it.data != null){
                            val data = it.data

                            tv_jieyu.text = data.surplus
                            tv_fenyong.text = data.outcome
                            tv_zaitu.text = data.intransit
                            if (StrNumUtil.notEmptyList(data.list)){
                                // Each row's name is built as username(gradeTitle); for example,
                                // username "a" and gradeTitle "b" give "a(b)".
                                listDatas.addAll(data.list.map {
                                    GroupWalletItemBean(it.billId, it.icon, it.username+"("+it.gradeTitle+")", it.createTime, it.priceStr, it.status)
                                })
                            }

                        }
                        // The adapter must be notified after every change to listDatas, including
                        // a clear with no new rows.
                        getAdapter().notifyDataSetChanged()
                    }
                }



            }
        }
        showLoading()
        ApiRequests.getGroupWalletList(activity,callback,groupId,request.start, request.end)
    }

    private fun setDefaultDates(){
        // Both labels show the same day, because the end stamp is the end of that same day.
        val todayStamp = DateUtil.getCurrentStampLongByDay()
        val startTime = DateUtil.stampLongToStrReg(todayStamp,"yyyy-MM-dd")
        val endStamp = DatesUtil.getDayEndTime(todayStamp).time
        val endTime = DateUtil.stampLongToStrReg(endStamp,"yyyy-MM-dd")
        tv_time_start.text = startTime
        tv_time_end.text = endTime
        request.start = todayStamp.toString()
        request.end = endStamp.toString()
        // This first query uses the default range of today only.
        setTransparentStatusBar()
    }

    /**
     * The adapter is created once, on the first getAdapter call in initViews, and wraps the same
     * listDatas instance for the life of the activity.
     */
    private val adapterLazy = lazy { GroupWalletAdapter(activity,listDatas) }
    private fun getAdapter() : GroupWalletAdapter {
        return adapterLazy.value
    }

}
