/*
 * Popup listing plain text choices from pop_simple_text_width100. Content creation stores the
 * ListView in lv. Calling setDatas then binds the items and one listener through a new
 * SimpleTextPopAdapter. Showing first configures PopupAniUtil's translate animation and then
 * defers to BasePopupWindow.
 */
package com.daltenor.mechat.util.popwindow

import android.content.Context
import android.view.View
import android.widget.ListView

import com.daltenor.mechat.R
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.OnStringCallBackListener

import razerdp.basepopup.BasePopupWindow

class SimpleTextPopWidth100(context: Context) : BasePopupWindow(context) {
    lateinit var lv: ListView
    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.pop_simple_text_width100)
        lv=view.findViewById(R.id.lv)
        return view
    }
    /**
     * lv is lateinit, so this requires onCreateContentView to have run first.
     */
    fun setDatas(datas: MutableList<SimpleTextPopItemBean>, listener: OnStringCallBackListener){
        lv.adapter= SimpleTextPopAdapter(context, datas, listener, null)
    }
    fun setDatas(datas: MutableList<SimpleTextPopItemBean>, listener: OnObjectCallBackListener){
        lv.adapter= SimpleTextPopAdapter(context, datas, null, listener)
    }
    override fun showPopupWindow() {
        PopupAniUtil.initTranslateAnimate(this,false)
        super.showPopupWindow()
    }

    override fun showPopupWindow(anchorView: View) {
        // Unlike the unanchored overload, this passes true to the animation setup.
        PopupAniUtil.initTranslateAnimate(this,true)
        super.showPopupWindow(anchorView)
    }
}
