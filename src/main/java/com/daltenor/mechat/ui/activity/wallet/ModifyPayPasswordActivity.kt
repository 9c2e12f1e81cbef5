/*
 * Walks the user through three entries on one security-code field (the current pay password, a new
 * one, and the new one again), then submits all three to the server. A step counter decides which
 * field each completed entry fills, and the prompt text changes and the input clears between
 * entries. If the second and third entries differ, everything resets locally to the first step.
 * Otherwise the request is sent, and the reply either closes the screen or returns the flow to
 * step one.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.view.paykey.OnPasswordCompleteListener
import com.daltenor.mechat.ui.view.paykey.SecurityPasswordEditText
import com.daltenor.mechat.util.Msg
import java.util.Timer
import java.util.TimerTask

class ModifyPayPasswordActivity : BaseActivity() {
    /**
     * Counts completed entries: 0 expects the current password, 1 the new one, and any larger
     * value the confirmation.
     */
    private var step = 0
    private var originalPassword = ""
    private var newPassword = ""
    private var confirmPassword = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_pay_password
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_PasswordTag).text = getString(R.string.modify_password)
        findViewById<TextView>(R.id.modify_pay_pwd_back_tv).setOnClickListener {
            finish()
        }

        val editSecurityCode = findViewById<SecurityPasswordEditText>(R.id.security_linear)
        // A one-shot timer opens the keyboard after 200 ms, cancels itself inside run, and posts
        // to the UI thread because TimerTask runs on a background thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread { showKeyboard(editSecurityCode.getmEditText()) }
            }
        }, 200L)
        editSecurityCode.setSecurityEditCompileListener(object :OnPasswordCompleteListener{
            override fun onPasswordComplete(num: String?) {
                when {
                    step == 0 -> {
                        // The non-null assertion throws if the listener ever reports a null entry.
                        originalPassword = num!!
                        step++
                        editSecurityCode.clearInput()//清空输入框
                        findViewById<TextView>(R.id.txTips).text=getString(R.string.put_new_password)
                    }
                    step == 1 -> {
                        newPassword = num!!
                        step++
                        editSecurityCode.clearInput()//清空输入框
                        findViewById<TextView>(R.id.txTips).text=getString(R.string.plase_agin_password)
                    }
                    else -> {
                        confirmPassword = num!!
                        // For example, a new "123456" and a confirmation "123465" differ, so all
                        // three entries are discarded and the flow restarts at step 0 without any
                        // request being sent.
                        if (newPassword != confirmPassword) {
                            //两次密码输入不一致
                            editSecurityCode.clearInput()//清空输入框
                            Toast.makeText(activity, getString(R.string.double_password_not_equals), Toast.LENGTH_LONG).show()
                            findViewById<TextView>(R.id.txTips).text=getString(R.string.Please_verify_the_original_password)
                            step = 0
                            originalPassword = ""
                            newPassword = ""
                            confirmPassword = ""
                        } else {
                            setWhiteStatusBar()
                        }
                    }
                }
            }

        })

    }

    /**
     *  提交修改支付密码
     */
    private fun setWhiteStatusBar() {
        showLoading()
        // The reply reaches handleResult only through Success, so other outcomes are left to
        // BaseActivityCallback.
        ApiRequests.updatePayPasswordWithConfirm(originalPassword, newPassword, confirmPassword, this, object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(data: BaseModel?) {
                handleResult(data as BaseModel?)
            }
        })
    }

    /**
     * 修改支付密码接口回调处理
     *
     * @param data
     */
    private fun handleResult(data: BaseModel?) {
        // All view and loading-state updates for the reply are run on the main thread.
        runOnUiThread {
            hideLoading()
            // The server's message is shown first in every case, before the success check.
            Msg.showToast(data?.msg)
            // Only a non-null reply with code 0 counts as success. Any other reply clears the
            // field and returns to step 0, resetting the new and confirmation entries while
            // originalPassword keeps its value.
            if (data != null && data.code==0) {
                Msg.showToast(getString(R.string.change_succsess))
                finish()
            } else {
                findViewById<SecurityPasswordEditText>(R.id.security_linear).clearInput()
                findViewById<TextView>(R.id.txTips).text= getString(R.string.Please_verify_the_original_password)
                step = 0
                newPassword = ""
                confirmPassword = ""
            }
        }

    }


    /**
     * 显示键盘
     */
    private fun showKeyboard(edit: EditText) {
        // Making the field focusable in touch mode before requestFocus lets it take focus, so
        // showSoftInput has a focused target.
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
    }
}
