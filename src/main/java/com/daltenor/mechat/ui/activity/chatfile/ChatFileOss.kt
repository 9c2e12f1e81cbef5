/*
 * Uploads and downloads chat files against Alibaba Cloud OSS using temporary STS credentials, and
 * builds plain and image-resized URLs for stored objects. Both downloadObject and uploadFile build
 * a fresh OSSClient from the given keys and endpoint on each call, start an asynchronous request
 * and return at once; results arrive later through the SDK callback classes defined here. The four
 * upload variants all funnel into uploadFile and differ only in which PutCallbackBase subclass
 * they pass, which decides how success and failure reach the caller's listener. Downloads report
 * whole-number progress to a DownloadProgressListener and hand the object's stream to a
 * StreamListener.
 */
package com.daltenor.mechat.ui.activity.chatfile

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.belralio.im.http.AddExpressWithObjAndWhBean
import com.belralio.im.tools.LogUtil
import java.io.IOException

/**
 * Holds no state; every member lives on the companion object, so callers use them without an
 * instance.
 */
class ChatFileOss {

    companion object {

        /**
         * Starts an asynchronous GET of objectKey from bucketName and returns before any data
         * arrives; progress and the content stream are delivered later through the two adapter
         * classes below.
         */
        fun downloadObject(
            context: Context,
            accessKeyId: String,
            secretKeyId: String,
            securityToken: String,
            endpoint: String,
            bucketName: String,
            objectKey: String,
            progressListener: DownloadProgressListener,
            inputStreamListener: StreamListener
        ) {

            // STS获取的accessKeyId、accessKeySecret、stsToken仅为STS签名鉴权使用。
            val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken)

            // Download client settings: 15 s connect and socket timeouts, up to 5 parallel
            // requests, and 2 retries after an error before the failure callback runs.
            val conf = ClientConfiguration().apply {
                connectionTimeout = 15 * 1000
                socketTimeout = 15 * 1000
                maxConcurrentRequest = 5
                maxErrorRetry = 2
            }

            // Turns on the SDK's log output before the client is created.
            OSSLog.enableLog()

            // Removes a single trailing slash, so an endpoint ending in "aliyuncs.com/" becomes
            // one ending in "aliyuncs.com"; uploadFile does not do this and passes its endpoint
            // through unchanged.
            val endpointToUse = if (endpoint.endsWith("/")) {
                endpoint.substring(0, endpoint.length - 1)
            } else endpoint

            // The application context is used so the client is not tied to the lifetime of an
            // Activity passed in as context.
            val oss = OSSClient(context.applicationContext, endpointToUse, credentialProvider, conf)

            val get = GetObjectRequest(bucketName, objectKey)
            get.setProgressListener(GetObjectProgressAdapter(progressListener))

            oss.asyncGetObject(get, GetObjectCompletedCallback(inputStreamListener))
        }

        /**
         * Turns the SDK's byte counts into a whole percentage for the listener.
         */
        class GetObjectProgressAdapter(private val listener: DownloadProgressListener) :
            OSSProgressCallback<GetObjectRequest> {
            override fun onProgress(request: GetObjectRequest, currentSize: Long, totalSize: Long) {
                reportProgress(request, currentSize, totalSize)
            }

            private fun reportProgress(request: GetObjectRequest, currentSize: Long, totalSize: Long) {
                OSSLog.logDebug("getobj_progress: $currentSize  total_size: $totalSize", false)
                // A zero total skips the report, avoiding division by zero; the listener gets
                // nothing for that update.
                if (totalSize == 0L) return
                // Integer division truncates: 512 of 2048 bytes gives 51200 / 2048 = 25, and 2047
                // of 2048 gives 99, so 100 appears only when currentSize equals totalSize.
                val p = (currentSize * 100 / totalSize).toInt()
                listener.onProgress(p)
            }
        }

        /**
         * Hands a successful download's stream to the StreamListener; on failure it only logs,
         * since StreamListener has no failure method, so the caller is not notified.
         */
        class GetObjectCompletedCallback(private val listener: StreamListener) :
            OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onSuccess(request: GetObjectRequest, result: GetObjectResult) {
                handleResult(request, result)
            }

            override fun onFailure(request: GetObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                handleError(request, clientException, serviceException)
            }

