/*
 * Searches apps by keyword and shows the matches in a three-column grid that pages through
 * RefreshListController, with a follow or unfollow toggle on each item. A keyboard search action
 * calls refresh(). The controller then calls getList(page), which calls searchApps, whose callback
 * posts the mapped records back through showResults into the controller. The results list is the
 * one list used by the adapter and the controller, and the follow and unfollow callbacks change
 * its entries by position. A true "str1Key" extra switches every request and label to its group
 * variant, which also sends groupName.
 */
package com.daltenor.mechat.ui.activity.find

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DiscoveryThirdAppInfo
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity
import com.daltenor.mechat.ui.fragment.seekneed.MainSeekListItemBean as SeekAppBean
import com.daltenor.mechat.util.RefreshListController
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import java.io.Serializable

class SeekSearchActivity : BaseActivity() {
    /**
     * Read from the "str1Key" extra in initViews; picks the group request variants and the
     * select/unselect labels.
     */
    private var fromGroup: Boolean = false
    /**
     * Passed unchanged to SeekWebViewActivity when an item is opened; only its element at index 1
     * is read here.
     */
    private var infoGroups: Array<String>? = null
    private var groupName: String = ""
    private val handler: Handler
    /**
     * Skips the first onResume, which comes right after initViews while the search box is still
     * empty; a search then would only show the enter-keyword toast.
     */
    private var firstResume = true
    /**
     * This one instance is handed to both the adapter and the controller, so both see the same
     * entries. It must be assigned in init before either lazy property is first read.
     */
    private lateinit var results: ArrayList<SeekAppBean>
    private val mAdapter: MultiTypeAdapter by lazy {
        val adapter = MultiTypeAdapter(results)
        adapter.run { register(SeekAppBean::class.java, MainSeekAdapter()) }
        adapter
    }

