/*
 * Click listener that ignores every click; UserSettingActivity attaches it to its fourth test
 * button.
 */
package com.daltenor.mechat.ui.activity.setting

import android.view.View

internal object TestButtonNoOpClickListenerFour : View.OnClickListener {
    override fun onClick(view: View?) = Unit
}
