/*
 * Binds bill records to rows that show a signed amount, a time, a description and a status label,
 * on alternating backgrounds. The status text depends on both billType and billStatus. Only type
 * 27 makes the status label clickable, and that click opens BillDetailActivity for the record's
 * id. Other types clear the listener so a recycled row does not keep an earlier one.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.BillListInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.ui.activity.wallet.BillDetailActivity
import com.daltenor.mechat.util.DateUtil
import com.daltenor.mechat.util.StrNumUtil

public class BillListAdapter(res: Int, val context: Context,
                             datas: List<BillListInfo.DataBean.RecordsBean>) : BaseQuickAdapter<BillListInfo.DataBean.RecordsBean, BaseViewHolder>(res, datas) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: BillListInfo.DataBean.RecordsBean?) {
        val billTime = item?.billTime
        val billPrice = item?.billPrice
        val billDesc = item?.billDesc
        val status = item?.billStatus
        // Stays "-" when the item is null, and expenditure 0 switches it to "+".
        var sign="-"
        if (item!=null){
            if (item.expenditure==0){
                 sign="+"
            }else{
                 sign="-"
            }
        }

        val tv_status = helper?.getView<TextView>(R.id.tv_status)
        val lin_bg = helper?.getView<LinearLayout>(R.id.lin_bg)
        val layoutPosition = helper?.layoutPosition

        // Left empty when status is not 0, 1 or 2, which blanks the label.
        var statusStr = ""

        if (item!=null){
            // Type 27 uses one set of three status strings and a detail link, and every other type
            // uses a second set with no link.
            if ( item.billType==27){

                when (status) {

                    0 -> {
                        statusStr = context!!.getString(R.string.xiangqingzhu)
                    }

                    1 -> {
                        statusStr = context!!.getString(R.string.xinagqingzhc)
                    }

                    2 -> {
                        statusStr = context!!.getString(R.string.xiangqingshiba)
                    }
                }

                tv_status?.setOnClickListener({

                    // The id is passed as a string, so a null id becomes "null".
                    BillDetailActivity.start(this.context,"${item?.id}")
                })
            }else{
                // Needed because this holder may have been bound earlier to a type-27 row that set
                // a listener.
                tv_status?.setOnClickListener(null)
                when (status) {

                    0 -> {
                        statusStr = context!!.getString(R.string.zhuanzhagnz)
                    }

                    1 -> {
                        statusStr = context!!.getString(R.string.zzcg)
                    }

                    2 -> {
                        statusStr = context!!.getString(R.string.zzsb)
                    }
                }
            }
        }


        // Even positions (0, 2, 4…) get the fixed grey colour and odd ones get white. The !!
        // throws if the holder is null.
        if (layoutPosition!! %2==0){

            lin_bg?.setBackgroundColor(Color.parseColor("#EDEDED"))
        }else{
            lin_bg?.setBackgroundColor(Color.WHITE)
        }


        // Amount is sign plus two-decimal text, e.g. expenditure 0 with price 12.5 shows "+"
        // followed by keepTwoDecimal's result.
        helper?.setText(R.id.tv_billTime, DateUtil.stampStrToYMDHMS3("${billTime}"))
                ?.setText(R.id.tv_billAmount, "${sign}${StrNumUtil.keepTwoDecimal(billPrice)}")
                ?.setText(R.id.tv_billDetail, billDesc)?.setText(R.id.tv_status, statusStr)



    }

    companion object {

    }


}
