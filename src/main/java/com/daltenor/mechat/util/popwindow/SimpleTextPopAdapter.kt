/*
 * Binds each SimpleTextPopItemBean to a list row, showing its text and routing taps to one of two
 * optional listeners. A non-null string listener takes priority and receives only the id.
 * Otherwise the object listener gets the whole bean.
 */
package com.daltenor.mechat.util.popwindow

import android.content.Context
import android.widget.TextView

import com.daltenor.mechat.R
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.OnStringCallBackListener
import com.daltenor.mechat.util.dialog.CommonAdapter
import com.daltenor.mechat.util.dialog.CommonViewHolder

class SimpleTextPopAdapter(context: Context, datas: MutableList<SimpleTextPopItemBean>, val strListener: OnStringCallBackListener?, val objListener: OnObjectCallBackListener?) : CommonAdapter<SimpleTextPopItemBean>(context, datas, R.layout.item_pop_simple_text) {
    override fun convert(holder: CommonViewHolder?, bean: SimpleTextPopItemBean?) {
        holder?:return
        val tv=holder.getView<TextView>(R.id.tv)?:return
        tv.text=bean?.text
        tv.setOnClickListener {
            if (strListener != null) {
                // A null bean sends an empty id.
                strListener.onStringCallBack(bean?.id?:"")
            }else{
                objListener?.onObjectCallBack(bean)
            }
        }
    }
}
