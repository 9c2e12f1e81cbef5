/*
 * Lets a user sign in with an SMS code for a phone number passed in through the launching Intent.
 * initViews reads the phone, area id, country code and country name extras into fields, and both
 * network calls later send these fields. The get-code button calls requestCode, which sends the
 * SMS request and starts a 60-second CountDownTimer that locks the button. The login button calls
 * verifyAndLogin, and a result code of 0 stores the uid, token and phone details, opens
 * MainActivity, broadcasts the ids inside the app package and closes the login screens. Each
 * callback posts its view updates through runOnUiThread.
 */
package com.daltenor.mechat.ui.activity.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.DHCoderUtil
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.RemoteAction
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.AccountManager
import com.daltenor.mechat.ui.activity.MainActivity
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Constant
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_verification_code_login.*
import org.json.JSONObject

class CodeLoginActivity : BaseActivity(), View.OnClickListener {

    private
    var phoneNumber: String? =null
    private
    var areaId: String? =null
    private
    var countryCode: String? =null

    private var countryName:String? = null

    /**
     * One timer is shared by requestCode, its failure paths and onDestroy. CountDownTimer.cancel()
     * does not call onFinish, so every path that cancels also restores the button itself.
     */
    private val countDownTimer = CodeCountdownTimer()

    override fun getLayoutId(): Int {
        return R.layout.activity_verification_code_login
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops pending ticks from writing to the button of a
        // destroyed activity.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun initViews() {
        StatusBarUtil.setStatusBarColorAndFontColor(activity, R.color.theme_gray_color, R.color.black)

        btn_get_code.setOnClickListener(this)
        btnPasswordLogin.setOnClickListener(this)
        mToLogin.setOnClickListener(this)
        left_back.setOnClickListener(this)


        // Each extra is null if the launcher left it out; the values go unchanged into both the
        // SMS request and the login request.
        phoneNumber= intent.getStringExtra(Constant.INTENT_PHONE_NUMBER)
        areaId= intent.getStringExtra(Constant.INTENT_AREA_ID)
        countryCode= intent.getStringExtra(Constant.INTENT_COUNTRY_CODE)
        countryName = intent.getStringExtra("INTENT_COUNTRY_NAME")

        // For country code 44 and number 5551234 the label reads "+44  5551234", with two spaces.
        tx_code_phone_number.text = "+" + countryCode + "  " + phoneNumber
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Finishing returns to whichever activity started this screen.
            R.id.btnPasswordLogin -> {
                finish()
            }
            R.id.mToLogin -> {
                verifyAndLogin()

                }
            R.id.btn_get_code -> {
                requestCode()
            }
            R.id.left_back -> {
                onBackPressed()
            }
        }

    }


    /**
     * Sends the typed code, phone number, area id and new-account flag to loginByPhone. An empty
     * code field stops here with a toast, and no request is sent.
     */
    private fun verifyAndLogin() {
        val verifyCode = input_code.text.toString()
        if (TextUtils.isEmpty(verifyCode)) {
            Msg.showToast(getString(R.string.The_captcha_cannot_be_empty))
            return
        }

        // The key is cleared and the loading view is shown before the request. The Success,
        // Failure and otherData paths below each hide the loading view again.
        DHCoderUtil.clearPrivateKey()
        showLoading()
        // an account not yet stored on this device counts as new
        val newAccount = !AccountManager.requireInstance(). getAccountList().contains(phoneNumber)
        ApiRequests.loginByPhone(activity, object : ResultCallback<BaseModel> {
            override fun Success(o: BaseModel?) {
                val baseModel = o as BaseModel?
                handleSuccess(baseModel)
            }

            override fun Failure(o: Any?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        Msg.showToast(o.toString())
                    }
                })

            }

            // Runs on the UI thread. Only code 0 leads to storing and navigation; any other code
            // just shows the message after the loading view is hidden.
            fun handleSuccess(baseModel: BaseModel?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        Msg.showToast(""+baseModel?.message)
                        hideLoading()
                        if(baseModel!=null){
                            when(baseModel.code){
                                0 ->{
                                    Msg.showToast(""+baseModel.message)
                                    val data = baseModel.data
                                    /**
                                     * 1.存储 uid 和 token
                                     */
                                    // If data is not a JSON object string, this throws after the
                                    // loading view is already hidden.
                                    val jsonObject = JSONObject(baseModel.data)

                                    // uid and user_token are read with optString, so a missing key
                                    // does not throw here.
                                    ConfigInfo.setUid(jsonObject.optString("uid"))
                                    ConfigInfo.setToken(jsonObject.optString("user_token"))
                                    // The first-login flag is keyed by uid, so it is cleared only
                                    // for the account that just logged in.
                                    SPUtils.getInstance().putBoolean(Constant.getIsFirstLoginTag(jsonObject.optString("uid")), false)
                                    SPUtils.getInstance().putString(MeChatUtils.LOGIN_NAME, phoneNumber)
                                    SPUtils.getInstance().putString(MeChatUtils.USER_COUNTRY_CODE, countryCode)
                                    SPUtils.getInstance().putString(MeChatUtils.REGISTER_COUNTRY_NAME, countryName)
                                    //记录上次登录账号
                                    SPUtils.getInstance().putString(MeChatUtils.PHONE, phoneNumber)
                                    SPUtils.getInstance().putString(MeChatUtils.USER_AREA_ID, areaId)
                                    SPUtils.getInstance().putString(MeChatUtils.REGISTER_COUNTRY_NAME, countryName)
                                    SPUtils.getInstance().putString(MeChatUtils.REGISTER_PHONE,phoneNumber)
                                    SPUtils.getInstance().putString(MeChatUtils.REGISTER_CODE,countryCode)
                                    SPUtils.getInstance().putString(MeChatUtils.REGISTER_ARE_Id,areaId)
                                    LogUtil.i(verifyCode)
                                    // The push alias is set to the uid, with 0 as the sequence
                                    // number.
                                    JPushInterface.setAlias(activity, 0, jsonObject.optString("uid"));
                                    val intent = Intent(activity, MainActivity::class.java)
                                    intent.putExtra("greenYunXunAio_uid", jsonObject.optString("uid"))
                                    intent.putExtra("greenYunXunAio_user_token", jsonObject.optString("user_token"))
                                    startActivity(intent)
                                    // setPackage limits this broadcast to receivers in this app;
                                    // they get the same uid and token that MainActivity receives.
                                    val localIntent = Intent(RemoteAction.SYN_ID)
                                    localIntent.setPackage(packageName)
                                    localIntent.putExtra("greenYunXunAio_uid", jsonObject.optString("uid"))
                                    localIntent.putExtra("greenYunXunAio_user_token", jsonObject.optString("user_token"))
                                    sendBroadcast(localIntent)
                                    // The login screen held in ActivityUtils is finished and the
                                    // static reference is set to null, so the field no longer
                                    // points at a finished activity.
                                    if (ActivityUtils.LoginActivity != null)
                                        ActivityUtils.LoginActivity.finish()
                                    ActivityUtils.LoginActivity = null
                                    finish()
                                }
                            }
                        }



                    }
                });
            }

            override fun otherData(message: String?, code: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(message)
                }
            }

        }, phoneNumber, input_code.text.toString(), areaId,newAccount)

    }

    /**
     * The countdown starts as soon as the request is issued, not when it succeeds. A failure or a
     * non-zero code cancels it and re-enables the button.
     */
    private fun requestCode() {
        ApiRequests.sendLoginSms(activity, object : ResultCallback<BaseModel> {
            override fun Success(result: BaseModel?) {
                val baseModel = result as BaseModel?
                handleResult(baseModel)
            }

            fun handleResult(baseModel: BaseModel?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Only code 0 keeps the countdown running; a null model or any other code
                        // resets the button at once.
                        if(baseModel!=null&&baseModel.code==0){
                            val response = baseModel
                            response.msg
                            Msg.showToast(baseModel!!.msg)
                        } else {
                            btn_get_code.text = resources.getString(R.string.get_code)
                            btn_get_code.isEnabled = true
                            countDownTimer?.cancel()
                        }
                    }
                })
            }

            override fun Failure(result: Any?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        btn_get_code.text = resources.getString(R.string.get_code)
                        btn_get_code.isEnabled = true
                        countDownTimer?.cancel()
                        Msg.showToast(this@CodeLoginActivity.getString(R.string.Failed_to_get_the_captcha))
                    }
                })
            }

            // otherData is left empty here, so the countdown keeps running for such responses.
            override fun otherData(message: String?, code: Int) {
            }
        }, phoneNumber, areaId)
        countDownTimer.start()
    }

    /**
     * Counts 60 seconds in 1-second ticks and keeps the get-code button disabled until onFinish
     * restores its label.
     */
    private inner class CodeCountdownTimer : CountDownTimer(60000, 1000) {

        override fun onFinish() {
            btn_get_code.text = resources.getString(R.string.get_code)
            btn_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 42,700 ms left shows "42s".
            btn_get_code.text = (millisUntilFinished.toInt() / 1000).toString() + "s"
            btn_get_code.isEnabled = false
        }
    }


}
