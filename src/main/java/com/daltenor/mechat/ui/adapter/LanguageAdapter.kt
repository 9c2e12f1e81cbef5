/*
 * Lists languages and marks the one whose languageType equals the selected value with a check
 * icon. Row taps are reported through BaseQuickAdapter's item-child click mechanism, and the owner
 * calls setSelectedLanguage to move the mark.
 */
package com.daltenor.mechat.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daltenor.mechat.R
import com.daltenor.mechat.entity.LanguageEntity

class LanguageAdapter(list: List<LanguageEntity>,selectLanguage:String):BaseQuickAdapter<LanguageEntity,BaseViewHolder>(R.layout.list_item_language,list){

    private var selectedLanguage:String = ""

    init {
        this.selectedLanguage = selectLanguage
    }

    override fun convert(helper: BaseViewHolder?, entity: LanguageEntity?) {
        // Throws if a null entity is bound.
        entity!!

        val languageName = helper?.getView<TextView>(R.id.language_name_tv)
        val languageIndicate = helper?.getView<ImageView>(R.id.list_item_language_check)

        languageName?.setText(entity.languageName)

        if(selectedLanguage == entity.languageType){
            languageIndicate?.visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the icon's space, so row layout does not shift when the selection
            // changes.
            languageIndicate?.visibility = View.INVISIBLE
        }

        // Registers the row container so its clicks reach the adapter's item-child click listener.
        helper?.addOnClickListener(R.id.rel_language)

    }

    fun setSelectedLanguage(selectLanguage: String){
        selectedLanguage = selectLanguage
        // Rebinds every row so that the old and new check marks both update.
        notifyDataSetChanged()
    }
}
