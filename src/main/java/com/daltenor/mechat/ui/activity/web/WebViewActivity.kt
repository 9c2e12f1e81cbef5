/*
 * Hosts a page in an AgentWeb view inside webview_container, with the URL taken from the "url"
 * intent extra. initViews clears the title, reads the URL, and sets up a PreAgentWeb with the web,
 * chrome and permission clients. It then starts loading, which creates agentWeb, and binds the
 * navigation buttons last. setWhiteStatusBar simply returns agentWeb. The back handlers, the close
 * button and the lifecycle forwards all go through agentWeb, so while it is null they either do
 * nothing or just finish.
 */
package com.daltenor.mechat.ui.activity.web

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import kotlinx.android.synthetic.main.activity_broswer.*

open class WebViewActivity  : BaseActivity(){

    // Created only by startLoading; stays null when the URL is an empty string.
    private var agentWeb: AgentWeb? = null
    private var preAgentWeb: AgentWeb.PreAgentWeb? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_broswer
    }
    private var url: String? = ""
    private var pageTitle: String = ""
    // Returns false for every URL and permission list, so it never claims a request.
    private var permissionInterceptor: PermissionInterceptor = object : PermissionInterceptor {
        override fun intercept(url: String?, permissions: Array<out String>?, action: String?): Boolean {
            return false
        }

    }
    private var chromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        // A null title becomes empty; a title longer than 10 characters is cut to its first 10
        // plus "...", so a 15-character title shows as 13 characters.
        override fun onReceivedTitle(view: WebView, title: String?) {
            var title = title ?: ""
            super.onReceivedTitle(view, title)
            if(center_title!=null){
                if(!TextUtils.isEmpty(title)&&title.length>10){
                    title = title.substring(0,10) + "..."
                }
            }
            center_title.text = title
        }
    }

     // Returns the current agentWeb and builds nothing.
     fun setWhiteStatusBar():AgentWeb? {
        return agentWeb
    }
    override fun initViews() {

        center_title.text = ""

        left_close.visibility = View.GONE
        left_back.visibility = View.VISIBLE

        // Order matters: the URL must be read before startLoading, and setTransparentStatusBar
        // must create preAgentWeb before startLoading calls go on it.
        readUrlFromIntent()
        setTransparentStatusBar()
        startLoading()
        bindNavigationButtons()
    }
    // Builds and readies the AgentWeb configuration without loading anything; loading starts only
    // in startLoading.
    private fun setTransparentStatusBar() {
        preAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                webview_container!!,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            ).useDefaultIndicator(Color.parseColor("#007ee5"), 1)
            .setWebViewClient(webClient)
            .setWebChromeClient(chromeClient)
            .setPermissionInterceptor(permissionInterceptor)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
    }

    private fun readUrlFromIntent() {
        val intent = intent
        url = intent.getStringExtra("url")
    }

    private fun bindNavigationButtons() {
       // With history and a non-empty current URL the view goes back; with no history, no
       // agentWeb, or an empty current URL, the activity finishes.
       left_back.setOnClickListener {
            if (setWhiteStatusBar()?.webCreator?.webView?.canGoBack() == true) {
                if (setWhiteStatusBar()?.webCreator?.webView?.url == "") {
                    finish()
                } else {
                    setWhiteStatusBar()?.webCreator?.webView?.goBack()
                }
            } else {
                finish()
            }
        }
        left_close.setOnClickListener {
            // Releases the AgentWeb before finishing; onDestroy then also forwards to its
            // lifecycle.
            setWhiteStatusBar()?.destroy()
            finish()
        }
    }
    // Lifecycle events reach AgentWeb only after loading has started; before that agentWeb is
    // null.
    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        agentWeb?.webLifeCycle?.onDestroy()
    }

    // Follows the same rules as the back button in bindNavigationButtons, so the system back key
    // and the toolbar arrow behave the same way.
    override fun onBackPressed() {
        if (agentWeb?.getWebCreator()?.getWebView()?.canGoBack() == true) {
            if (agentWeb?.getWebCreator()?.getWebView()?.getUrl() == "") {
                finish()
            } else {
                agentWeb?.getWebCreator()?.getWebView()?.goBack()
            }

        } else {
            finish()
        }

    }
    /**
     * 调转
     */

    private fun startLoading(){

        // Only an empty string skips loading; in that case agentWeb stays null and every back
        // action simply finishes.
        if(url!="") {
            agentWeb = preAgentWeb?.go(url)
        }
    }

    private var webClient: WebViewClient = object : WebViewClient() {
        // Keyed by URL, so a page started twice keeps only its latest start time.
        private val pageStartTimes = HashMap<String, Long>()

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pageStartTimes[url] = System.currentTimeMillis()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            if (pageStartTimes[url] != null) {
                val endTime = System.currentTimeMillis()
                val startTime = pageStartTimes[url]
            }
            var tmp = view.getTitle()
            // Applies the same 10-character cut as onReceivedTitle to the view's title when the
            // page finishes, so the title is set even if onReceivedTitle did not fire.
            if(center_title!=null && !TextUtils.isEmpty(tmp)&&tmp?.length!!>10) {
                tmp = tmp?.substring(0,10) +  "..."
            }
            center_title.text = tmp
        }

        override fun onReceivedError(view: WebView, i: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, i, description, failingUrl)
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            return super.shouldInterceptRequest(view, request)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        @TargetApi(21)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Passes the request-based callback to the string overload, so both callback forms
            // share one rule.
            return shouldOverrideUrlLoading(view, "" + request.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Blocks intent links that would open the Youku app
            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true
            }
            // Returning false lets the WebView load every other URL itself.
            return false
        }
    }
}
