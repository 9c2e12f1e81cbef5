/*
 * Receives the outcome of a bean-based upload: completion, or the failed bean.
 */
package com.daltenor.mechat.ui.activity.chatfile

import com.belralio.im.http.AddExpressWithObjAndWhBean

interface BeanUploadListener {
    fun onComplete()

    fun onFailure(bean: AddExpressWithObjAndWhBean)
}
