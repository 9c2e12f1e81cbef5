package com.daltenor.mechat.ui.activity.chat

import android.util.Log
import com.belralio.im.http.AddExpressListRequestBean
import com.belralio.im.http.AddExpressWithObjAndWhBean
import com.belralio.im.model.StsTokenInfo
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatfile.BeanUploadListener
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.util.image.ImageUtils
import kotlin.jvm.internal.Ref

/**
 * Uploads one picked image to OSS using the received [StsTokenInfo].
 * Appends its AddExpress bean to [beans]; failed uploads are removed again and
 * lower [totalCount]. Once every remaining upload has finished, the batch is
 * sorted and sent.
 */
class ImageUploadCallback(
    private val imagePath: String,
    private val index: Int,
    activity: BaseActivity,
    private val chatActivity: ImChatActivity,
    private val beans: ArrayList<AddExpressWithObjAndWhBean>,
    private val totalCount: Ref.IntRef,
    private val successCount: Ref.IntRef
) : BaseActivityCallback<StsTokenInfo>(activity) {
    override fun Success(data: StsTokenInfo?) {
        uploadImagesWithToken(data)
    }

    fun uploadImagesWithToken(stsTokenInfo: StsTokenInfo?) {
        // Only a code 0 token starts an upload. Otherwise no bean is added and neither counter
        // changes.
        if (stsTokenInfo?.code == 0) {
            val data = stsTokenInfo.data
            val wh = ImageUtils.getWH(imagePath)
            // obj is the index followed by the first server file name, so index 3 and "a.jpg" give
            // "3a.jpg".
            val bean = AddExpressWithObjAndWhBean(
                index.toString() + data.fileNames[0],
                wh[0],
                wh[1]
            )
            // The bean is added before uploading so onFailure can remove that same instance.
            beans.add(bean)
            ChatFileOss.uploadFileWithBean(
                this.chatActivity.bActivity,
                data.accessKeyId,
                data.secretAccessKey,
                data.securityToken,
                data.endpoint,
                data.bucketName,
                bean,
                imagePath,
                object : BeanUploadListener {
                    override fun onComplete() {
                        successCount.element++
                        Log.e("upLoadSuccessTime", successCount.element.toString())
                        checkAllDone()
                    }

                    override fun onFailure(objWithIndexAndWh: AddExpressWithObjAndWhBean) {
                        beans.remove(objWithIndexAndWh)
                        // Lowering the total lets the remaining successes still match it.
                        totalCount.element--
                        Log.e("upLoadSuccessTime", "upLoadAllTime--${totalCount.element}")
                        checkAllDone()
                    }

                    private fun checkAllDone() {
                        // The counters are shared through Ref.IntRef, so the batch is sent only
                        // once by whichever callback brings them equal. If every upload fails,
                        // both reach 0 and an empty list is sent.
                        if (successCount.element == totalCount.element) {
                            // 所有上传完成后，填充 url 并发送 AddExpressList
                            chatActivity.hideLoading()
                            // The beans are sorted by their obj strings.
                            if (beans.size > 1) beans.sortWith(SortByObjComparator())
                            // substring(1) drops one leading character, so "3a.jpg" becomes
                            // "a.jpg".
                            val addExpressList = beans.map { bean ->
                                // 构建缩略图URL
                                val thumbnailUrl = ChatFileOss.getThumbnailUrl(
                                    data.bucketName,
                                    bean.obj.substring(1)
                                )
                                AddExpressListRequestBean(
                                    thumbnailUrl,
                                    bean.width,
                                    bean.height
                                )
                            }

                            chatActivity.addExpressList(addExpressList)
                        }
                    }
                })
        }
    }

    // A token refused with a non-zero code arrives here, not in Success. The base class hides the
    // loading and shows the message; the image leaves the batch so the other uploads still match.
    override fun Failure(o: Any?) {
        super.Failure(o)
        totalCount.element--
    }

    override fun otherData(msg: String?, code: Int) {
        super.otherData(msg, code)
        totalCount.element--
    }
}
