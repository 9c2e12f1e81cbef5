/*
 * Starts outgoing voice and video calls, opens the callee's call screen for incoming invitations,
 * and shows the notification for a call in progress. For an outgoing call, the loading indicator
 * is shown and the server is asked to create the call. On success, the matching callback hides the
 * indicator, opens the call screen with the returned CallInfo and posts the notification; a null
 * CallInfo gives a toast instead. The notification first waits for Glide to load the friend's
 * avatar when there is one, then is built in createNotification. Every post uses one fixed id, so
 * each one replaces the last, and cancelNotification removes it.
 */
package com.daltenor.mechat.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.belralio.im.model.CallInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.websocket.MessageManager
import com.belralio.im.api.ApiRequests
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatcall.ImVideoCallActivity
import com.daltenor.mechat.ui.activity.chatcall.ImVoiceCallActivity
import com.daltenor.mechat.util.Msg

class CallNotification {
    companion object {
        //收发状态
        val codeNone = 0 //主动方
        /**
         * Marks the callee side: receiveCall stores it in callOrReceive, while both outgoing
         * callbacks store codeNone there.
         */
        var codeCall = 1
        val codeZero = 0
        /**
         * The ac value that receiveCall accepts as a call invitation.
         */
        var codeVoice = 0x80
        var codeVideo = 0x82
        var codeReceive = 0x81
        var codeHangup = 0x7f
        var codeFriend = 100


        var refreshAction = "greenYunXunAioVOICE_VIDEO_MSG_REFRESH_UI"

        /**
         * Handles the result of createCall; its success handler and launchVoiceCall both act on
         * the activity given here.
         */
        class VoiceCallCallback(private val bActivity: BaseActivity, private val userId: Long) :
            BaseActivityCallback<CallInfo>(bActivity) {
            override fun Success(data: CallInfo?) {
                val callInfo = data as CallInfo?
                launchVoiceCall(callInfo)
            }

            fun launchVoiceCall(callInfo: CallInfo?) {
                // Everything inside runs on the activity's UI thread, so hiding the loader,
                // starting the screen and the toast happen there whichever thread delivered the
                // result.
                bActivity.runOnUiThread {
                    bActivity.hideLoading()
                    // A null CallInfo falls through to the elvis branch and shows the busy toast.
                    // A non-null one is marked as the caller side, given the target user and
                    // passed as the "ImCall" extra.
                    callInfo?.let {
                        val intent = Intent(bActivity, ImVoiceCallActivity::class.java)
                        it.callOrReceive = codeNone
                        it.toUid = userId
                        intent.putExtra("ImCall", it)
                        bActivity.startActivity(intent)
                        // Posted after the screen is started; isVideo false picks the voice icon
                        // and the voice screen as the tap target.
                        showCallNotification(
                            bActivity,
                            userId,
                            bActivity.getString(R.string.dengdaiduifangjieting),
                            false
                        )
                    } ?: Msg.showToast(bActivity.getString(R.string.The_other_person_is_on_the_phone))
                }
            }
        }

        /**
         * Same flow as VoiceCallCallback, but opens the video screen and posts the notification
         * with isVideo true.
         */
        class VideoCallCallback(private val bActivity: BaseActivity, private val userId: Long) :
            BaseActivityCallback<CallInfo>(bActivity) {
            override fun Success(data: CallInfo?) {
                val callInfo = data as CallInfo?
                launchVideoCall(callInfo)
            }

            fun launchVideoCall(callInfo: CallInfo?) {
                bActivity.runOnUiThread {
                    bActivity.hideLoading()
                    callInfo?.let {
                        val intent = Intent(bActivity, ImVideoCallActivity::class.java)
                        it.callOrReceive = codeNone
                        it.toUid = userId
                        intent.putExtra("ImCall", it)
                        bActivity.startActivity(intent)
                        showCallNotification(
                            bActivity,
                            userId,
                            bActivity.getString(R.string.dengdaiduifangjieting),
                            true
                        )
                    } ?: Msg.showToast(bActivity.getString(R.string.The_other_person_is_on_the_phone))
                }
            }
        }

        fun startVoiceCall(bActivity: BaseActivity, userId: Long) {
            // Paired with hideLoading in launchVoiceCall; the user id is sent as its decimal
            // string, for example 42 becomes "42".
            bActivity.showLoading()
            ApiRequests.createCall(bActivity, VoiceCallCallback(bActivity, userId), "$userId")
        }

        fun startVideoCall(bActivity: BaseActivity, userId: Long) {
            // Paired with hideLoading in launchVideoCall, which runs only once the callback
            // delivers a result.
            bActivity.showLoading()
            ApiRequests.createVideoCall(bActivity, VideoCallCallback(bActivity, userId), "$userId")
        }

        /**
         * A peer's invitation (call message with ac codeVoice; child type 7 video, 6 voice) opens
         * the call screen on the callee side with the channel and "appId:token" it carries.
         */
        fun receiveCall(context: Context, message: FriendMessage) {
            // Only peer messages (mine == 0) whose ac equals codeVoice count as invitations; any
            // other message, or a null token, returns without effect.
            if (message.mine != 0 || message.ac != codeVoice) return
            val token = message.token ?: return
            val callInfo = CallInfo()
            callInfo.channel = message.msg
            // Token "a:b" gives appId "a" and myToken "b". With no colon, substringBefore and
            // substringAfter both return the whole token.
            callInfo.appId = token.substringBefore(':')
            callInfo.myToken = token.substringAfter(':')
            callInfo.toUid = message.friendInfoId
            callInfo.msgId = message.msgId
            callInfo.callOrReceive = codeCall
            // Only msgType 7 opens the video screen; any other type, including 6, opens the voice
            // screen.
            val screen = if (message.msgType == 7) ImVideoCallActivity::class.java else ImVoiceCallActivity::class.java
            // FLAG_ACTIVITY_NEW_TASK lets the screen start when context is not an Activity, such
            // as an application or service context.
            context.startActivity(Intent(context, screen).putExtra("ImCall", callInfo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        fun showCallNotification(
            bActivity: Context,
            userId: Long,
            content: String,
            isVideo: Boolean = false
        ) {
            val friend = MessageManager.getInstance().getFriend(userId)
            // The display name is the friend's remark when it is not blank; otherwise it is the
            // nickname.
            val nikeName = friend.friendsRemarks.let {
                if (it.isNullOrBlank()) {
                    friend.nickName
                } else {
                    friend.friendsRemarks
                }
            }
            // With no avatar URL the notification is posted at once with the default head;
            // otherwise posting waits for NotificationIconTarget.
            friend.headImg.let {
                if (it.isNullOrBlank()) {
                    createNotification(bActivity, nikeName, content, null, isVideo)
                } else {
                    //头像加载完成后再显示通知
                    val simpleTarget = NotificationIconTarget(bActivity, nikeName, content, isVideo)
                    // The avatar is decoded at 300x300 with 8-pixel rounded corners.
                    val mRequestOptions = RequestOptions
                        .bitmapTransform(RoundedCorners(8))
                        .override(300, 300)
                        .error(R.drawable.ic_head)
                        .placeholder(R.drawable.ic_head)
                    Glide.with(bActivity).asBitmap().load(it)
                        .apply(mRequestOptions).into(simpleTarget)
                }
            }
        }

        /**
         * Glide target that posts the notification when the load finishes. It passes the bitmap on
         * success, or null on failure, so a failed avatar still gives a notification with the
         * default head.
         */
        private class NotificationIconTarget(
            private val context: Context,
            private val name: String,
            private val content: String,
            private val isVideo: Boolean,
        ) : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                createNotification(context, name, content, resource, isVideo)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                createNotification(context, name, content, null, isVideo)
            }
        }

        /**
         * Fills the custom layout, posts the notification under a fixed id and returns it.
         */
        private fun createNotification(
            context: Context,
            name: String,
            content: String,
            mBitmap: Bitmap?,
            isVideo: Boolean
        ): Notification {
            // NOTIFICATION_ID has to match the 10000 used by cancelNotification, or the
            // notification could not be removed.
            val CHANNEL_ID = "callId"
            val CHANNEL_NAME = "VoiceOrVideoMsg"
            val NOTIFICATION_ID = 10000
            //设置标题,内容,和图标
            var remoteViews =
                RemoteViews(context.packageName, R.layout.notification_call)
            remoteViews.setTextViewText(R.id.tv_nikeName, name)
            remoteViews.setTextViewText(R.id.tv_content, content)
            if (mBitmap == null) {
                remoteViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_head)
            } else {
                remoteViews.setImageViewBitmap(R.id.iv_icon, mBitmap)
            }

            var intent: Intent
            // isVideo picks both the call icon in the layout and which call screen a tap on the
            // notification opens.
            if (isVideo) {
                remoteViews.setImageViewResource(R.id.iv_call, R.drawable.bar_menu_call_video)
                intent = Intent(MeChatApp.getInstance(), ImVideoCallActivity::class.java)
            } else {
                remoteViews.setImageViewResource(R.id.iv_call, R.drawable.ic_call)
                intent = Intent(MeChatApp.getInstance(), ImVoiceCallActivity::class.java)
            }
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var notification: Notification
            //创建一个设置延迟的意图
            val pendingIntent = PendingIntent.getActivity(
                MeChatApp.getInstance(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val builder =
                NotificationCompat.Builder(context, CHANNEL_ID)
                    .setCustomContentView(remoteViews)
                    .setContentTitle(name)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
            // From Android 8.0 a notification needs a channel; creating the same channel id again
            // does not reset an importance the user has changed. Only this branch sets the
            // timestamp and the large launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH
                    )
                mNotificationManager.createNotificationChannel(channel)
                notification = builder.setWhen(System.currentTimeMillis())
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.getResources(),
                            R.mipmap.ic_launcher
                        )
                    )
                    .build()
            } else {
                notification = builder.build()
            }
            // Assigning the flags replaces any the builder set. Ongoing keeps the user from
            // swiping it away, and only-alert-once stops re-posts under the same id from alerting
            // again.
            notification.flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_ONLY_ALERT_ONCE
            // Posting under the same id replaces the previous call notification rather than adding
            // a second one.
            mNotificationManager.notify(NOTIFICATION_ID, notification)
            return notification
        }

        fun cancelNotification(context: Context) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Same id as NOTIFICATION_ID in createNotification, so this removes whichever call
            // notification is showing.
            notificationManager.cancel(10000)
        }
    }
}
