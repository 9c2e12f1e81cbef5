/*
 * Extension that builds a dialog-style TimePickerView from a TimePickerBuilder. The selectable
 * range runs from a start date to the current time. The style string, if given, sets the
 * preselected date. After build, the dialog container is placed at the bottom with side margins,
 * and the window is centered.
 */
package com.daltenor.mechat.ui.view.picker.builder

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.daltenor.mechat.ui.view.optionspicker.TimePickerView
import com.daltenor.mechat.ui.view.picker.TimePickerBuilder
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.StrNumUtil
import java.util.Calendar
import java.util.Date

fun TimePickerBuilder.createTimePicker(style: String? = null, startTime: String = ""): TimePickerView {
    // A startTime of "0" takes its stamp from DateUtil.strRegToStampLong. Any other value,
    // including the default "", is converted by Str2Long and used as epoch milliseconds.
    val date = when (startTime) {
        "0" -> Date(DateUtil.strRegToStampLong("", ""))
        else -> Date(StrNumUtil.Str2Long(startTime))
    }

    // Only the first three of the six type flags are enabled. The range's lower bound is the
    // parsed start date and the upper bound is now.
    val pickerView = setType(booleanArrayOf(true, true, true, false, false, false))
        .setIsDialog(true)
        .setRangeDate(Calendar.getInstance().also { it.time = date }, Calendar.getInstance())//设置上线和下线
        .also { builder ->
            if (TextUtils.isEmpty(style).not())
                // style is parsed the same way as startTime, as epoch milliseconds.
                builder.setDate(Calendar.getInstance().also {
                    it.time = Date(StrNumUtil.Str2Long(style))
                })
        }
        .build()
    pickerView.dialog?.let { dialog ->
        pickerView.dialogContainerLayout
                .layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                            .apply {
                                // These margins are raw pixels, so the visible inset varies with
                                // screen density.
                                leftMargin = 90
                                rightMargin = 90
                            }
        dialog.window?.apply { setGravity(Gravity.CENTER) }
    }
    return pickerView
}
