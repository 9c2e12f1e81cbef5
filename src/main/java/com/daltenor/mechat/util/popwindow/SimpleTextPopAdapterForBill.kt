/*
 * Binds the bill filter options into item_pop_simple_select rows, routing taps the same way as
 * SimpleTextPopAdapter. A non-null string listener receives the bean's id; failing that, the
 * object listener receives the bean itself.
 */
package com.daltenor.mechat.util.popwindow

import android.content.Context
import android.widget.TextView

import com.daltenor.mechat.R
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.OnStringCallBackListener
import com.daltenor.mechat.util.dialog.CommonAdapter
import com.daltenor.mechat.util.dialog.CommonViewHolder

/**
 * 交易记录筛选的过滤选择
 */
class SimpleTextPopAdapterForBill(
    context: Context,
    datas: MutableList<SimpleTextPopItemBean>,
    val strListener: OnStringCallBackListener?,
    val objListener: OnObjectCallBackListener?
) : CommonAdapter<SimpleTextPopItemBean>(context, datas, R.layout.item_pop_simple_select) {
    override fun convert(holder: CommonViewHolder?, bean: SimpleTextPopItemBean?) {
        holder?:return
        val tv=holder.getView<TextView>(R.id.tv)?:return
        tv.text=bean?.text
        tv.setOnClickListener {
            // When both listeners are null, the click listener is still attached but a tap does
            // nothing.
            if (strListener != null) {
                strListener.onStringCallBack(bean?.id?:"")
            }else{
                objListener?.onObjectCallBack(bean)
            }
        }
    }
}
