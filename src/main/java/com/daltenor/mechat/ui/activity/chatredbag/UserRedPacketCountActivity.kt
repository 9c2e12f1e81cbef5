/*
 * Shows the current user's red packet totals and records for one year, either sent or received.
 * initViews reads the direction from the intent, styles the toolbar, attaches the adapter to the
 * shared redEnvelopes list, builds the year picker, then fetches data and binds listeners. The
 * popup toggle and the year picker each change shared state (isSend or year) before calling
 * loadRedPackets again. loadRedPackets requests records with the current year and direction, then
 * refills the list in place on the UI thread.
 */
package com.daltenor.mechat.ui.activity.chatredbag

import android.view.Gravity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.RedList
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.RedPacketRecordAdapter
import com.daltenor.mechat.ui.popwindow.SelectIsSendRedFactory
import com.daltenor.mechat.ui.view.pickerview.listener.DateSelectListener
import com.daltenor.mechat.ui.view.picker.listener.OnDateSelectListener
import com.daltenor.mechat.ui.view.optionspicker.TimePickerView
import com.daltenor.mechat.ui.view.picker.TimePickerBuilder
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_user_red_packet_count.*
import java.util.Calendar
import java.util.Date

class UserRedPacketCountActivity : BaseActivity() {

    var adapter: RedPacketRecordAdapter? = null
    /**
     * The adapter holds this same list instance, so a refresh clears and refills it and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private val redEnvelopes: ArrayList<RedList.DataBean.RedEnvelopeListBean>? = ArrayList()
    var isSend: Boolean? = true
    /**
     * Kept as a four-digit string because it goes straight into the request and the tv_year label;
     * the picker writes back a "yyyy" string in the same form.
     */
    var year: String? = DateUtil.getYear().toString()
    var nickName: String? = ""

    var factory: SelectIsSendRedFactory? = null
    var datePicker: TimePickerView? = null
    private val startYear = "2014"
    /**
     * Parsed from startYear, this is the picker's lower bound; endDate, taken when the activity is
     * created, is the upper bound.
     */
    private val startDate = DateUtil.strRegToDate(startYear, "yyyy")
    private val endDate = Date()
    var sendToggleListener: SelectIsSendRedFactory.OnRedTypeSelectListener? = null

    override fun getLayoutId() = R.layout.activity_user_red_packet_count

    override fun initViews() {
        // Falls back to true when the extra is absent, so the screen opens on sent packets by
        // default.
        isSend = intent.getBooleanExtra("IS_SEND_RED", true)
        updateTitles()
        StatusBarUtil.setStatusBarColorAndFontColor(this, R.color.redpacket_theme, R.color.white_color)
        img_back.visibility = View.GONE
        left_back.setTextColor(resources.getColor(R.color.gold_color))
        left_back.setBackgroundColor(resources.getColor(R.color.redpacket_theme))
        left_back.text = resources.getString(R.string.close)
        center_title.setTextColor(resources.getColor(R.color.gold_color))
        toolbar.setBackgroundResource(R.color.redpacket_theme)
        right_icon.setImageResource(R.drawable.ic_menu_3_gold_point)
        adapter = RedPacketRecordAdapter(this, redEnvelopes)
        // Creation times are shown only for sent records; the toggle listeners update this flag
        // whenever the direction changes.
        adapter!!.setShowCreateTime(isSend!!)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.isFocusableInTouchMode = false
        initDatePicker()
        factory = SelectIsSendRedFactory()
        loadRedPackets()
        showUserInfo()
        bindListeners()
    }

    private fun updateTitles() {
        nickName = SPUtils.getInstance().getString(MeChatUtils.NICK_NAME, "")
        SPUtils.getInstance().getString(MeChatUtils.HEAD_IMG, "")
        if (isSend!!) {
            tv_tag.text = nickName + getString(R.string.all_send)
            tv_isSend.text = getString(R.string.send_red)
            center_title.text = getString(R.string.send_red)
        } else {
            tv_tag.text = nickName + getString(R.string.all_recive)
            tv_isSend.text = getString(R.string.receive_red)
            center_title.text = getString(R.string.receive_red)
        }
    }

