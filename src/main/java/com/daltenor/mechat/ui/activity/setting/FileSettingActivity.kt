/*
 * Sets up the photo, video and file settings screen through the shared title bar only: it sets the
 * centre title, hides the right-hand icon and labels the back control with the common-settings
 * text.
 */
package com.daltenor.mechat.ui.activity.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class FileSettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_file_setting
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Photos_video_files)
        val right_icon = findViewById<ImageView>(R.id.right_icon)
        right_icon.visibility = View.GONE
        val left_back = findViewById<TextView>(R.id.left_back)
        left_back.text = getString(R.string.common)
    }
}
