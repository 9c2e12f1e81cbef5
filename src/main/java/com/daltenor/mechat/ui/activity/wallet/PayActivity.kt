/*
 * Hosts a payment page in an AgentWeb browser, opened through start with a payUrl and tradeNo
 * passed as intent extras. initViews must run its steps in order: read the extras, build the
 * AgentWeb in setTransparentStatusBar, then load the URL, since loadUrl needs the prepared builder
 * stored in preAgentWeb. The activity forwards pause, resume and destroy to the AgentWeb
 * lifecycle, and page scripts can call savePayUrl through the webInterface bridge to save a QR
 * image of a URL.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebLifeCycle
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.popwindow.SaveImagePopup
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StorageAndCacheUtil
import com.daltenor.mechat.util.image.ImageUtils
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_broswer.*

open class PayActivity : BaseActivity() {
    // Set only by loadUrl; it stays null when payUrl is empty, which is why each lifecycle and
    // back handler checks for null.
    private var agentWeb: AgentWeb? = null
    // Prepared browser from setTransparentStatusBar; calling go() on it loads a URL and yields the
    // AgentWeb.
    private var preAgentWeb: AgentWeb.PreAgentWeb? = null
    private var payUrl: String? = ""
    private var tradeNo: String? = ""

    private var extra = ""

    override fun initViews() {
        center_title.text = getString(R.string.racharge_in_this)
        left_close.visibility = View.VISIBLE
        initIntentData()
        setTransparentStatusBar()
        loadUrl()
        initCloseListeners()
    }

    override fun onPause() {
        if (agentWeb != null) {
            var webLifeCycle: WebLifeCycle? = agentWeb!!.webLifeCycle
            if (webLifeCycle != null) {
                webLifeCycle.onPause()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        if (agentWeb != null) {
            val webLifeCycle = agentWeb!!.webLifeCycle
            if (webLifeCycle != null) {
                webLifeCycle.onResume()
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (agentWeb != null) {
            val webLifeCycle = agentWeb!!.webLifeCycle
            if (webLifeCycle != null) {
                webLifeCycle.onDestroy()
            }
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_broswer

    private var permissionInterceptor: PermissionInterceptor = DefaultPermissionInterceptor

    private var chromeClient: WebChromeClient =
        object : WebChromeClient() {
            // Any page title is ignored; the header keeps the fixed recharge string.
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title ?: "")
                center_title.text = getString(R.string.racharge_in_this)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {}

        }

    // This client blocks the one kind of intent link it matches and lets every other URL load.
    private var webViewClient: WebViewClient = PayWebViewClient()
    private fun setTransparentStatusBar() {
        // LayoutParams(-1, -1) makes the web view fill webview_container, and the JsBridge is
        // reachable from page scripts under the name webInterface; ready() returns the prepared
        // builder without loading anything yet.
        val builder = AgentWeb.with(this) //传入 Activity or Fragment
            .setAgentWebParent(webview_container!!, LinearLayout.LayoutParams(-1, -1)) //传入 AgentWeb 的父控件
            .useDefaultIndicator(-0x1, 3) //进度条颜色和高度
            .setWebViewClient(webViewClient) //设置拦截
            .setWebChromeClient(chromeClient) //设置 WebChromeClient 监听
            .setPermissionInterceptor(permissionInterceptor) //权限拦截
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //参数1是错误显示的布局，参数2点击出发的ID
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .interceptUnkownUrl()
            .addJavascriptInterface("webInterface", JsBridge())
            .createAgentWeb()
            .ready()
        preAgentWeb = builder
    }

    override fun onBackPressed() {
        // Back steps through web history first; the activity closes when there is no history or
        // when the current URL is an empty string.
        if (agentWeb?.webCreator?.webView?.canGoBack() == true) {
            var url = agentWeb?.webCreator?.webView?.url
            if (url == "") {
                finish()
            } else {
                agentWeb?.webCreator?.webView?.goBack()
            }
        } else {
            finish()
        }
    }

    private fun initIntentData() {
        // Either extra is null when the caller did not put it.
        payUrl = intent.getStringExtra("payUrl")
        tradeNo = intent.getStringExtra("tradeNo")
    }

    private fun initCloseListeners() {
        left_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Destroys the web view before finishing; web is null when no URL was loaded, so
                // then only finish runs.
                val web: AgentWeb? = setWhiteStatusBar()
                web?.destroy()
                finish()
            }
        })
        left_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var web: AgentWeb? = setWhiteStatusBar()
                web?.destroy()
                finish()
            }
        })
    }
    private fun loadUrl(){
        // An empty payUrl leaves agentWeb null; any other value, null included, is passed to go().
        if(payUrl!=""){
            agentWeb=preAgentWeb?.go(payUrl)
        }
    }


    companion object {
        fun start(context: Context, payUrl: String?, tradeNo: String?) {
            // The app cache is cleared on the caller's context before each launch.
            StorageAndCacheUtil.clearAllCache(context)
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("payUrl", payUrl)
            intent.putExtra("tradeNo", tradeNo)
            context.startActivity(intent)
        }
    }

    fun setWhiteStatusBar(): AgentWeb? {
        // Returns the loaded AgentWeb or null; the close buttons use it to destroy the web view.
        return agentWeb
    }

    // WebView calls these methods from page scripts on a background thread, so savePayUrl posts
    // its work to the UI thread before showing a popup.
    inner class JsBridge {

        /**
         * @Description: 保存二维码
         */
        @JavascriptInterface
        fun savePayUrl(url: String) {
            runOnUiThread(Runnable {
                try {

                    val packagePopup = SaveImagePopup(
                        activity
                    )
                    packagePopup.setListener(object : SaveImagePopup.SaveImageListener {
                        override fun onSave() {
                            // The 720 by 720 QR bitmap of url is built only when the user picks
                            // save, and it is written under a name taken from the current time in
                            // milliseconds; a null res appears in the toast as the text null.
                            val bitmap = CodeUtils.createImage(
                                url,
                                720,
                                720, null
                            )
                            var res: String? = ImageUtils.saveBitmap(
                                activity,
                                bitmap,
                                "" + System.currentTimeMillis()
                            )
                            Msg.showToast(
                                getString(R.string.The_image_has_been_saved_locally) + res
                            )
                        }
                    })
                    packagePopup.showAtBottom(webview_container)
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                    Log.e("jsException", "clickBack")
                }

            })
        }


    }
}
