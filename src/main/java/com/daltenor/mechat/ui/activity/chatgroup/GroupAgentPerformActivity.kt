/*
 * Shows one group's agent performance records for a date range chosen by four preset tabs (day,
 * week, month, quarter) or by two date pickers. A single shared request object holds dateFlag plus
 * start and end as millisecond strings. The tabs and tv_search go through selectDateRange, which
 * sets that state and then calls setTransparentStatusBar to fetch. The pickers only edit start or
 * end, so their values are used the next time a tab or tv_search is tapped. Fetched records are
 * mapped into the items list that the adapter also holds, and the adapter is then notified.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.GroupAgentPerformRequest
import com.belralio.im.model.GroupAgentPerformInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.GroupAgentPerformAdapter
import com.daltenor.mechat.ui.fragment.seekneed.GroupAgentPerformItemBean
import com.daltenor.mechat.ui.view.picker.TimePickerBuilder
import com.daltenor.mechat.ui.view.picker.builder.createTimePicker
import com.daltenor.mechat.ui.view.picker.listener.OnDateSelectListener
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.DatesUtil
import com.daltenor.mechat.util.DemoUtil
import com.daltenor.mechat.util.GetValueUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StrNumUtil
import kotlinx.android.synthetic.main.activity_group_agent_perform.*
import java.io.Serializable

class GroupAgentPerformActivity : BaseActivity(), View.OnClickListener {

    private val request = GroupAgentPerformRequest()
    private var groupId: String = ""
    private val items = ArrayList<GroupAgentPerformItemBean>()
    /**
     * Built on first use in initViews with the same items list, so the fetch code only mutates
     * items and calls notifyDataSetChanged.
     */
    private val mAdapter: GroupAgentPerformAdapter by lazy { GroupAgentPerformAdapter(activity, items) }
    override fun getLayoutId(): Int {
        return R.layout.activity_group_agent_perform
    }

    override fun initViews() {
        // Reads the id that start() puts under "groupIDKey", and every fetch sends it.
        groupId = intent.getStringExtra("groupIDKey")
        center_title.text = getString(R.string.dailiyejic)
        right_icon.visibility = View.GONE
        lv.adapter = mAdapter
        tv_day.setOnClickListener(this)
        tv_week.setOnClickListener(this)
        tv_month.setOnClickListener(this)
        tv_quarter.setOnClickListener(this)
        tv_search.setOnClickListener(this)
        tv_time_start.setOnClickListener(this)
        tv_time_end.setOnClickListener(this)
        // Simulates a tap on the day tab, so the first load uses today's range with dateFlag 1.
        tv_day.performClick()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_time_start -> {
                val mDatePicker = TimePickerBuilder(this, OnDateSelectListener { date, v ->
                    kotlin.run {
                        // Rejects a start later than the current end. For example, if end is
                        // tonight's end-of-day stamp and tomorrow is picked, only a toast shows
                        // and start keeps its old value.
                        if (date.time > StrNumUtil.Str2Long(request.end)) {
                            Msg.showToast(getString(R.string.jieohsudayukaishi))
                        } else {
                            tv_time_start.text = DateUtil.dateToStrReg(date, "yyyy-MM-dd")
                            request.start = "${date.time}"
                        }

                    }
                }).createTimePicker(request.start)
                mDatePicker.show()
            }
            R.id.tv_time_end -> {
                val mDatePicker = TimePickerBuilder(this, OnDateSelectListener { date, v ->
                    kotlin.run {
                        tv_time_end.text = DateUtil.dateToStrReg(date, "yyyy-MM-dd")
                        // Stores the end of the picked day rather than its start, so records from
                        // that whole day fall inside the range.
                        val dayEndTime2 = DatesUtil.getDayEndTime(date)
                        request.end = "${dayEndTime2.time}"
                    }
                }).createTimePicker(request.end, request.start)
                mDatePicker.show()
            }
            else -> selectDateRange(v)
        }
    }

    // Highlights the tapped tab, fills the date range for it and reloads the list
    private fun selectDateRange(v: View?) {
        // Resets all four tab backgrounds before highlighting the tapped view, so only one tab
        // looks selected.
        setWhiteStatusBar()
        v?.setBackgroundResource(R.drawable.shape_solid_white_stro_black_r14)
        when (v?.id) {
            R.id.tv_day -> {
                request.dateFlag = 1
                val todayStartTime = DateUtil.getCurrentStampLongByDay()
                // The start label shows todayStartTime formatted as yyyy-MM-dd.
                val tomorrowStr = DateUtil.stampLongToStrReg(todayStartTime, "yyyy-MM-dd")
                // Today's end is derived from today's start, so both labels show the same date
                // while the stamps span the whole day.
                val todayEndTime = DatesUtil.getDayEndTime(todayStartTime).time
                val todayEndTimeStr = DateUtil.stampLongToStrReg(todayEndTime, "yyyy-MM-dd")
                tv_time_start.text = tomorrowStr
                tv_time_end.text = todayEndTimeStr
                request.start = "$todayStartTime"
                request.end = "$todayEndTime"
            }
            R.id.tv_week -> {
                request.dateFlag = 2
                val monDate = DatesUtil.getBeginDayOfWeek()
                val monTimeStr = DateUtil.dateToStrReg(monDate, "yyyy-MM-dd")
                val sundayDate = DatesUtil.getEndDayOfWeek()
                val sundayTimeStr = DateUtil.dateToStrReg(sundayDate, "yyyy-MM-dd")
                tv_time_start.text = monTimeStr
                tv_time_end.text = sundayTimeStr
                request.start = "${monDate.time}"
                request.end = "${sundayDate.time}"
            }
            R.id.tv_month -> {
                request.dateFlag = 3
                val monDate = DatesUtil.getBeginDayOfMonth()
                val monTimeStr = DateUtil.dateToStrReg(monDate, "yyyy-MM-dd")
                val sundayDate = DatesUtil.getEndDayOfMonth()
                val sundayTimeStr = DateUtil.dateToStrReg(sundayDate, "yyyy-MM-dd")
                tv_time_start.text = monTimeStr
                tv_time_end.text = sundayTimeStr
                request.start = "${monDate.time}"
                request.end = "${sundayDate.time}"
            }
            R.id.tv_quarter -> {
                request.dateFlag = 4
                val monDate = DatesUtil.getCurrentQuarterStartTime()
                val monTimeStr = DateUtil.dateToStrReg(monDate, "yyyy-MM-dd")
                val sundayDate = DatesUtil.getCurrentQuarterEndTime()
                val sundayTimeStr = DateUtil.dateToStrReg(sundayDate, "yyyy-MM-dd")
                tv_time_start.text = monTimeStr
                tv_time_end.text = sundayTimeStr
                request.start = "${monDate.time}"
                request.end = "${sundayDate.time}"
            }
            R.id.tv_search -> {
                v?.setBackgroundColor(GetValueUtil.getColor(activity, R.color.transparent))
                // tv_search keeps whatever start and end the pickers set and sends dateFlag 0. Its
                // background is made transparent after the highlight above.
                request.dateFlag = 0
            }
            else -> request.dateFlag = 1
        }
        // Runs last, so the fetch reads the range that was just set.
        setTransparentStatusBar()
    }

    private fun setWhiteStatusBar() {
        tv_day.setBackgroundResource(R.drawable.shape_solid_white_r14)
        tv_week.setBackgroundResource(R.drawable.shape_solid_white_r14)
        tv_month.setBackgroundResource(R.drawable.shape_solid_white_r14)
        tv_quarter.setBackgroundResource(R.drawable.shape_solid_white_r14)
    }

    private fun setTransparentStatusBar() {
        // When StrNumUtil.isNeedTestData() is true, the list is filled from DemoUtil and the
        // return skips the network call and its loading indicator.
        if (StrNumUtil.isNeedTestData()) {
            items.clear()
            items.addAll(DemoUtil.getGroupAgentPerformList())
            mAdapter.notifyDataSetChanged()
            return
        }
        showLoading()
        ApiRequests.getAgentPerformList(activity, object :
            BaseActivityCallback<Serializable>(activity) {
            override fun Success(t: Serializable?) {
                handleResult(t as GroupAgentPerformInfo?)
            }

            // Clears items before refilling, so each fetch replaces the list instead of appending
            // to it. If data or records is empty, the list ends up empty.
            fun handleResult(result: GroupAgentPerformInfo?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        items.clear()
                        if (result.data != null && StrNumUtil.notEmptyList(result.data.records)) {
                            items.addAll(
                                result.data.records.map { info ->
                                    GroupAgentPerformItemBean(
                                        info.nickName + "(${StrNumUtil.getEmptyStr(
                                            info.gradeTitle, getString(
                                                R.string.putongyonghu
                                            )
                                        )})",
                                        info.amount ?: "0", info.createTime
                                    )
                                }
                            )
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        },groupId, request.dateFlag, StrNumUtil.divideQian(request.start), StrNumUtil.divideQian(request.end))
    }

    companion object {
        /**
         * Puts the group id under "groupIDKey", the key initViews reads.
         */
        fun start(context: Context, groupId: String) {
            val intent = Intent(context, GroupAgentPerformActivity::class.java)
            intent.putExtra("groupIDKey", groupId)
            context.startActivity(intent)
        }
    }

}
