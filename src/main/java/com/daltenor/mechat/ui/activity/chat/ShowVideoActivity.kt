/*
 * Full-screen activity showing the video layout; initViews sets up nothing, so only that layout
 * appears.
 */
package com.daltenor.mechat.ui.activity.chat

import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class ShowVideoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_show_video
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViews() {

    }
}
