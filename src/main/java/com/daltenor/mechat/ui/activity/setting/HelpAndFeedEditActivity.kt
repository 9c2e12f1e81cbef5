/*
 * Feedback form. The submit button trims the edit field's text and refuses empty input with a
 * toast. Otherwise it shows loading and sends the text with ApiRequests.submitFeed. On any
 * non-null response the activity shows a success toast and closes; the response code is not
 * checked here.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback

class HelpAndFeedEditActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_help_and_feed_edit
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.fankuiyijian)
        val right_icon = findViewById<ImageView>(R.id.right_icon)
        right_icon.visibility = View.GONE

        val tv_submit = findViewById<TextView>(R.id.tv_submit)
        tv_submit.setOnClickListener {
            submitFeedback()
        }
    }

    private fun submitFeedback() {
        val et = findViewById<EditText>(R.id.et)
        // Trimming makes whitespace-only input count as empty, and the trimmed text is what gets
        // sent, so "  hi  " is submitted as "hi".
        val trim = et.text.toString().trim()
        if (!TextUtils.isEmpty(trim)) {
            val submitCallback = object : BaseActivityCallback<JustCodeAndMsgInfo>(activity) {
                override fun Success(result: JustCodeAndMsgInfo?) {
                    val justCodeAndMsgInfo = result as JustCodeAndMsgInfo
                    handleResult(justCodeAndMsgInfo)
                }

                private fun handleResult(justCodeAndMsgInfo: JustCodeAndMsgInfo?) {
                    // Loading is hidden on the main thread whatever the result. A null result
                    // leaves the form open with the text still in place, so the user can submit
                    // again.
                    runOnUiThread {
                        hideLoading()
                        if (justCodeAndMsgInfo != null) {
                            ToastUtils.showShort(getString(R.string.tijiaofankuicg))
                            finish()
                        }
                    }
                }
            }

            showLoading()
            ApiRequests.submitFeed(activity, submitCallback, trim)
        } else {
            // No request is made for empty input; only the toast is shown.
            ToastUtils.showShort(getString(R.string.fankuineirongkong))
        }


    }

    companion object {
        /**
         * Opens an empty form with no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, HelpAndFeedEditActivity::class.java))
        }
    }
}
