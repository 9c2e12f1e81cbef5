/*
 * Resets a forgotten password for the phone number and area id passed in the launching Intent. The
 * get-code button requests an SMS code and starts a 60-second countdown that keeps the button
 * disabled. The countdown is undone early if the request fails or returns a non-zero code. The
 * save button checks the typed code and both password fields before calling findPassword. On code
 * 0 the new password goes back to the caller with RESULT_OK and the screen closes.
 */
package com.daltenor.mechat.ui.activity.login

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import kotlinx.android.synthetic.main.activity_find_password.*

class FindPasswordActivity : BaseActivity() {


    private
    var phoneNumber: String = ""
    private
    var verifyCode: String = ""
    private
    var newPassword: String = ""
    private
    var confirmPassword: String = ""
    private
    var areaId: String = ""
    private
    var countryCode: String = ""

    // Shared by triggerSendCode and onDestroy. cancel() does not call onFinish, so the failure
    // paths reset the label themselves.
    private val countDownTimer = PasswordCountdownTimer()

    override fun getLayoutId(): Int {
        return R.layout.activity_find_password
    }

    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun initViews() {
        phoneNumber = intent.getStringExtra(Constant.INTENT_PHONE_NUMBER)
        areaId = intent.getStringExtra(Constant.INTENT_AREA_ID)
        countryCode = intent.getStringExtra(Constant.INTENT_COUNTRY_CODE)
        center_title.text = getString(R.string.find_password)
        right_icon.visibility = View.GONE
        // back
        left_back.text = getString(R.string.login)

        // The number label is filled only when both phone and country code are non-empty, e.g.
        // "+44  5551234".
        if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            txLoginPhone.text = "+$countryCode  $phoneNumber"
        }

        btn_get_code.setOnClickListener { triggerSendCode() }
        btnSaveNewPassword.setOnClickListener { triggerSubmit() }
    }

    // The countdown below starts right after the request is issued, not on success.
    private fun triggerSendCode() {
        ApiRequests.sendFindPasswordSms(this, object : ResultCallback<BaseModel> {
            override fun Success(o: BaseModel?) {
                handleSendResult(o as BaseModel?)
            }

            override fun Failure(o: Any?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        btn_get_code.text = resources.getString(R.string.get_code)
                        btn_get_code.isEnabled = true
                        countDownTimer?.cancel()
                        Msg.showToast(getString(R.string.Failed_to_get_the_captcha))
                    }
                })
            }

            // This path hides loading and shows a toast but leaves the countdown running.
            override fun otherData(message: String?, code: Int) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        Msg.showToast(message)
                    }
                })

            }

            fun handleSendResult(baseModel: BaseModel?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // A null or non-zero result unlocks the button early. The toast below runs
                        // in both cases and shows "null" when no model arrived.
                        if (baseModel == null || baseModel.code != 0) {
                            btn_get_code.text = resources.getString(R.string.get_code)
                            btn_get_code.isEnabled = true
                            countDownTimer?.cancel()
                        }
                        Msg.showToast("" + baseModel?.message)
                    }
                });
            }
        }, phoneNumber, areaId)

        countDownTimer.start()
    }

    // Checks run in this order: code present, new password present, StringUtil.validPassword,
    // confirmation present, both passwords equal. The first failure shows its toast and no request
    // is sent.
    private fun triggerSubmit() {
        verifyCode = verify_code.text.toString()
        newPassword = password.text.toString()
        confirmPassword = rePassword.text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            Msg.showToast(getString(R.string.The_captcha_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(newPassword)) {
            Msg.showToast(getString(R.string.input_new_password))
            return
        }

        if (!StringUtil.validPassword(newPassword)) {
            Msg.showToast(getString(R.string.Password_restrictions))
            return
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Msg.showToast(getString(R.string.input_re_password))
            return
        }
        if (newPassword != confirmPassword) {
            Msg.showToast(getString(R.string.password_none))
            return
        }

        ApiRequests.findPassword(this, object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(o: BaseModel?) {
                handleResetResult(o as BaseModel?)
            }

            fun handleResetResult(baseModel: BaseModel?) {
                Msg.showToast(baseModel?.message)
                // Comparing the string form makes a null model give "null", so only a model whose
                // code is 0 passes.
                if (baseModel?.code.toString()  == "0") {
                    val data = Intent()
                    // The new password is handed back to the launcher under INTENT_PASSWORD
                    // together with RESULT_OK.
                    data.putExtra("INTENT_PASSWORD", newPassword)
                    setResult(Activity.RESULT_OK, data)
                    finish()

                }
            }

        }, phoneNumber, verifyCode, newPassword, confirmPassword, areaId)
    }

    // Counts 60 seconds in 1-second ticks and shows whole seconds by integer division, so 42,700
    // ms reads "42s". onFinish re-enables the button.
    private inner class PasswordCountdownTimer : CountDownTimer(60000, 1000) {

        override fun onFinish() {
            btn_get_code.text = resources.getString(R.string.get_code)
            btn_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            btn_get_code.text = (millisUntilFinished.toInt() / 1000).toString() + "s"
            btn_get_code.isEnabled = false
        }
    }

}
