/*
 * A screen that shows the head image layout; initViews adds nothing to that layout.
 */
package com.daltenor.mechat.ui.activity.mine

import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class ModifyHeadImageActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_head_image
    }

    override fun initViews() {
    }
}
