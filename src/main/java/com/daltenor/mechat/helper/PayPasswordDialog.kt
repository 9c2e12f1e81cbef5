package com.daltenor.mechat.helper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.UserInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.ui.activity.wallet.SetPayPasswordActivity
import com.daltenor.mechat.ui.view.paykey.SecurityPasswordEditText
import com.daltenor.mechat.util.Msg
import java.util.Timer
import java.util.TimerTask

class PayPasswordDialog(val context: Activity) {
    private var listener: PasswordListener? = null

    interface PasswordListener {
        fun onPasswordComplete(password: String)
    }

    fun setListener(listener: PasswordListener) {
        this.listener = listener
    }

    private var amount = 1.0
    private var tag = ""
    /**
     * Fetches user info first. isSetUp == 1 opens the password dialog; any other value opens
     * SetPayPasswordActivity instead.
     */
    fun verifyAndPay(tag: String, amount: Double) {
        ApiRequests.getUserInfo(context, object : ResultCallback<UserInfo> {
            override fun Success(data: UserInfo) {
                data as UserInfo
                context.runOnUiThread {
                    if (data.isSetUp == 1) {
                        showPasswordDialog(tag, amount)
                    } else {
                        SetPayPasswordActivity.start(context)
                    }
                }
            }

            // Failure and otherData only show a toast, on the UI thread.
            override fun Failure(errData: Any?) {
                context.runOnUiThread {
                    Msg.showToast(errData.toString())
                }
            }

            override fun otherData(data: String?, code: Int) {
                context.runOnUiThread {
                    Msg.showToast(data)
                }
            }
        })
    }

    fun showPasswordDialog(tag: String, amount: Double) {

        val dialog = AlertDialog.Builder(context)
        val mDialog = dialog.create()
        mDialog.setCanceledOnTouchOutside(true)
        // The window is adjusted only after show(). The content view set on it replaces the
        // default AlertDialog layout.
        mDialog.show()
        val window = mDialog.window
        // Clearing these flags lets the custom password field take focus and receive the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val inputview = context.layoutInflater
            ?.inflate(R.layout.activity_input_password_dialog, null) as LinearLayout
        window.setContentView(inputview)
        val securePwdEdt =
            inputview.findViewById<SecurityPasswordEditText>(R.id.security_linear)
        val bindTag = inputview.findViewById<TextView>(R.id.tv_bind_tag)
        val tvNumber = inputview.findViewById<TextView>(R.id.tv_number)
        bindTag.text = tag
        // The amount is formatted through R.string.float_string and prefixed with the yuan sign.
        tvNumber.text = "￥" + context.getString(R.string.float_string, amount)
        // The keyboard is requested 200 ms later, once the dialog has had time to appear.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                context.runOnUiThread {
                    val editText: EditText = securePwdEdt.getmEditText()
                    showKeyboard(editText)
                }
            }
        }, 200)
        val mSecurityEditText =
            window.findViewById<SecurityPasswordEditText>(R.id.security_linear)
        // On a complete entry the listener gets the text, the keyboard is hidden and the dialog is
        // dismissed. Without a listener the text is dropped.
        mSecurityEditText.setSecurityEditCompileListener { text ->
            listener?.onPasswordComplete(text)
            KeyboardUtils.hideSoftInput(context)
            mDialog.dismiss()
        }

    }

    /**
     * 显示键盘
     *
     * @param securityText
     */
    fun showKeyboard(securityText: EditText) {
        // The view must be focusable before requestFocus, or the focus request has no effect.
        securityText.isFocusable = true
        securityText.isFocusableInTouchMode = true
        securityText.requestFocus()
        val imm =
            securityText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 request neither SHOW_IMPLICIT nor SHOW_FORCED.
        imm.showSoftInput(securityText, 0)
    }

}
