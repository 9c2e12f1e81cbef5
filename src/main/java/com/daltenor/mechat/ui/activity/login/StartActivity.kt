/*
 * Runs the splash screen and decides where the user goes next. With a saved uid and token it opens
 * MainActivity; otherwise an intro animation leads to GuideActivity while the isFirst flag is
 * unset or true, and to LoginActivity after that. onResume posts a delayed message to the handler,
 * which calls setWhiteStatusBar; that advances the progress display and, 1500 ms later, checks the
 * stored credentials. When the permission extra is 0 on Android 6 or later, the message is posted
 * only if recording and storage permissions are both granted, and the screen waits otherwise.
 */
package com.daltenor.mechat.ui.activity.login

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.HttpRequest
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.ui.activity.MainActivity
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.PermissionUtils
import kotlinx.android.synthetic.main.activity_start.*

/**
 * 启动界面Activity
 */
class StartActivity : BaseActivity() {
    // Starts at 1 and grows by one per handler message, so the first message shows 2%.
    private var progress: Int = 1

    /**
     * 延迟加载的时间(毫秒)
     */
    private var delayMillis = 10
    private var isFirstStart = true

    // Treats every message alike; the what value 100 sent from onResume is never inspected.
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            setWhiteStatusBar()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When an already running task is brought to the front, this extra instance finishes at
        // once and the existing screen stays.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        // Channel 5 makes img_138 visible; any other channel leaves it as the layout defines it.
        when (ChannelIds.getChannelId("")) {
            5 -> img_138.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        HttpRequest.setContext(MeChatApp.getInstance())

        // A missing extra defaults to 1, which skips the permission checks entirely.
        val permission = intent.getIntExtra("permission", 1)
        if (permission == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val recordAudio = PermissionUtils.checkPermissions(this, Manifest.permission.RECORD_AUDIO)
                val isStorage = PermissionUtils.checkPermissions(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // Each missing permission opens its own dialog; progress is scheduled only when
                // both are granted, so a later resume retries the checks.
                if (!recordAudio)
                    PermissionUtils.requestPermissionDialog(
                        this,
                        getString(R.string.no_recording_right_now_please_open_it_manually)
                    )
                if (!isStorage)
                    PermissionUtils.requestPermissionDialog(
                        this,
                        getString(R.string.no_storage_right_now_please_open_it_manually)
                    )
                if (recordAudio && isStorage) {
                    handler.sendEmptyMessageDelayed(100, delayMillis.toLong())
                }

            } else {
                handler.sendEmptyMessageDelayed(100, delayMillis.toLong())

            }

        } else {
            handler.sendEmptyMessageDelayed(100, delayMillis.toLong())

        }
    }

    @SuppressLint("")
    private fun setWhiteStatusBar() {
        // onResume can post a new message on every resume, so each resume adds another percent.
        progress++

        progressBar.progress = progress
        persent.text = "$progress%"
        one_step.visibility = View.GONE
        two_step.visibility = View.VISIBLE
        // The 1500 ms pause keeps the second step visible before the screen moves on.
        Handler().postDelayed({
            val uid = ConfigInfo.getUid()
            val token = ConfigInfo.getToken()
            LogUtil.i("~uid~$uid")
            // A missing uid or token sends the user through the animation instead of to
            // MainActivity.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                setTransparentStatusBar()
            } else {
                // The uid is stored in ApiRequests.clientVersion and then passed to MainActivity
                // together with the token.
                ApiRequests.clientVersion = uid
                val toMainActivity = Intent(this, MainActivity::class.java)
                toMainActivity.putExtra("greenYunXunAio_uid", uid)
                toMainActivity.putExtra("greenYunXunAio_user_token", token)
                startActivity(toMainActivity)
                finish()
            }
        }, 1500)
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViews() {
    }

    /**
     * 逻辑动画
     */
    private fun setTransparentStatusBar() {
        val deraction = "translationY"
        val alpha = "alpha"
        // Moves the image from 350 px below its place up to it while fading in; both run together
        // for 3000 ms at a constant rate.
        val yx = ObjectAnimator.ofFloat(img_yx, deraction, 350f, 0f)
        val yxalpha = ObjectAnimator.ofFloat(img_yx, alpha, 0.0f, 1.0f)
        val set1 = AnimatorSet()
        set1.playTogether(yx, yxalpha)
        set1.setDuration(3000)
        set1.interpolator = LinearInterpolator()
        set1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                // isFirst defaults to true, so a device with no stored flag goes to GuideActivity.
                if (SPUtils.getInstance().getBoolean("isFirst", true)) {
                    val guide = Intent(this@StartActivity, GuideActivity::class.java)
                    startActivity(guide)
                    finish()
                } else {
                    val home = Intent(activity, LoginActivity::class.java)
                    // This activity's own intent is replaced by the login intent, which is then
                    // started.
                    intent = home
                    startActivity(intent)
                    finish()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        set1.start()
    }


}
