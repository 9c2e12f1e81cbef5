package com.daltenor.mechat.ui.activity.chatcall

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.belralio.im.api.ApiRequests
import com.belralio.im.model.BaseBean
import com.belralio.im.model.CallInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.IsFriend
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.FloatWindowUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.NetworkUtil
import com.daltenor.mechat.util.image.GlideLoadUtils

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * The voice call screen, the audio-only sibling of ImVideoCallActivity, for both sides: callOrReceive
 * codeNone means this device calls, codeCall that it was called. It is singleTask, so the ongoing-call
 * notification (an intent with no extras) brings the running instance back with its call; only a new
 * instance with no "ImCall" has no call to show and closes.
 */
class ImVoiceCallActivity : BaseActivity(), View.OnClickListener, Observer {
    private var callType = CallNotification.codeNone
    private var appId: String? = ""
    private var myToken: String? = ""
    private var toToken: String? = ""
    private var channel: String? = ""
    private var toUid: Long = 0
    private var msgId: Long = 0
    private var myUid: Long = 0
    private var rtcEngine: RtcEngine? = null
    private var ringPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private var loginOutReceiver: BroadcastReceiver? = null
    private var floatView: View? = null
    private var floatTime: TextView? = null
    private var answered = false
    private var stateActive = true
    private var muted = false
    private var speakerOn = false
    private var elapsedSeconds = 0
    private val handler = Handler(Looper.getMainLooper())

    /** Fires once, 30 s after the caller's invitation, unless the call was answered meanwhile. */
    private val noAnswerTask = Runnable {
        if (!answered) {
            Msg.showToast(getString(R.string.No_one_answered))
            hangUp(true)
        }
    }

    /** Once a second while talking: the timer text, every 5 s the notification, every 10 s the caller's heartbeat. */
    private val tickTask: Runnable = object : Runnable {
        override fun run() {
            if (!answered) return
            if (elapsedSeconds % 10 == 0 && callType == CallNotification.codeNone) {
                ApiRequests.heartbeatCall(bActivity, quietCallback(), channel)
            }
            if (elapsedSeconds % 5 == 0) {
                CallNotification.showCallNotification(MeChatApp.getInstance(), toUid, formatElapsed(), false)
            }
            findViewById<TextView>(R.id.tv_calling_time).text = formatElapsed()
            floatTime?.text = formatElapsed()
            elapsedSeconds++
            handler.postDelayed(this, 1000)
        }
    }

