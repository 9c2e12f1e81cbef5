/*
 * Shows one group wallet bill, which comes in as a Parcelable extra under "beanKey". initViews
 * reads the bill and copies its icon, amount, name, status, id and creation time into the views.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.fragment.seekneed.GroupWalletItemBean
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_group_wallet_detail.*

class GroupWalletDetailActivity : BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_group_wallet_detail
    }

    companion object Launcher{
        /**
         * putExtra stores the bean as a Parcelable, which matches the getParcelableExtra call in
         * initViews.
         */
        fun start(context: Context, bean: GroupWalletItemBean){
            val intent = Intent(context,GroupWalletDetailActivity::class.java).apply {
                putExtra("beanKey",bean)
            }
            context.startActivity(intent)
        }
    }

    // Assigned at the start of initViews, before any view reads it.
    private lateinit var bean : GroupWalletItemBean
    override fun initViews() {
        bean = intent.getParcelableExtra("beanKey")

        center_title.text = getString(R.string.qunqianbao)
        right_icon.visibility = View.GONE


        // The icon is loaded as a rounded image, with ic_svg_defult_head passed as the default
        // drawable.
        GlideLoadUtils.getInstance().loadUrlRound(activity,bean.icon,findViewById(R.id.iv_head),R.drawable.ic_svg_defult_head)

        tv_amount.text = bean.priceStr
        tv_name.text = bean.name
        tv_status.text = bean.status
        // The order-number field shows the bill's id.
        tv_order_no.text = bean.id
        tv_time.text = bean.createTime
    }

}
