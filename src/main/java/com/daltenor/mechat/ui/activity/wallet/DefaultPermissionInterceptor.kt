/*
 * Web permission interceptor whose intercept returns false for every URL, permission list and
 * action.
 */
package com.daltenor.mechat.ui.activity.wallet

import com.just.agentweb.PermissionInterceptor

internal object DefaultPermissionInterceptor : PermissionInterceptor {
    override fun intercept(
        url: String?,
        permissions: Array<String>?,
        action: String?
    ): Boolean {
        return false
    }
}