            private fun handleResult(request: GetObjectRequest, result: GetObjectResult) {
                try {
                    // Nothing here reads or closes the stream, so both are left to the listener.
                    val input = result.objectContent
                    listener.onStream(input)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            /**
             * The client exception prints a stack trace, while the service exception logs its OSS
             * error code, request id, host id and raw response under separate tags. Either may be
             * null, and each is handled only when present.
             */
            private fun handleError(request: GetObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // 请求异常。
                clientException?.printStackTrace()
                // 服务异常。
                serviceException?.let {
                    Log.e("ErrorCode", it.errorCode)
                    Log.e("RequestId", it.requestId)
                    Log.e("HostId", it.hostId)
                    Log.e("RawMessage", it.rawMessage)
                }
            }
        }

        /**
         * Starts an asynchronous PUT of the local file at uploadFilePath to bucketName/objectKey
         * and returns immediately; the given callback receives the result. The endpoint is used
         * exactly as passed, unlike in downloadObject.
         */
        fun uploadFile(
            context: Context,
            accessKeyId: String,
            secretKeyId: String,
            securityToken: String,
            endpoint: String,
            bucketName: String,
            objectKey: String,
            uploadFilePath: String,
            oSSCompletedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
        ) {

            // STS获取的accessKeyId、accessKeySecret、stsToken仅为STS签名鉴权使用。
            val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken)

            // Upload client settings: 20 s timeouts, up to 9 parallel requests, 2 retries, and SDK
            // log files capped at 10 * 1024 * 1024 = 10485760 bytes.
            val conf = ClientConfiguration().apply {
                connectionTimeout = 20 * 1000
                socketTimeout = 20 * 1000
                maxConcurrentRequest = 9
                maxErrorRetry = 2
                maxLogSize = 10 * 1024 * 1024
            }

            OSSLog.enableLog()

            val oss = OSSClient(context.applicationContext, endpoint, credentialProvider, conf)

            val put = PutObjectRequest(bucketName, objectKey, uploadFilePath).apply {
                // Progress is only logged through PutProgressLogger; no upload variant passes
                // progress on to a caller.
                this.setProgressCallback(PutProgressLogger)
            }

            oss.asyncPutObject(put, oSSCompletedCallback)
        }

        /**
         * Uploads under objectKey unchanged and calls onDone on success; failures go only to the
         * PutCallbackBase handling.
         */
        fun uploadFileWithDoneListener(
            context: Context,
            accessKeyId: String,
            secretKeyId: String,
            securityToken: String,
            endpoint: String,
            bucketName: String,
            objectKey: String,
            uploadFilePath: String,
            listener: UploadDoneListener
        ) {
            uploadFile(
                context,
                accessKeyId,
                secretKeyId,
                securityToken,
                endpoint,
                bucketName,
                objectKey,
                uploadFilePath,
                PutCompletedCallback(listener)
            )
        }

        /**
         * Uploads under objectKey unchanged and, on success, reports the 400-pixel-high resized
         * URL of the same bucket and key rather than the plain file URL.
         */
        fun uploadFileWithUrlListener(
            context: Context,
            accessKeyId: String,
            secretKeyId: String,
            securityToken: String,
            endpoint: String,
            bucketName: String,
            objectKey: String,
            uploadFilePath: String,
            listener: UploadUrlListener
        ) {
            uploadFile(
                context,
                accessKeyId,
                secretKeyId,
                securityToken,
                endpoint,
                bucketName,
                objectKey,
                uploadFilePath,
                PutUrlCallback(listener, bucketName, objectKey)
            )
        }

        /**
         * objectKeyWithIndex carries one leading character that is stripped before upload, so
         * "5chat/a.png" is stored as "chat/a.png". The full string, prefix included, is what
         * UploadListener.onFailure gets back, so a caller can pass it to this method again. An
         * empty string throws StringIndexOutOfBoundsException before any request starts.
         */
        fun uploadFileWithIndex(
            context: Context,
            accessKeyId: String,
            secretKeyId: String,
            securityToken: String,
            endpoint: String,
            bucketName: String,
            objectKeyWithIndex: String,
            uploadFilePath: String,
            listener: UploadListener
        ) {
            uploadFile(
                context,
                accessKeyId,
                secretKeyId,
                securityToken,
                endpoint,
                bucketName,
                objectKeyWithIndex.substring(1),
                uploadFilePath,
                PutIndexRetryCallback(listener, objectKeyWithIndex)
            )
        }

