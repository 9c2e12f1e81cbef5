/*
 * Pull-up fetch listener for the quick adapter; each fetch only logs a fixed message.
 */
package com.daltenor.mechat.ui.activity.wallet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belralio.im.tools.LogUtil

internal object FetchListener : BaseQuickAdapter.UpFetchListener {
    override fun onUpFetch() {
        LogUtil.i("setUpFetchListener")
    }

}
