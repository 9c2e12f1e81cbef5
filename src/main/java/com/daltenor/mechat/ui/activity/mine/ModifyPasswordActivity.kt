/*
 * Changes the logged-in account's password and then logs the user out. initViews shows the uid and
 * wires the save button and three eye icons to onClick. onClick either toggles one field's masking
 * or runs submitPassword. submitPassword checks the three fields in order and sends the stored
 * login name with the new, repeated and old passwords. On code "0" it clears the saved uid, token
 * and clientVersion, removes push notifications and the alias, and opens the login screen.
 */
package com.daltenor.mechat.ui.activity.mine

import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.login.LoginActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : BaseActivity(), View.OnClickListener {

    override fun initViews() {
        center_title.text = getString(R.string.update_passwrod)
        right_icon.visibility = View.GONE
        left_back.text = getString(R.string.Account_security)
        txLoginName.text = ConfigInfo.getUid()
        btnSaveNewPassword.setOnClickListener(this)
        iv_eye_old.setOnClickListener(this)
        iv_eye_new.setOnClickListener(this)
        iv_eye_re.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSaveNewPassword -> submitPassword()
            R.id.iv_eye_old -> togglePasswordVisibility(register_pwd_et)
            R.id.iv_eye_new -> togglePasswordVisibility(password)
            R.id.iv_eye_re -> togglePasswordVisibility(rePassword)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    // Chooses the new mode by testing the current transformation method, so each tap flips between
    // masked and plain text. It then puts the cursor after the last character.
    private fun togglePasswordVisibility(editText: EditText) {
        if (editText.transformationMethod is PasswordTransformationMethod) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        val spannable = editText.editableText as Spannable
        Selection.setSelection(spannable, spannable.length)
    }

    private fun submitPassword() {
        // 老密码
        val oldPassword = register_pwd_et.text.toString()
        // 新密码
        val password = password.text.toString()
        // 重输密码
        val rePassword = rePassword.text.toString()
        // Checks stop at the first failure, each with its own toast: old empty, new empty, new
        // rejected by StringUtil.validPassword, repeat empty, repeat different. The old password
        // is only checked for emptiness here.
        if (TextUtils.isEmpty(oldPassword)) {
            Msg.showToast(getString(R.string.input_old_password))
            return
        } else if (TextUtils.isEmpty(password)) {
            Msg.showToast(getString(R.string.input_new_password))
            return
        } else if (!StringUtil.validPassword(password)) {
            Msg.showToast(getString(R.string.Password_restrictions))
            return
        } else if (TextUtils.isEmpty(rePassword)) {
            Msg.showToast(getString(R.string.input_re_password))
            return
        } else if (password != rePassword) {
            Msg.showToast(getString(R.string.password_none))
            return
        }
        // Arguments go as login name, new password, repeated password, old password; only Success
        // is overridden here.
        ApiRequests.updatePassword(this, object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(t: BaseModel?) {
                Msg.showToast(t?.message)
                // toString makes a numeric 0 and a string "0" both match, while a null response
                // becomes "null" and changes nothing.
                if (t?.code.toString() == "0") {
                    // finish only schedules the close, so the cleanup below still runs in this
                    // call.
                    finish()
                    ConfigInfo.setUid("")
                    ConfigInfo.setToken("")
                    ApiRequests.clientVersion = null
                    MessageManager.getInstance().requestSync()
                    JPushInterface.clearAllNotifications(activity)
                    JPushInterface.deleteAlias(activity, 0)
                    // Runs last, after every piece of session state above has been reset.
                    LoginActivity.launchClearTask(activity)
                }
            }
        }, SPUtils.getInstance().getString(MeChatUtils.LOGIN_NAME, ""), password, rePassword, oldPassword)
    }
}
