/*
 * Shows how much space the app's cache takes and what share of the whole disk that is. It also
 * shows the device's used and free disk space, with a button that clears the cache.
 */
package com.daltenor.mechat.ui.activity.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.DataCleanManager
import com.daltenor.mechat.util.repeatclick.RxView

class MemorySpaceActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_memory_space
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.The_storage_space)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        showStorageInfo()
    }

    private fun showStorageInfo() {
        findViewById<TextView>(R.id.textAlreadyUse).text = DataCleanManager.getTotalCacheSizeString(MeChatApp.getInstance())
        // Cache size times 100, divided by total disk size. toInt drops any fraction, so 2,500
        // cached of 100,000 total gives 2, and a cache under one percent shows 0.
        val percent = (DataCleanManager.getTotalCacheSize(MeChatApp.getInstance()) * 100 / DataCleanManager.getAllDiskSize()).toInt()
        findViewById<TextView>(R.id.textMemoryPercent).text = getString(R.string.memory_percent_use, percent)

        RxView.setOnClickListeners({
            // After clearing, only the used-size label is reset to 0KB. The percentage and disk
            // figures keep the values computed when the screen opened.
            DataCleanManager.clearAllCache(MeChatApp.getInstance())
            findViewById<TextView>(R.id.textAlreadyUse).text="0KB"
        },findViewById<TextView>(R.id.textMemoryClear))
        findViewById<TextView>(R.id.textMemoryUse).text = DataCleanManager.formatString(
            (DataCleanManager.getAllDiskSize() - DataCleanManager.getAvailableSize()).toDouble() / 1024)
        findViewById<TextView>(R.id.textMemoryResidue).text =
            getString(
                R.string.phone_left_space,
                DataCleanManager.formatString(DataCleanManager.getAvailableSize().toDouble() / 1024)
            )
    }
}
