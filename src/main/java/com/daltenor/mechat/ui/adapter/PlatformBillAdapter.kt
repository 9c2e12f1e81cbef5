/*
 * Shows each platform transfer record as one row. The text names the sending app and the receiving
 * app, and the amount is put into the show_amount string after rounding to two decimals.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.PlatformBillInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.util.StrNumUtil

class PlatformBillAdapter(layoutResId: Int, private val context: Context, movies: List<PlatformBillInfo.DataBean.RecordsBean>) :
    BaseQuickAdapter<PlatformBillInfo.DataBean.RecordsBean, BaseViewHolder>(layoutResId, movies) {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: PlatformBillInfo.DataBean.RecordsBean?) {
        val transferInApp = item?.transferInApp
        val transferOutApp = item?.transferOutApp
        val amount = item?.amount
        val tx_appName = helper?.getView<TextView>(R.id.tx_appName)
        val itemPositon = helper?.adapterPosition
        // String templates print null as "null". So a record with a missing receiving app shows
        // "AppA转账给null" rather than an empty name.
        helper?.setText(R.id.tx_appName, "${transferOutApp}"+"转账给"+"${transferInApp}")

            ?.setText(R.id.tx_amount, context.getString(R.string.show_amount, StrNumUtil.keepTwoDecimal(amount)))

    }
}
