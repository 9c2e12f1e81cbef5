/*
 * Launches WebViewActivity with the URL and title passed in as extras, checks whether a fixed
 * package is installed and throttles clicks with a one-second window. The click check keeps a
 * shared timestamp that each accepted click updates, so every caller shares one window.
 */
package com.daltenor.mechat.util

import android.content.Context
import android.content.Intent
import com.daltenor.mechat.ui.activity.web.WebViewActivity

object WebUtils {
    /**
     * Extra keys written by toWebView; a receiver must read them under these same strings.
     */
    const val KEY_WEB_URL = "url"
    const val KEY_WEB_TITLE = "title"
    const val KEY_WEB_ISACTIVITY = "isActivity"
    val BASE_PATH = "mobile/"
    val BASE_SERVER = BASE_PATH
    /**
     * The paths are relative because BASE_SERVER equals BASE_PATH, so URL_ABOUT_US is
     * "mobile/about".
     */
    val URL_REGISTRATION = BASE_SERVER + "registration"
    val URL_ABOUT_US = BASE_SERVER + "about"
    val URL_DISCLAIMER = BASE_SERVER + "statement"

    fun toWebView(context: Context, url: String, title: String?) {
        val intent = Intent(context, WebViewActivity::class.java)
        // This helper always sets isActivity to false.
        intent.putExtra(KEY_WEB_ISACTIVITY, false)
        intent.putExtra(KEY_WEB_URL, url)
        intent.putExtra(KEY_WEB_TITLE, title)
        context.startActivity(intent)
    }

    /**
     * 判断微信是否安装
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                // Matches on the exact package name and stops at the first hit.
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Starts at 0, so the first call is accepted.
     */
    private var lastClickTime: Long = 0

    /**
     * Returns true if called again within one second of the last accepted click.
     */
    @Synchronized
    fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        if (time - lastClickTime < 1000) {
            return true
        }
        // Only accepted clicks move the timestamp, so repeated taps do not extend the window:
        // accepted at 5000 ms, a call at 5600 returns true, and a call at 6000 is accepted because
        // 1000 is not below 1000.
        lastClickTime = time

        return false
    }

}
