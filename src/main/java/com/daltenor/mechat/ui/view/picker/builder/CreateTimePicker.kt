package com.daltenor.mechat.ui.view.picker.builder

import com.daltenor.mechat.ui.view.optionspicker.TimePickerView
import com.daltenor.mechat.ui.view.picker.TimePickerBuilder

/**
 * createTimePicker called with the builder as its first argument.
 */
fun createTimePicker(builder: TimePickerBuilder, style: String? = null, startTime: String = ""): TimePickerView =
    builder.createTimePicker(style, startTime)
