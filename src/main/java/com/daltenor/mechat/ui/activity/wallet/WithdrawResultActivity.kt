/*
 * Shows the withdrawal result screen from the activity_withdraw_result layout, with no view setup
 * in initViews.
 */
package com.daltenor.mechat.ui.activity.wallet

import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

/**
 * 提现结果
 */
class WithdrawResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_result
    }

    override fun initViews() {

    }

}
