package com.daltenor.mechat.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belralio.im.tools.SPUtils;

import java.util.ArrayList;

/**
 * Sets up the WebView of the pull-to-refresh browser page.
 */
public class WebViewUtil {
    /** SPUtils key of the site cookie ("name=value" once logged in). */
    public static final String COMMON_COOKIE_KEY = "COMMON_COOKIE_KEY";

    /**
     * JavaScript and storage on; the page title goes into title, every newly opened url onto
     * urlHistory, and the site's cookie into COMMON_COOKIE_KEY.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initFreshWebView(View wrapper, WebView webView, final TextView title, final ArrayList<String> urlHistory) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (urlHistory.isEmpty() || !url.equals(urlHistory.get(urlHistory.size() - 1))) {
                    urlHistory.add(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String cookie = CookieManager.getInstance().getCookie(url);
                if (!TextUtils.isEmpty(cookie)) {
                    SPUtils.getInstance().putString(COMMON_COOKIE_KEY, cookie);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                super.onReceivedTitle(view, text);
                title.setText(text);
            }
        });
    }
}
