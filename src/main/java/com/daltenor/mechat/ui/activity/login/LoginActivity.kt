/*
 * Drives a two-step password login screen: step one takes a phone number (loginWay 0) or an
 * account name (loginWay 1), and step two takes the password and submits it. initViews first
 * restores the last-used mode and inputs from SPUtils. initData then either opens MainActivity
 * when a uid and token are already stored, or submits credentials that registration saved. In
 * phone mode the number is checked with ApiRequests.isExist before step two is shown; account mode
 * only checks length. doLogin calls one of two endpoints through one callback that stores the
 * session and last-login fields, sets a push alias and opens MainActivity.
 */
package com.daltenor.mechat.ui.activity.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.NetworkUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.dao.DatabaseManager
import com.belralio.im.model.IsExistInfo
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.DHCoderUtil
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.RemoteAction
import com.belralio.im.tools.SPUtils
import com.belralio.im.tools.TimeCheckUtil
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.BuildConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.application.MeChatApp
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.entity.ApiType
import com.daltenor.mechat.helper.AccountManager
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.ui.activity.MainActivity
import com.daltenor.mechat.ui.activity.mine.CountryActivity
import com.daltenor.mechat.ui.view.dialog.ServerSelectDialog
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Constant
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PermissionUtils
import com.daltenor.mechat.util.SharedPreferencesUtil
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.StorageAndCacheUtil
import com.daltenor.mechat.util.SystemUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import org.json.JSONObject

/**
 * Most buttons are routed through this activity's own onClick; the forget-password and
 * switch-login-type views use their own anonymous listeners instead.
 */
class LoginActivity : BaseActivity(),View.OnClickListener {

