/*
 * Binds group app entries to tiles showing a name and a rounded logo. Tapping a tile opens the
 * app's URL in SeekWebViewActivity with the adapter's current extras, and then notifies an
 * optional external listener. Fast repeat taps are dropped by ClickFilter.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.GroupAppInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter

/**
 * The optional listener is called after the web page is started, and only for taps that pass the
 * double-click filter.
 */
public class GroupAppAdapter(res: Int, private val context: Context,
                             movies: List<GroupAppInfo>, val listener: View.OnClickListener?=null) : BaseQuickAdapter<GroupAppInfo, BaseViewHolder>(res, movies) {




    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: BaseViewHolder?, item: GroupAppInfo?) {
        val name = item?.appName
        val logoUrl = item?.logoUrl

        helper?.setText(R.id.tv_title, name)
        val iv_app_logo = helper?.getView<ImageView>(R.id.iv_third_app_logo)

        // Shows the default drawable when the URL is missing or cannot be loaded.
        GlideLoadUtils.getInstance().loadUrlRoundCrop(context, logoUrl, iv_app_logo,R.drawable.icon_third_app_defualt)

        helper?.getView<View>(R.id.lin_group_app)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                if (!ClickFilter.isFastDoubleClick()) {
                    // A null url becomes an empty string. extras is read at click time, so changes
                    // after binding still apply.
                    SeekWebViewActivity.start(mContext,item?.url?:"",extras)
                    listener?.onClick(view)
                }
            }

        })



    }


    /**
     * Passed to SeekWebViewActivity on each tile tap; it is null unless the owner sets it.
     */
    var extras:Array<String>? =null

}
