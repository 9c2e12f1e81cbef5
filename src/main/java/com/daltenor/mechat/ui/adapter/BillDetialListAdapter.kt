/*
 * Binds one bill-detail record to a row with its creation time, formatted amount, description and
 * status text. Every field is read with safe calls, so a null item or holder sets null-derived
 * text or does nothing instead of throwing.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.BillDetailInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.StrNumUtil

/**
 * 功能描述:账单详细
 */
public class BillDetialListAdapter(res: Int, private val context: Context,
                            datas: List<BillDetailInfo.DataBean.RecordsBean>) : BaseQuickAdapter<BillDetailInfo.DataBean.RecordsBean, BaseViewHolder>(res, datas) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: BillDetailInfo.DataBean.RecordsBean?) {
        val billTime = item?.createTime
        val billPrice = item?.amount
        val billDesc = item?.desc
        val status = item?.status

        val tv_status = helper?.getView<TextView>(R.id.tv_status)

        val layoutPosition = helper?.layoutPosition


            // createTime goes through a string template, so a null value reaches DateUtil as the
            // text "null". The amount is formatted by StrNumUtil.keepTwoDecimal, and status is set
            // as given, with no mapping to a resource string.
            helper?.setText(R.id.tv_billTime, DateUtil.stampStrToYMDHMS3("${billTime}"))
                    ?.setText(R.id.tv_billAmount, StrNumUtil.keepTwoDecimal(billPrice))
                    ?.setText(R.id.tv_billDetail, billDesc)?.setText(R.id.tv_status,status)



    }


}
