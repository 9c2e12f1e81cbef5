/*
 * Shows a paged, three-column grid of third-party apps for one category and lets the user follow
 * or unfollow each app, or open it in SeekWebViewActivity. newInstance stores the arguments, and
 * initViews reads them back to choose between the group and non-group request variants.
 * RefreshListController owns paging: refresh() leads to getList(page), which calls loadList, and
 * loadList's callback posts the mapped records back through showData into the shared dataList. A
 * follow or unfollow reply flips isWatch on the tapped entry and redraws the grid, while an error
 * reply reloads the whole list. setUserVisibleHint and onResume both trigger refreshes, and
 * pendingRefresh keeps them from running twice in a row.
 */
package com.daltenor.mechat.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DiscoveryThirdAppInfo
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.callback.BaseFragmentCallback
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity
import com.daltenor.mechat.ui.fragment.seekneed.MainSeekListItemBean
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.RefreshListController
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter

import kotlinx.android.synthetic.main.fragment_main_seek_fra.*

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class MainSeekFraFragment : BaseFragment() {
    /**
     * Category sent with every list request; while it is null or blank, becoming visible triggers
     * no refresh.
     */
    private var type: String? = null
    private var isGroup = false
    /**
     * Handed unchanged to SeekWebViewActivity when a row is opened.
     */
    private var groupInfo: Array<String>? = null
    private var groupId = ""
    /**
     * Created when the fragment is constructed; every UI update from a network callback is posted
     * through it so it runs on this handler's looper.
     */
    private val handler = Handler()

    override fun initViews() {
        // With no arguments the fragment behaves as non-group with an empty type.
        isGroup = arguments?.getBoolean("isGroupKey") ?: false
        type = arguments?.getString("str1Key") ?: ""
        if (isGroup) {
            groupInfo = arguments?.getStringArray("infoGroupKey")
            // groupId is taken only from a four-element array, so ["a","g7","b","c"] gives "g7";
            // any other size leaves it as "".
            groupInfo?.let { if (it.size == 4) groupId = it[1] }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hidden fragments and fragments without a category do not load.
        if (type.isNullOrBlank() || !isVisibleToUser) return
        refreshList()
        // For 300 ms after this refresh, an onResume skips its own refresh, so showing the page
        // does not request the first page twice.
        pendingRefresh = true
        Handler().postDelayed({ pendingRefresh = false }, 300)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_seek_fra
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume unless a visibility refresh has just run.
        if (!pendingRefresh) refreshList()
    }

    // region list

    class MainSeekViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View = itemView.findViewById(R.id.ll_container)
        val logo: ImageView = itemView.findViewById(R.id.img_logo)
        val name: TextView = itemView.findViewById(R.id.tv_name)
        val watchButton: TextView = itemView.findViewById(R.id.tv_watch)
    }

    /**
     * Single backing list shared by the adapter and the controller; adapter positions from row
     * clicks index into it.
     */
    private val dataList: ArrayList<MainSeekListItemBean> = ArrayList()

    /**
     * Built on first use, which happens when the controller asks for it.
     */
    private val adapter: MultiTypeAdapter by lazy {
        val adapter = MultiTypeAdapter(dataList)
        adapter.register(MainSeekListItemBean::class.java, MainSeekAdapter())
        adapter
    }

    /**
     * Lazy because srl_root, rv_list and ll_empty come from the inflated layout, so the controller
     * must first be touched after the view exists.
     */
    private val controller by lazy {
        object : RefreshListController<MainSeekListItemBean>(
            srl_root,
            rv_list,
            ll_empty,
            dataList,
            GridLayoutManager(context, 3)
        ) {
            override fun injectAdapter(): MultiTypeAdapter = adapter

            override fun getList(page: Int) {
                loadList(page)
            }
        }
    }

    /**
     * Passes the server total and this page's items to the controller, which updates dataList and
     * the views.
     */
    fun showData(finalTotal: Int, data: List<MainSeekListItemBean>) {
        controller.onNewData(finalTotal, data)
    }

    fun refreshList() {
        controller.refresh()
    }

    private fun loadList(page: Int) {

        val resultCallback = object : BaseFragmentCallback<DiscoveryThirdAppInfo>(fragment) {
            override fun Success(o1: DiscoveryThirdAppInfo?) {
                val result = o1 as DiscoveryThirdAppInfo?
                showResult(result)
            }

            fun showResult(result: DiscoveryThirdAppInfo?) {
                result?.apply {
                    // The rest of the handling, including the fallback to an empty page, runs
                    // inside the posted block on the handler's looper.
                    handler.post(Runnable {
                        val returnedData: DiscoveryThirdAppInfo.DataBean? = data
                        if (returnedData != null) {
                            if (StrNumUtil.notEmptyList(returnedData.records)) {
                                showData(
                                    returnedData.total, returnedData.records.map {
                                        // Arguments are positional, so their order must match
                                        // MainSeekListItemBean's constructor.
                                        MainSeekListItemBean(
                                            it.isFocus,
                                            it.appImg,
                                            it.appName,
                                            it.appUrl,
                                            it.appId
                                        )
                                    }
                                )
                                // Leaves the block so the empty-page call below is not also made.
                                return@Runnable
                            }
                        }
                        // A missing data object or a null or empty records list is reported as
                        // total 0 with no items.
                        showData(0, ArrayList<MainSeekListItemBean>())
                    })
                }
            }
        }
        if (isGroup) {
            // Both variants request pages of 20; the group variant also sends groupId.
            ApiRequests.getThirdPartyAppsGroup(context, resultCallback, type, page, 20, groupId)
        } else {
            ApiRequests.getThirdPartyApps(context, resultCallback, type, page, 20)
        }
    }

    inner class MainSeekAdapter : ItemViewBinder<MainSeekListItemBean, MainSeekViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MainSeekViewHolder {
            val view = inflater.inflate(R.layout.item_main_seek, parent, false)
            return MainSeekViewHolder(view)
        }

        override fun onBindViewHolder(holder: MainSeekViewHolder, bean: MainSeekListItemBean) {
            // A followed row shows the followed label and unfollows on tap. Any other row shows
            // "+", or the unselected label in group mode, and follows on tap.
            if (bean.isWatch) {
                holder.watchButton.text = getString(if (isGroup) R.string.Has_been_select_on else R.string.Has_been_focused_on)
                holder.watchButton.setOnClickListener {
                    // adapterPosition is read at tap time rather than bind time, so it reflects
                    // the row's current place and may be -1, which the range check in unfollowApp
                    // rejects.
                    unfollowApp(holder.adapterPosition)
                }
            } else {
                holder.watchButton.text = if (isGroup) getString(R.string.Has_been_no_select_on) else "+"
                holder.watchButton.setOnClickListener {
                    followApp(holder.adapterPosition)
                }
            }
            holder.name.text = bean.name
            // Binding needs the fragment attached, because context is force-unwrapped.
            GlideLoadUtils.getInstance().loadUrlTopRound(context!!, bean.logo, holder.logo, R.drawable.icon_third_app_defualt)
            holder.container.setOnClickListener {
                // Ignores rapid repeat taps, so one tap opens one web page.
                if (!ClickFilter.isFastDoubleClick()) {
                    SeekWebViewActivity.start(context!!, bean.url, groupInfo)
                }
            }
        }

    }

    private fun followApp(position: Int) {
        // Captures the entry at tap time; an out-of-range position gives null, and the request is
        // then never sent.
        val item = dataList.getOrNull(position)
        val resultCallback = object : BaseFragmentCallback<JustCodeAndMsgInfo>(fragment) {
            override fun Success(o1: JustCodeAndMsgInfo?) {
                val result = o1 as JustCodeAndMsgInfo?
                showFollowResult(result)
            }

            fun showFollowResult(result: JustCodeAndMsgInfo?) {
                if (result != null) {
                    handler.post(Runnable {
                        hideLoading()
                        // If the list was emptied while the request was in flight, no row is
                        // updated.
                        if (dataList.isNullOrEmpty()) {
                            Log.e("tagIndexOut", "dataSourceIsEmptyWatchCallback")
                            return@Runnable
                        }
                        // item is the entry captured at click time. The reply is applied to
                        // that entry, even if the list changed since.
                        item?.isWatch = true
                        // Redraws every row, because the captured entry's position may have
                        // changed.
                        adapter.notifyDataSetChanged()
                        ToastUtils.showShort(getString(R.string.chengg))
                    })
                }
            }

            override fun Failure(o1: Any?) {
                super.Failure(o1)
                // Reloads from the server so the buttons again match the stored follow state.
                handler.post(Runnable {
                    refreshList()
                })
            }

            override fun otherData(desc: String?, code: Int) {
                super.otherData(desc, code)
                super.otherData(desc, code)
                // Shows the server's description before reloading the list.
                Msg.showToast(desc)
                handler.post(Runnable {
                    refreshList()
                })
            }
        }
        // Runs after the callback is built, so a position of -1 or one at or past the end sends no
        // request.
        if (dataList.isNullOrEmpty() || position < 0 || position >= dataList.size) {
            Log.e("tagIndexOut", "dataSourceIsEmptyWatch")
            return
        }
        if (isGroup) {
            // true asks the server to follow; the group variant applies it within groupId.
            ApiRequests.focusOrCancelGroup(context, resultCallback, dataList[position].appId, true, groupId)
        } else {
            ApiRequests.focusOrCancel(context, resultCallback, dataList[position].appId, true)
        }
    }

    private fun unfollowApp(position: Int) {
        val item = dataList.getOrNull(position)
        val resultCallback = object : BaseFragmentCallback<JustCodeAndMsgInfo>(fragment) {
            override fun Success(o1: JustCodeAndMsgInfo?) {
                val result = o1 as JustCodeAndMsgInfo?
                showUnfollowResult(result)
            }

            fun showUnfollowResult(result: JustCodeAndMsgInfo?) {
                if (result != null) {
                    handler.post(Runnable {
                        hideLoading()
                        if (dataList.isNullOrEmpty()) {
                            Log.e("tagIndexOut", "dataSourceIsEmptyNoWatchCallback")
                            return@Runnable
                        }
                        // Mirrors followApp with the opposite flag; the entry captured at tap time
                        // is updated even if the list has changed since.
                        item?.isWatch = false
                        adapter.notifyDataSetChanged()
                        ToastUtils.showShort(getString(R.string.quxiaochengg))
                    })
                }
            }

            override fun Failure(o1: Any?) {
                super.Failure(o1)
                handler.post(Runnable {
                    refreshList()
                })
            }

            override fun otherData(desc: String?, code: Int) {
                super.Failure(desc)
                handler.post(Runnable {
                    refreshList()
                })
            }
        }
        if (dataList.isNullOrEmpty() || position < 0 || position >= dataList.size) {
            Log.e("tagIndexOut", "dataSourceIsEmptyNoWatch")
            return
        }
        if (isGroup) {
            // false asks the server to stop following.
            ApiRequests.focusOrCancelGroup(context, resultCallback, dataList[position].appId, false, groupId)
        } else {
            ApiRequests.focusOrCancel(context, resultCallback, dataList[position].appId, false)
        }
    }

    // endregion

    // Skips the onResume refresh right after a visibility-triggered refresh.
    private var pendingRefresh = false

    companion object {
        /**
         * The bundle keys must match the ones initViews reads; infoGroup may be null, in which
         * case groupId stays "".
         */
        fun newInstance(type: String, isGroup: Boolean, infoGroup: Array<String>?): MainSeekFraFragment {
            val fragment = MainSeekFraFragment()
            val args = Bundle()
            args.putString("str1Key", type)
            args.putBoolean("isGroupKey", isGroup)
            args.putStringArray("infoGroupKey", infoGroup)
            fragment.arguments = args
            return fragment
        }
    }

}
