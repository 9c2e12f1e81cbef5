package com.daltenor.mechat.util

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Pull to refresh, paging (pages from 1, the next page asked for when the last row shows) and the
 * empty view for a MultiType list. The list is the one the adapter shows.
 */
abstract class RefreshListController<T>(
    private val srl: SmartRefreshLayout,
    private val rv: RecyclerView,
    private val empty: View,
    private val list: ArrayList<T>,
    lm: RecyclerView.LayoutManager = LinearLayoutManager(rv.context)
) : RefreshCallback {
    private var page = 1
    private var total = 0
    private var loadingMore = false

    init {
        rv.layoutManager = lm
        srl.setOnRefreshListener { refresh() }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !loadingMore && list.size < total && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true
                    getList(page + 1)
                }
            }
        })
    }

    abstract fun injectAdapter(): MultiTypeAdapter

    abstract fun getList(page: Int)

    override fun refresh() {
        page = 1
        loadingMore = false
        getList(page)
    }

    /** One page of data arrived; total is the count of all rows on the server. */
    fun onNewData(total: Int, data: List<T>) {
        if (rv.adapter == null) rv.adapter = injectAdapter()
        if (loadingMore) page++ else list.clear()
        loadingMore = false
        this.total = total
        list.addAll(data)
        injectAdapter().notifyDataSetChanged()
        srl.finishRefresh()
        empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
