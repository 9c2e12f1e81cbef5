/*
 * Collects a new payment password twice through a SecurityPasswordEditText and submits it only
 * when both entries match. The step field drives a two-stage flow. The first completed entry is
 * stored and the field is cleared for confirmation. The second entry is compared with the first,
 * and a mismatch or a non-zero server code resets all state back to step 0. The keyboard is raised
 * once, 200 ms after initViews, by a one-shot Timer.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.view.paykey.OnPasswordCompleteListener
import com.daltenor.mechat.ui.view.paykey.SecurityPasswordEditText
import com.daltenor.mechat.util.Msg
import java.util.Timer
import java.util.TimerTask

/**
 * 创建支付密码
 */
class SetPayPasswordActivity : BaseActivity() {

    /**
     * First completed entry; it is reset to empty whenever the flow restarts.
     */
    private var password: String = ""
    private var confirmPassword: String = ""
    /**
     * 0 while waiting for the first entry and 1 while waiting for the confirmation; no other value
     * is ever set.
     */
    private var step = 0

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SetPayPasswordActivity::class.java))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_modify_pay_password
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_PasswordTag).text = getString(R.string.Set_the_password)
        findViewById<TextView>(R.id.modify_pay_pwd_back_tv).setOnClickListener {
            finish()
        }
        val editSecurityCode = findViewById<SecurityPasswordEditText>(R.id.security_linear)

        // TimerTask.run executes on the Timer's own thread, so the keyboard call is posted back
        // with runOnUiThread; cancelling inside run ends the timer after this single firing.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                runOnUiThread { showKeyboard(editSecurityCode.mEditText) }
            }
        }, 200)

        editSecurityCode.setSecurityEditCompileListener(object : OnPasswordCompleteListener {
            override fun onPasswordComplete(string: String) {
                if (step == 0) {
                    password = string
                    step++
                    editSecurityCode.clearPassword()
                    findViewById<TextView>(R.id.txTips).text = getString(R.string.plase_agin_password)
                } else {
                    confirmPassword = string
                    // Both entries must be equal before submitPassword runs; otherwise the field,
                    // the tip text and all three state fields return to their start values, so the
                    // next completed entry is treated as the first again.
                    if (password == confirmPassword) {
                        submitPassword()
                    } else {
                        editSecurityCode.clearPassword()
                        Toast.makeText(this@SetPayPasswordActivity, getString(R.string.double_password_not_equals), Toast.LENGTH_LONG)
                                .show()
                        findViewById<TextView>(R.id.txTips).text = getString(R.string.Set_payment_password_prompt)
                        step = 0
                        password = ""
                        confirmPassword = ""
                    }
                }
            }
        })
    }

    private fun submitPassword() {
        ApiRequests.addPayPassword(password, confirmPassword, this, object : ResultCallback<BaseModel> {
            override fun Success(p0: BaseModel?) {
                val model = p0 as BaseModel?
                Msg.showToast(model?.msg)
                // Code 0 counts as success and closes the screen; any other code, or a null model,
                // restarts the two-entry flow, and the server message is toasted in every case.
                if (model != null && model.code == 0) {
                    finish()
                } else {
                    findViewById<SecurityPasswordEditText>(R.id.security_linear).clearPassword()
                    findViewById<TextView>(R.id.txTips).text = getString(R.string.Set_payment_password_prompt)
                    step = 0
                    password = ""
                    confirmPassword = ""
                }

            }

            override fun Failure(p0: Any?) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(p0.toString())
                }
            }

            override fun otherData(p0: String?, p1: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(p0)
                }
            }
        })
    }

    /**
     * 弹出键盘
     */
    fun showKeyboard(editText: EditText) {
        // requestFocus does not take focus on a view that is not focusable, so both flags are set
        // first.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val inputManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(editText, 0)
    }
}
