/*
 * Runs the last registration step: the user types the SMS code and submits the account details
 * passed in by Launcher.start. initViews reads the extras, restyles the toolbar and starts a
 * 60-second countdown that locks the resend link. getCode asks for a new SMS and restarts the
 * countdown, while register sends all fields together with the typed code. On success the
 * credentials are stored in SPUtils, the earlier login and register screens are finished and
 * LoginActivity is launched again. The registering flag and ClickFilter together keep a second
 * submit from starting while one is in flight.
 */
package com.daltenor.mechat.ui.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.repeatclick.ClickFilter
import org.json.JSONException

class MailCodeValidActivity : BaseActivity() {
    private var phoneNumber: String? = null
    private var areaId: String? = null
    private var countryCode: String? = null
    private var nikeName: String? = null
    private var password: String? = null
    /**
     * Set to true when register sends its request and cleared by whichever callback answers; the
     * submit button ignores taps while it is true.
     */
    private var registering = false
    private var imgId = ""
    private var countryName = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_mail_code_valid
    }

    override fun initViews() {
        phoneNumber = intent.getStringExtra("INTENT_PHONE_NUMBER")
        areaId = intent.getStringExtra("INTENT_AREA_ID")
        countryCode = intent.getStringExtra("INTENT_COUNTRY_CODE")
        countryName = intent.getStringExtra("INTENT_COUNTRY_NAME")
        nikeName = intent.getStringExtra("nikeName")
        password = intent.getStringExtra("password")
        imgId = intent.getStringExtra("imgid")
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.theme_gray_color)
        findViewById<ImageView>(R.id.img_back).setBackgroundResource(R.color.theme_gray_color)
        findViewById<TextView>(R.id.left_back).setBackgroundResource(R.color.theme_gray_color)
        findViewById<TextView>(R.id.center_title).visibility = View.GONE
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.left_back).text = resources.getString(R.string.for_back)
        findViewById<TextView>(R.id.left_back).setTextColor(resources.getColor(R.color.theme_color))
        // Example: country code 1 and number 5550100 are shown as "+1  5550100", with two spaces
        // between them.
        findViewById<TextView>(R.id.tx_code_phone_number).text = "+" + countryCode + "  " + phoneNumber
        findViewById<TextView>(R.id.mail_code_remind).text = resources.getString(R.string.get_code)
        findViewById<Button>(R.id.mToLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!ClickFilter.isFastDoubleClick() && !registering) {
                    register()
                }
            }
        })
        // Started when the screen opens, so the resend link stays locked for 60 seconds. The first
        // tick, which follows shortly after start, clears the listener set just below, and
        // onFinish puts one back.
        codeTimer.start()
        findViewById<TextView>(R.id.mail_code_remind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getCode()
            }
        })
    }

    override fun onBackAction() {
        super.onBackAction()
        codeTimer.cancel()
    }

    override fun onDestroy() {
        // The timer is cancelled here and in onBackAction so that pending ticks stop updating the
        // views once the user leaves.
        codeTimer.cancel()
        super.onDestroy()
    }

    /**
     * Reachable only through the listener that onFinish sets, after the countdown has ended. A
     * reply with code 0 restarts the 60-second lock. Any other reply, or a failure, cancels the
     * timer and makes the link active again in its idle colour.
     */
    private fun getCode() {
        showLoading()
        ApiRequests.sendRegisterSms(bActivity, object : ResultCallback<BaseModel> {
            override fun Success(`object`: BaseModel?) {
                handleResult(`object` as BaseModel?)
            }

            fun handleResult(result: BaseModel?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        if (result != null && result.code == 0) {
                            codeTimer.start()
                        } else {
                            findViewById<TextView>(R.id.mail_code_remind).text = resources.getString(R.string.get_code)
                            findViewById<TextView>(R.id.mail_code_remind).setTextColor(Color.parseColor("#00B2EE"))
                            findViewById<TextView>(R.id.mail_code_remind).isEnabled = true
                            codeTimer.cancel()
                        }
                        // The server message is shown whatever the outcome; a null result is shown
                        // as the text null.
                        Msg.showToast(result?.message + "")
                    }
                })
            }

            override fun Failure(`object`: Any?) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        codeTimer.cancel()
                        hideLoading()
                        Msg.showToast(getString(R.string.Failed_to_get_the_captcha))
                        findViewById<TextView>(R.id.mail_code_remind).text = resources.getString(R.string.get_code)
                        findViewById<TextView>(R.id.mail_code_remind).setTextColor(Color.parseColor("#00B2EE"))
                        findViewById<TextView>(R.id.mail_code_remind).isEnabled = true
                    }
                })
            }

            // otherData only hides the loading indicator and leaves the link text and the timer as
            // they are.
            override fun otherData(msg: String?, code: Int) {
                hideLoading()
            }
        }, phoneNumber, areaId)
    }

    /**
     * 注册提交信息
     */
    private fun register() {
        val et: Editable = findViewById<EditText>(R.id.input_password).text
        // An empty code stops here before the registering flag is set, so the user can retry at
        // once.
        if (TextUtils.isEmpty(et)) {
            Msg.showToast(getString(R.string.The_captcha_cannot_be_empty))
            return
        }
        registering = true
        showLoading()
        ApiRequests.register(this, object : ResultCallback<BaseModel> {
            @Throws(JSONException::class)
            override fun Success(`object`: BaseModel?) {
                handleResult(`object` as BaseModel)
            }

            @Throws(JSONException::class)
            fun handleResult(result: BaseModel) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        registering = false
                        // Only code 0 has a branch. Any other code just hides the loading
                        // indicator and clears the registering flag, with no message.
                        if (result.code == 0) {
                            Msg.showToast(getString(R.string.Registered_successfully))
                            // ActivityUtils holds references to the earlier login and register
                            // screens. Both are finished before a new LoginActivity is launched
                            // with true.
                            if (ActivityUtils.LoginActivity != null) {
                                ActivityUtils.LoginActivity.finish()
                            }
                            if (ActivityUtils.RegisterActivity != null) {
                                ActivityUtils.RegisterActivity.finish()
                            }

                            // Stores the phone number, password, country code, area id and country
                            // name under the MeChatUtils keys before LoginActivity is launched
                            // again.
                            SPUtils.getInstance().putString(MeChatUtils.USER_NAME, phoneNumber)
                            SPUtils.getInstance().putString(MeChatUtils.PASSWORD, password)
                            SPUtils.getInstance().putString(MeChatUtils.USER_COUNTRY_CODE, countryCode)
                            SPUtils.getInstance().putString(MeChatUtils.USER_AREA_ID, areaId)
                            SPUtils.getInstance().putString(MeChatUtils.REGISTER_COUNTRY_NAME, countryName)
                            LoginActivity.launch(bActivity, true)
                            finish()
                        }
                    }
                })
            }

            // Failure and otherData both clear the registering flag, so the submit button works
            // again after an error.
            override fun Failure(obj: Any) {
                hideLoading()
                registering = false
                Msg.showToast(obj.toString())
            }

            override fun otherData(msg: String?, code: Int) {
                hideLoading()
                registering = false
                Msg.showToast(msg)
            }
        }, phoneNumber, nikeName, areaId, imgId, password, et.toString())
    }

    /**
     * Counts 60000 ms in 1000 ms steps. On every tick, onTick shows the whole seconds left (for
     * example, 59400 ms gives 59), greys the link, disables it and removes its click listener. The
     * timer is created with the activity, so it already exists when initViews starts it.
     */
    private val codeTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val tView: TextView = findViewById<TextView>(R.id.mail_code_remind)
            tView.text = getString(R.string.jieshouduanxinmiao, millisUntilFinished.toInt() / 1000)
            tView.setTextColor(Color.parseColor("#878787"))
            tView.isEnabled = false
            tView.setOnClickListener(null)
        }

        override fun onFinish() {
            val tView: TextView = findViewById<TextView>(R.id.mail_code_remind)
            // When the countdown ends, the link goes back to its idle text and colour and is
            // enabled again.
            tView.text = resources.getString(R.string.get_code)
            tView.setTextColor(Color.parseColor("#00B2EE"))
            tView.isEnabled = true
            // onTick removed the listener, so the button needs it back to request a new code
            tView.setOnClickListener { getCode() }
        }
    }

    companion object Launcher {
        /**
         * Each argument goes under its own extra key. initViews reads them back by the same keys,
         * so the two places must change together.
         */
        fun start(context: Context, phone: String, nikeName: String, mCountryCode: String, areaId: String, password: String, imgid: String, countryName: String) {
            val intent = Intent(context, MailCodeValidActivity::class.java)
            intent.putExtra("INTENT_PHONE_NUMBER", phone)
            intent.putExtra("INTENT_AREA_ID", areaId)
            intent.putExtra("INTENT_COUNTRY_CODE", mCountryCode)
            intent.putExtra("INTENT_COUNTRY_NAME", countryName)
            intent.putExtra("nikeName", nikeName)
            intent.putExtra("password", password)
            intent.putExtra("imgid", imgid)
            context.startActivity(intent)
        }
    }
}
