/*
 * Runs an authorization screen for another app. It reads the app id, scope, package name and state
 * from the launching intent, then asks the server for the app's name and icon and for an
 * authorization code. The code and state fields are filled in only when the authorize response
 * arrives, and the two buttons read them whenever they are tapped. Confirming either opens a web
 * page or sends a success reply to the caller's entry activity. Closing or pressing back sends a
 * refusal reply, except in the "seekAuthor" scope, where it only shows a toast.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.AuthorCodeInfo
import com.belralio.im.model.AuthorOtherAppInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.WebUtils
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_author.*

class AuthorActivity : BaseActivity() {

    private var appId = ""
    private var scope = ""
    // Starts as the state sent by the caller and is passed to authorize. It is then replaced by
    // the state the server returns, so the confirm path uses the server's value.
    private var state = ""
    private var packageName = ""
    private lateinit var backIntent: Intent
    // Stays empty until the authorize response is handled. Confirm sends whatever value it holds
    // at that moment.
    private var code = ""

    companion object {
        /**
         * The request key and the response key are both "req_state", so the state goes back under
         * the same extra name it arrived with.
         */
        private var requestStateKey = "req_state"
        private var responseCodeKey = "req_code"
        private var responseStateKey = "req_state"
        /**
         * Appended to the caller's package to build the reply target. For example, package
         * "com.example" gives the class "com.example.yxapi.YXEntryActivity" in that package.
         */
        private var entryActivitySuffix = ".yxapi.YXEntryActivity"
        /**
         * When the scope equals this value, both buttons act inside this app instead of replying
         * to another app.
         */
        private var seekAuthorScope = "seekAuthor"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_author
    }

    override fun initViews() {
        appId = intent.getStringExtra("req_appid")
        scope = intent.getStringExtra("req_scope")
        packageName = intent.getStringExtra("req_packageName")
        state = intent.getStringExtra(requestStateKey)
        loadAppInfo()
        loadAuthCode()
        // Holds only resp_scope here. The result extras for success or refusal are added when a
        // button is tapped.
        backIntent = Intent().apply {
            putExtra("resp_scope", scope)
        }
        tv_author.setOnClickListener { setWhiteStatusBar() }
        tv_close.setOnClickListener { setTransparentStatusBar() }
    }

    // Back does not call super. It sends the same refusal as the close button, and that path calls
    // finish.
    override fun onBackPressed() {
        setTransparentStatusBar()
    }

    private fun setWhiteStatusBar() {
        if (scope == seekAuthorScope) {
            WebUtils.toWebView(bActivity, "$state?code=$code", "")
        } else {
            backIntent.setClassName(packageName, packageName + entryActivitySuffix)
            // Error code 0 marks success, and the code and state go back with it.
            backIntent.putExtra("resp_errCode", 0)
            backIntent.putExtra(responseCodeKey, code)
            backIntent.putExtra(responseStateKey, state)
            startActivity(backIntent)
        }
        finish()
    }

    private fun setTransparentStatusBar() {
        if (scope == seekAuthorScope) {
            ToastUtils.showShort(getString(R.string.jujushouquan))
        } else {
            backIntent.setClassName(packageName, packageName + entryActivitySuffix)
            // A refusal carries error code -4 plus the refusal text in resp_errStr, and no code.
            backIntent.putExtra("resp_errCode", -4)
            backIntent.putExtra("resp_errStr", getString(R.string.jujushouquan))
            startActivity(backIntent)
        }

        // Both branches end the screen, so each button acts only once.
        finish()
    }


    private fun loadAppInfo() {
        // Both loaders show the loading view, and each hides it only when its result is non-null.
        showLoading()
        ApiRequests.getAppInfo(bActivity, object : BaseActivityCallback<AuthorOtherAppInfo>(bActivity) {
            override fun Success(obj: AuthorOtherAppInfo?) {
                handleAppInfo(obj as AuthorOtherAppInfo?)
            }

            private fun handleAppInfo(result: AuthorOtherAppInfo?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        tv_name.text = result.data.app_name
                        GlideLoadUtils.getInstance().loadUrl(bActivity, result.data.app_icon, img_logo, R.drawable.url_default_icon)
                    }
                }
            }


        }, appId)
    }

    private fun loadAuthCode() {
        showLoading()
        ApiRequests.authorize(bActivity, object : BaseActivityCallback<AuthorCodeInfo>(bActivity) {
            override fun Success(obj: AuthorCodeInfo?) {
                handleAuthCode(obj as AuthorCodeInfo?)
            }

            private fun handleAuthCode(result: AuthorCodeInfo?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        // Written on the UI thread, which is also the thread the button handlers
                        // read it from.
                        code = result.data.code
                        state = result.data.state
                    }
                }
            }


        }, appId, state)
    }
}
