/*
 * Fills one bill row per record: it loads the bill icon with Glide, sets the description and time
 * text, and shows the formatted amount colored by its sign. The adapter calls convert for each
 * bound row. convert calls setAmountColor only when the formatted price is non-empty, and then
 * sets the amount text either way.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.BillInfo
import com.daltenor.mechat.R

class PayBillAdapter(
    layoutResId: Int,
    private val context: Context,
    movies: List<BillInfo.DataBean.PageDataBean>
) :
    BaseQuickAdapter<BillInfo.DataBean.PageDataBean, BaseViewHolder>(layoutResId, movies) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: BillInfo.DataBean.PageDataBean?) {
        val billDesc = item?.billDesc
        val billType = item?.billType
        val billTime = item?.billTime
        val billPrice = item?.billPrice
        val billIcon = item?.billIcon
        val billPriceFormat = item?.billPriceFormat

        val logo = helper?.getView<ImageView>(R.id.logo)
        val tvPayType = helper?.getView<TextView>(R.id.tv_payType)
        val tvTradeAmount = helper?.getView<TextView>(R.id.tv_tradeAmount)
        val itemPositon = helper?.adapterPosition

        // Uses the adapter's own mContext for Glide, not the constructor's context, so the image
        // request follows that context's lifecycle.
        Glide.with(mContext).load(billIcon).into(logo!!)
        // When billPriceFormat is null or empty, coloring is skipped, but the text below is still
        // set, so the amount shows as empty.
        if (!TextUtils.isEmpty(billPriceFormat)) {
            setAmountColor(tvTradeAmount!!, billPriceFormat!!)
        }
        tvTradeAmount?.text = billPriceFormat
        helper?.setText(R.id.tv_payType, billDesc)
            ?.setText(R.id.tv_tradeTime, billTime)

    }

    /**
     * A leading "+" picks red, so "+12.00" shows red, while "-12.00" or "12.00" shows money_green.
     * Below API 23 neither branch runs and the view keeps whatever text color it already had.
     */
    fun setAmountColor(textView: TextView, string: String) {
        if (string.startsWith("+")) {
            if (Build.VERSION.SDK_INT >= 23) {
                textView.setTextColor(mContext.getColor(R.color.red))
            }

        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                textView.setTextColor(mContext.getColor(R.color.money_green))
            }

        }


    }
}
