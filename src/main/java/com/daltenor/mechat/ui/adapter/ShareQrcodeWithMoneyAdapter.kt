/*
 * Shows each group red-packet QR record: the money rounded to two decimals, the raw URL as text,
 * and a 400 by 400 QR bitmap built from that URL. The save and delete buttons are registered as
 * child clicks. Whoever sets the adapter's item-child click listener receives them along with the
 * row position.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.GroupRedbagQrcCodeListInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.util.StrNumUtil
import com.uuzuche.lib_zxing.activity.CodeUtils

class ShareQrcodeWithMoneyAdapter(layoutResId: Int, private val context: Context, movies: List<GroupRedbagQrcCodeListInfo.DataBean.RecordsBean>) :
    BaseQuickAdapter<GroupRedbagQrcCodeListInfo.DataBean.RecordsBean, BaseViewHolder>(layoutResId, movies) {
    override fun convert(helper: BaseViewHolder?, item: GroupRedbagQrcCodeListInfo.DataBean.RecordsBean) {
        val url = item.url

        val redMoney = item.redMoney

        // addOnClickListener sends taps on these two views to the adapter's item-child click
        // listener, not to a listener on the view itself.
        helper?.setText(R.id.tv_money, StrNumUtil.keepTwoDecimal(redMoney))
            ?.addOnClickListener(R.id.tv_save_qrCode)
            ?.addOnClickListener(R.id.tv_delete_qrCode)

        val img_qrcodeWithMonry = helper?.getView<ImageView>(R.id.img_qrcodeWithMonry)
        val tv_qrcode_info = helper?.getView<TextView>(R.id.tv_qrcode_info)
        tv_qrcode_info?.text = url

        // The QR bitmap is built again on every bind, and the null argument means no logo is drawn
        // in its center.
        img_qrcodeWithMonry?.setImageBitmap(
            CodeUtils.createImage(
                url, 400, 400, null
            )
        )
    }
}
