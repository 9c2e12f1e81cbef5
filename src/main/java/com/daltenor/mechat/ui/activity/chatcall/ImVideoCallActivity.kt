/*
 * Runs a one-to-one video call screen that either places a call (callType codeNone) or answers one
 * (codeCall), using the call parameters carried in the "ImCall" CallInfo extra. Once audio and
 * camera permissions are granted, startCallSession creates the RTC engine. The caller then joins
 * the channel, sends the call message, starts ringing and arms a 30-second no-answer task. The
 * callee instead sees the answer and refuse buttons. Engine callbacks, socket observer updates,
 * button taps and the logout broadcast all lead into finishCall, which records a summary text for
 * the call message, sends a local refresh broadcast and closes the screen. One Timer runs the
 * no-answer task and a one-second tick that counts call time after answering; the screen can also
 * shrink into a draggable overlay window showing the remote video.
 */
package com.daltenor.mechat.ui.activity.chatcall

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.CallInfo
import com.belralio.im.model.FriendMessage
import com.belralio.im.model.IsFriend
import com.belralio.im.model.BaseBean
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.ChatMessage
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.CallNotification
import com.daltenor.mechat.helper.ChatMessageFactory
import com.daltenor.mechat.util.FloatWindowUtil
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter

import io.agora.rtc.IAudioEffectManager
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Observable
import java.util.Observer
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

/**
 * Acts as the click listener for its own buttons and as an Observer of MessageManager; initViews
 * registers it and onDestroy removes it.
 */
class ImVideoCallActivity : BaseActivity(), View.OnClickListener, Observer {
    private var windowManager: WindowManager? = null
    private lateinit var wmParams: WindowManager.LayoutParams
    private lateinit var mFloatingLayout: View
    private lateinit var smallSizePreviewLayout: LinearLayout
    /**
     * Stays 0 until the first remote video frame is decoded. A value of 0 blocks swapping the two
     * video views and makes the logout receiver decline the call instead of hanging up.
     */
    private var remoteUid = 0
    /**
     * Set only by finishActivity, so that onPause does not turn a closing screen into a float
     * window.
     */
    private var finishing = false
    /**
     * Set by hideToFloatWindow(false) just before moveTaskToBack, so the onPause that follows does
     * not build a second float window; onPause clears it again.
     */
    private var movedToBack = false
    /**
     * Position of the previous touch event; ACTION_MOVE overwrites it after each step so that drag
     * deltas add up.
     */
    private var touchStartRawX = 0
    private var touchStartRawY = 0
    private var lastRawX = 0
    private var lastRawY = 0
    /**
     * Position at ACTION_DOWN, kept unchanged so that ACTION_UP can tell a tap from a drag.
     */
    private var touchStartX = 0
    private var touchStartY = 0
    private var lastX = 0
    private var lastY = 0
    private var isDragging = false
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    private lateinit var loginOutReceiver: BroadcastReceiver
    /**
     * The peer's user id. onUserOffline compares it with the engine uid after toInt, and a
     * positive value is needed for the friend lookup in initViews.
     */
    private var toUid: Long = 0
    /**
     * Written on engine and UI threads and read by both timer tasks on the timer thread. hangUp
     * uses it to choose between ended and cancelled.
     */
    private var answered = false
    /**
     * Incremented once per tick on the UI thread. finishCall multiplies it by 1000 and formats the
     * result as mm:ss for the duration text.
     */
    private var elapsedSeconds = 0
    private var friend: IsFriend? = null
    private var rtcEngine: RtcEngine? = null
    private var audioEffectManager: IAudioEffectManager? = null
    private var socket: MessageManager? = null
    private var ringPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private lateinit var callRecorder: ChatMessageFactory
    private lateinit var callInfo: CallInfo
    /**
     * Decides which feed fills the big container when setTransparentStatusBar rebuilds the views;
     * tapping the small container flips it.
     */
    private var isRemoteBig = true

