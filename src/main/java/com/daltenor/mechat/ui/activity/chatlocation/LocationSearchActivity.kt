/*
 * Lets the user search for points of interest near a LatLonPoint passed in the intent and returns
 * the chosen PoiItem to the caller. Each edit of search_content_et sets a new keyword, resets
 * pageNum, clears the shared poiItems list and calls setWhiteStatusBar, which sends an
 * asynchronous PoiSearch for the next page. The adapter's load-more callback calls the same method
 * for later pages. Results arrive in onPoiSearched and are appended to poiItems, which the adapter
 * displays. Tapping a row sets RESULT_OK with that PoiItem and finishes the activity.
 */
package com.daltenor.mechat.ui.activity.chatlocation

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.KeyboardUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.SearchLocationAdapter
import com.daltenor.mechat.ui.widget.LoadMoreScrollListener
import kotlinx.android.synthetic.main.activity_location_search.*

class LocationSearchActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {

    // Trimmed text of the search field; onPoiSearched compares each response's query string
    // against it to drop results for an earlier keyword.
    var keyword = ""
    // Last page requested; reset to 0 on every text change and incremented before each query, so
    // the first request after typing asks for page 1.
    var pageNum = 0
    private var location: LatLonPoint? = null
    private var poiSearch: PoiSearch? = null
    private var query: PoiSearch.Query? = null
    // The adapter holds this same list instance and it is never reassigned, so clear and addAll
    // show up after notifyDataSetChanged.
    private var poiItems = arrayListOf<PoiItem>()
    private var adapter: SearchLocationAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_location_search
    }

    override fun initViews() {
        val intent = intent
        // If the extra is missing, location stays null and setWhiteStatusBar never sends a query.
        location = intent.getParcelableExtra("LatlonPoint")
        // Scrolling to the end asks for the next page of the current keyword.
        adapter = SearchLocationAdapter(poiItems, object: SearchLocationAdapter.LoadMoreListener{
            override fun onLoadMore() {
                setWhiteStatusBar()
            }
        })
        mRecy_search_location.layoutManager = LinearLayoutManager(this)
        mRecy_search_location.setOnScrollListener(LoadMoreScrollListener(mRecy_search_location))
        mRecy_search_location.adapter = adapter

    }

    override fun initListeners() {
        cancel.setOnClickListener {
            finish()
        }
        search_content_et.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.action == KeyEvent.ACTION_UP) {
                KeyboardUtils.hideSoftInput(this@LocationSearchActivity)
                val s = search_content_et.text.toString()
                val len = s.length
                if (len > 0) {
                }
            }
            false
        })
        search_content_et.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = search_content_et.text.toString()
                // Trimming means "  cafe " searches "cafe", and whitespace-only input becomes
                // empty, so setWhiteStatusBar only clears the list.
                keyword = content.trim()
                pageNum = 0
                // A new keyword starts a fresh result list
                poiItems.clear()
                adapter?.notifyDataSetChanged()
                setWhiteStatusBar()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        search_content_et.setOnClickListener {
            search_content_et.isCursorVisible = true
        }

        adapter?.setSelectListener(object: SearchLocationAdapter.LocationSelectListener{
            override fun onPoiSelected(item: PoiItem?) {
                val intent = Intent()
                intent.putExtra("PoiItem", item)
                setResult(RESULT_OK, intent)
                finish()
            }

        })
    }

    // Requests the next page of POIs matching the keyword around the given location,
    // or clears the list when the keyword is empty
    protected fun setWhiteStatusBar() {
        if (!TextUtils.isEmpty(keyword)) {
            // Incremented before the query is built: after a text change pageNum goes 0 to 1, and
            // each load-more then asks for 2, 3 and so on.
            ++pageNum
            query = PoiSearch.Query(keyword, "", "")
            query!!.pageSize = 50
            query?.pageNum = pageNum
            if (location != null) {
                // A new PoiSearch is created per request, with this activity as the listener for
                // its asynchronous result.
                poiSearch = PoiSearch(this, query)
                poiSearch?.setOnPoiSearchListener(this)
                poiSearch?.setBound(PoiSearch.SearchBound(location, 5000, true))
                poiSearch?.searchPOIAsyn()

                adapter?.setKeyword(keyword)
            }
        } else {
            poiItems.clear()
            adapter?.notifyDataSetChanged()
        }

    }



    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        // Only rCode 1000 is handled; any other code leaves the list and adapter untouched.
        if (rCode == 1000) {
            // Typing "ca" then "caf" fires two searches; if the "ca" response arrives late, its
            // query string no longer matches keyword and is dropped, so results for different
            // keywords never mix.
            if (result != null && result.query?.queryString == keyword) {
                poiItems.addAll(result.pois)
            }
            // Notifies even when the response was discarded.
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

    }
}