        /**
         * Applies the same first-character stripping as uploadFileWithIndex to the bean's obj
         * field; on failure the whole bean is handed back to BeanUploadListener.onFailure.
         */
        fun uploadFileWithBean(
            context: Context,
            accessKeyId: String,
            secretKeyId: String,
            securityToken: String,
            endpoint: String,
            bucketName: String,
            objWithIndexAndWh: AddExpressWithObjAndWhBean,
            uploadFilePath: String,
            listener: BeanUploadListener
        ) {
            uploadFile(
                context,
                accessKeyId,
                secretKeyId,
                securityToken,
                endpoint,
                bucketName,
                objWithIndexAndWh.obj.substring(1),
                uploadFilePath,
                PutBeanRetryCallback(listener, objWithIndexAndWh)
            )
        }

        /**
         * Builds a virtual-hosted OSS address for a fixed region. The bucket becomes part of the
         * host name, and the key is appended as-is without URL encoding. With the API pointed
         * elsewhere by the setting mechat.api.root, that server stores the objects path-style.
         */
        fun getFileUrl(bucketName: String, objectKey: String): String {
            // When the property is set it takes precedence, and its value is used as-is, so a
            // trailing slash in it yields a double slash before the bucket name.
            System.getProperty("mechat.api.root")?.let { return "$it/$bucketName/$objectKey" }
            return "https://$bucketName.oss-cn-hongkong.aliyuncs.com/$objectKey"
        }

        /**
         * Appends the OSS image-processing query that scales to 400 pixels high, onto whichever
         * base getFileUrl picks, including the mechat.api.root form.
         */
        fun getResizedUrl(bucketName: String, objectKey: String): String {
            return "${getFileUrl(bucketName, objectKey)}?x-oss-process=image/resize,h_400"
        }

        /**
         * Same as getResizedUrl but scales to 100 pixels high, for thumbnails.
         */
        fun getThumbnailUrl(bucketName: String, objectKey: String): String {
            return "${getFileUrl(bucketName, objectKey)}?x-oss-process=image/resize,h_100"
        }

        /**
         * A single stateless object shared by every upload; it only writes byte counts to LogUtil.
         */
        object PutProgressLogger : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                logProgress(request, currentSize, totalSize)
            }

            private fun logProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
                LogUtil.i("currentSize${currentSize}totalSize${totalSize}")
            }
        }

        /**
         * Maps success to onDone and leaves failure to the inherited PutCallbackBase handling, as
         * UploadDoneListener has no failure method.
         */
        class PutCompletedCallback(private val listener: UploadDoneListener) : PutCallbackBase() {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                handleSuccess(request, result)
            }

            private fun handleSuccess(request: PutObjectRequest, result: PutObjectResult) {
                listener.onDone()
            }
        }

        /**
         * bucketName and objectKey are captured at creation because the reported URL is built from
         * them, not from the upload result.
         */
        class PutUrlCallback(
            private val listener: UploadUrlListener,
            private val bucketName: String,
            private val objectKey: String
        ) : PutCallbackBase() {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                handleSuccess(request, result)
            }

            private fun handleSuccess(request: PutObjectRequest, result: PutObjectResult) {
                listener.onUploaded(getResizedUrl(bucketName, objectKey))
            }
        }

        /**
         * Success calls onComplete; failure runs the base handling first, then hands back the key
         * still carrying its leading character.
         */
        class PutIndexRetryCallback(
            private val listener: UploadListener,
            private val objectKeyWithIndex: String
        ) : PutCallbackBase() {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                handleSuccess(request, result)
            }

            private fun handleSuccess(request: PutObjectRequest, result: PutObjectResult) {
                listener.onComplete()
            }

            override fun handleFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // The base handling runs before the listener, so it has already happened when
                // onFailure is called.
                super.handleFailure(request, clientException, serviceException)
                listener.onFailure(objectKeyWithIndex)
            }
        }

        /**
         * Same shape as PutIndexRetryCallback, but returns the whole AddExpressWithObjAndWhBean on
         * failure so the caller keeps every field for another attempt.
         */
        class PutBeanRetryCallback(
            private val listener: BeanUploadListener,
            private val bean: AddExpressWithObjAndWhBean
        ) : PutCallbackBase() {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                handleSuccess(request, result)
            }

            private fun handleSuccess(request: PutObjectRequest, result: PutObjectResult) {
                listener.onComplete()
            }

            override fun handleFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                super.handleFailure(request, clientException, serviceException)
                listener.onFailure(bean)
            }
        }
    }
}
