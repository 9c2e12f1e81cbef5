/*
 * Lets the user pick an app language from LanguageUtil.getLanguages and apply it with the right
 * title button. Taps in the list only move selectedLanguage and the adapter highlight.
 * switchLanguage is the step that saves the choice, updates the configuration and restarts
 * MainActivity in a fresh task. The activity finishes in every case, so choosing the language
 * already in use simply closes the screen.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.LanguageEntity
import com.daltenor.mechat.ui.activity.MainActivity
import com.daltenor.mechat.ui.adapter.LanguageAdapter
import com.daltenor.mechat.ui.adapter.decoration.SpaceItemDecoration
import com.daltenor.mechat.util.LanguageUtil

/**
 * 语言设置
 */

class LanguageActivity : BaseActivity() {

    var adapter: LanguageAdapter? = null
    var list: ArrayList<LanguageEntity>? = null
    /**
     * currentLanguage is the language active when the screen opened. selectedLanguage starts equal
     * to it and changes on each list tap.
     */
    private var currentLanguage = ""
    private var selectedLanguage = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_language
    }

    override fun initViews() {
        currentLanguage=LanguageUtil.getLocalLanguage()
        selectedLanguage = currentLanguage
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Set_the_language)
        findViewById<ImageView>(R.id.right_icon).visibility= View.GONE
        findViewById<TextView>(R.id.tv_right).visibility= View.VISIBLE
        list = ArrayList()
        list=LanguageUtil.getLanguages()
        adapter= LanguageAdapter(list!!,currentLanguage)
        adapter?.setSelectedLanguage(currentLanguage)
        findViewById<RecyclerView>(R.id.rv_language).layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_language).addItemDecoration( SpaceItemDecoration(this,1))
        findViewById<RecyclerView>(R.id.rv_language).adapter=adapter
        bindListeners()
    }
    fun bindListeners() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener { switchLanguage(selectedLanguage) }
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
                selectedLanguage = list!![position].languageType
                adapter?.setSelectedLanguage(selectedLanguage)
        })
    }
    /**
     * 切换语言并保存
     */
    fun switchLanguage(selectLanguageType: String) {
        if (selectLanguageType != currentLanguage) {
            LanguageUtil.saveLanguage(selectLanguageType)
            ToastUtils.showShort(resources.getString(R.string.Language_modification_success))
            // Writes the new locale into this activity's resource configuration. It then passes it
            // to LanguageUtil.updateResources and asks the application to refresh its own locale,
            // so later resource lookups use the new language.
            val configuration = super.getResources().configuration
            configuration.locale = LanguageUtil.getLocal(selectLanguageType)
            LanguageUtil.setRemoteLanguge(selectLanguageType)

            LanguageUtil.updateResources(this, configuration.locale)
            MeChatApp.getInstance().updateLocale()
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the existing task. Screens built
            // with the old language are discarded and MainActivity starts fresh.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
        finish()
    }


}
