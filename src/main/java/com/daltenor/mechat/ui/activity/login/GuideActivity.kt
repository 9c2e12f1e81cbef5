/*
 * Shows a swipeable first-run guide that ends in the login screen. initViews first calls
 * setWhiteStatusBar, which clears the log directory, marks the guide as seen, inflates one page
 * per chosen layout and links the pager to the indicator; it then wires the enter button. A page
 * listener keeps the indicator in step with the pager and swaps it for the enter button on the
 * last page.
 */
package com.daltenor.mechat.ui.activity.login

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.belralio.im.tools.LogHelper
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.shield.ShieldManager
import com.daltenor.mechat.ui.adapter.GuidePagerAdapter
import com.daltenor.mechat.ui.view.IndicatorView

class GuideActivity : BaseActivity() {
    private lateinit var mIndicator: IndicatorView

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViews() {
        setWhiteStatusBar()
        findViewById<ImageView>(R.id.btn_into).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SPUtils.getInstance().putBoolean("isFirst", false)
                // Assigns the activity's own intent property before starting it; finish then takes
                // the guide off the back stack.
                intent = Intent(bActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    private fun setWhiteStatusBar() {
        mIndicator = this.findViewById(R.id.indicator)
        LogHelper.deleteDirectory()
        // The flag is written as soon as the guide is built, so it is already false even if the
        // user leaves without pressing enter.
        SPUtils.getInstance().putBoolean("isFirst", false)
        // The page count comes from two checks: three pages when ShieldManager.isShielded() is
        // true, four otherwise, and five whenever the channel lookup returns 3, which overrides
        // both.
        var layouts: IntArray
        if (ShieldManager.isShielded()) {
            layouts = intArrayOf(R.layout.layout_guide_one, R.layout.layout_guide_two, R.layout.layout_guide_three)
        } else {
            layouts = intArrayOf(R.layout.layout_guide_one, R.layout.layout_guide_two, R.layout.layout_guide_three, R.layout.layout_guide_four)
        }
        if (ChannelIds.getChannelId("greenYunXunAio") == 3) {
            layouts = intArrayOf(R.layout.layout_guide_one, R.layout.layout_guide_two, R.layout.layout_guide_three, R.layout.layout_guide_four, R.layout.layout_guide_five)
        }
        val views = ArrayList<View>()
        for (index in layouts.indices) {
            views.add(LayoutInflater.from(this).inflate(layouts[index], null))
        }
        mIndicator.setCount(views.size)
        val viewPager = this.findViewById<ViewPager>(R.id.viewpager_guide)
        viewPager.setAdapter(GuidePagerAdapter(views))
        viewPager.setCurrentItem(0)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Starts at 0 to match setCurrentItem(0), so the first updateIndicator call moves away
            // from page 0.
            private var lastPosition = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Example: with five layouts, selecting position 4 shows the enter button, and swiping
            // back to 3 restores the indicator.
            override fun onPageSelected(position: Int) {
                mIndicator.updateIndicator(lastPosition, position)
                lastPosition = position
                // The enter button replaces the indicator on the last page only
                if (position == layouts.size - 1) {
                    findViewById<ImageView>(R.id.btn_into).visibility = View.VISIBLE
                    findViewById<IndicatorView>(R.id.indicator).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.btn_into).visibility = View.GONE
                    findViewById<IndicatorView>(R.id.indicator).visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
}
