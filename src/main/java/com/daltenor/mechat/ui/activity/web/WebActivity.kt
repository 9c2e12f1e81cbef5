/*
 * Shows a web page in a WebView and connects it to native code; the intent extras choose the page
 * and its title. initViews reads the extras and calls setWhiteStatusBar, which registers the
 * JavaScript bridges and picks a WebViewClient; then initViews loads the URL with the common
 * request headers. When isPay is set, AlipayWebClient passes http(s) navigations to the Alipay
 * PayTask and loads a result page when it reports back. Otherwise defaultWebClient keeps the
 * headers on the launch host. Both clients store the current page in pageUrl, and getParam checks
 * it before giving the common parameters to page scripts.
 */
package com.daltenor.mechat.ui.activity.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.ApiConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    // Set to the activity itself in initViews; the clients and bridges use it to build the common
    // parameters.
    private lateinit var context : Context
    // Null until setWhiteStatusBar runs, so the JavaScript toggles in onResume and onStop do
    // nothing before then.
    private var webSettings : WebSettings? = null
    // Read from the "isPay" extra; it is false when the activity was started through launch, which
    // never sets it.
    private var isPay : Boolean = false
    // Host of the launch URL, captured once in initViews; if there is no URL extra it stays null
    // and isHomeHost returns false for every URL.
    private var homeHost : String? = null
    // The clients write this field on the UI thread, and getParam reads it from the WebView's
    // JavaScript bridge thread.
    @Volatile
    private var pageUrl : String? = null
    override fun getLayoutId(): Int = R.layout.activity_web

    // True only when the URL parses to a host equal to homeHost, ignoring case; a null URL or a
    // URL without a host gives false. A link whose host differs from the launch host only in
    // letter case still counts as home.
    private fun isHomeHost(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        return host.equals(homeHost, ignoreCase = true)
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.left_back).visibility = View.VISIBLE
        context = this@WebActivity
        val title  = intent.getStringExtra("title")
        isPay = intent.getBooleanExtra("isPay",false)
        findViewById<TextView>(R.id.center_title).text = title
        // Must run before loadUrl so the bridges and the chosen client are in place for the first
        // page.
        setWhiteStatusBar()
        val url = intent.getStringExtra("url")
        homeHost = url?.let { Uri.parse(it).host }
        Msg.e("url:$url")
        val headers = ApiRequests.buildCommonParams(context)
        mWebView.loadUrl(url, headers)
        left_back.setOnClickListener {
            finish()
        }

    }
    override fun onResume() {
        super.onResume()
        // Paired with onStop, so page scripts are switched off while the activity is stopped and
        // back on when it resumes.
        webSettings?.javaScriptEnabled = true

    }

    override fun onStop() {
        super.onStop()

        webSettings?.javaScriptEnabled = false
    }
    override fun isFullScreen() = false


    companion object {
        fun launch(context: Context, titleStr:String, urlStr:String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title",titleStr)
            intent.putExtra("url",urlStr)
            context.startActivity(intent)
        }
        /**
         * Same as launch, but also stores isPay, which makes initViews install AlipayWebClient and
         * the webInterface bridge.
         */
        fun launchWithPay(context: Context, titleStr:String, urlStr:String,isPay : Boolean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title",titleStr)
            intent.putExtra("url",urlStr)
            intent.putExtra("isPay",isPay)
            context.startActivity(intent)
        }
    }

    // Reloads links on the launch page's host with the common request headers
    private val defaultWebClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageUrl = url
        }

        // Returning true stops the WebView from loading the URL itself, so every navigation goes
        // through loadUrl here; links to other hosts load without the common headers.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (isHomeHost(url)) {
                view?.loadUrl(url, ApiRequests.buildCommonParams(context))
            } else {
                view?.loadUrl(url)
            }
            return true
        }
    }
    //支付宝特殊处理的解决方案
    private inner class AlipayWebClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageUrl = url
        }

        /**
         * Any URL starting with "http", which includes https, is offered to the pay interceptor;
         * both branches return true, so the WebView never loads on its own and non-http schemes
         * are dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("http") || url.startsWith("https")) {
                val theWebView = view
                val payTask = PayTask(this@WebActivity)
                // If the SDK takes the URL, it reports later through onPayResult; if it declines,
                // isIntercepted is false and the page is loaded normally below.
                val isIntercepted = payTask.payInterceptorWithUrl(url, true, object : H5PayCallback {
                    override fun onPayResult(result : H5PayResultModel) {
                        val returnUrl = result.returnUrl
                        // The WebView must be used on the UI thread, so the result is applied
                        // there. A non-empty returnUrl takes priority; otherwise code "9000" loads
                        // the result page for 1 and any other code loads the one for 0.
                        runOnUiThread {
                            if (!TextUtils.isEmpty(returnUrl)) {
                                runOnUiThread { theWebView.loadUrl(returnUrl) }
                            } else if (result.resultCode == "9000") { // 支付成功后，加载支付成功的url
                                theWebView.loadUrl(ApiConfig.getAlipayResultUrl(1))
                            }else{
                                theWebView.loadUrl(ApiConfig.getAlipayResultUrl(0))
                            }
                        }
                    }
                })
                if (!isIntercepted) {
                    view.loadUrl(url)
                }
                return true
            } else {
                return true
            }
        }
    }

    // Registered as "android" for every page; getParam and onLoginFailed act on the activity
    // passed in here.
    inner class JsBridge(context: BaseActivity) {
        private val activity: BaseActivity?
        init {
            activity = context
        }

        // 供js调用我们的本地方法
        @JavascriptInterface
        fun getParam(): String {
            // Gives out the common parameters only while the current page is on the launch host;
            // pages on other hosts get an empty string.
            if (!isHomeHost(pageUrl)) {
                return ""
            }
            return ApiRequests.buildCommonParamsJson(activity)
        }

        @JavascriptInterface
        fun onLoginFailed() {
            Msg.showToast(
                activity?.getString(R.string.denglushouqan)
            )
            activity?.finish()
        }

        @JavascriptInterface
        fun returnToWallet() { //点击返回,js 调用本地
            // Bridge methods run off the UI thread, so the back action is posted there; an
            // exception is logged instead of crashing the app.
            runOnUiThread(Runnable {
                try {
                    onBackPressed()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("jsException", "clickBack")
                }
            })
        }
    }
    // Added as "webInterface" only in pay mode, and exposes nothing but the back action.
    inner class WalletJsInterface(context: BaseActivity) {
        private val activity: BaseActivity?

        init {
            activity = context
        }
        @JavascriptInterface
        fun returnToWallet() { //点击返回,js 调用本地
            runOnUiThread(Runnable {
                try {
                    onBackPressed()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("jsException", "clickBack")
                }
            })
        }
    }
    // Registers the bridges, picks the client from isPay, and turns on JavaScript, DOM storage,
    // wide viewport, zoom and file access.
    private fun setWhiteStatusBar() {

        mWebView.addJavascriptInterface(JsBridge(this), "android")
        if(isPay){
            mWebView.addJavascriptInterface(WalletJsInterface(this), "webInterface")
            mWebView.webViewClient = AlipayWebClient()
        }else{
            mWebView.webViewClient = defaultWebClient
        }
        webSettings = mWebView.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.apply {
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            allowFileAccess = true
        }
    }
    // The back key walks the WebView history first; only when there is no earlier page does the
    // default handling close the activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack() //goBack()表示返回WebView的上一页面
            true
        }else {
            super.onKeyDown(keyCode, event)
        }
    }
}
