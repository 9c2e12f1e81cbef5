/*
 * Shows each log file in the list as a row displaying only its file name; a null item leaves the
 * name empty.
 */
package com.daltenor.mechat.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daltenor.mechat.R
import java.io.File

class LogsAdapter(list : List<File>): BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_log,list) {

    override fun convert(helper: BaseViewHolder?, item: File?) {
        helper?.let {
            var fileNameTv = helper.getView<TextView>(R.id.tv_flieName)
            fileNameTv?.text = item?.name
        }

    }
}
