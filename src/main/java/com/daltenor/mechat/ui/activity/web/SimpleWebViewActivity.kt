package com.daltenor.mechat.ui.activity.web

import android.content.Context
import android.content.Intent
import com.daltenor.mechat.util.WebUtils

/**
 * Opens an external URL (a link in a forwarded record, a scanned http(s) QR code) in the in-app
 * browser of [WebViewActivity], which reads it from the "url" extra.
 */
class SimpleWebViewActivity : WebViewActivity() {

    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, SimpleWebViewActivity::class.java)
            intent.putExtra(WebUtils.KEY_WEB_URL, url)
            context.startActivity(intent)
        }
    }
}
