/*
 * Binds commission records not yet withdrawn to rows with a time, formatted amount, description
 * and status. Values go straight from the record to the views, with no mapping or click handling.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.CommissionListInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.StrNumUtil

/**
 * 功能描述:未提现
 */
class BillNotWithdrawAdapter(res: Int, private val context: Context,
                         datas: List<CommissionListInfo.DataBean.RecordsBean>) : BaseQuickAdapter<CommissionListInfo.DataBean.RecordsBean, BaseViewHolder>(res, datas) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: CommissionListInfo.DataBean.RecordsBean?) {
        val rawMoneyTime = item?.rawMoneyTime
        val billPrice = item?.amount
        val billDesc = item?.desc
        val status = item?.status

        // rawMoneyTime is passed to DateUtil directly, not through a string template as in the
        // other bill adapters. The status value is set as text unchanged.
        helper?.setText(R.id.tv_billTime, DateUtil.stampStrToYMDHMS3(rawMoneyTime))
                ?.setText(R.id.tv_billAmount, StrNumUtil.keepTwoDecimal(billPrice))
                ?.setText(R.id.tv_billDetail, billDesc)?.setText(R.id.tv_status,status)



    }


}
