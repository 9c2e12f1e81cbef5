/*
 * Binds each merchant approval record to a list row showing the shop name, the contact number and
 * a status label. The label's colour and click action depend on approvalStatus. Because rows are
 * recycled, each bind first puts the label back to its first-seen colours and removes any click
 * listener, then applies the style for the current status. Clicks on status 1 or 2 are passed to
 * an external ApplyReviewListener, which the owner sets through the listener property.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.ApplyReviewInfo
import com.daltenor.mechat.R

/**
 * 功能描述: 商家审批
 */
class ApplyReviewAdapter(res: Int, private val context: Context,
                         movies: List<ApplyReviewInfo.DataBean>) : BaseQuickAdapter<ApplyReviewInfo.DataBean, BaseViewHolder>(res, movies) {

    /**
     * Context.getColor(int) used below needs API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: ApplyReviewInfo.DataBean?) {
        val shopName = item?.shopName
        val mobile = item?.phone
        val userArea = item?.userArea
        val approvalStatus=item?.approvalStatus

        // Stays empty for any status other than 0, 1 or 2, so the label is then blank.
        var approvalStatusStr=""

        val tv_approvalStatus = helper?.getView<TextView>(R.id.tv_approvalStatus)

        // Captured at bind time and used inside the click lambdas, so a click reports the position
        // the row had when it was bound.
        val position = helper?.adapterPosition

        // A recycled row may still carry the colour and click action of an earlier status.
        tv_approvalStatus?.let {
            it.setOnClickListener(null)
            // Stores the label's original ColorStateList under its own view id the first time the
            // view is bound, so every later bind can restore it.
            if (it.getTag(R.id.tv_approvalStatus) == null) it.setTag(R.id.tv_approvalStatus, it.textColors)
            it.setTextColor(it.getTag(R.id.tv_approvalStatus) as ColorStateList)
        }

        // Status 0 keeps the restored colour and has no click action; 1 and 2 set a colour and
        // forward clicks.
        when(approvalStatus){

            0->{approvalStatusStr= context.getString(R.string.shenhezhong)}

            1->{
                approvalStatusStr=context.getString(R.string.tongguofa)
                tv_approvalStatus?.setTextColor(context.getColor(R.color.theme_color))
                tv_approvalStatus?.setOnClickListener {
                    listener?.approve(position!!)
                }
            }

            2->{
                approvalStatusStr=context.getString(R.string.baohuichongxin)
                tv_approvalStatus?.setTextColor(context.getColor(R.color.text_error))
                tv_approvalStatus?.setOnClickListener {
                    listener?.reject(position!!)
                }
            }


        }




        // String templates turn nulls into the text "null", e.g. userArea 86 and mobile 5551234
        // give "+86 5551234", while a null area gives "+null 5551234".
        helper?.setText(R.id.tv_title,"${shopName}")
                ?.setText(R.id.tv_contact,"+${userArea} ${mobile}")
               ?.setText(R.id.tv_approvalStatus,approvalStatusStr)
    }

    /**
     * Nothing is called until the owner assigns this.
     */
    var  listener:ApplyReviewListener?=null

    interface  ApplyReviewListener{

        /**
         * 同意
         */

        fun  approve(position:Int)

        /**
         * 驳回
         */

        fun  reject(position:Int)
    }

}
