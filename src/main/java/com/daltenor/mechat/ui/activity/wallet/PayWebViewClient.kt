/*
 * Web view client that keeps the web view from loading intent links aimed at one app package.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class PayWebViewClient : WebViewClient() {
    private val pageStartTimes = HashMap<String, Long>()


    @TargetApi(21)
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // Newer web views call this request form; it converts the request URL and defers to the
        // string form, so both paths apply one rule.
        return shouldOverrideUrlLoading(view, request.url.toString() + "")
    }

    // 拦截跳转优酷客户端的 intent 链接
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return url.startsWith("intent://") && url.contains("com.youku.phone")
    }


    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        pageStartTimes[url] = System.currentTimeMillis()
    }
}
