/*
 * Shows a scrollable list of mini apps fetched through ApiRequests.getMiniApps, plus a search
 * entry that opens FindSearchActivity. initViews starts the request, then builds the adapter over
 * dataList. On a successful reply, the callback refills that same list on the UI thread and tells
 * the adapter to redraw. onHiddenChanged calls initViews again each time the fragment is shown, so
 * the request is sent again and the adapter and click listeners are rebuilt.
 */
package com.daltenor.mechat.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.MiniAppList
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.ui.activity.find.FindSearchActivity
import com.daltenor.mechat.ui.adapter.FindAdapter
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.fragment_main_find2.*
import org.jetbrains.anko.runOnUiThread

class MainFindFragment : BaseFragment() {
    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_find2
    }

    private var adapter: FindAdapter? = null
    /**
     * The adapter keeps this same instance, so the list is refilled in place rather than replaced.
     */
    private var dataList: ArrayList<MiniAppList.DataBean>? = ArrayList<MiniAppList.DataBean>()


    override fun initViews() {


        Msg.e("initData")
        ApiRequests.getMiniApps(context, object : ResultCallback<MiniAppList> {
            override fun Success(data: MiniAppList?) {
                val result = data as MiniAppList
                // Only code 0 changes the list; any other code leaves the old contents and the
                // loading dialog as they are.
                if (result.code == 0) {
                    context?.apply {
                        runOnUiThread {
                            // Clearing before adding stops a refetch from appending duplicates to
                            // the earlier results.
                            dataList?.clear()
                            dataList?.addAll(result.data)
                            adapter?.notifyDataSetChanged()
                            loadingDialog.setLoadingVisible(View.GONE)
                        }
                    }
                }
            }

            override fun Failure(obj: Any) {

                hideLoading()
                Msg.showToast(obj.toString())
            }

            override fun otherData(s: String, code: Int) {
                Msg.showToast(s)
            }
        })

        // The adapter is created after the request has been sent, and the callback reaches it
        // through a null-safe call.
        adapter = FindAdapter(context, dataList)
        val linearLayoutManager = LinearLayoutManager(activity)
        recycler.setLayoutManager(linearLayoutManager)
        recycler.setAdapter(adapter)
        header.attachTo(recycler)

        toSearch.setOnClickListener {
            startActivity(Intent(activity, FindSearchActivity::class.java))
        }
        //点击条目
        adapter?.setOnItemClickListener(FindAdapter.OnItemClickListener {
            FindAdapter.OnItemClickListener { }
        })

    }

    override fun onHiddenChanged(hidden: Boolean) {
        Msg.e("onHiddenChanged:$hidden")
        if (!hidden) {
            // When the fragment is shown again, the list is fetched again and the adapter is
            // rebuilt.
            initViews()
        }
        super.onHiddenChanged(hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
