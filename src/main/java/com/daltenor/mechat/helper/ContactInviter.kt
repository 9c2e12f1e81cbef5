package com.daltenor.mechat.helper

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.ContactListInfo
import com.belralio.im.model.ContactUploadInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.ContactUtil
import com.daltenor.mechat.util.Msg
import kotlin.concurrent.thread

/**
 * 通讯录邀请器
 */
class ContactInviter {
    /**
     * Reads the phone's contact book on a worker thread, then uploads it. The loading indicator is
     * shown before the read and hidden either when the list is empty or when the upload succeeds.
     */
    companion object {
        fun invite(context: BaseActivity, onResultListener: OnResultListener<com.belralio.im.tools.BaseModel>) {
            // Receives the message posted by uploadContacts. The "contactUploadInfo" key must
            // match the one written there. Returning true marks the message as handled.
            val handler = Handler(Handler.Callback {
                val contactUploadInfo = it.data.getSerializable("contactUploadInfo") as ContactUploadInfo
                // An empty contact book sends no request; a toast is shown instead.
                if (contactUploadInfo.list.isEmpty()) {
                    context.hideLoading()
                    Msg.showToast(context.getString(R.string.tongxunlweikong))
                } else {
                    ApiRequests.uploadContacts(context, object : BaseActivityCallback<BaseModel>(context) {
                        override fun Success(data: BaseModel?) {
                            val model = data as BaseModel?
                            context.runOnUiThread{
                                context.hideLoading()
                                if (model != null) {
                                    onResultListener.onResult(model)
                                }
                            }
                        }
                    }, contactUploadInfo)
                }
                true
            })
            uploadContacts(context, handler)
        }

        /**
         * 读取手机通讯录，交给 handler 上传
         */
        private fun uploadContacts(activity: BaseActivity, handler: Handler) {
            activity.showLoading()
            // The contact read runs off the calling thread. Its result reaches the activity only
            // through the handler.
            thread(start = true) {
                val contactInfos = ContactUtil.getSystemContactInfos()
                // "0" is the fallback when no phone number is stored.
                val phone = SPUtils.getInstance().getString(MeChatUtils.PHONE, "0")
                contactInfos.list.removeAll { it.phoneNumber.equals(phone) }
                val message = Message()
                val bundle = Bundle()
                message.data = bundle
                // The key must match the one read in the handler callback in invite.
                bundle.putSerializable("contactUploadInfo", contactInfos)
                handler.sendMessage(message)
            }
        }

        fun inviteUser(context: BaseActivity, userId: Long) {
            context.showLoading()
            // The success toast appears only for a non-null response model.
            ApiRequests.sendInviteMessage(context, object : BaseActivityCallback<BaseModel>(context) {
                override fun Success(data: BaseModel?) {
                    val model = data as BaseModel?
                    context.runOnUiThread{
                        context.hideLoading()
                        if (model != null) {
                            Msg.showToast(context.getString(R.string.yaoqingdaunxinfasongchenggong))
                        }
                    }
                }
            }, userId)
        }

        fun loadContactList(context: BaseActivity, onResultListener: OnResultListener<ContactListInfo>) {
            context.showLoading()
            ApiRequests.getContacts(context, object : BaseActivityCallback<ContactListInfo>(context) {
                override fun Success(data: ContactListInfo?) {
                    val model = data as ContactListInfo?
                    context.runOnUiThread{
                        context.hideLoading()
                        if (model != null) {
                            onResultListener.onResult(model)
                        }
                    }
                }
            })
        }
    }

    interface OnResultListener<T> {
        fun onResult(result: T)
    }
}
