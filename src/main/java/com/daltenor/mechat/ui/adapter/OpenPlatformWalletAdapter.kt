/*
 * Binds open-platform wallet records to rows with an app logo and a formatted balance. Taps on the
 * move-in and move-out buttons are reported through the adapter's item-child click mechanism, not
 * handled here.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.OpenPlatformWalletListInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils

/**
 * 功能描述: 开放平台钱包列表
 * */
class OpenPlatformWalletAdapter(res: Int, private val context: Context,
                                movies: List<OpenPlatformWalletListInfo.DataBean.RecordsBean>) : BaseQuickAdapter<OpenPlatformWalletListInfo.DataBean.RecordsBean, BaseViewHolder>(res, movies) {


    /**
     * The item type is non-null, so its fields are read without safe calls.
     */
    override fun convert(helper: BaseViewHolder?, item: OpenPlatformWalletListInfo.DataBean.RecordsBean) {

        val appImg = item.appImg
        val balance = item.amount



        // The two-decimal balance is inserted as the argument of the The_balance_of format string.
        helper?.setText(R.id.tv_balance,context.getString(R.string.The_balance_of, StrNumUtil.keepTwoDecimal(balance)))
        ?.addOnClickListener(R.id.tv_moneyInto)

                ?.addOnClickListener(R.id.tv_moneyOut)

        val iv_third_app_logo = helper?.getView<ImageView>(R.id.iv_third_app_logo)

        // The !! throws if the holder is null; ic_red_icon is the placeholder when the logo cannot
        // load.
        GlideLoadUtils.getInstance().loadUrl(mContext, appImg, iv_third_app_logo!!,R.drawable.ic_red_icon)


    }


}
