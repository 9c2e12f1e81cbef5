/*
 * Shows a server-loaded grid of followed entries and lets the user edit and save them. initViews
 * reads the arguments and builds the grid once. Becoming visible or resuming calls loadFocusInfo,
 * whose callback hands the result to showFocusInfo. showFocusInfo rebuilds mListDatas and
 * selectedIds, which the adapter shares, and switches between the grid and the empty view. A long
 * press calls switchMode to enter edit mode, and submit leaves it, sends the ids to the server and
 * reloads whatever the result.
 */
package com.daltenor.mechat.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.huxq17.handygridview.HandyGridView
import com.huxq17.handygridview.listener.OnItemCapturedListener
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DiscoveryFocusInfo
import com.belralio.im.model.DiscoveryTitlesInfo
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity
import com.daltenor.mechat.ui.fragment.seekneed.MainSeekWatchListItemBean
import com.daltenor.mechat.ui.fragment.seekneed.SeekNeedAdapter
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.repeatclick.ClickFilter

class MainSeekWatchFragment : BaseFragment() {
    companion object {
        /**
         * Packs the values under Bundle keys that initViews reads back, so the key strings in both
         * places must stay identical.
         */
        fun newInstance(
            index: String,
            slideTabTitles: ArrayList<DiscoveryTitlesInfo.DataBean>,
            isGroup: Boolean,
            str3: Array<String>?
        ): MainSeekWatchFragment {
            val fragment = MainSeekWatchFragment()
            val args = Bundle()
            args.putString("str1Key", index)
            args.putParcelableArrayList("str2Key", slideTabTitles)
            args.putBoolean("isGroupKey", isGroup)
            args.putStringArray("infoGroupKey", str3)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_seek_watch

    private val handler = Handler()
    private val selectedIds = ArrayList<String>()
    private lateinit var mListDatas: ArrayList<MainSeekWatchListItemBean>
    private lateinit var mAdapter: SeekNeedAdapter

    private var suppressRefresh = false

    private lateinit var gridView: HandyGridView
    private lateinit var emptyView: View
    private var isGroup = false
    private var index = ""
    private var groupId = ""
    private var groupInfo: Array<String>? = null
    private var slideTabTitles: List<DiscoveryTitlesInfo.DataBean>? = null

    override fun initViews() {
        // Keeps setup to one run per fragment instance; later calls keep the existing grid,
        // adapter and list.
        if (this::mListDatas.isInitialized) return
        gridView = requireView().findViewById(R.id.gv)
        emptyView = requireView().findViewById(R.id.ll_empty)
        arguments?.let {
            isGroup = it.getBoolean("isGroupKey", false)
            index = it.getString("str1Key", "")
            if (isGroup) {
                groupInfo = it.getStringArray("infoGroupKey")
                // groupId is set only when the array has exactly four entries, taken from the
                // second one; otherwise it stays empty.
                groupInfo?.let { info ->
                    if (info.size == 4) {
                        groupId = info[1]
                    }
                }
            }
            slideTabTitles = it.getParcelableArrayList("str2Key")
        }
        mListDatas = arrayListOf()
        setupGridView()
        requireView().findViewById<TextView>(R.id.tv_bottom_ok).setOnClickListener { submit() }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // index stays blank until initViews has read the arguments, so this return also keeps the
        // lateinit mAdapter from being read too early.
        if (index.isBlank()) return
        // ✅ 编辑模式下避免刷新
        if (mAdapter.isInEditMode) return
        if (isVisibleToUser) {
            loadFocusInfo()
            // For 300 ms after a visibility-driven load, onResume skips its own load, so one
            // appearance does not fetch the list twice.
            suppressRefresh = true
            Handler().postDelayed({ suppressRefresh = false }, 300)
        }
    }

    override fun onResume() {
        super.onResume()
        // ✅ 编辑模式下不刷新
        if (mAdapter.isInEditMode) return
        // Reloads on every resume unless edit mode is active or a visibility load has just run.
        if (!suppressRefresh) {
            loadFocusInfo()
        }
    }

    // ------------------- GridView -------------------
    private fun setupGridView() {

        // The adapter gets the same list objects, so filling or clearing mListDatas and
        // selectedIds and then calling notifyDataSetChanged updates the grid in place.
        mAdapter = SeekNeedAdapter(context, mListDatas, selectedIds)
        gridView.adapter = mAdapter
        gridView.setAutoOptimize(true)
        gridView.setMode(HandyGridView.MODE.LONG_PRESS)
        gridView.setScrollSpeed(1200)

        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

            openDetail(position)
        }

        // In long-press mode a long press switches to touch (edit) mode and consumes the event; in
        // any other mode it returns false and HandyGridView handles the press itself.
        gridView.onItemLongClickListener = AdapterView.OnItemLongClickListener { _, _, _, _ ->
            if (gridView.isLongPressMode()) {
                switchMode(HandyGridView.MODE.TOUCH)
                true
            } else false
        }
        gridView.setOnItemCapturedListener(ScaleCaptureListener())
    }

    private fun openDetail(position: Int) {
        // ClickFilter drops fast repeated taps, so one tap opens only one page.
        if (!ClickFilter.isFastDoubleClick()) {
            val bean = mListDatas[position]
            // groupInfo is passed as read from the arguments, which is null unless the fragment is
            // in group mode.
            SeekWebViewActivity.start(context!!, bean.url, groupInfo)
        }
    }

    /**
     * TOUCH mode is edit mode: it shows the confirm button, removes item clicks so taps do not
     * open pages, and locks the parent pager so swipes are not taken as page changes. Any other
     * mode reverses all three.
     */
    private fun switchMode(mode: HandyGridView.MODE) {
        gridView.setMode(mode)
        mAdapter.setEditing(mode == HandyGridView.MODE.TOUCH)

        val parent = parentFragment

        if (mode == HandyGridView.MODE.TOUCH) {
            requireView().findViewById<TextView>(R.id.tv_bottom_ok).visibility = View.VISIBLE
            gridView.onItemClickListener = null
            if (parent is MainSeekFragment) parent.setPagerLocked(true)
        } else {
            requireView().findViewById<TextView>(R.id.tv_bottom_ok).visibility = View.GONE
            gridView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ -> openDetail(position) }
            if (parent is MainSeekFragment) parent.setPagerLocked(false)
        }
    }

