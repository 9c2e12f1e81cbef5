/*
 * Payment platform screen that sets its title bar and asks the server for a pay auth code when it
 * opens. The response is only checked for an error code: a non-zero code shows the server's
 * message. The loading indicator is hidden in every Success case. Nothing from a successful
 * response is shown or stored.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.AuthCodeForPayInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_pay_platform.*

class PayPlatformActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_pay_platform
    private var authCode = ""

    companion object {

    }

    override fun initViews() {
        left_back.text = getString(R.string.person_info)
        center_title.text = getString(R.string.Payment_platform)
        right_icon.visibility = View.GONE
        tv_right.visibility = View.GONE

        loadAuthCode()
    }
    override fun initListeners() {

    }
    private fun loadAuthCode() {
        showLoading()
        ApiRequests.getAuthCodeForPay(
            bActivity,
            object : BaseActivityCallback<AuthCodeForPayInfo>(bActivity) {
                override fun Success(bean: AuthCodeForPayInfo?) {
                    onResult(bean as AuthCodeForPayInfo?)
                }
                // A null info also gives a non-zero result for code, so a missing response shows a
                // toast with a null message.
                fun onResult(info: AuthCodeForPayInfo?) {
                    hideLoading()
                    if (info?.code != 0) {
                        Msg.showToast(info?.message)
                    }
                }
            })
    }
}
