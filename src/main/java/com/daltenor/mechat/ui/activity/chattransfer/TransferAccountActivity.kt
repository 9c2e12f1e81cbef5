/*
 * Supplies the activity_transfer_account layout to BaseActivity and sets up no views or listeners.
 */
package com.daltenor.mechat.ui.activity.chattransfer

import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class TransferAccountActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_account
    }

    override fun initViews() {
    }
}
