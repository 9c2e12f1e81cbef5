/*
 * Lets the user choose how long a group member stays muted, either from fixed presets or from a
 * custom day, hour and minute wheel picker, and returns the result in seconds. The preset list is
 * built first, the first preset is preselected, and then the picker and click listeners are wired
 * up. Tapping the custom row opens the picker, whose selection overwrites that row's duration and
 * label in place. The confirm button puts the current selection's seconds into the result intent
 * with RESULT_OK and closes the screen.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.DurationInfo
import com.daltenor.mechat.ui.adapter.SelectDurationAdapter
import com.daltenor.mechat.ui.view.picker.builder.OptionsPickerBuilder
import com.daltenor.mechat.ui.view.picker.listener.OnOptionsSelectListener
import com.daltenor.mechat.ui.view.picker.view.OptionsPickerView
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_set_not_allow_speak.*

class SetNotAllowSpeakDurationActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_set_not_allow_speak
    }



    private var adapter: SelectDurationAdapter? = null
    // Fixed presets in seconds, followed by one custom entry marked with durationType 1; the
    // picker callback finds and edits that entry.
    private var durations = ArrayList<DurationInfo>()

    // Built in setTransparentStatusBar; initViews builds it before initListeners2, so the
    // custom-row click can open it.
    var durationPicker: OptionsPickerView<Int>? = null
        private set

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Banned_the_length)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE

        initDurationData()
        recy_select_tiem.layoutManager = LinearLayoutManager(this)
        adapter = SelectDurationAdapter(this, durations)
        // The highlighted first row is also the initial selection.
        selectedDuration = durations[0]
        adapter?.setSelectedDuration(durations[0])
        recy_select_tiem.adapter = adapter

        setTransparentStatusBar()
        initListeners2()
    }

    private var selectedDuration: DurationInfo? = null

    // Despite its name, this builds the bottom-sheet picker. It starts on day index 1, hour 0 and
    // the first minute entry, and all three wheels wrap around.
    private fun setTransparentStatusBar() {
        val dayLabel = getString(R.string.day)
        val hourLabel = getString(R.string.hour)
        val minuteLabel = getString(R.string.minute)
        this.durationPicker = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener {

                override fun onOptionsSelect(
                    dayPos: Int,
                    hourPos: Int,
                    minutePos: Int,
                    v: View?
                ) {

                    // Picker positions are indexes into the option lists. Minutes start at 1, so
                    // position 4 means 5 minutes: day 1, hour 2, position 4 gives 86400 + 7200 +
                    // 300 = 93900 seconds.
                    this@SetNotAllowSpeakDurationActivity.selectedDuration =
                        durations.first { it.durationType == 1 }
                    this@SetNotAllowSpeakDurationActivity.selectedDuration?.duration =
                        (dayPos * 24 * 60 * 60 + hourPos * 60 * 60 + (minutePos + 1) * 60).toLong()
                    // For the same pick the label reads 1, day, 2, hour, 5, minute, joined with no
                    // spaces.
                    this@SetNotAllowSpeakDurationActivity.selectedDuration?.durationFormat =
                        "" + dayPos + dayLabel + hourPos + hourLabel + (minutePos + 1) + minuteLabel

                    adapter?.setSelectedDuration(this@SetNotAllowSpeakDurationActivity.selectedDuration)
                }
            })
            .setCyclic(true, true, true)
            .setSelectOptions(1, 0, 0)
            .setLabels(dayLabel, hourLabel, minuteLabel)
            .setDividerVisible(true)
            .build()

        // The three lists are filled by initDurationData, which initViews calls before this
        // method.
        durationPicker?.setPicker(dayOptions, hourOptions, minuteOptions)

        // The picker's container is stretched to full width and pinned to the bottom, and its
        // dialog window slides in from the bottom edge.
        durationPicker?.getDialog()?.let {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            durationPicker?.getDialogContainerLayout()?.layoutParams = params

            val dialogWindow = it.window
            dialogWindow?.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
            dialogWindow?.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
        }
    }

    private val dayOptions = ArrayList<Int>()
    private val hourOptions = ArrayList<Int>()
    private val minuteOptions = ArrayList<Int>()


    private fun initDurationData() {
        durations.add(DurationInfo(600, getString(R.string.Ten_minutes)))
        durations.add(DurationInfo(3600, getString(R.string.An_hour)))
        durations.add(DurationInfo(43200, getString(R.string.Twelve_hours)))
        durations.add(DurationInfo(86400, getString(R.string.one_day)))
        // Integer.MAX_VALUE seconds stands for the open-ended choice.
        durations.add(DurationInfo(Integer.MAX_VALUE.toLong(), getString(R.string.always)))
        durations.add(
            DurationInfo(
                600,
                getString(R.string.The_custom),
                1
            )
        )

        // 30 day values (0 to 29) and 24 hour values (0 to 23); minutes run 1 to 59 below, so each
        // wheel position maps to its value as described in onOptionsSelect.
        for (i in 0..29) { // Options1 一级选项
            dayOptions.add(i)
        }
        for (i in 0..23) { // Options2 二级选项
            hourOptions.add(i)
        }
        for (i in 1..59) { // Options3 三级选项
            minuteOptions.add(i)
        }

    }

    private fun initListeners2() {
        // selectedDuration is set in initViews, so the extra carries the first preset even if
        // nothing is tapped.
        btn_sure.setOnClickListener {
            val intent = Intent()
            // Seconds as a Long.
            intent.putExtra("INTENT_DURATION", selectedDuration?.duration)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        adapter?.setOnItemClickListener(object : SelectDurationAdapter.DurationClickListener {
            override fun onItemClick(position: Int) {

                // The custom row opens the picker; it becomes the selection and its highlight is
                // only set once a value is picked in onOptionsSelect.
                if (durations[position].durationType == 1) {

                    val durationPicker =
                        this@SetNotAllowSpeakDurationActivity.durationPicker
                    durationPicker?.show(recy_select_tiem)

                } else {
                    // Preset rows take effect immediately; unlike the custom row, no picker is
                    // needed.
                    this@SetNotAllowSpeakDurationActivity.selectedDuration =
                        durations[position]
                    adapter?.setSelectedDuration(this@SetNotAllowSpeakDurationActivity.selectedDuration)
                }
            }

        })
    }

}
