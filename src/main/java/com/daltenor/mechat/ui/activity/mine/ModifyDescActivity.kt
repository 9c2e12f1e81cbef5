/*
 * Lets the user edit their personal signature and save it to the server. initViews fills the field
 * from the CONTENT extra, attaches a watcher that refreshes the character counter, and wires the
 * complete button. A click runs saveDesc, which checks the text before calling
 * ApiRequests.updateUserInfo with the field name signature. The callback reports the outcome with
 * toasts on the UI thread and closes the page only when the response code is the string "0".
 */
package com.daltenor.mechat.ui.activity.mine

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.BaseBean
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.edittext.ByteLimitWatcher

/**
 * 描述：修改个人签名
 */
class ModifyDescActivity : BaseActivity(), View.OnClickListener {
    /**
     * Server-side field name sent to updateUserInfo together with the new value.
     */
    private var fieldName = "signature"

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_desc
    }

    override fun initViews() {
        val content = intent.getStringExtra("CONTENT")
        findViewById<EditText>(R.id.modify_info_et).setText(content)
        findViewById<TextView>(R.id.right_menu).text = getString(R.string.complete)
        findViewById<TextView>(R.id.left_back).text = getString(R.string.cancel)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.modify_desc)

        findViewById<TextView>(R.id.right_menu).setOnClickListener(this)
        // The counter watcher is passed to a ByteLimitWatcher along with 30 and "gbk". The counter
        // itself counts characters, so typing "hello" shows "5 /30".
        findViewById<EditText>(R.id.modify_info_et).addTextChangedListener(
            ByteLimitWatcher(
                findViewById(R.id.modify_info_et),
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        val str = s.toString().length.toString() + " /30"
                        findViewById<TextView>(R.id.text_num_textview).text = str
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun afterTextChanged(s: Editable?) {}
                }, 30, "gbk", true
            )
        )
        // Sets the starting counter before any edit happens; a missing CONTENT extra shows "0
        // /30".
        findViewById<TextView>(R.id.text_num_textview).text = (content?.length ?: 0).toString() + " /30"
    }

    override fun onClick(v: View?) {
        saveDesc()
    }

    private fun saveDesc() {
        val text = findViewById<EditText>(R.id.modify_info_et)
        val content = text.text
        // Whitespace-only input trims to empty and is rejected before any request is made.
        if (TextUtils.isEmpty(content.trim())) {
            Msg.showToast(getString(R.string.qian_ming_not_is_empty))
            return
        }
        // A 31-character entry stops here with a toast, and no request is sent.
        if (content.length > 30) {
            Msg.showToast(getString(R.string.can_not_more_than_50_char))
            return
        }

        ApiRequests.updateUserInfo(this, object : ResultCallback<BaseBean> {
            override fun Success(`object`: BaseBean?) {
                handleResult(`object` as BaseBean?)
            }

            override fun Failure(`object`: Any?) {
                runOnUiThread {
                    Msg.showToast(getString(R.string.edit_fail))
                }
            }

            override fun otherData(result: String?, code: Int) {

            }

            fun handleResult(b: BaseBean?) {
                runOnUiThread {
                    // Success needs a code equal to the string "0". A null bean falls through to
                    // the failure toast.
                    if (b?.code == "0") {
                        Msg.showToast(getString(R.string.edit_success))
                        finish()
                    } else {
                        Msg.showToast(getString(R.string.edit_fail))
                        Msg.e(b?.message)
                    }
                }
            }
        }, fieldName, content.toString())
    }

}
