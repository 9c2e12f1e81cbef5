package com.daltenor.mechat.ui.activity.chatfile

import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

/**
 * The shared failure handling of the OSS upload callbacks: both exceptions are logged.
 */
abstract class PutCallbackBase : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
        handleFailure(request, clientException, serviceException)
    }

    open fun handleFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
        clientException?.printStackTrace()
        serviceException?.let {
            Log.e("ErrorCode", it.errorCode)
            Log.e("RequestId", it.requestId)
            Log.e("HostId", it.hostId)
            Log.e("RawMessage", it.rawMessage)
        }
    }
}
