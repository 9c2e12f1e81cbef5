/*
 * Shows a tabbed discovery screen whose tabs come from the server. When the view is set up, it
 * reads its arguments, wires the back and search controls, and requests the tab titles. Each
 * response is posted through a handler, copied into slideTabTitles, and bound to the tab strip
 * through a new pager adapter. The inner adapter reads its count, titles and child fragment types
 * from that same shared list. setPagerLocked switches swiping, the local mask and the host
 * activity's mask together.
 */
package com.daltenor.mechat.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DiscoveryTitlesInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.callback.BaseFragmentCallback
import com.daltenor.mechat.ui.activity.MainActivity
import com.daltenor.mechat.ui.activity.chatgroup.GroupAddAPPsActivity
import com.daltenor.mechat.ui.activity.find.SeekSearchActivity
import com.daltenor.mechat.ui.fragment.seekneed.SlidingTabLayout
import com.daltenor.mechat.ui.widget.NoScrollViewPager
import com.daltenor.mechat.util.StrNumUtil

/**
 * 发现页
 */

class MainSeekFragment : BaseFragment() {

    /**
     * Read from "str1Key". When true, the back control is shown and the first tab is renamed.
     */
    private var showBack = false

    private var groupId = ""

    private var infoGroup: Array<String>? = null

    var vpAdapter: SeekVpAdapter? = null
        private set

    private val handler = Handler()

    private val slideTabTitles = ArrayList<DiscoveryTitlesInfo.DataBean>()

    override fun getLayoutId(): Int = R.layout.fragment_main_seek

    override fun initViews() {
        // A missing arguments bundle or key falls back to false.
        showBack = arguments?.getBoolean("str1Key")?: false
        if (showBack) {
            infoGroup = arguments?.getStringArray("infoGroupKey")
            requireView().findViewById<TextView>(R.id.left_back).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.left_back).setOnClickListener {
                activity?.onBackPressed()
            }
            if (infoGroup != null) {
                // groupId is filled only when the array has exactly four entries; otherwise it
                // stays empty.
                if (infoGroup!!.size == 4) {
                    groupId = infoGroup!![1]
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.img_search).setOnClickListener {
            // context!! requires the fragment to be attached when the icon is clicked.
            SeekSearchActivity.start(context!!, showBack, infoGroup)
        }
        // Swallows clicks so the views under the mask stay untouched
        requireView().findViewById<View>(R.id.v_mask).setOnClickListener { }
        loadTitles()
    }

    /**
     * When locked, swiping is disabled and the mask is shown. Only a MainActivity or
     * GroupAddAPPsActivity host is also told to show or hide its own mask; any other host gets
     * only the local changes.
     */
    fun setPagerLocked(locked: Boolean) {
        val activity = activity
        if (locked) {
            requireView().findViewById<NoScrollViewPager>(R.id.vp).setScroll(false)
            requireView().findViewById<View>(R.id.v_mask).visibility = View.VISIBLE
            if (activity != null) {
                if (activity is MainActivity) {
                    activity.setMaskVisible(true)
                } else if (activity is GroupAddAPPsActivity) {
                    activity.setMaskVisible(true)
                }
            }
        } else {
            requireView().findViewById<NoScrollViewPager>(R.id.vp).setScroll(true)
            requireView().findViewById<View>(R.id.v_mask).visibility = View.GONE
            if (activity is MainActivity) {
                activity.setMaskVisible(false)
            } else if (activity is GroupAddAPPsActivity) {
                activity.setMaskVisible(false)
            }
        }
    }

    private fun applyTitles(b: DiscoveryTitlesInfo) {
        // Cleared first, so each response replaces the earlier tabs instead of adding to them.
        slideTabTitles.clear()
        if (StrNumUtil.notEmptyList(b.data)) {
            slideTabTitles.addAll(b.data)
            if (showBack) {
                // Index 0 exists here because this runs only inside the non-empty check; the entry
                // is renamed in place.
                val oo = slideTabTitles[0]
                oo.name = getString(R.string.yixuan)
            }
        }
        // A new adapter is built after the shared list has changed, and the tab strip is then
        // bound to the pager that holds it.
        vpAdapter = SeekVpAdapter(childFragmentManager)
        requireView().findViewById<NoScrollViewPager>(R.id.vp).adapter = vpAdapter
        requireView().findViewById<SlidingTabLayout>(R.id.stl_title).setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.vp))
    }

    private fun loadTitles() {
        showLoading()
        ApiRequests.getDiscoveryTitles(context, object : BaseFragmentCallback<DiscoveryTitlesInfo>(this) {
            override fun Success(obj: DiscoveryTitlesInfo?) {
                handleTitles(obj as DiscoveryTitlesInfo?)
            }

            fun handleTitles(b: DiscoveryTitlesInfo?) {
                // A null result skips both hideLoading and applyTitles.
                if (b != null) {
                    // Handler() takes the looper of the thread that built the fragment, so the
                    // view work runs on that thread.
                    handler.post {
                        hideLoading()
                        applyTitles(b)
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(showBack: Boolean = false, infoGroup: Array<String>? = null) = MainSeekFragment().apply {
            // These keys must match the ones read in initViews, or the arguments come back as
            // their defaults.
            Bundle().also {
                it.putBoolean("str1Key", showBack)
                it.putStringArray("infoGroupKey", infoGroup)
            }.let {
                arguments = it
            }

        }

    }


    inner class SeekVpAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        var primaryFragment: BaseFragment? = null
            private set


        override fun getItem(position: Int): Fragment {
            return createFragment(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getTitleAt(position)
        }

        fun createFragment(position: Int): BaseFragment {
            // A type of "0" gets the watch fragment, which also receives the whole title list. Any
            // other type gets MainSeekFraFragment with just its type.
            return if (slideTabTitles[position].type == "0") {
                val type = slideTabTitles[position].type
                MainSeekWatchFragment.newInstance(type, slideTabTitles, showBack, infoGroup)
            } else {
                val type = slideTabTitles[position].type
                MainSeekFraFragment.newInstance(type, showBack, infoGroup)
            }
        }

        fun getTitleAt(position: Int): String {
            return slideTabTitles[position].name
        }

        override fun getCount(): Int {
            return slideTabTitles.size
        }

        /**
         * Records the page currently shown so code outside can reach it through primaryFragment.
         * The cast holds because createFragment only returns BaseFragment.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            primaryFragment = obj as BaseFragment
            super.setPrimaryItem(container, position, obj)
        }

    }

}
