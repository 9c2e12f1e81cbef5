/*
 * Lets the user approve or reject a login identified by a scanned code. Launcher.start passes the
 * id as the str1Key extra, and initViews reads it back. Each button sends the id to
 * ApiRequests.confirmLogin, with action "1" to confirm or "2" to cancel. Both buttons call
 * onBackPressed right after sending the request, without waiting for the reply, so the callbacks
 * answer after the user has already been sent back.
 */
package com.daltenor.mechat.ui.activity.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Msg

class LoginByScanActivity : BaseActivity() {

    /**
     * Defaults to "0" until initViews replaces it with the extra that Launcher.start put in the
     * intent.
     */
    private var loginId: String = "0"

    override fun getLayoutId(): Int {
        return R.layout.activity_login_by_scan
    }

    override fun initViews() {
        this.loginId = intent.getStringExtra("str1Key")
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            showLoading()
            ApiRequests.confirmLogin(bActivity, object : BaseActivityCallback<BaseModel>(bActivity) {
                override fun Success(`object`: BaseModel?) {
                    handleResult(`object` as BaseModel?)
                }

                // Shows the success text only for code 0, and reports any other code as an invalid
                // QR code. A null result shows nothing and leaves the loading indicator on.
                fun handleResult(result: BaseModel?) {
                    if (result != null) {
                        hideLoading()
                        if (result.code == 0) {
                            Msg.showToast(getString(R.string.login_success))
                        } else {
                            Msg.showToast(getString(R.string.The_qr_code_is_invalid_please_scan_it_again))
                        }

                    }
                }
            }, loginId, "1")
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            showLoading()
            ApiRequests.confirmLogin(bActivity, object : BaseActivityCallback<BaseModel>(bActivity) {
                override fun Success(`object`: BaseModel?) {
                    handleResult(`object` as BaseModel?)
                }

                // The reply to a cancel is not checked beyond hiding the loading indicator when a
                // result arrives.
                fun handleResult(result: BaseModel?) {
                    if (result != null) {
                        hideLoading()
                    }
                }
            }, loginId, "2")
            onBackPressed()
        }
    }

    companion object Launcher {
        /**
         * The extra key here must match the one initViews reads.
         */
        fun start(context: Context, loginId: String) {
            val intent = Intent(context, LoginByScanActivity::class.java)
            intent.putExtra("str1Key", loginId)
            context.startActivity(intent)
        }
    }
}
