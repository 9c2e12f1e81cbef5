/*
 * On each broadcast it looks up the active network, and when there is none or it is unavailable it
 * sends a message with what = 1 to the handler given through setHandler. Nothing is sent while
 * connected or when no handler is set.
 */
package com.daltenor.mechat.ui.activity.chatcall

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message

/**
 * 实时监听手机网络状态变化
 */
 class NetworkChangeReceiver : BroadcastReceiver() {

     private var handler: Handler? = null

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // 网络不可用时通知 handler
        val msg = Message()
        if (networkInfo == null || !networkInfo.isAvailable) {
            msg.what = 1
            handler?.sendMessage(msg)
        }

    }
}
