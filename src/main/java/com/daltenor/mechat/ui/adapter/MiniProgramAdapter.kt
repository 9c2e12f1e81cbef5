/*
 * Binds mini-program names to rows and picks an icon by row position. The protected no-argument
 * constructor passes layout id 0 and no data.
 */
package com.daltenor.mechat.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daltenor.mechat.R
import com.daltenor.mechat.ui.view.RoundImageView

/**
 * 小程序adapter
 */
class MiniProgramAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0, null) {

    override fun convert(helper: BaseViewHolder?, name: String?) {
        helper?.let {
            var nameTv:TextView? = it.getView(R.id.mini_pro_name)
            nameTv?.text = name
        }

        val position = helper?.layoutPosition
        // Position 1 gets one image and position 2 another; any other position leaves the image
        // view unchanged.
        when(position){
            1 -> {var iconIv:RoundImageView? = helper?.getView(R.id.mini_pro_img)
                iconIv?.setImageResource(R.mipmap.mini_pro_02)}
            2 -> {var iconIv:RoundImageView? = helper?.getView(R.id.mini_pro_img)
                iconIv?.setImageResource(R.mipmap.mini_pro_03)}
        }
    }
}
