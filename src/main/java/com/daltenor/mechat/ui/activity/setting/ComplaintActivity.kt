/*
 * Shows the activity_complaint layout with no view setup, data loading or listeners.
 */
package com.daltenor.mechat.ui.activity.setting

import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class ComplaintActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_complaint
    }

    override fun initViews() {
    }
}
