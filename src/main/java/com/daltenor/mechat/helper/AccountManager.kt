/*
 * Process-wide account helper with one lazily created instance. Logout requests a message sync,
 * clears push notifications and the alias, and blanks the stored uid, token and login name. It
 * also keeps a JSON list of previously used login identifiers in shared preferences.
 */
package com.daltenor.mechat.helper

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.base.BaseActivity

class AccountManager(private val context: Context) {

    companion object {
        private var instance: AccountManager? = null

        @Synchronized
        fun getInstance(context: Context): AccountManager {
            // The first caller's context is kept, and contexts passed on later calls are ignored.
            if (instance == null) {
                instance = AccountManager(context)
            }
            return instance as AccountManager
        }

        /**
         * Throws unless getInstance has already run in this process.
         */
        fun requireInstance(): AccountManager {
            if (instance == null) {
                throw RuntimeException("class should createFriendInfoManager!")
            }

            return instance as AccountManager
        }
    }

    fun logout(bActivity: BaseActivity) {
        MessageManager.getInstance().requestSync();
        JPushInterface.clearAllNotifications(bActivity)
        JPushInterface.deleteAlias(bActivity,0)
        ConfigInfo.setUid("");
        ConfigInfo.setToken("");
        SPUtils.getInstance().putString(MeChatUtils.LOGIN_NAME,"");
        //Clear the cached version information
        ApiRequests.clientVersion = null
    }

    fun getAccountList():ArrayList<String>{
        // With nothing stored, the default is the JSON of an empty list, so the parse yields an
        // empty list.
        val local = SPUtils.getInstance()
            .getString("LOGIN_ACCOUNT_LIST", Gson().toJson(ArrayList<String>()))

        return Gson().fromJson<Any>(local, object : TypeToken<List<String>>() {}.type) as ArrayList<String>
    }
    fun addAccount(id: String, phone: String) {
        val list = getAccountList()
        // An empty id is skipped, but the phone is added even when empty. Both are deduplicated,
        // so adding the same pair twice leaves the stored list unchanged.
        if(id.isNotEmpty()){
            if (!list.contains(id)) {
                list.add(id)
            }
        }
        if (!list.contains(phone)) {
            list.add(phone)
        }
        SPUtils.getInstance().putString("LOGIN_ACCOUNT_LIST", Gson().toJson(list))
    }

}