    private val rtcEventHandler: IRtcEngineEventHandler = object : IRtcEngineEventHandler() {
        override fun onJoinChannelSuccess(s: String?, i: Int, i1: Int) {
            super.onJoinChannelSuccess(s, i, i1)
            // On the callee side the channel is joined only after the answer button is tapped, so
            // a successful join counts as answered. Ticks start at once and then repeat every 1000
            // ms.
            if (callType == CallNotification.codeCall) {
                answered = true
                callTimer.schedule(timeTickTask, 0, 1000)
            }
        }

        // A cancelled TimerTask never runs again, so the call-time counter stops for the rest of
        // this activity.
        override fun onLeaveChannel(rtcStats: RtcStats?) {
            super.onLeaveChannel(rtcStats)
            answered = false
            timeTickTask.cancel()
        }

        // On the caller side the call counts as answered when the peer joins the channel.
        // showConnectedUi also cancels the no-answer task and stops the ring.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            if (callType == CallNotification.codeNone) {
                answered = true
                showConnectedUi()
                callTimer.schedule(timeTickTask, 0, 1000)
            }
        }

        // Any user going offline stops the timer, clears the big view and leaves the channel. The
        // server stop request (with "0") and finishCall run only when the uid matches toUid.
        override fun onUserOffline(uid: Int, reason: Int) {
            answered = false
            timeTickTask.cancel()
            clearBigVideoContainer()
            leaveChannel()
            if (uid == toUid.toInt()) {
                if (!TextUtils.isEmpty(channel)) {
                    ApiRequests.stopVideoCall(bActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
                        fun onResult(baseModel: BaseBean?) {}
                        override fun Success(o: BaseBean?) {
                            onResult(o)
                        }
                    }, channel, "0")
                }
                // Both states produce the "Chat_duration" text, built from elapsedSeconds, in
                // finishCall.
                if (callType == CallNotification.codeNone) {
                    finishCall(STATE_CALLER_ENDED)
                } else {
                    finishCall(STATE_CALLEE_ENDED)
                }
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {}
        override fun onUserMuteVideo(uid: Int, muted: Boolean) {}
        override fun onAudioRouteChanged(routing: Int) {}

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            // When either quality value is above 16 the call is hung up as not aborted. An
            // unanswered call then ends as STATE_CALLER_CANCELLED and an answered one as an ended
            // call.
            if (txQuality > 16 || rxQuality > 16) {
                hangUp(false)
            }
        }

        // Runs on an engine thread, so view work is posted to the UI thread.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            // Must run in ui thread
            runOnUiThread(Runnable {
                val imgFloat= findViewById<ImageView>(R.id.iv_float)
                imgFloat.visibility= View.VISIBLE
                // Recording the uid here enables view swapping and lets the float window and
                // setTransparentStatusBar bind the remote feed.
                remoteUid = uid
                findViewById<FrameLayout>(R.id.big_video_view_container).removeAllViews()
                val surfaceView = RtcEngine.CreateRendererView(baseContext)
                findViewById<FrameLayout>(R.id.big_video_view_container).addView(surfaceView)
                rtcEngine?.setupRemoteVideo(VideoCanvas(surfaceView, 3, uid))
            })
        }

        override fun onConnectionLost() {
            super.onConnectionLost()
            ToastUtils.showShort(getString(R.string.network_not_avalible))
            // Takes the same path as a user hang-up; whether the call was answered decides the
            // final state.
            hangUp(false)
        }
    }

    /**
     * A single timer thread shared by noAnswerTask and timeTickTask; onDestroy cancels it, which
     * drops every task still scheduled.
     */
    private val callTimer = Timer()

    /**
     * Scheduled once, 30000 ms after an outgoing call starts. hangUp(true) leads to
     * STATE_NO_REPLY, and the toast is called from the timer thread.
     */
    private val noAnswerTask: TimerTask = object : TimerTask() {
        override fun run() {
            if (!answered) {
                hangUp(true)
                Msg.showToast(getString(R.string.No_one_answered))
            }
        }
    }

    /**
     * Fires every second on the timer thread and does all its work on the UI thread. For example,
     * at elapsedSeconds 10 the caller sends a heartbeat, the notification and the label show
     * "00:10", and the counter becomes 11.
     */
    private val timeTickTask: TimerTask = object : TimerTask() {
        override fun run() {
            if (answered) {
                runOnUiThread {
                    // Only the caller sends heartbeats, on ticks 0, 10, 20 and so on.
                    if (elapsedSeconds % 10 == 0 && callType == CallNotification.codeNone) {
                        ApiRequests.heartbeatVideoCall(bActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
                            fun onResult(baseModel: BaseBean?) {}
                            override fun Success(o: BaseBean?) {
                                onResult(o)
                            }
                        }, channel)
                    }
                    // The notification text is refreshed on every fifth tick, not every tick.
                    if (elapsedSeconds % 5 == 0) {
                        CallNotification.showCallNotification(
                            MeChatApp.getInstance(),
                            toUid,
                            formatElapsed(elapsedSeconds * 1000L),
                            true
                        )
                    }
                    // For example, 75 seconds becomes 75000 ms and is shown as "01:15".
                    findViewById<TextView>(R.id.tv_calling_time).setText(formatElapsed(elapsedSeconds * 1000L))
                    elapsedSeconds++
                }
            }
        }
    }

    /**
     * Comes from CallInfo for an incoming call and is replaced by sendCallMessage for an outgoing
     * one. finishCall passes it to the socket so the call message can be updated.
     */
    private var msgId: Long = 0
    private var channel: String? = ""
    private var appId: String? = ""
    private var myToken: String? = ""
    private var toToken: String? = ""
    /**
     * codeNone takes the caller path in startCallSession, finishCall and the tick task; codeCall
     * takes the callee path.
     */
    private var callType = CallNotification.codeNone
    /**
     * Blocks update() from acting on socket messages once the call has ended. finishCall clears
     * it, and the codeReceive branch clears it too.
     */
    private var stateActive = true
    /**
     * setWhiteStatusBar must run first, because startCallSession reads appId and callType from it.
     * The ring player is created before the session starts because startRingtone uses it. Because
     * of the &&, the camera is checked only when audio is already granted. A missing permission
     * triggers a request, and onRequestPermissionsResult then starts the session.
     */
    override fun initViews() {
        // Set for the lifetime of the call screen; onDestroy clears it.
        SPUtils.getInstance().putBoolean("isVideoCallKey", true)
        setWhiteStatusBar()
        socket = MessageManager.getInstance()
        callRecorder = ChatMessageFactory()
        socket?.addObserver(this)
        ringPlayer = MediaPlayer.create(bActivity, R.raw.call)
        if (checkPermission(
                Manifest.permission.RECORD_AUDIO,
                REQ_RECORD_AUDIO
            ) && checkPermission(Manifest.permission.CAMERA, REQ_CAMERA)
        ) {
            startCallSession()
        }
        // Listeners and receivers are set up whether or not the session has started yet.
        bindClickListeners()
        registerReceivers()
        if (toUid > 0) {
            // The callback runs showPeerInfo on the UI thread once the friend data arrives.
            ApiRequests.isFriend(bActivity, object : BaseActivityCallback<IsFriend>(bActivity) {
                fun onResult(isFriend: IsFriend) {
                    friend = isFriend
                    runOnUiThread {
                        showPeerInfo()
                    }
                }

                override fun Success(o: IsFriend) {
                    onResult(o as IsFriend)
                }
            }, toUid.toString())
        }
    }

    override fun onPause() {
        // Leaving the screen other than by finishing or by this activity's own moveTaskToBack
        // turns the call into a floating window. On every API level this depends on the overlay
        // permission check; only below 26 is a missing permission reported.
        if (!finishing && !movedToBack) {
            if (Build.VERSION.SDK_INT < 26) {
                if (FloatWindowUtil.checkFloatPermission(bActivity)) {
                    hideToFloatWindow(true)
                } else {
                    ToastUtils.showShort(this.getString(R.string.xuanfuchuangweikaiqi))
                }
            } else if (FloatWindowUtil.checkFloatPermission(bActivity)) {
                hideToFloatWindow(true)
            }
        }
        // Cleared on every pause, so only the single pause right after this activity's own
        // moveTaskToBack is skipped.
        movedToBack = false
        super.onPause()
    }

    override fun onDestroy() {
        // Engine and timer task teardown is gated on a non-empty appId. Receivers, the ring
        // player, the in-call flag, the timer and the observer are released below in every case.
        if (!TextUtils.isEmpty(appId)) {
            if (windowManager != null) {
                // Removes the overlay if the screen is destroyed while it is still shown.
                windowManager!!.removeView(mFloatingLayout)
                windowManager = null
            }
            if (rtcEngine != null) {
                rtcEngine?.leaveChannel()
                rtcEngine = null
            }
            // Releases the engine's static instance, so a later create starts fresh.
            RtcEngine.destroy()
            noAnswerTask.cancel()
            timeTickTask.cancel()
            elapsedSeconds = 0
        }
        unregisterReceiver(networkChangeReceiver)
        unregisterReceiver(loginOutReceiver)
        stopRinging()
        ringPlayer!!.stop()
        ringPlayer!!.release()
        SPUtils.getInstance().putBoolean("isVideoCallKey", false)
        // Discards any tick or no-answer run that is still pending.
        callTimer.cancel()
        MessageManager.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Back is swallowed; only the buttons, the float window or call events leave this screen.
     */
    override fun onBackPressed() {
        ToastUtils.showShort(getString(R.string.in_calling))
    }

    private var myUid: Long = 0

    /**
     * Request codes 22 and 23 tie each onRequestPermissionsResult back to the permission that was
     * asked for.
     */
    private val REQ_RECORD_AUDIO = 22
    private val REQ_CAMERA = REQ_RECORD_AUDIO + 1
    private val REQ_CODE_THIRD = REQ_RECORD_AUDIO + 2
    /**
     * When audio is granted, camera is checked next and the session starts only if the camera is
     * already granted; otherwise the camera result starts it. Any denial, or an empty result
     * array, closes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        LogUtil.i("onRequestPermissionsResult " + grantResults.firstOrNull() + " " + requestCode)
        if (requestCode == REQ_RECORD_AUDIO) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkPermission(Manifest.permission.CAMERA, REQ_CAMERA)) {
                    startCallSession()
                }
            } else {
                finishActivity()
            }
        } else if (requestCode == REQ_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCallSession()
            } else {
                finishActivity()
            }
        }
    }

    /**
     * Called by MessageManager with a Bundle. Only TYPE 1051 messages whose FriendMessage has mine
     * equal to 0 are acted on, and only while stateActive is true.
     */
    override fun update(observable: Observable?, o: Any?) {
        val bundle = o as Bundle?
        if (bundle != null) {
            val type = bundle.getInt("TYPE")
            if (1051 == type) {
                val friendMessage = bundle.getParcelable<FriendMessage>("FRIEND_MSG")
                if (friendMessage!!.mine == 0) {
                    if (friendMessage.ac == CallNotification.codeVideo && stateActive) {
                        // An ac of codeVideo ends the call as rejected for the caller or as
                        // cancelled for the callee, through handleDeclined.
                        handleDeclined()
                    } else if (friendMessage.ac == CallNotification.codeReceive && stateActive) {
                        // rejectCall already sends the server stop request and calls finishCall;
                        // the engine leave, ring stop and flag reset follow it.
                        rejectCall()
                        rtcEngine?.leaveChannel()
                        stopRinging()
                        stateActive = false
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Taps that ClickFilter reports as too fast are dropped before any action runs.
        if (ClickFilter.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_float -> if (FloatWindowUtil.checkFloatPermission(bActivity)) {
                hideToFloatWindow(false)
            } else {
                ToastUtils.showShort(this.getString(R.string.xuanfuchuangweikaiqi))
            }
            R.id.small_video_view_container -> {
                // Swapping has no effect until the remote uid is known.
                if (remoteUid == 0) return
                isRemoteBig = !isRemoteBig
                // Rebuilds both renderers so that each feed moves to the other container.
                setTransparentStatusBar()
            }
            R.id.img_switch_camera -> rtcEngine!!.switchCamera()
            R.id.img_refuse -> cancelCall()
            R.id.img_end_call -> hangUp(false)
            // When NetworkUtils.isConnected() is false, the call is declined through cancelCall instead of being
            // joined.
            R.id.img_answer -> if (NetworkUtils.isConnected()) {
                // Joining the channel makes onJoinChannelSuccess mark the call answered and start
                // the tick. showConnectedUi switches the buttons and stops the ring.
                joinChannelAndNotify()
                showConnectedUi()
            } else {
                ToastUtils.showShort(getString(R.string.network_not_avalible))
                cancelCall()
            }
        }
    }

    /**
     * Copies every call parameter from the "ImCall" extra into fields. Without the extra the
     * screen finishes, but initViews still runs its remaining steps.
     */
    private fun setWhiteStatusBar() {
        // The local id, passed to the engine as its uid through toInt.
        myUid = ConfigInfo.getUid().toLong()
        val serializableExtra = intent.getSerializableExtra("ImCall")
        if (serializableExtra == null) {
            finishActivity()
            return
        }
        callInfo = serializableExtra as CallInfo
        appId = callInfo.appId
        myToken = callInfo.myToken
        toToken = callInfo.toToken
        channel = callInfo.channel
        callType = callInfo.callOrReceive
        toUid = callInfo.toUid
        msgId = callInfo.msgId
    }

    /**
     * Clears both containers and creates fresh renderer views. The view in the small container
     * gets setZOrderMediaOverlay so it is drawn above the big one. The local canvas uses uid 0.
     * This runs on a swap and 800 ms after onRestart.
     */
    private fun setTransparentStatusBar() {
        findViewById<FrameLayout>(R.id.big_video_view_container).removeAllViews()
        findViewById<FrameLayout>(R.id.small_video_view_container).removeAllViews()
        val remoteSurfaceView = RtcEngine.CreateRendererView(baseContext)
        val selfSurfaceView = RtcEngine.CreateRendererView(baseContext)
        if (isRemoteBig) {
            selfSurfaceView.setZOrderMediaOverlay(true)
            findViewById<FrameLayout>(R.id.small_video_view_container).addView(selfSurfaceView)
            findViewById<FrameLayout>(R.id.big_video_view_container).addView(remoteSurfaceView)
        } else {
            remoteSurfaceView.setZOrderMediaOverlay(true)
            findViewById<FrameLayout>(R.id.small_video_view_container).addView(remoteSurfaceView)
            findViewById<FrameLayout>(R.id.big_video_view_container).addView(selfSurfaceView)
        }
        //显示对面视频
        rtcEngine?.setupRemoteVideo(
            VideoCanvas(
                remoteSurfaceView,
                3,
                remoteUid
            )
        )
        //显示本地视频
        rtcEngine?.setupLocalVideo(VideoCanvas(selfSurfaceView, 3, 0))
    }


    /**
     * All six views route to onClick, which dispatches on the view id.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.img_answer).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_refuse).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_end_call).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_switch_camera).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_float).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.small_video_view_container).setOnClickListener(this)
    }

    /**
     * Does nothing until the isFriend callback has set friend. The avatar load is skipped once the
     * activity is destroyed.
     */
    private fun showPeerInfo() {
        if (friend == null) return
        if (!bActivity.isDestroyed)
            GlideLoadUtils.getInstance().loadUrlRound(
                bActivity,
                friend?.userInfo?.headImg,
                findViewById(R.id.img_portrait),
                R.drawable.ic_head
            )
        findViewById<TextView>(R.id.tv_name).text =
            "" + friend?.userInfo?.nickName
    }

    /**
     * Both receivers are registered with the activity context and unregistered in onDestroy.
     */
    private fun registerReceivers() {
        //初始化网络检测机制
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkChangeReceiver = NetworkChangeReceiver()
        networkChangeReceiver?.setHandler(NetworkChangeHandler())
        registerReceiver(networkChangeReceiver, filter)

        //初始化登出广播
        loginOutReceiver = object : BroadcastReceiver() {
            override fun onReceive(p0: Context?, p1: Intent?) {
                // Before any remote video has been seen the call is declined through cancelCall;
                // after that it is hung up.
                if (remoteUid == 0) {
                    cancelCall()
                } else {
                    hangUp(false)
                }
            }

        }
        val lofinOutFilter = IntentFilter()
        lofinOutFilter.addAction("UserSettingActivity_login_out")
        registerReceiver(loginOutReceiver, lofinOutFilter)
    }

    /**
     * Passed to the network receiver; handleMessage only defers to the default Handler.
     */
    class NetworkChangeHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }


    /**
     * State codes read by finishCall. The caller branch handles 1, 2, 3 and 7, and the callee
     * branch handles 4, 5 and 6. Any other pairing writes no text but still broadcasts and
     * finishes.
     */
    private val STATE_CALLER_CANCELLED = 1
    private val STATE_PEER_REJECTED = 2
    private val STATE_CALLER_ENDED = 3
    private val STATE_CALLEE_REFUSED = 4
    private val STATE_CALLEE_CANCELLED = 5
    private val STATE_CALLEE_ENDED = 6
    private val STATE_NO_REPLY = 7
    private val STATE_UNUSED = 8

    /**
     * 判断当前设备是否已经获取了指定的权限
     */
    private fun checkPermission(grantedPermission: String, requestCode: Int): Boolean {
        LogUtil.i("checkSelfPermission $grantedPermission $requestCode")
        return if (ContextCompat.checkSelfPermission(
                this,
                grantedPermission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(grantedPermission), requestCode)
            false
        } else {
            true
        }
    }

    /**
     * 初始化所有的 RTC 引擎
     */
    private fun initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(this, appId, rtcEventHandler)
            rtcEngine?.enableVideo()
            rtcEngine?.setVideoProfile(30, false)
            rtcEngine?.setDefaultAudioRoutetoSpeakerphone(true)
            val localSurfaceView = RtcEngine.CreateRendererView(baseContext)
            localSurfaceView.setZOrderMediaOverlay(true)
            findViewById<FrameLayout>(R.id.small_video_view_container).addView(localSurfaceView)
            rtcEngine?.setupLocalVideo(VideoCanvas(localSurfaceView, 3, 0))
            audioEffectManager = rtcEngine?.audioEffectManager
        } catch (e: Exception) {
            throw RuntimeException(
                "NEED TO check rtc sdk createFriendInfoManager fatal error\n" + Log.getStackTraceString(e)
            )
        }
    }

    /**
     * An empty appId closes the screen before any engine is created.
     */
    private fun startCallSession() {
        if (TextUtils.isEmpty(appId)) {
            finishActivity()
            return
        }
        initRtcEngine()
        if (callType == CallNotification.codeNone) {
            showCallingUi()
            // For the caller, joining, sending the call message (which sets msgId), arming the
            // 30-second no-answer task and ringing all happen here, in that order.
            joinRtcChannel()
            sendCallMessage(CallNotification.codeVoice)  //发送视频请求
            startNoAnswerTimer()
            startRingtone()
        } else if (callType == CallNotification.codeCall) {
            // The callee only shows the incoming UI; the channel is joined later, from the answer
            // button.
            showIncomingUi()
        }
    }


    /**
     * Posted to the UI thread because it is called from onUserOffline on an engine thread.
     */
    private fun clearBigVideoContainer() {
        runOnUiThread(Runnable {
            findViewById<FrameLayout>(R.id.big_video_view_container).removeAllViews()
        })
    }

    /**
     * The caller joins with its own token and channel, using myUid converted to Int as the engine
     * uid.
     */
    private fun joinRtcChannel() {
        rtcEngine?.joinChannel(myToken, channel, "Extra Optional Data", myUid.toInt())
    }

    /**
     * The callee's answer path joins the same channel and then reports the join to the server.
     */
    private fun joinChannelAndNotify() {
        Log.i("~channel~", "" + channel)
        rtcEngine?.joinChannel(myToken, channel, "Extra Optional Data", myUid.toInt())
        ApiRequests.joinVideoCall(bActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
            fun onResult(baseModel: BaseBean?) {}
            override fun Success(o: BaseBean?) {
                onResult(o)
            }
        }, channel)
    }

    /**
     * Reports a refusal to the server, stops ringing and finishes with STATE_CALLEE_REFUSED. A
     * caller reaching this method gets no summary text, because that state is handled only in the
     * callee branch.
     */
    private fun cancelCall() {
        ApiRequests.refuseVideoCall(bActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
            fun onResult(baseModel: BaseBean?) {}
            override fun Success(o: BaseBean?) {
                onResult(o)
            }
        }, channel)
        stopRinging()
        finishCall(STATE_CALLEE_REFUSED)
    }

    /**
     * An answered call skips the server stop request. An unanswered one sends stopVideoCall with
     * "1". For example, a caller hanging up before any answer ends as STATE_CALLER_CANCELLED,
     * while after 40 answered seconds the call ends as STATE_CALLER_ENDED with a duration of
     * "00:40".
     */
    private fun hangUp(aborted: Boolean) {
        val callTime: String
        if (answered) {
            callTime = "0"
        } else {
            callTime = "1"
            ApiRequests.stopVideoCall(bActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
                fun onResult(baseModel: BaseBean?) {}
                override fun Success(o: BaseBean?) {
                    onResult(o)
                }
            }, channel, "1")
        }
        rtcEngine?.leaveChannel()
        stopRinging()
        // A timeout takes precedence over the answered check and always records no reply.
        if (aborted) {
            finishCall(STATE_NO_REPLY)
            return
        }
        if (callTime == "0") {
            if (callType == CallNotification.codeNone) {
                finishCall(STATE_CALLER_ENDED)
            } else {
                finishCall(STATE_CALLEE_ENDED)
            }
        } else {
            finishCall(STATE_CALLER_CANCELLED)
        }
    }

    /**
     * Used when the socket reports codeReceive: it sends the stop request with "1", stops ringing
     * and finishes as rejected by the peer.
     */
    private fun rejectCall() {
        ApiRequests.stopVideoCall(bActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
            fun onResult(baseModel: BaseBean?) {}
            override fun Success(o: BaseBean?) {
                onResult(o)
            }
        }, channel, "1")
        stopRinging()
        finishCall(STATE_PEER_REJECTED)
    }

    /**
     * The caller records that the peer rejected the call; the callee records that the other side
     * cancelled, which finishCall marks as unread.
     */
    private fun handleDeclined() {
        if (callType == CallNotification.codeNone) {
            finishCall(STATE_PEER_REJECTED)
        } else {
            finishCall(STATE_CALLEE_CANCELLED)
        }
    }

    /**
     * Leaves the engine channel and stops ringing without finishing the screen.
     */
    private fun leaveChannel() {
        rtcEngine?.leaveChannel()
        stopRinging()
    }

    /**
     * Takes its value from MessageManager.generateLocalId; sendCallMessage uses it as the new
     * msgId.
     */
    private fun getServerTime(): Long {
        return MessageManager.getInstance().generateLocalId()
    }


    /**
     * Starts a message for toUid with msgId -1; finishCall then sets voiceMessag on it.
     */
    private fun buildChatMessage(): ChatMessage {
        val chatMessage = ChatMessage()
        chatMessage.setLocation(true)
        chatMessage.setSelf(false)
        chatMessage.setPackageName(null)
        chatMessage.setToUid(toUid)
        chatMessage.setMsgId(-1L)
        return chatMessage
    }

    /**
     * Formats a duration in milliseconds as minutes and seconds in UTC, so the local time zone
     * cannot shift it. Hours are not shown: 3725000 ms becomes "02:05".
     */
    fun formatElapsed(currentTime: Long): String {
        val formatter = SimpleDateFormat("mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(Date(currentTime))
    }

    /**
     * Runs once, after 30000 ms.
     */
    private fun startNoAnswerTimer() {
        callTimer.schedule(noAnswerTask, NO_ANSWER_TIMEOUT_MS.toLong())
    }

    /**
     * The caller's waiting view: call buttons, the On_call tip and no timer.
     */
    private fun showCallingUi() {
        runOnUiThread(Runnable {
            findViewById<LinearLayout>(R.id.lin_receive).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lin_call).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_tip).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_calling_time).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_tip).setText(getString(R.string.On_call))
        })
    }


    /**
     * Cancelling the no-answer task here keeps an answered call from being hung up at 30 seconds.
     */
    private fun showConnectedUi() {
        runOnUiThread(Runnable {
            findViewById<LinearLayout>(R.id.lin_receive).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lin_call).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_tip).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_calling_time).setVisibility(View.VISIBLE)
            noAnswerTask.cancel()
            stopRinging()
        })
    }

    /**
     * The callee's incoming view starts the looping ring and vibration and posts the invitation
     * notification.
     */
    private fun showIncomingUi() {
        runOnUiThread(Runnable {
            findViewById<LinearLayout>(R.id.lin_receive).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.lin_call).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_tip).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_calling_time).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_tip).setText(getString(R.string.You_are_invited_to_make_a_video_call))
            startRingtone()
            CallNotification.showCallNotification(
                MeChatApp.getInstance(),
                toUid,
                getString(R.string.You_are_invited_to_make_a_video_call),
                true
            )
        })
    }


    /**
     * The ring loops until stopRinging; only the callee also vibrates.
     */
    private fun startRingtone() {
        runOnUiThread(Runnable {
            val ringtonePlayer = ringPlayer
            ringtonePlayer!!.isLooping = true
            ringPlayer!!.start()
            if (callType == CallNotification.codeCall) {
                startVibrating()
            }
        })
    }

    /**
     * Posted to the UI thread. It stops the player only while it is playing and cancels any
     * vibration; exceptions are printed, not rethrown.
     */
    private fun stopRinging() {
        runOnUiThread(Runnable {
            try {
                val ringtonePlayer = ringPlayer
                if (ringtonePlayer != null && ringtonePlayer.isPlaying) {
                    ringtonePlayer.stop()
                }
                vibrator?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 30 * 1000 = 30000 ms.
     */
    private val NO_ANSWER_TIMEOUT_MS = 30 * 1000

    /**
     * The pattern waits 1000 ms and then vibrates for 100 ms, three times over. Repeat index 0
     * loops the whole pattern until stopRinging cancels it.
     */
    private fun startVibrating() {
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val delay = longArrayOf(1000L, 100L, 1000L, 100L, 1000L, 100L)
        vibrator?.vibrate(delay, 0)
    }

    /**
     * Setting finishing first keeps the following onPause from opening a float window.
     */
    private fun finishActivity() {
        finishing = true
        finish()
    }

    /**
     * paused is true when called from onPause, where the screen is already leaving. From the float
     * button it is false, so the task is moved back and movedToBack set.
     */
    private fun hideToFloatWindow(paused: Boolean) {
        showFloatWindow()
        ToastUtils.showShort(getString(R.string.xuanfuchaungruguo))
        if (!paused) {
            movedToBack = true
            moveTaskToBack(true)
        }
    }

    /**
     * Places the overlay at x 70, y 210 from the top-left. The remote feed is rebound to a new
     * renderer inside it. A tap reopens the call screen and a drag moves the window.
     */
    private fun showFloatWindow() {
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmParams = createFloatParams()
        wmParams.gravity = Gravity.TOP or Gravity.LEFT
        wmParams.x = 70
        wmParams.y = 210
        mFloatingLayout = LayoutInflater.from(this).inflate(
            R.layout.alert_float_video_layout,
            null as ViewGroup?
        )
        smallSizePreviewLayout =
            mFloatingLayout.findViewById<LinearLayout>(R.id.small_size_preview)
        smallSizePreviewLayout.setOnClickListener(SmallPreviewClickListener)
        smallSizePreviewLayout.setOnTouchListener(FloatTouchListener())
        val remoteSurfaceView = RtcEngine.CreateRendererView(this)
        smallSizePreviewLayout.addView(remoteSurfaceView)
        //显示远端视频
        rtcEngine?.setupRemoteVideo(
            VideoCanvas(
                remoteSurfaceView,
                3,
                remoteUid
            )
        )
        windowManager!!.addView(mFloatingLayout, wmParams)
    }

    /**
     * TYPE_PHONE is used below API 26 and TYPE_APPLICATION_OVERLAY from 26 on; both sizes wrap
     * their content.
     */
    private fun createFloatParams(): WindowManager.LayoutParams {
        wmParams = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT < 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        wmParams.flags = 327976
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        return wmParams
    }

    /**
     * Chooses a summary text from callType and state and passes it, together with msgId, to the
     * socket: caller texts go to deleteFriendMessages, callee texts to updateFriendMessageFlag.
     * For example, 65 answered seconds give the "Chat_duration" label plus "01:05". The broadcast
     * text has a space before the time, but the stored text does not.
     */
    private fun finishCall(finishedState: Int) {
        val intent = Intent()
        val message = buildChatMessage()
        if (callType == CallNotification.codeNone) {
            if (finishedState == STATE_CALLER_CANCELLED) {
                intent.putExtra("voice_msg", getString(R.string.Has_Cancle_to))
                message.voiceMessag = getString(R.string.Has_Cancle_to)
                val finishMsg = getString(R.string.Has_Cancle_to)
                socket?.deleteFriendMessages(finishMsg, msgId)
            } else if (finishedState == STATE_PEER_REJECTED) {
                intent.putExtra("voice_msg", getString(R.string.The_other_side_has_rejected))
                message.setVoiceMessag(getString(R.string.The_other_side_has_rejected))
                val message = getString(R.string.The_other_side_has_rejected)
                socket?.deleteFriendMessages(message, msgId)
            } else if (finishedState == STATE_CALLER_ENDED) {
                intent.putExtra(
                    "voice_msg",
                    getString(R.string.Chat_duration) + " " + formatElapsed(elapsedSeconds * 1000L)
                )
                message.setVoiceMessag(
                    getString(R.string.Chat_duration) + formatElapsed(
                        elapsedSeconds * 1000L
                    )
                )
                val finishMsg = getString(R.string.Chat_duration) + formatElapsed(
                    elapsedSeconds * 1000L
                )
                socket?.deleteFriendMessages(finishMsg, msgId)
            } else if (finishedState == STATE_NO_REPLY) {
                intent.putExtra("voice_msg", getString(R.string.No_reply))
                message.setVoiceMessag(getString(R.string.No_reply))
                val finishMsg = getString(R.string.No_reply)
                socket?.deleteFriendMessages(finishMsg, msgId)
            }
        } else if (callType == CallNotification.codeCall) {
            if (finishedState == STATE_CALLEE_REFUSED) {
                intent.putExtra("voice_msg", getString(R.string.Has_refused_to1))
                message.voiceMessag = getString(R.string.Has_refused_to1)
                val message = getString(R.string.Has_refused_to1)
                socket?.updateFriendMessageFlag(message, msgId, false)
            } else if (finishedState == STATE_CALLEE_CANCELLED) {
                intent.putExtra("voice_msg", getString(R.string.The_other_side_has_Cancled))
                // Only a call cancelled by the other side is flagged unread, both in the broadcast
                // and in the socket update.
                intent.putExtra("isUnRead", 1)
                message.voiceMessag = getString(R.string.The_other_side_has_Cancled)
                socket?.updateFriendMessageFlag(
                    getString(R.string.The_other_side_has_Cancled),
                    msgId, true
                )
            } else if (finishedState == STATE_CALLEE_ENDED) {
                intent.putExtra(
                    "voice_msg",
                    getString(R.string.Chat_duration) + " " + formatElapsed(elapsedSeconds * 1000L)
                )
                message.voiceMessag =
                    getString(R.string.Chat_duration) + formatElapsed(elapsedSeconds * 1000L)
                val finishMsg = getString(R.string.Chat_duration) + formatElapsed(
                    elapsedSeconds * 1000L
                )
                socket?.updateFriendMessageFlag(finishMsg, msgId, false)
            }
        }

        // These extras and the refresh action are sent for every state, including states that
        // produce no text.
        intent.putExtra("from_or_to", callType)
        intent.putExtra("toUid", toUid)
        intent.putExtra("VOICE_VIDEO_IS_VIDEO", true)
        intent.action = CallNotification.refreshAction
        LocalBroadcastManager.getInstance(bActivity).sendBroadcast(intent)
        // Cleared before finishing so that later socket updates are ignored.
        stateActive = false
        CallNotification.cancelNotification(bActivity)
        finishActivity()
    }

    /**
     * Stores the new id in msgId before sending, so finishCall later refers to this message. The
     * extra carries appId and toToken joined by a colon, and channel must not be null.
     */
    private fun sendCallMessage(ac: Int) {
        val msgId = getServerTime()
        this.msgId = msgId
        val extra = "$appId:$toToken"
        socket?.sendMessageFull(channel!!, extra, ac, toUid, 7, msgId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_im_video_call
    }

    /**
     * A stateless object holding no activity reference; tapping the floating preview brings the
     * existing call activity back to the front.
     */
    private object SmallPreviewClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val floatTalkingIntent =
                Intent(MeChatApp.getInstance(), ImVideoCallActivity::class.java)
            floatTalkingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            MeChatApp.getInstance().startActivity(floatTalkingIntent)
        }
    }

    /**
     * Removes the overlay if it is shown. After 800 ms it rebuilds both video views, because the
     * remote feed was last bound to the overlay's renderer.
     */
    override fun onRestart() {
        super.onRestart()
        if (windowManager != null) {
            windowManager!!.removeView(mFloatingLayout)
            windowManager = null
        }
        val handler = Handler()
        handler.postDelayed({
            setTransparentStatusBar()
        }, 800)
    }

    /**
     * An inner class because it moves the overlay through the activity's wmParams and
     * windowManager.
     */
    private inner class FloatTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDragging = false
                    touchStartRawX = event.rawX.toInt()
                    touchStartRawY = event.rawY.toInt()
                    touchStartX = event.rawX.toInt()
                    touchStartY = event.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    lastRawX = event.rawX.toInt()
                    lastRawY = event.rawY.toInt()
                    // Adds the movement since the previous event. For example, a move from
                    // (100,200) to (130,190) shifts the window by x +30 and y -10.
                    wmParams.x = wmParams.x + (lastRawX - touchStartRawX)
                    wmParams.y = wmParams.y + (lastRawY - touchStartRawY)
                    if (windowManager != null) {
                        windowManager!!.updateViewLayout(mFloatingLayout, wmParams)
                    }
                    touchStartRawX = lastRawX
                    touchStartRawY = lastRawY
                }
                MotionEvent.ACTION_UP -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    // Compares the release point with the ACTION_DOWN point; any whole-pixel
                    // difference makes it a drag.
                    if (abs(touchStartX - lastX) < 1 && abs(touchStartY - lastY) < 1) {
                    } else {
                        isDragging = true
                    }
                }
            }
            // Returning true on ACTION_UP after movement consumes the event, so the click listener
            // does not reopen the call. A touch released at the same integer screen coordinates
            // where it started returns false and counts as a tap.
            return isDragging
        }
    }
}