    /** Engine callbacks may come off the main thread, so their work goes through runOnUiThread. */
    private val rtcEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            // The callee joins only after answering, so its own join means the call is connected;
            // the caller joins first and waits for the peer.
            if (callType == CallNotification.codeCall) runOnUiThread { startTalking() }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            if (callType == CallNotification.codeNone) runOnUiThread { startTalking() }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            if (uid == toUid.toInt()) runOnUiThread {
                if (!TextUtils.isEmpty(channel)) ApiRequests.stopCall(bActivity, quietCallback(), channel, "0")
                leaveChannel()
                finishCall(STATE_ENDED)
            }
        }

        override fun onConnectionLost() {
            runOnUiThread {
                Msg.showToast(getString(R.string.network_not_avalible))
                hangUp(false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_im_voice_call

    override fun initViews() {
        val callInfo = intent.getSerializableExtra("ImCall") as CallInfo?
        if (callInfo == null) {
            finish()
            return
        }
        appId = callInfo.appId
        myToken = callInfo.myToken
        toToken = callInfo.toToken
        channel = callInfo.channel
        callType = callInfo.callOrReceive
        toUid = callInfo.toUid
        msgId = callInfo.msgId
        myUid = ConfigInfo.getUid().toLongOrNull() ?: 0
        // Read by SelectImageOrVideoUtil: no video recording while a call is on.
        SPUtils.getInstance().putBoolean("isVideoCallKey", true)
        MessageManager.getInstance().addObserver(this)
        ringPlayer = MediaPlayer.create(this, R.raw.call)
        for (id in intArrayOf(R.id.img_answer, R.id.img_refuse, R.id.img_end_call, R.id.img_mute, R.id.img_speaker, R.id.iv_float)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        loginOutReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (callType == CallNotification.codeCall && !answered) refuse() else hangUp(false)
            }
        }
        registerReceiver(loginOutReceiver, IntentFilter("UserSettingActivity_login_out"))
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startCallSession()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQ_RECORD_AUDIO)
        }
        if (toUid > 0) {
            ApiRequests.isFriend(bActivity, object : BaseActivityCallback<IsFriend>(bActivity) {
                override fun Success(model: IsFriend?) {
                    runOnUiThread { showPeerInfo(model) }
                }
            }, toUid.toString())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQ_RECORD_AUDIO) return
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCallSession()
        } else {
            CallNotification.cancelNotification(this)
            finish()
        }
    }

    private fun startCallSession() {
        if (TextUtils.isEmpty(appId)) {
            finish()
            return
        }
        // Audio only: no video is enabled, and the sound starts on the earpiece.
        rtcEngine = RtcEngine.create(this, appId, rtcEventHandler)
        rtcEngine?.setDefaultAudioRoutetoSpeakerphone(false)
        if (callType == CallNotification.codeNone) {
            showUi(calling = true, tip = getString(R.string.dengdaiduifangjieting))
            rtcEngine?.joinChannel(myToken, channel, "Extra Optional Data", myUid.toInt())
            sendCallMessage()
            handler.postDelayed(noAnswerTask, NO_ANSWER_TIMEOUT_MS)
            startRinging()
        } else if (callType == CallNotification.codeCall) {
            val tip = getString(R.string.You_are_invited_to_make_a_voice_call)
            showUi(calling = false, tip = tip)
            startRinging()
            CallNotification.showCallNotification(MeChatApp.getInstance(), toUid, tip, false)
        }
    }

    /** The invitation: a voice-call message (child type 6) carrying the channel, "appId:toToken" and ac codeVoice. */
    private fun sendCallMessage() {
        msgId = MessageManager.getInstance().generateLocalId()
        MessageManager.getInstance().sendMessageFull(channel, "$appId:$toToken", CallNotification.codeVoice, toUid, 6, msgId)
    }

    private fun startTalking() {
        if (answered || !stateActive) return
        answered = true
        handler.removeCallbacks(noAnswerTask)
        stopRinging()
        showUi(calling = true, tip = null)
        handler.post(tickTask)
    }

    /** Both sides show the peer; calling shows hang-up, mute and speaker, otherwise answer and decline. */
    private fun showUi(calling: Boolean, tip: String?) {
        findViewById<View>(R.id.lin_receive).visibility = if (calling) View.GONE else View.VISIBLE
        findViewById<View>(R.id.lin_call).visibility = if (calling) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_tip).visibility = if (tip == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_tip).text = tip
        findViewById<TextView>(R.id.tv_calling_time).visibility = if (tip == null) View.VISIBLE else View.GONE
    }

    private fun showPeerInfo(friend: IsFriend?) {
        val info = friend?.userInfo ?: return
        if (isDestroyed) return
        GlideLoadUtils.getInstance().loadUrlRound(bActivity, info.headImg, findViewById<ImageView>(R.id.img_portrait), R.drawable.ic_head)
        findViewById<TextView>(R.id.tv_name).text = "" + info.nickName
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_answer -> if (NetworkUtil.isNetWorkAvailable(this)) answer() else {
                Msg.showToast(getString(R.string.network_not_avalible))
                refuse()
            }
            R.id.img_refuse -> refuse()
            R.id.img_end_call -> hangUp(false)
            R.id.img_mute -> {
                muted = !muted
                rtcEngine?.muteLocalAudioStream(muted)
                v.isSelected = muted
                v.alpha = if (muted) 0.5f else 1f
            }
            R.id.img_speaker -> {
                speakerOn = !speakerOn
                rtcEngine?.setEnableSpeakerphone(speakerOn)
                v.isSelected = speakerOn
                v.alpha = if (speakerOn) 1f else 0.5f
            }
            R.id.iv_float -> if (FloatWindowUtil.checkFloatPermission(this)) {
                showFloatWindow()
            } else {
                Msg.showToast(getString(R.string.xuanfuchuangweikaiqi))
            }
        }
    }

    private fun answer() {
        stopRinging()
        showUi(calling = true, tip = getString(R.string.On_call))
        rtcEngine?.joinChannel(myToken, channel, "Extra Optional Data", myUid.toInt())
        ApiRequests.joinCall(bActivity, quietCallback(), channel)
    }

    private fun refuse() {
        ApiRequests.refuseCall(bActivity, quietCallback(), channel)
        leaveChannel()
        finishCall(STATE_REFUSED)
    }

    /** Unanswered, the call is stopped on the server with type "1"; answered, the peer learns it from the channel. */
    private fun hangUp(noReply: Boolean) {
        if (!answered) ApiRequests.stopCall(bActivity, quietCallback(), channel, "1")
        leaveChannel()
        finishCall(if (noReply) STATE_NO_REPLY else if (answered) STATE_ENDED else STATE_CANCELLED)
    }

    /** The peer's call notices (TYPE 105, voice call messages), handled like the video screen does, once per call. */
    override fun update(observable: Observable?, o: Any?) {
        val bundle = o as? Bundle ?: return
        if (bundle.getInt("TYPE") != 105) return
        val friendMessage = bundle.getParcelable<FriendMessage>("FRIEND_MSG") ?: return
        if (friendMessage.mine != 0) return
        runOnUiThread {
            if (!stateActive) return@runOnUiThread
            if (friendMessage.ac == CallNotification.codeVideo) {
                // The same notice is a rejection for the caller and a cancellation for the callee.
                finishCall(if (callType == CallNotification.codeNone) STATE_REJECTED else STATE_PEER_CANCELLED)
            } else if (friendMessage.ac == CallNotification.codeReceive) {
                ApiRequests.stopCall(bActivity, quietCallback(), channel, "1")
                leaveChannel()
                finishCall(STATE_REJECTED)
            }
        }
    }

    /**
     * Records the outcome on the call message (msgId) and tells the chat screen through the local
     * broadcast refreshAction, then removes the notification and closes.
     */
    private fun finishCall(state: Int) {
        if (!stateActive) return
        stateActive = false
        val duration = formatElapsed()
        val text = when (state) {
            STATE_CANCELLED -> getString(R.string.Has_Cancle_to)
            STATE_REJECTED -> getString(R.string.The_other_side_has_rejected)
            STATE_NO_REPLY -> getString(R.string.No_reply)
            STATE_REFUSED -> getString(R.string.Has_refused_to1)
            STATE_PEER_CANCELLED -> getString(R.string.The_other_side_has_Cancled)
            else -> getString(R.string.Chat_duration) + duration
        }
        if (callType == CallNotification.codeNone) {
            MessageManager.getInstance().deleteFriendMessages(text, msgId)
        } else {
            MessageManager.getInstance().updateFriendMessageFlag(text, msgId, state == STATE_PEER_CANCELLED)
        }
        val intent = Intent(CallNotification.refreshAction)
        intent.putExtra(Constant.VOICE_VIDEO_MSG, if (state == STATE_ENDED) getString(R.string.Chat_duration) + " " + duration else text)
        if (state == STATE_PEER_CANCELLED) intent.putExtra("isUnRead", 1)
        intent.putExtra("from_or_to", callType)
        intent.putExtra("toUid", toUid)
        intent.putExtra(Constant.VOICE_VIDEO_IS_VIDEO, false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        CallNotification.cancelNotification(this)
        finish()
    }

    private fun leaveChannel() {
        rtcEngine?.leaveChannel()
        stopRinging()
    }

    private fun startRinging() {
        ringPlayer?.isLooping = true
        ringPlayer?.start()
        // Only the callee vibrates: wait 1 s, vibrate 100 ms, looped until stopRinging.
        if (callType == CallNotification.codeCall) {
            vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            vibrator?.vibrate(longArrayOf(1000L, 100L, 1000L, 100L, 1000L, 100L), 0)
        }
    }

    private fun stopRinging() {
        try {
            if (ringPlayer?.isPlaying == true) ringPlayer?.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        vibrator?.cancel()
    }

    /** A small window over other apps with the call time; tapping it brings this screen back. */
    private fun showFloatWindow() {
        if (floatView == null) {
            val params = WindowManager.LayoutParams()
            params.type = if (Build.VERSION.SDK_INT < 26) WindowManager.LayoutParams.TYPE_PHONE else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.TOP or Gravity.LEFT
            params.x = 70
            params.y = 210
            val view = LayoutInflater.from(this).inflate(R.layout.alert_float_video_layout, null as ViewGroup?)
            floatTime = TextView(this).apply { setTextColor(Color.WHITE); text = formatElapsed() }
            view.findViewById<ViewGroup>(R.id.small_size_preview).addView(floatTime)
            view.setOnClickListener { startActivity(Intent(this, ImVoiceCallActivity::class.java)) }
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(view, params)
            floatView = view
        }
        Msg.showToast(getString(R.string.xuanfuchaungruguo))
        moveTaskToBack(true)
    }

    private fun removeFloatWindow() {
        floatView?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
        floatView = null
        floatTime = null
    }

    override fun onRestart() {
        super.onRestart()
        removeFloatWindow()
    }

    override fun onBackPressed() {
        Msg.showToast(getString(R.string.in_calling))
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        removeFloatWindow()
        MessageManager.getInstance().deleteObserver(this)
        // Only a screen that took a call set these up.
        if (loginOutReceiver != null) {
            rtcEngine?.leaveChannel()
            rtcEngine = null
            RtcEngine.destroy()
            stopRinging()
            ringPlayer?.release()
            ringPlayer = null
            unregisterReceiver(loginOutReceiver)
            loginOutReceiver = null
            SPUtils.getInstance().putBoolean("isVideoCallKey", false)
        }
        super.onDestroy()
    }

    /** 75 seconds read "01:15". */
    private fun formatElapsed(): String = String.format(Locale.US, "%02d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)

    private fun quietCallback() = object : BaseActivityCallback<BaseBean>(bActivity) {
        override fun Success(model: BaseBean?) {}
    }

    companion object {
        private const val REQ_RECORD_AUDIO = 22
        private const val NO_ANSWER_TIMEOUT_MS = 30 * 1000L
        private const val STATE_CANCELLED = 1
        private const val STATE_REJECTED = 2
        private const val STATE_ENDED = 3
        private const val STATE_REFUSED = 4
        private const val STATE_PEER_CANCELLED = 5
        private const val STATE_NO_REPLY = 7
    }
}
