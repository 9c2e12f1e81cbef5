/*
 * Collects a registration form, checks it, sends it through ApiRequests.registerXinAccount and, on
 * a zero result code, saves every field under per-user keys before opening
 * ApplyAgentReviewActivity and finishing. initViews reads the user id and then calls restoreState,
 * so values saved by an earlier success refill the form. The area fields come back from
 * CountryActivity through onActivityResult, matched by requestCode. Each submit runs
 * setTransparentStatusBar as the validator first, and setWhiteStatusBar then sends the request.
 */
package com.daltenor.mechat.ui.activity.xinyue

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.mine.CountryActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentReviewActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import kotlinx.android.synthetic.main.activity_xinyue_apple.*

class XinYueApplyActivity : BaseActivity() {

    // 角色
    private var role = ""

    // 是否拥有新悦账号
    private var haveAccount = false

    // 名称
    private var name = ""

    // 注册区域
    private var areaName = ""

    // 注册区号
    private var areaCode = ""

    // 注册区域id
    private var areaId = "461"

    // 电话
    private var phone = ""

    // 账号
    private var account = ""

    // 密码
    private var password = ""

    // Passed to CountryActivity.start, and onActivityResult ignores any result that carries a
    // different code.
    private val requestCode = 1000

    // Prefix for every saved key. It is set in initViews before restoreState reads with it, and it
    // stays empty until then.
    private var userId = ""

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, XinYueApplyActivity::class.java))
        }


        /**
         * Each key is the user id followed by a fixed suffix, so with id "42" the role is stored
         * under "42ROLE". Different users on one device therefore keep separate saved forms.
         */
        fun getRoleKey(imUserId:String) = "$imUserId" + "ROLE"
        fun getHaveAccountKey(imUserId:String) = "$imUserId" + "IS_HAVE_ACCOUNT"
        fun getNameKey(imUserId:String) = "$imUserId" + "NAME"
        fun getPhoneKey(imUserId:String) = "$imUserId" + "PHONE"
        fun getAreaNameKey(imUserId:String) = "$imUserId" + "USER_AREA_NAME"
        fun getAreaCodeKey(imUserId:String) = "$imUserId" + "USER_AREA_CODE"
        fun getAreaIdKey(imUserId:String) = "$imUserId" + "USER_AREA_ID"
        fun getAccountKey(imUserId:String) = "$imUserId" + "ACCOUNT"
        fun getPasswordKey(imUserId:String) = "$imUserId" + "PASSWORD"
    }

    override fun getLayoutId() = R.layout.activity_xinyue_apple
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        right_icon.visibility = View.GONE
        center_title.text = getString(R.string.Apply)

        // Shows the defaults first; restoreState below replaces them with saved values when any
        // exist.
        tv_areaName.text = areaName
        tv_areaCode.text = "+$areaCode"
        // Must run before restoreState, since every key it reads is built from userId.
        userId = ConfigInfo.getUid()

        restoreState()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)
        // All three conditions must hold, so a cancelled picker or a result for another request
        // leaves the area unchanged. The extras are force-unwrapped, so the picker must return all
        // three of them.
        if (data != null && resCode == Activity.RESULT_OK && reqCode == requestCode) {
            areaName = data.getStringExtra("COUNTRY_NAME")!!
            areaCode = data.getStringExtra("AREA_CODE")!!
            areaId = data.getStringExtra("AREA_ID")!!
            tv_areaName.text = areaName
            tv_areaCode.text = "+$areaCode"
        }
    }

    override fun initListeners() {
        //提交按钮
        tv_submit.setOnClickListener {
            setWhiteStatusBar()
        }
        //选择国家
        lin_select_area.setOnClickListener {
            CountryActivity.start(bActivity, requestCode)
        }
    }

    private fun setWhiteStatusBar() {
        // If validation fails and shows a message, nothing is copied from the form and no request
        // is sent.
        if (!setTransparentStatusBar()) return

        // Role is always sent as empty, whatever value was restored.
        role = ""
        name = et_name.text.toString()
        phone = et_telephone.text.toString()
        account = et_account.text.toString()
        password = et_psw.text.toString()
        haveAccount = cb_isHave.isChecked


        val resultCallback = object : BaseActivityCallback<BaseModel>(bActivity) {
            private fun handleResult(model:BaseModel?) {
                // A null model leaves the screen unchanged and shows no toast.
                if (model != null) {
                    runOnUiThread {
                        //隐藏加载框
                        hideLoading()

                        // Only code 0 counts as success. The fields are saved before finish so the
                        // next visit can restore them. Any other code shows the server message and
                        // keeps the form open.
                        if (model.code == 0) {

                            saveState()
                            //成功

                            ApplyAgentReviewActivity.ApplyAgentReviewLauncher.start(bActivity)

                            finish()
                        } else {
                            //失败
                            Msg.showToast(model.message)
                        }
                    }
                }

            }

            override fun Success(o:BaseModel?) {
                handleResult(o as BaseModel?)
            }

        }

        // areaId and areaName are not sent in the request; they are only saved locally.
        ApiRequests.registerXinAccount(bActivity, resultCallback, role, haveAccount, name, phone, areaCode, account, password)
    }



    private fun setTransparentStatusBar():Boolean {
        // The checks run in order and stop at the first failure, so each tap shows at most one
        // toast.
        if (et_name.text.toString().isBlank()) {
            Msg.showToast(getString(R.string.mingchgkong))
            return false
        } else if (et_telephone.text.toString().isBlank()) {
            Msg.showToast(getString(R.string.The_telephone_cannot_be_empty))
            return false
        } else if (et_account.text.toString().isBlank()) {
            Msg.showToast(getString(R.string.mingchgkong))
            return false
        } else if (et_psw.text.toString().isBlank()) {
            Msg.showToast(getString(R.string.The_password_cannot_be_empty))
            return false
        } else if (et_telephone.text.toString().length < 6 || et_telephone.text.toString().length > 11) {
            Msg.showToast(getString(R.string.The_phone_number_is_not_legal))
            return false
        } else if (!StringUtil.validAccount(et_account.text.toString())) {
            Msg.showToast(getString(R.string.account_restrictions))
            return false
        } else if (et_psw.text.toString().length < 8 || et_psw.text.toString().length > 20) {
            Msg.showToast(getString(R.string.Password_restrictions))
            return false
        } else if (et_name.text.toString().isBlank() ||
            et_telephone.text.toString().isBlank() ||
            et_account.text.toString().isBlank() ||
            et_psw.text.toString().isBlank()
        ) {
            ToastUtils.showShort(getString(R.string.Please_complete_the_basic_information))
            return false
        }
        return true
    }

    // Writes the values from the successful request together with the current area fields, all
    // under userId-prefixed keys.
    private fun saveState() {
        SPUtils.getInstance().putString(getRoleKey(userId), role)
        SPUtils.getInstance().putBoolean(getHaveAccountKey(userId), haveAccount)
        SPUtils.getInstance().putString(getNameKey(userId), name)
        SPUtils.getInstance().putString(getPhoneKey(userId), phone)
        SPUtils.getInstance().putString(getAreaNameKey(userId), areaName)
        SPUtils.getInstance().putString(getAreaCodeKey(userId), areaCode)
        SPUtils.getInstance().putString(getAreaIdKey(userId), areaId)
        SPUtils.getInstance().putString(getAccountKey(userId), account)
        SPUtils.getInstance().putString(getPasswordKey(userId), password)
    }

    private fun restoreState() {
        // Role falls back to empty, while every other field falls back to its current value. On a
        // first visit this keeps the defaults, such as area id 461.
        role = SPUtils.getInstance().getString(getRoleKey(userId), "")
        haveAccount = SPUtils.getInstance().getBoolean(getHaveAccountKey(userId), haveAccount)
        name = SPUtils.getInstance().getString(getNameKey(userId), name)
        phone = SPUtils.getInstance().getString(getPhoneKey(userId), phone)
        areaName = SPUtils.getInstance().getString(getAreaNameKey(userId), areaName)
        areaCode = SPUtils.getInstance().getString(getAreaCodeKey(userId), areaCode)
        areaId = SPUtils.getInstance().getString(getAreaIdKey(userId), areaId)
        account = SPUtils.getInstance().getString(getAccountKey(userId), account)
        password = SPUtils.getInstance().getString(getPasswordKey(userId), password)

        // Pushes the restored values into the views, overwriting what initViews displayed.
        et_name.setText(name)
        et_telephone.setText(phone)
        tv_areaName.text = areaName
        tv_areaCode.text = "+$areaCode"
        cb_isHave.isChecked = haveAccount
        et_account.setText(account)
        et_psw.setText(password)
    }
}