    // ------------------- 提交 -------------------
    fun submit() {
        // Edit mode ends before the request is sent, so the grid is back in browse mode while the
        // reload is pending.
        switchMode(HandyGridView.MODE.LONG_PRESS)
        val focusIdArr = selectedIds.toTypedArray()
        // The ids are taken in the current order of mListDatas; selectedIds supplies the separate
        // focus array.
        val appIdArr = mListDatas.map { it.focuId }.toTypedArray()

        val callback = object : com.daltenor.mechat.callback.BaseFragmentCallback<JustCodeAndMsgInfo>(fragment) {
            // Only a non-null response hides the loading state and triggers a reload.
            override fun Success(obj: JustCodeAndMsgInfo?) = onResult(obj as JustCodeAndMsgInfo?)
            private fun onResult(info: JustCodeAndMsgInfo?) {
                info?.let {
                    handler.post {
                        hideLoading()
                        loadFocusInfo()
                    }
                }
            }

            override fun Failure(obj: Any?) {
                super.Failure(obj)
                handler.post { loadFocusInfo() }
            }

            // Other results are passed to the base failure handling and then reloaded, so the grid
            // shows the server's data whether or not the save worked.
            override fun otherData(errorMsg: String?, code: Int) {
                super.Failure(errorMsg)
                handler.post { loadFocusInfo() }
            }
        }
        if (isGroup)
            ApiRequests.updateGroupFocus(context, callback, focusIdArr, appIdArr, groupId)
        else
            ApiRequests.updateDiscoveryFocus(context, callback, focusIdArr, appIdArr)
    }

    // ------------------- 加载关注列表 -------------------
    private fun loadFocusInfo() {
        val callback = object : com.daltenor.mechat.callback.BaseFragmentCallback<DiscoveryFocusInfo>(fragment) {
            override fun Success(obj: DiscoveryFocusInfo?) = onResult(obj as DiscoveryFocusInfo?)
            private fun onResult(info: DiscoveryFocusInfo?) {
                info?.let { showFocusInfo(it) }
            }
        }
        if (isGroup)
            ApiRequests.getGroupFocus(context, callback, groupId)
        else
            ApiRequests.getDiscoveryFocus(context, callback)
    }

    private fun showFocusInfo(result: DiscoveryFocusInfo) {
        // Every UI and list change runs through handler, so it happens on that handler's looper
        // rather than on the callback's thread.
        handler.post {
            hideLoading()
            // The selection is cleared on every reload, so nothing selected before the reload
            // stays selected.
            selectedIds.clear()
            mListDatas.clear()

            if (result.data != null && StrNumUtil.notEmptyList(result.data.records)) {
                mListDatas.addAll(result.data.records.map {
                    // The first field is the name of the tab whose type equals appType, or empty
                    // if no tab matches. The key field is appId in group mode and focusId
                    // otherwise. For example, a record with appType 3 and a tab of type 3 named
                    // "Tools" gets "Tools".
                    MainSeekWatchListItemBean(
                        slideTabTitles?.find { t -> it.appType == t.type }?.name ?: "",
                        it.appImg,
                        it.appName,
                        it.appUrl,
                        if (isGroup) it.appId else it.focusId,
                        it.appId
                    )
                })
            }

            mAdapter.notifyDataSetChanged()

            // An empty or missing record list hides the grid and shows the empty view instead.
            if (mListDatas.isEmpty()) {
                gridView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            } else {
                gridView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
            }
        }
    }

    // ------------------- 捕获动画 -------------------
    class ScaleCaptureListener : OnItemCapturedListener {
        override fun onItemCaptured(v: View, position: Int) {
            // Scales the item to 1.2 times its size; onItemReleased sets it back to 1.0.
            v.scaleX = 1.2f
            v.scaleY = 1.2f
        }

        override fun onItemReleased(v: View, position: Int) {
            v.scaleX = 1.0f
            v.scaleY = 1.0f
        }
    }
}
