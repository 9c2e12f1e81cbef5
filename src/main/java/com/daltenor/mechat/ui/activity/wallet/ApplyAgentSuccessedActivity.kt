/*
 * Shows the approved screen for an agent application and opens the payment platform on request. On
 * start it fetches the user info, stores the role and sets the tag text from it. The tv_into click
 * requests a pay auth code. When that code is 0, it opens the platform URL built from the code in
 * WebActivity and finishes this screen. The getUserInfo callbacks switch to the UI thread before
 * they touch views or show toasts.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.AuthCodeForPayInfo
import com.belralio.im.model.UserInfo
import com.belralio.im.tools.ApiConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.web.WebActivity
import com.daltenor.mechat.util.Msg

class ApplyAgentSuccessedActivity : BaseActivity() {

    /**
     * The default 3 is never displayed, because the tag text is set only after role has been
     * overwritten from the getUserInfo response.
     */
    private var role = 3

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_agent_successed
    }

    override fun initViews() {

        findViewById<TextView>(R.id.center_title).text = getString(R.string.approved)
        findViewById<TextView>(R.id.right_menu).visibility = View.GONE
        setTransparentStatusBar()
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_into).setOnClickListener {
            requestPayAuth()
        }
    }

    private fun setWhiteStatusBar() {
        // Roles 1, 3 and 4 map to the payee agent, merchant and merchant agent texts; any other
        // value leaves tv_tag with its layout text.
        when (role) {
            1 -> {
                findViewById<TextView>(R.id.tv_tag).text =
                    getString(R.string.Your_examine_and_verify_had_passed_your_identity_is_payee_acting)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_tag).text =
                        getString(R.string.Your_approval_has_been_approved_and_your_identity_is_the_merchant)
            }
            4 -> {
                findViewById<TextView>(R.id.tv_tag).text =
                        getString(R.string.Your_approval_has_been_passed_your_identity_is_the_merchant_agent)
            }
        }
    }

    private fun setTransparentStatusBar() {
        ApiRequests.getUserInfo(this, object : ResultCallback<UserInfo> {
            override fun Success(o: UserInfo?) {
                val b = o as UserInfo
                runOnUiThread {
                    hideLoading()
                    val userInfo = b
                    role = b.role
                    // This runs inside runOnUiThread, so setting tv_tag happens on the main thread
                    // even though the request answers on its own callback.
                    setWhiteStatusBar()
                }
            }

            override fun Failure(b: Any?) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(b.toString())
                }
            }

            // This handles responses that are neither a plain success nor a failure; only the
            // message is shown and the code is ignored.
            override fun otherData(msg: String, code: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(msg)

                }
            }
        })
    }

    /**
     * 打开支付平台
     */
    private fun requestPayAuth() {
        // hideLoading is called at the start of handleAuthCode, before the result is checked, so
        // the indicator closes on both the success and the error branch.
        showLoading()

        ApiRequests.getAuthCodeForPay(this, object : BaseActivityCallback<AuthCodeForPayInfo>(activity) {
            override fun Success(o: AuthCodeForPayInfo?) {
                handleAuthCode(o as AuthCodeForPayInfo?)
            }

            private fun handleAuthCode(info: AuthCodeForPayInfo?) {

                hideLoading()

                // For example, a response with code 0 builds the URL from data.code and opens it,
                // while code 1 or a null info takes the else branch and shows the message as a
                // toast.
                if (info != null && info.code == 0) {
                    val url = ApiConfig.getPayPlatformUrl(info.data.code)
                    WebActivity.launch(this@ApplyAgentSuccessedActivity, getString(R.string.Payment_platform), url)
                    // Because this screen finishes after the launch, going back from the platform
                    // page does not return to it.
                    finish()
                } else {
                    Msg.showToast(info?.message)
                }
            }
        })

    }

    companion object ApplyAgentSuccessedLauncher {

        fun start(context: Context) {
            val intent = Intent(context, ApplyAgentSuccessedActivity::class.java)
            context.startActivity(intent)
        }

    }
}