    /**
     * Order matters: loadLastLoginInfo fills the fields and inputs from the last login first, so
     * initData can still overwrite them with registration values or leave the screen entirely.
     */
    override fun initViews() {
        StatusBarUtil.setStatusBarColorAndFontColor(this, R.color.theme_gray_color, R.color.black)
        // This static reference is cleared again in the login success path just before finish().
        ActivityUtils.LoginActivity = this
        requestPermissions()
        // Hides the register entry for one specific channel id returned by ChannelIds.
        if (ChannelIds.getChannelId("") == 5) {
            findViewById<TextView>(R.id.register_tv).visibility = View.GONE
        }
        // The debug label shows whenever the root URL differs from the fixed release address;
        // handlerClick and the push alias prefix use the same comparison.
        if (ApiConfig.getRootUrl() == "https://api.service.example") {
            findViewById<TextView>(R.id.tv_is_debug).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_is_debug).visibility = View.VISIBLE
        }
        // The mode switch link is only made visible here when Constant.isOpenAccountLogin is set;
        // this method never hides it.
        if(Constant.isOpenAccountLogin){
            findViewById<TextView>(R.id.tv_switchLoginType).visibility = View.VISIBLE
        }
        loadLastLoginInfo()
        initData()
    }

    private fun initData() {
        // Forced logout path: shows the message passed in EDGE_OUT_TAG, logs out through
        // AccountManager and returns before any session check or auto-login.
        val forceLogout = intent.getBooleanExtra("EDGE_OUT", false)
        val msgContent = intent.getStringExtra("EDGE_OUT_TAG")
        if (forceLogout) {
            Msg.showToast(msgContent)
            AccountManager.requireInstance().logout(bActivity)
            return
        }
        val uid = ConfigInfo.getUid()
        val token = ConfigInfo.getToken()
        // Both uid and token must be non-empty to treat the session as live; they are then handed
        // to MainActivity as extras and clientVersion is set to the uid.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            ApiRequests.clientVersion = uid
            val intent = Intent(bActivity, MainActivity::class.java)
            intent.putExtra("greenYunXunAio_uid", uid)
            intent.putExtra("greenYunXunAio_user_token", token)
            startActivity(intent)
            finish()
        }
        // LOGIN_NAME is written with phoneNumber on successful login and cleared in exitApp; this
        // only fills the input text, the phoneNumber field is not changed.
        val loginName = SPUtils.getInstance().getString(MeChatUtils.LOGIN_NAME, "")
        if (!loginName.isNullOrEmpty()) {
            findViewById<EditText>(R.id.txPhoneNumber).setText(SPUtils.getInstance().getString(MeChatUtils.LOGIN_NAME, ""))
        }

        // After registration the saved country code, user name, area id and password are put back
        // into the fields, then the number check and doLogin both run. fromRegister also forces
        // the last login argument to true in doLogin.
        fromRegister = intent.getBooleanExtra("isFromRegister", false)
        if (fromRegister) {
            countryCode = SPUtils.getInstance().getString(MeChatUtils.USER_COUNTRY_CODE, MeChatUtils.DEFULT_AREA_CODE)
            findViewById<EditText>(R.id.txPhoneNumber).setText(SPUtils.getInstance().getString(MeChatUtils.USER_NAME, ""))
            areaId = SPUtils.getInstance().getString(MeChatUtils.USER_AREA_ID, "461")
            findViewById<EditText>(R.id.input_password).setText(SPUtils.getInstance().getString(MeChatUtils.PASSWORD, ""))
            checkPhoneNumber()
            doLogin()
        }
    }

    override fun initListeners() {
        findViewById<Button>(R.id.mStepNext).setOnClickListener(this)
        findViewById<Button>(R.id.mToLogin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tx_address_select).setOnClickListener(this)
        findViewById<TextView>(R.id.btnCodeLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.left_back).setOnClickListener(this)
        findViewById<TextView>(R.id.register_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_loginType).setOnClickListener(this)
        findViewById<CheckBox>(R.id.iv_eye).setOnClickListener(this)

        // Used to measure and store the soft keyboard height after the number field is tapped.
        findViewById<EditText>(R.id.txPhoneNumber).setOnTouchListener(KeyboardTouchListener())

        findViewById<TextView>(R.id.forget_passwrod).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Carries the current phone, area and country selection; the result for request
                // code 102 is read in onActivityResult and the returned password is put into the
                // password field.
                val intent = Intent(bActivity, FindPasswordActivity::class.java)
                intent.putExtra("INTENT_PHONE_NUMBER", phoneNumber)
                intent.putExtra("INTENT_AREA_ID", areaId)
                intent.putExtra("INTENT_COUNTRY_CODE", countryCode)
                startActivityForResult(intent, 102)
            }
        })

        findViewById<TextView>(R.id.tv_switchLoginType).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callSwitchLoginType()
            }
        })

    }

    /**
     * Flips between the two modes based on the current loginWay and updates it, so two calls
     * return to the starting state. Account mode hides the country selector, phone input and code
     * login entry; forget-password becomes INVISIBLE, so it keeps its space in the layout.
     */
    private fun callSwitchLoginType() {
        when (loginWay) {
            // 手机号登录 -> 账号登录
            0 -> {
                findViewById<TextView>(R.id.tv_loginType).text = getString(R.string.zhanghaodenglu)
                findViewById<TextView>(R.id.tv_switchLoginType).text = getString(R.string.shiyongshoujihaodenglu)
                findViewById<LinearLayout>(R.id.lin_accountLogin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tx_address_select).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_phone).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_phone_to_login).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_accpunt_to_login).visibility = View.VISIBLE

                findViewById<TextView>(R.id.btnCodeLogin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_phone_to_login).visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_accpunt_to_login).visibility = View.VISIBLE

                findViewById<TextView>(R.id.forget_passwrod).visibility = View.INVISIBLE
                loginWay = 1
            }

            // 账号登录 -> 手机号登录
            1 -> {
                findViewById<TextView>(R.id.tv_loginType).text = getString(R.string.phone_login)
                findViewById<TextView>(R.id.tv_switchLoginType).text = getString(R.string.shiyongzhanghaodenglu)
                findViewById<LinearLayout>(R.id.lin_accountLogin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tx_address_select).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_phone).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_phone_to_login).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_accpunt_to_login).visibility = View.GONE

                findViewById<TextView>(R.id.btnCodeLogin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_phone_to_login).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_accpunt_to_login).visibility = View.GONE

                findViewById<TextView>(R.id.forget_passwrod).visibility = View.VISIBLE
                loginWay = 0
            }
        }
    }

    /**
     * On step two, goes back to step one and clears the password; on step one, it exits at once,
     * with no second-press check like onBackPressed has.
     */
    override fun onBackAction() {
        if (findViewById<LinearLayout>(R.id.step_two).isShown) {
            Msg.showToast(getString(R.string.liucheng1))
            findViewById<LinearLayout>(R.id.step_one).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.step_two).visibility = View.GONE
            findViewById<EditText>(R.id.input_password).setText("")
        } else {
            Msg.showToast(getString(R.string.liuchegn2))
            exitApp()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }



    /**
     * The debug label and the password eye are handled before ClickFilter, so fast repeated taps
     * on them are not dropped; handlerClick relies on several quick taps.
     */
    override fun onClick(v: View?) {

            if(v?.id == R.id.tv_is_debug){
                handlerClick()
                return
            }


            if(v?.id == R.id.iv_eye){
                val passwdEditText = findViewById<EditText>(R.id.input_password)
                togglePasswordVisibility(passwdEditText)
                return;
            }

            if (ClickFilter.isFastDoubleClick()) {
                return
            }
            when (v?.id) {
                // Phone mode goes through the server existence check; account mode is checked
                // locally only.
                R.id.mStepNext -> { // 下一步

                    when (loginWay) {
                        0 -> {
                            checkPhoneNumber()
                        }

                        1 -> {
                            val accountEditText = findViewById<EditText>(R.id.et_inputAccount)
                            account = accountEditText.text.toString()
                            // Accepts 5 to 12 characters inclusive: "abcd" (4) is rejected,
                            // "abcde" (5) moves on to step two without any server call.
                            if (TextUtils.isEmpty(account) || account?.length!! < 5 || account?.length!! > 12) {
                                Msg.showToast(getString(R.string.zhanghaobuhefa))
                                return
                            }
                            showAccountStep()
                            return
                        }
                    }
                }

                R.id.register_tv -> { //注册
                    openRegister()
                }

                R.id.tx_address_select -> {   // 请选择国家、区域
                    // The chosen country comes back through onActivityResult under
                    // COUNTRY_REGION_CODE.
                    CountryActivity.start(bActivity, COUNTRY_REGION_CODE)
                }

                R.id.btnCodeLogin -> {
                    // phoneNumber here is the value last captured by checkPhoneNumber,
                    // openRegister or loadLastLoginInfo, not necessarily the current text of the
                    // number field.
                    val intent = Intent(this, CodeLoginActivity::class.java)
                    intent.putExtra("INTENT_PHONE_NUMBER", phoneNumber)
                    intent.putExtra("INTENT_AREA_ID", areaId)
                    intent.putExtra("INTENT_COUNTRY_CODE", countryCode)
                    intent.putExtra("INTENT_COUNTRY_NAME", countryName)
                    startActivity(intent)
                }

                R.id.left_back -> {
                    //返回上一页逻辑  第二页返回第一页
                    onBackPressed()
                }
                R.id.mToLogin -> { //登录验证
                    // The loading flag blocks a second submit while a request is pending; both
                    // callback branches and the offline branch reset it.
                    if (!loading) {
                        doLogin()
                    }
                }
            }
    }

    /**
     * Only results with RESULT_OK and non-null data are used. A country result updates
     * countryName, areaId and countryCode plus both labels; request 102 fills the password field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == COUNTRY_REGION_CODE) {
                countryName = data.getStringExtra("COUNTRY_NAME")
                areaId = data.getStringExtra("AREA_ID")
                countryCode = data.getStringExtra("AREA_CODE")
                findViewById<TextView>(R.id.txArea).text = getString(R.string.Country_region) + "  " + countryName
                findViewById<TextView>(R.id.tx_country_number).text = "+" + data.getStringExtra("AREA_CODE")
            } else if (requestCode == 102) {
                val password = data.getStringExtra("INTENT_PASSWORD")
                findViewById<EditText>(R.id.input_password).setText(password)
            }
        }
    }

    /**
     * Captured from the number field when the number is checked or registration opens, and written
     * to SPUtils after a successful login.
     */
    private var phoneNumber: String? = null
    private var account: String? = null
    /**
     * Time of the last back press on step one, taken from TimeCheckUtil, used for the two-press
     * exit.
     */
    private var lastBackPressTime: Long = 0
    private var fromRegister = false
    /** 正在加载请求  */
    private var loading = false
    private var lastClickTime: Long = 0
    /**
     * 0 is phone mode and 1 is account mode; it is saved under KEY_LOGIN_WAY after a successful
     * login and changed only by callSwitchLoginType.
     */
    private var loginWay = 0

    /**
     * On step two, restores step one, hides the back arrow, shows the switch link again and clears
     * the password. On step one, a second press within 2000 ms exits. Example: presses at 10000
     * and 11500 give a gap of 1500 < 2000, so the app exits; a third press at 14000 only shows the
     * toast. The time is updated on every press.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.step_two).isShown) {
            findViewById<ImageView>(R.id.left_back).visibility = View.GONE
            findViewById<LinearLayout>(R.id.step_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_switchLoginType).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.step_two).visibility = View.GONE
            findViewById<EditText>(R.id.input_password).setText("")
        } else {
            if (TimeCheckUtil.getServreTime() - lastBackPressTime < 2000) {
                if (intent.getBooleanExtra("EDGE_OUT", false)) {
                    exitApp()
                } else {
                    exitApp()
                }
            } else {
                Msg.showToast(getString(R.string.Press_again_to_exit_the_app))
            }
            lastBackPressTime = TimeCheckUtil.getServreTime()
        }
    }

    private fun loadLastLoginInfo() {
        // This local loginWay shadows the field. The field is still 0 here, so the single
        // callSwitchLoginType call in the account branch switches the screen to account mode and
        // sets the field to 1.
        val loginWay =SPUtils.getInstance().getInt(MeChatUtils.KEY_LOGIN_WAY, 0)
        when(loginWay){
            0 -> {
                // Phone mode restores the country, number, code (default "86") and area id saved
                // by the last successful login, and fills both the step-one input and the step-two
                // label.
                countryName = SPUtils.getInstance().getString(MeChatUtils.REGISTER_COUNTRY_NAME, "")
                phoneNumber = SPUtils.getInstance().getString(MeChatUtils.REGISTER_PHONE, "").toString()
                countryCode = SPUtils.getInstance().getString(MeChatUtils.REGISTER_CODE, "86")
                areaId = SPUtils.getInstance().getString(MeChatUtils.REGISTER_ARE_Id, "461")
                findViewById<TextView>(R.id.txArea).text = getString(R.string.Country_region) + "  " + countryName
                findViewById<TextView>(R.id.tx_country_number).text = "+" + countryCode
                findViewById<TextView>(R.id.tx_code_phone_number).text = "+" + countryCode + "  " + phoneNumber
                findViewById<EditText>(R.id.txPhoneNumber).setText(phoneNumber)
            }
            1->{
                account = SPUtils.getInstance().getString(MeChatUtils.KEY_LOGIN_ACCOUNT, "")
                findViewById<EditText>(R.id.et_inputAccount).setText(account)
                callSwitchLoginType()
            }
        }
    }

    /**
     * Switches between masked and plain text, then moves the cursor back to the end of the text.
     */
    private fun togglePasswordVisibility(editText: EditText) {
        if (editText.transformationMethod is PasswordTransformationMethod) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }

        val spannable = editText.editableText
        Selection.setSelection(spannable as Spannable, spannable.length)
    }

    private fun doLogin() {
        // Any stored DH private key is cleared before each attempt, including attempts that stop
        // on an empty password.
        DHCoderUtil.clearPrivateKey()
        //密码框为空
        val password = findViewById<EditText>(R.id.input_password).text.toString()
        // An empty password returns before loading is set, so no reset is needed.
        if (TextUtils.isEmpty(password)) {
            Msg.showToast(getString(R.string.The_password_cannot_be_empty))
            return
        }
        loading = true
        showLoading()
        if (NetworkUtils.isConnected()) {
            // One callback serves both the phone and the account login endpoints.
            val h1 = object : BaseActivityCallback<BaseModel>(bActivity) {
                override fun Success(data: BaseModel?) {
                    handleLoginResult(data as BaseModel?)
                }
                // The server message is shown whether or not the login worked; only code 0 counts
                // as success. loading is set back to false after the UI block is queued, not after
                // it runs.
                fun handleLoginResult(baseModel: BaseModel?) {
                    Msg.showToast("" + baseModel?.message)
                    hideLoading()
                    if (baseModel != null && baseModel.code == 0) {
                        runOnUiThread {
                            // Cache and cookies from any earlier session are cleared before the
                            // new uid and token are stored.
                            StorageAndCacheUtil.clearAllCache(bActivity)
                            StorageAndCacheUtil.clearCookie(bActivity)
                            // data is parsed as a JSON object; optString gives empty strings for
                            // missing keys instead of throwing.
                            val `object` = JSONObject(baseModel.data)
                            val uid = `object`.optString("uid")
                            val token = `object`.optString("user_token")
                            ConfigInfo.setUid(uid)
                            LogUtil.i("~UID~$uid")
                            ConfigInfo.setToken(token)
                            // These keys are what loadLastLoginInfo and initData read on the next
                            // launch; KEY_LOGIN_WAY and KEY_LOGIN_ACCOUNT decide which mode and
                            // account are restored.
                            SPUtils.getInstance().putString(MeChatUtils.LOGIN_NAME, phoneNumber)
                            SPUtils.getInstance().putString(MeChatUtils.USER_COUNTRY_CODE, countryCode)
                            SPUtils.getInstance().putString(MeChatUtils.USER_AREA_ID, areaId)
                            //存储最近登录信息
                            SPUtils.getInstance().putString(MeChatUtils.PHONE, phoneNumber)
                            SPUtils.getInstance().putString(MeChatUtils.REGISTER_COUNTRY_NAME, countryName)
                            SPUtils.getInstance().putString(MeChatUtils.REGISTER_PHONE, phoneNumber)
                            SPUtils.getInstance().putString(MeChatUtils.REGISTER_CODE, countryCode)
                            SPUtils.getInstance().putString(MeChatUtils.REGISTER_ARE_Id, areaId)
                            SPUtils.getInstance().putInt(MeChatUtils.KEY_LOGIN_WAY, loginWay)
                            SPUtils.getInstance().putString(MeChatUtils.KEY_LOGIN_ACCOUNT, account)
                            if (android.text.TextUtils.isEmpty(countryCode)) {
                                countryCode = "86"
                            }

                            val intent = Intent(bActivity, MainActivity::class.java)
                            intent.putExtra("greenYunXunAio_uid", uid)
                            intent.putExtra("greenYunXunAio_user_token", token)
                            startActivity(intent)

                            // The broadcast is limited to this app's package and carries the new
                            // uid and token under RemoteAction.SYN_ID.
                            val intentSynId = Intent(RemoteAction.SYN_ID)
                            intentSynId.setPackage(packageName)
                            intentSynId.putExtra("greenYunXunAio_uid", uid)
                            intentSynId.putExtra("greenYunXunAio_user_token", token)
                            sendBroadcast(intentSynId)

                            // 极光推送相关代码：登录后初始化极光推送并注册别名
                            JPushInterface.setDebugMode(true) // 设置开启日志,发布时请关闭日志
                            JPushInterface.init(bActivity)
                            val userId = ConfigInfo.getUid()
                            if (!TextUtils.isEmpty(userId)) {
                                // The alias prefix depends on the root URL: "release_" for the
                                // fixed release address, otherwise "dev_", followed by the uid.
                                if (ApiConfig.getRootUrl() == "https://api.service.example") {
                                    JPushInterface.setAlias(bActivity, 0, "release_$userId")
                                    Log.e("LoginActivity", "onCreate alias is release_$userId")
                                } else {
                                    JPushInterface.setAlias(bActivity, 0, "dev_$userId")
                                    Log.e("LoginActivity", "onCreate alias is dev_$userId")
                                }
                            }
                            ApiRequests.clientVersion = uid
                            // Clears the static reference set in initViews before this screen
                            // closes.
                            ActivityUtils.LoginActivity = null
                            finish()
                        }
                    }
                    loading = false
                }

                // Failure resets the spinner and the loading flag on the UI thread and shows the
                // text form of whatever was passed in.
                override fun Failure(s: Any?) {
                    runOnUiThread {
                        hideLoading()
                        loading = false
                        Msg.showToast(s.toString())
                    }
                }
            }

            when (loginWay) {
                0 -> {
                    // The last argument is true after registration; otherwise it is true only when
                    // neither phoneNumber nor account is in AccountManager's account list. For
                    // example, a number already in that list gives false.
                    ApiRequests.login(this, h1, phoneNumber, password, areaId, if (fromRegister) true else !AccountManager.requireInstance().getAccountList().contains(phoneNumber) && !AccountManager.requireInstance().getAccountList().contains(account))
                }
                1 -> {
                    // Account mode sends account instead of phone and area, with the same last
                    // argument rule.
                    ApiRequests.cuteNumberLogin(this, h1, account, password, if (fromRegister) true else !AccountManager.requireInstance().getAccountList().contains(phoneNumber) && !AccountManager.requireInstance().getAccountList().contains(account))
                }
            }
        } else {
            hideLoading()
            loading = false
            Msg.showToast(getString(R.string.Unable_to_connect_to_server))
        }
    }

    /**
     * Nullable because values from intent extras can be null; openRegister dereferences it with
     * !!.
     */
    private var countryCode: String? = "86"
    private var countryName: String = ""
    private var areaId: String = ""
    private fun openRegister() {
        // Captures the current number text so RegisterActivity starts with it, along with the
        // country selection.
        phoneNumber = findViewById<EditText>(R.id.txPhoneNumber).text.toString()
        RegisterActivity.start(bActivity, countryCode!!, phoneNumber!!, countryName, areaId)
    }


    /**
     * 退出应用
     */
    private fun exitApp() {
        // Requests a message sync, clears push notifications and the alias, then wipes uid, token
        // and LOGIN_NAME so initData will not skip login on the next start. It then finishes the
        // main and chat screens that are still referenced and ends the process with System.exit.
        MessageManager.getInstance().requestSync()
        JPushInterface.clearAllNotifications(this)
        JPushInterface.deleteAlias(bActivity, 0)
        ConfigInfo.setUid("")
        ConfigInfo.setToken("")
        SPUtils.getInstance().putString(MeChatUtils.LOGIN_NAME, "")
        ApiRequests.clientVersion = null
        if (ActivityUtils.MainActivity != null) {
            ActivityUtils.MainActivity.finish()
        }
        if (ActivityUtils.mChatActivity != null) {
            ActivityUtils.mChatActivity.finish()
        }
        finish()
        System.exit(0)
    }

    /**
     * 校验手机号是否有效
     */
    private fun checkPhoneNumber() {
        // Length must be 6 to 11 characters inclusive: 5 is rejected, 11 passes, 12 is rejected.
        // The number and areaId are then sent to isExist.
        phoneNumber = findViewById<EditText>(R.id.txPhoneNumber).text.toString()
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber!!.length < 6 || phoneNumber!!.length > 11) {
            Msg.showToast(getString(R.string.The_phone_number_is_not_legal))
            return
        }
        showLoading()
        ApiRequests.isExist(bActivity, object : BaseActivityCallback<IsExistInfo>(bActivity) {
            override fun Success(data: IsExistInfo?) {
                handleExistResult(data as IsExistInfo?)
            }

            fun handleExistResult(existInfo: IsExistInfo?) {
                hideLoading()
                runOnUiThread {
                    // isData true means the user exists and step two is shown; false sends the
                    // user to registration with the entered number.
                    if (existInfo?.isData!!) {
                        showAccountStep()
                    } else {
                        Msg.showToast(getString(R.string.user_not_exit_and_to_register))
                        openRegister()
                    }
                }
            }
        }, areaId, phoneNumber)
    }

    /**
     * 切换到密码验证界面
     */
    private fun showAccountStep() {
        // Reads the account field in both modes; step two shows both the "+code  number" label and
        // the account label.
        account = findViewById<EditText>(R.id.et_inputAccount).text.toString()
        findViewById<LinearLayout>(R.id.step_one).visibility = View.GONE //手机号绑定
        findViewById<TextView>(R.id.tv_switchLoginType).visibility = View.GONE
        findViewById<LinearLayout>(R.id.step_two).visibility = View.VISIBLE //输入密码
        findViewById<ImageView>(R.id.left_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_code_phone_number).text = "+" + countryCode + "  " + phoneNumber
        findViewById<TextView>(R.id.tx_code_account).text = account
    }

    /**
     * Request code for the country picker; password recovery uses the literal 102.
     */
    private val COUNTRY_REGION_CODE = 101
    //多权限请求
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    private val permissionRequestCode = 100001

    companion object {

        /**
         * NEW_TASK with CLEAR_TASK makes this screen the only activity in a fresh task;
         * isFromRegister true triggers the auto-login path in initData.
         */
        fun launch(context: Context, isFromRegister: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("isFromRegister", isFromRegister)
            context.startActivity(intent)
        }

        /**
         * Same task flags as launch, but with no registration extra, so initData does not
         * auto-login.
         */
        fun launchClearTask(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 请求权限
     */
    private fun requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.checkPermissions(this, *permissions)) {
                PermissionUtils.requestPermissions(this, permissionRequestCode, *permissions)
            }
        }
    }

    private inner class KeyboardTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // The measurement is posted to run after the touch is handled, when the keyboard
                // may be showing; a zero height is never saved.
                MotionEvent.ACTION_UP -> v.post(Runnable {
                    val keyBoardHeight: Int = SystemUtils.getKeyBoardHeight(bActivity)
                    if (keyBoardHeight != 0) {
                        SharedPreferencesUtil.setIntSharedPreferences(bActivity, "SP_OPTION_TABLE", "SP_OPTION_KEYBOARD_HEIGHT", keyBoardHeight)
                    }
                })
            }
            v.performClick()
            // Returning false leaves the touch to the EditText's own handling, so focus and cursor
            // placement still work.
            return false
        }
    }

    /**
     * What the message id does for the handler: it is the "what" used to schedule and cancel the
     * tap-count reset.
     */
    private var debugClickMessage = 1_089
    private var debugClickCount = 0
    /**
     * Fires 2000 ms after the latest debug tap and resets the tap counter to zero.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            lastClickTime = 0
            debugClickCount = 0
        }
    }



    /**
     * Works only in debug builds. Each tap cancels the pending reset, counts up and schedules a
     * new reset, so taps must come less than 2 s apart. Example: taps at 0, 1.5, 3, 4.5 and 6 s
     * open the server dialog on the fifth tap; a 2.5 s pause resets the count.
     */
    private fun handlerClick() {
        if(BuildConfig.BUILD_TYPE == "debug") {
            handler.removeMessages(debugClickMessage)
            debugClickCount += 1
            Msg.e("testTag:" + debugClickCount)
            if (debugClickCount >= 5) {

                val dialog = ServerSelectDialog(bActivity, object : ServerSelectDialog.ApiTypeListener {
                    override fun onApiTypeSelected(apiType: ApiType) {
                        // Local tables are rebuilt before the new API type is applied, then the
                        // debug label is refreshed against the new root URL.
                        if (DatabaseManager.getInstance() != null) {
                            DatabaseManager.getInstance().rebuildTables();
                        }
                        MeChatApp.getInstance().applyApiConfig(apiType)
                        if (ApiConfig.getRootUrl() == "https://api.service.example") {
                            findViewById<TextView>(R.id.tv_is_debug).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_is_debug).visibility = View.VISIBLE
                        }
                    }
                });
                dialog.show()
                debugClickCount = 0
            }
            handler.sendEmptyMessageDelayed(debugClickMessage, 2000)
        }
    }

}