    private fun loadRedPackets() {
        showLoading()
        // The direction goes as the text "true" or "false" from isSend.toString(), next to the
        // year string.
        ApiRequests.getRedList(this, object : BaseActivityCallback<RedList>(bActivity) {
            override fun Success(result: RedList) {
                // The views change only when the code is 0 and data is present; otherwise the
                // callback leaves the screen as it is.
                if (result.code == 0) {
                    // View updates are posted to the UI thread, since the callback is not assumed
                    // to run there.
                    runOnUiThread {
                        hideLoading()
                        if (result.data != null) {
                            redEnvelopes?.clear()
                            val data = result.data
                            // totalAmount is converted to Float for the float_string format
                            // resource; totalNum is shown as plain text.
                            tv_amount.text = getString(R.string.float_string, data.totalAmount.toFloat())
                            tv_unit.text = getString(R.string.yuan_tag)
                            tv_count.text = data.totalNum.toString()
                            redEnvelopes?.addAll(data.redEnvelopeList)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }, year, isSend.toString())
    }

    private fun showUserInfo() {
        val headIcon = SPUtils.getInstance().getString(MeChatUtils.HEAD_IMG, "")
        tv_year.text = year + getString(R.string.yaer)
        updateTitles()
        // Glide rejects loads started for a destroyed activity, so the avatar is loaded only while
        // it is alive.
        if (!bActivity.isDestroyed) {
            GlideLoadUtils.getInstance().loadUrlRound(bActivity, headIcon, img_icon, R.drawable.ic_head)
        }
    }

    private fun bindListeners() {
        // Each branch sets isSend before loadRedPackets, so the new request uses the chosen
        // direction; the titles mirror updateTitles.
        sendToggleListener = object : SelectIsSendRedFactory.OnRedTypeSelectListener {
            override fun onReceiveRed() {
                isSend = false
                tv_tag.text = nickName + getString(R.string.all_recive)
                tv_isSend.text = getString(R.string.receive_red)
                center_title.text = getString(R.string.receive_red)
                loadRedPackets()
                adapter!!.setShowCreateTime(false)
            }

            override fun onSendRed() {
                isSend = true
                tv_tag.text = nickName + getString(R.string.all_send)
                tv_isSend.text = getString(R.string.send_red)
                center_title.text = getString(R.string.send_red)
                loadRedPackets()
                adapter!!.setShowCreateTime(true)
            }
        }
        right_icon.setOnClickListener {
            factory?.openWithListener(supportFragmentManager, sendToggleListener)
        }
        left_back.setOnClickListener { onBackPressed() }
        // right_icon is passed as the picker's view argument; onDateSelect receives it as v and
        // does not use it.
        tv_year.setOnClickListener { datePicker?.show(right_icon) }
    }


    private fun initDatePicker() {
        // Only the first column of the type array is enabled, so the wheel picks a year alone.
        datePicker = TimePickerBuilder(this, object : OnDateSelectListener {
            override fun onDateSelect(date: Date?, v: View?) {
                // A date in 2019 formats to "2019"; year is assigned before loadRedPackets so the
                // request and label use it.
                val selectedYear = DateUtil.dateToStrReg(date, "yyyy")
                year = selectedYear
                tv_year.text = year + getString(R.string.yaer)
                loadRedPackets()
            }
        })
            .setDateListener(EmptyDateListener)
            .setType(booleanArrayOf(true, false, false, false, false, false))
            .setDialog(true)
            .setRangeDate(Calendar.getInstance().apply { time = startDate },
                Calendar.getInstance().apply { time = endDate }).build()
        // Starting the wheel at endDate makes it show the current year, the initial value of year.
        datePicker?.setDate(Calendar.getInstance().apply { time = endDate })
        // When the picker has a dialog, its container is stretched to full width with no side
        // margins, and the window is centered.
        val dialog = datePicker?.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            ).apply {
                leftMargin = 0
                rightMargin = 0
            }
            datePicker?.dialogContainerLayout?.layoutParams = params
            dialog.window?.setGravity(Gravity.CENTER)
        }
    }

    /**
     * A no-op listener, because setDateListener needs an argument and selection is handled by
     * onDateSelect above.
     */
    private object EmptyDateListener : DateSelectListener {
        override fun onDateSelect(date: Date?) {
        }
    }
}