    /**
     * Built lazily because its constructor looks up views, which exist only after the layout is
     * set; the first access must come in initViews or later.
     */
    private val refreshListController: RefreshListController<SeekAppBean> by lazy {
        object : RefreshListController<SeekAppBean>(
            findViewById<SmartRefreshLayout>(R.id.srl_root), findViewById<RecyclerView>(R.id.rv_list),
            findViewById<LinearLayout>(R.id.ll_empty),
            results, GridLayoutManager(bActivity, 3)
        ) {
            override fun injectAdapter(): MultiTypeAdapter {
                return mAdapter
            }

            /**
             * Called by the controller with the page to load; an empty keyword shows a toast and
             * reports zero results instead of sending a request.
             */
            override fun getList(page: Int) {
                val editText = findViewById<EditText>(R.id.et_search)
                var keyWords = StrNumUtil.getEmptyStr(editText.text.toString())
                if (TextUtils.isEmpty(keyWords)) {
                    com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.shurusousuoguanjain))
                    showResults(0, ArrayList())
                    return
                }
                searchApps(keyWords, page)
            }
        }
    }

    /**
     * Handler() binds to the looper of the constructing thread, the main thread for an Activity,
     * so posted blocks update views safely.
     */
    init {
        handler = Handler()
        results = ArrayList<SeekAppBean>()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_seek_search
    }

    override fun initViews() {
        fromGroup = intent.getBooleanExtra("str1Key", false)
        if (fromGroup) {
            infoGroups = intent.getStringArrayExtra("infoGroupKey")
            if (infoGroups != null) {
                // groupName is taken only when the array has exactly four elements; otherwise it
                // stays "" and that is what the group requests send.
                if (infoGroups!!.size == 4) {
                    groupName = infoGroups!![1]
                }
            }
        }
        var recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.adapter = mAdapter
        var searchEt = findViewById<EditText>(R.id.et_search)
        // Returning true consumes the search action; any other IME action is left to the default
        // handling.
        searchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                refresh()
                hideKeyboard()
                true
            } else
                false
        }
        var tvCancel = findViewById<TextView>(R.id.tv_cancel)
        tvCancel.setOnClickListener { v -> finish() }
    }

    /**
     * Later resumes, for example after returning from the web page, reload the list so follow
     * states match the server.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            refresh()
        }
    }

    /**
     * Forwards the server total and the current page's items to the controller, which owns the
     * list and the empty view.
     */
    fun showResults(total: Int, data: List<SeekAppBean>) {
        refreshListController.onNewData(total, data)
    }

    fun refresh() {
        refreshListController.refresh()
    }

    /**
     * 搜索应用
     */
    private fun searchApps(keyWords: String, page: Int) {
        // handleResult runs on the request's callback thread and hands view updates to the main
        // thread through handler; a null result posts nothing.
        var callback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(b: Serializable?) {
                handleResult(b as DiscoveryThirdAppInfo?)
            }

            fun handleResult(result: DiscoveryThirdAppInfo?) {
                if (result == null)
                    return
                handler.post {
                    hideLoading()
                    // A missing data object or an empty records list is shown as zero results, so
                    // the empty view appears instead of stale items.
                    if (result.data != null && StrNumUtil.notEmptyList(result.data.records)) {
                        showResults(result.data.total, result.data.records.map {
                            // Each record's isFocus, appImg, appName, appUrl and appId are passed
                            // in that order to the bean constructor.
                            SeekAppBean(it.isFocus, it.appImg, it.appName, it.appUrl, it.appId)
                        })
                    } else {
                        showResults(0, ArrayList())
                    }
                }
            }
        }
        // Both variants ask for 20 items per page; the group variant also sends groupName.
        showLoading()
        if (fromGroup)
            ApiRequests.searchAppsGroup(
                bActivity,
                callback,
                keyWords,
                page,
                20,
                groupName
            )
        else
            ApiRequests.searchApps(
                bActivity,
                callback,
                keyWords,
                page,
                20
            )
    }

    /**
     * 关注
     */
    private fun followApp(position: Int) {
        // On success the item is marked as followed in place. On failure or a non-success code the
        // whole list is reloaded to resync with the server.
        var callback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(b: Serializable?) {
                handleResult(b as JustCodeAndMsgInfo?)
            }

            fun handleResult(info: JustCodeAndMsgInfo?) {
                if (info == null)
                    return
                handler.post {
                    hideLoading()
                    // position is the adapter position read at click time, so it indexes the
                    // current results list; a reload before the reply would shift it.
                    results[position].isWatch = true
                    mAdapter.notifyDataSetChanged()
                    com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.chengg))
                }
            }

            override fun Failure(b: Any?) {
                super.Failure(b)
                runOnUiThread {
                    refresh()
                }
            }

            override fun otherData(code: String?, data: Int) {
                // A non-success code goes through the base failure handling with the code as its
                // argument.
                super.Failure(code)
                runOnUiThread {
                    refresh()
                }
            }
        }

        showLoading()
        if (fromGroup)
            // The boolean is true to follow; unfollowApp sends false on the same endpoints.
            ApiRequests.focusOrCancelGroup(bActivity, callback, results[position].appId, true, groupName)
        else
            ApiRequests.focusOrCancel(bActivity, callback, results[position].appId, true)
    }

    /**
     * 取消关注
     */
    private fun unfollowApp(position: Int) {
        var callback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(b: Serializable?) {
                handleResult(b as JustCodeAndMsgInfo?)
            }

            fun handleResult(info: JustCodeAndMsgInfo?) {
                if (info == null)
                    return
                handler.post {
                    hideLoading()
                    results[position].isWatch = false
                    mAdapter.notifyDataSetChanged()
                    com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.quxiaochengg))
                }
            }

            override fun Failure(b: Any?) {
                super.Failure(b)
                runOnUiThread {
                    refresh()
                }
            }

            override fun otherData(code: String?, data: Int) {
                super.Failure(code)
                runOnUiThread {
                    refresh()
                }
            }
        }

        showLoading()
        if (fromGroup)
            ApiRequests.focusOrCancelGroup(bActivity, callback, results[position].appId, false, groupName)
        else
            ApiRequests.focusOrCancel(bActivity, callback, results[position].appId, false)
    }

    /**
     * Sets each item's label and click actions from isWatch and fromGroup. Listeners are set again
     * on every bind because holders are reused for other beans.
     */
    inner class MainSeekAdapter : ItemViewBinder<SeekAppBean, MainSeekViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MainSeekViewHolder {
            val itemView = inflater.inflate(R.layout.item_main_seek, parent, false)
            return MainSeekViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MainSeekViewHolder, bean: SeekAppBean) {
            if (bean.isWatch) {
                holder.watch.text = getString(if (fromGroup) R.string.Has_been_select_on else R.string.Has_been_focused_on)
                holder.watch.setOnClickListener {
                    // holder.adapterPosition is read when the click happens, not at bind time, so
                    // it points at the item's current row.
                    unfollowApp(holder.adapterPosition)
                }
            } else {
                // Outside group mode an unfollowed item shows just "+".
                holder.watch.text = if (fromGroup) getString(R.string.Has_been_no_select_on) else "+"
                holder.watch.setOnClickListener {
                    followApp(holder.adapterPosition)
                }
            }
            holder.name.text = bean.name
            GlideLoadUtils.getInstance().loadUrlTopRound(
                bActivity, bean.logo,
                holder.logo, R.drawable.icon_third_app_defualt
            )
            holder.container.setOnClickListener {
                // ClickFilter drops a rapid second tap so the web page is not opened twice.
                if (!ClickFilter.isFastDoubleClick()) {
                    // infoGroups is forwarded so the web page receives the same group context.
                    SeekWebViewActivity.start(bActivity, bean.url, infoGroups)
                }
            }
        }
    }

    class MainSeekViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View = view.findViewById(R.id.ll_container)
        val logo: ImageView = view.findViewById(R.id.img_logo)
        val name: TextView = view.findViewById(R.id.tv_name)
        val watch: TextView = view.findViewById(R.id.tv_watch)
    }

    /**
     * peekDecorView returns null before the window's decor exists; the keyboard is hidden only
     * when it does.
     */
    private fun hideKeyboard() {
        val v = window.peekDecorView()
        if (null != v) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    companion object {

        /**
         * The extra keys must match the ones initViews reads; a null infoGroups is stored as a
         * null extra.
         */
        fun start(context: Context, fromGroup: Boolean, infoGroups: Array<String>?) {
            val intent = Intent(context, SeekSearchActivity::class.java)
            intent.putExtra("str1Key", fromGroup)
            intent.putExtra("infoGroupKey", infoGroups)
            context.startActivity(intent)
        }
    }

}
