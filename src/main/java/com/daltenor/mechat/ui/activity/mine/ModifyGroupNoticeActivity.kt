/*
 * Edits a group's notice and sends it to the server. initViews reads TYPE and CONTENT from the
 * intent, and for type 2 also the group id, then shows a live counter out of 280. The complete
 * button calls saveNotice only when the type is 2. saveNotice checks the length and calls
 * ApiRequests.updateGroupInfo with the key notice. The callback shows the server message and
 * closes the page when the code is 0.
 */
package com.daltenor.mechat.ui.activity.mine

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg

/**
 * 描述：修改群公告
 */
class ModifyGroupNoticeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays "0" unless the type is 2, in which case initViews reads the id extra into it.
     */
    private var groupId = "0"
    //2 群公告
    private var noticeType: Int = 2
    private var content = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_modify_group_notice
    }

    override fun initViews() {
        // The default here is 0, so an intent without TYPE replaces the field's initial 2. The
        // title is then left unset and clicks do not save.
        noticeType = intent.getIntExtra("TYPE", 0)
        content = intent.getStringExtra("CONTENT")

        findViewById<EditText>(R.id.modify_info_et).setText(content)
        findViewById<TextView>(R.id.right_menu).text = getString(R.string.complete)
        findViewById<TextView>(R.id.left_back).text = getString(R.string.cancel)
        findViewById<TextView>(R.id.text_num_textview).text = content.length.toString() + " /280"

        if (noticeType == 2) {
            findViewById<TextView>(R.id.center_title).text = getString(R.string.modify_group_notice)
            groupId = intent.getStringExtra("id")
        }
        findViewById<TextView>(R.id.right_menu).setOnClickListener(this)
        findViewById<EditText>(R.id.modify_info_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val num = s.toString().length.toString() + " /280"
                findViewById<TextView>(R.id.text_num_textview).text = num

                // Runs on every change while the text is over the limit, so each character past
                // 280 repeats the toast and hides the keyboard again.
                if (s.toString().length > 280) {
                    Msg.showToast(getString(R.string.group_notice_can_not_more_than_280_char))
                    KeyboardUtils.hideSoftInput(this@ModifyGroupNoticeActivity)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })

    }

    override fun onClick(v: View?) {
        if (noticeType == 2) {
            saveNotice()
        }
    }

    private fun saveNotice() {
        val text = findViewById<EditText>(R.id.modify_info_et)
        val content = text.text
        // Empty text returns quietly, with no toast.
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (content.length > 280) {
            Msg.showToast(getString(R.string.group_notice_can_not_more_than_280_char))
            return
        }
        ApiRequests.updateGroupInfo(this, object : ResultCallback<BaseModel> {
            override fun Success(`object`: BaseModel?) {
                handleResult(`object` as BaseModel?)
            }

            override fun Failure(`object`: Any?) {
                runOnUiThread {
                    // Failure and otherData both dismiss the loading indicator and show the error
                    // text on the UI thread.
                    hideLoading()
                    Msg.showToast(`object`.toString())
                }
            }

            override fun otherData(err: String?, code: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(err)
                }
            }

            fun handleResult(model: BaseModel?) {
                // The server message is shown for any result; only code 0 closes the page.
                Msg.showToast(model?.message)
                if (model != null && model.code == 0) {
                    finish()
                }
            }
        }, "notice", content.toString(), groupId)
    }
}
