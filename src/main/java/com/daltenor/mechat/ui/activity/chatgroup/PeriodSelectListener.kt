/*
 * Handles the item picked in the period popup: it writes the item's text into the edit screen's
 * period label, which saveRule later converts to an id, then dismisses the popup.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidth200

class PeriodSelectListener(dig: SimpleTextPopWidth200,atv:GroupRuleJiChaEditActivity):OnObjectCallBackListener {

    private val dialog: SimpleTextPopWidth200 = dig
    private val activity:GroupRuleJiChaEditActivity = atv

    override fun onObjectCallBack(`object`: Any?) {
        // The cast throws ClassCastException if anything other than a SimpleTextPopItemBean
        // arrives.
        val simpleTextPopItemBean = `object` as SimpleTextPopItemBean
        activity.findViewById<TextView>(R.id.tv_withdraw_period).text = simpleTextPopItemBean.text

        dialog.dismiss()
    }
}
