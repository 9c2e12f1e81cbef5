/*
 * Runs a mini-app search screen. When the query field is empty, one RecyclerView lists saved
 * search history; once text is typed, the same view switches to search results. Each non-empty
 * text change requests a search, and a result is applied only if its keyword still equals the
 * latest typed text. A delayed Handler message saves the text as history once it has stayed
 * unchanged for 2000 ms. Each new change cancels the pending message, and onDestroy cancels it
 * too.
 */
package com.daltenor.mechat.ui.activity.find

import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.MiniAppList
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.database.history.SearchHistoryManager
import com.daltenor.mechat.entity.SearchHistory
import com.daltenor.mechat.ui.adapter.FindAdapter
import com.daltenor.mechat.ui.adapter.FindHistoryAdapter
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_find_search.*
import java.io.Serializable

class FindSearchActivity : BaseActivity(), View.OnClickListener {

    private var layoutManager: LinearLayoutManager? = null
    internal var searchHistories: ArrayList<SearchHistory>? = null
    internal var historyAdapter: FindHistoryAdapter? = null
    internal var adapter:FindAdapter? = null
    private var keyword:String? = null
    /**
     * Message code shared by the delayed history post, each cancel and onDestroy.
     */
    private var searchMessageWhat=11111
    /**
     * Backing list handed to FindAdapter; it is cleared and refilled in place so the adapter shows
     * the new rows.
     */
    private val miniApps = ArrayList<MiniAppList.DataBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_find_search
    }

    override fun onClick(v: View?) {
        finish()
    }

    override fun onDestroy() {
        // Drops a pending history save so handleMessage does not read filter after the activity is
        // gone.
        searchHandler.removeMessages(searchMessageWhat)
        super.onDestroy()
    }

    override fun initViews() {
        layoutManager = LinearLayoutManager(this)
        //历史
        searchHistories = SearchHistoryManager.queryHistories() as ArrayList<SearchHistory>
        historyAdapter = FindHistoryAdapter(searchHistories!!)

        adapter = FindAdapter(this,miniApps)
        // One RecyclerView serves both adapters, starting with history.
        recyclerView_history.layoutManager = layoutManager
        recyclerView_history.adapter = historyAdapter

        setListeners()
    }

    private fun setListeners() {
        historyAdapter?.setItemClickListener(object : FindHistoryAdapter.OnHistoryClickListener {
            override fun onHistoryClick(item: SearchHistory?) {
                filter.setText("${item?.keyWord}")
            }

        })

        //清除搜索历史
        clear_history.setOnClickListener {
            // Clears the in-memory list and the stored rows together so the shown list matches
            // storage.
            searchHistories?.clear()
            SearchHistoryManager.deleteAll2()
            //通知
            historyAdapter?.notifyDataSetChanged()
        }

        //监听edittext
        filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                keyword = filter.text.toString()
                if (TextUtils.isEmpty(keyword)) {
                    searchHandler.removeMessages(searchMessageWhat)
                    // Reloads from storage so entries saved by searchHandler since startup appear.
                    // The new adapter needs its own click listener, because the one set in
                    // setListeners belongs to the old adapter.
                    searchHistories = SearchHistoryManager.queryHistories() as java.util.ArrayList<SearchHistory>
                    historyAdapter = FindHistoryAdapter(searchHistories!!)
                    historyAdapter?.setItemClickListener(object :FindHistoryAdapter.OnHistoryClickListener{
                        override fun onHistoryClick(item: SearchHistory?) {
                            filter.setText("${item?.keyWord}")
                        }
                    })

                    clear_history.visibility = View.VISIBLE
                    search_tag.text = getString(R.string.nearby_search)
                    recyclerView_history.adapter = historyAdapter
                } else {
                    // The visibility of clear_history marks history mode, so the adapter swap
                    // happens only on the first keystroke after the field was empty.
                    if (clear_history.isShown) {
                        clear_history.visibility = View.GONE
                        search_tag.text = getString(R.string.search_result)
                        recyclerView_history.adapter = adapter
                    }

                    // A search is requested on every change, not debounced; late replies for older
                    // text are dropped in handleResult.
                    requestSearch(keyword!!)

                    searchHandler.removeMessages(searchMessageWhat)
                    // Restarts the 2000 ms wait. For example, typing "ab" then "abc" within two
                    // seconds removes the first message, so only "abc" is saved.
                    searchHandler.sendEmptyMessageDelayed(searchMessageWhat, 2000)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // Returning false lets the EditText still handle the key normally.
        filter.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event?.action== KeyEvent.ACTION_UP) {
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this)
                    filter.text.toString().length
                }
            }
            false
        }


        mCancel.setOnClickListener(this)
    }

    /**
     * 搜索
     * @param keyword
     */
    private fun requestSearch(keyword: String) {
        ApiRequests.searchMiniApps(this, object : ResultCallback<Serializable> {

            override fun Success(obj: Serializable?) {
                // The cast requires the reply to be a MiniAppList.
                handleResult(obj as MiniAppList)
            }

            override fun Failure(obj: Any) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(obj.toString())
                }
            }

            override fun otherData(data: String?, otherFlag: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(data)
                }
            }

            fun handleResult(result: MiniAppList) {
                if (result.code==0) {
                    runOnUiThread {
                        // Compares this request's keyword with the field. If the reply for "a"
                        // arrives after "ab" was typed, it is ignored.
                        if (keyword != this@FindSearchActivity.keyword) return@runOnUiThread
                        miniApps?.clear()
                        miniApps?.addAll(result.data)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }


        },keyword)
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the activity. It
     * saves the field's text at the moment it fires, not the text when the message was posted.
     */
    val searchHandler= object : Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            //加入历史搜索
            val history = SearchHistory()
            val keyWord=filter.text.toString()
            history.keyWord=keyWord
            // Type tag stored with every entry saved from this screen.
            history.type= "history_find"
            SearchHistoryManager.insert(history)
        }
    }
}
