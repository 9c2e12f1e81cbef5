/*
 * Lets the user reset the payment password with an SMS verification code. The get-code button
 * calls setWhiteStatusBar, which requests the code through ApiRequests.sendFindPayPasswordSms. It
 * starts a 60-second countdown at once, without waiting for the reply, and a failed or non-zero
 * reply cancels the countdown and re-enables the button. The save button calls
 * setTransparentStatusBar, which checks the three fields in order and submits the code and new
 * password through ApiRequests.findPayPassword. On code 0 the activity returns RESULT_OK with the
 * new password under "INTENT_PASSWORD" and finishes.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Msg

/**
 * 找回支付密码
 */
class FindPayPasswordActivity : BaseActivity() {

    /**
     * These values are read from the inputs at submit time and kept so the callback can return
     * password.
     */
    private var verifyCode: String = ""
    private var password: String = ""
    private var rePassword: String = ""

    /**
     * Runs 60000 ms in 1000 ms steps; the button stays disabled throughout and is re-enabled by
     * onFinish or by the request callbacks.
     */
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            findViewById<Button>(R.id.btn_get_code).setText(resources.getString(R.string.get_code))
            findViewById<Button>(R.id.btn_get_code).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Example: 42300 ms left gives 42300 / 1000 = 42, shown as "42s".
            findViewById<Button>(R.id.btn_get_code).setText((millisUntilFinished / 1000).toString() + "s")
            findViewById<Button>(R.id.btn_get_code).isEnabled = false
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_find_pay_password

    override fun onDestroy() {
        // Cancelled before destruction so that no tick touches the views of a finished activity.
        timer.cancel()
        super.onDestroy()
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).setText(getString(R.string.find_password))
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<Button>(R.id.btn_get_code).setOnClickListener { setWhiteStatusBar() }
        findViewById<Button>(R.id.btnSaveNewPassword).setOnClickListener { setTransparentStatusBar() }
    }

    private fun setWhiteStatusBar() {
        ApiRequests.sendFindPayPasswordSms(this, object : ResultCallback<BaseModel> {
            override fun Success(data: BaseModel) {
                handleResult(data as BaseModel?)
            }

            fun handleResult(b: BaseModel?) {
                runOnUiThread {
                    // A null body or a non-zero code is handled like a failure and frees the
                    // button at once; the message toast is shown in either case.
                    if (b == null || b.code != 0) {
                        findViewById<Button>(R.id.btn_get_code).setText(resources.getString(R.string.get_code))
                        findViewById<Button>(R.id.btn_get_code).isEnabled = true
                        timer.cancel()
                    }
                    Msg.showToast("" + b?.message)
                }
            }

            override fun Failure(s: Any) {
                runOnUiThread {
                    findViewById<Button>(R.id.btn_get_code).setText(resources.getString(R.string.get_code))
                    findViewById<Button>(R.id.btn_get_code).isEnabled = true
                    timer.cancel()
                    Msg.showToast(getString(R.string.Failed_to_get_the_captcha))
                }
            }

            override fun otherData(b: String?, code: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(b)
                }
            }
        })
        // Started right after the request is issued, so the countdown appears before any reply
        // arrives.
        timer.start()
    }

    private fun setTransparentStatusBar() {
        verifyCode = findViewById<EditText>(R.id.verify_code).text.toString()
        password = findViewById<EditText>(R.id.password).text.toString()
        rePassword = findViewById<EditText>(R.id.rePassword).text.toString()
        // The checks stop at the first problem: code, then new password, its length of exactly six
        // characters, then the confirmation, then equality.
        if (TextUtils.isEmpty(verifyCode)) {
            Msg.showToast(getString(R.string.The_captcha_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(password)) {
            Msg.showToast(getString(R.string.input_new_password))
            return
        }
          if (password.length!=6) {
            Msg.showToast(getString(R.string.zhifumimazhineng))
            return
        }
        if (TextUtils.isEmpty(rePassword)) {
            Msg.showToast(getString(R.string.input_re_password))
            return
        }
        if (!password.equals(rePassword)) {
            Msg.showToast(getString(R.string.password_none))
            return
        }
        ApiRequests.findPayPassword(this, object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(data: BaseModel?) {
                handleResult(data as BaseModel?)
            }

            fun handleResult(model: BaseModel?) {
                Msg.showToast(model?.message)
                // If model is null, code.toString() yields "null", so the screen stays open.
                if (model?.code.toString().equals("0")) {
                    var intent=Intent()
                    intent.putExtra("INTENT_PASSWORD",password)
                    // The result reaches a caller only if this activity was launched for a result.
                    setResult(RESULT_OK,intent)
                    finish()
                }
            }
        }, verifyCode, password)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FindPayPasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
