/*
 * Shows the audit-failed screen for an agent application and offers a way to reapply. A launcher
 * passes either a numeric code under str1Key or an error message under str2Key. initViews reads
 * both, falling back to 3 and an empty string, and only a non-blank message replaces the tag text.
 * Reapplying picks the next screen by channel id and then finishes this one, so going back does
 * not return here.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.ui.activity.xinyue.XinYueApplyActivity

class ApplyAgentFailuredActivity : BaseActivity() {

    private var code = 3
    private var message = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_apply_agent_failured
    }

    override fun initViews() {
        code = intent.getIntExtra("str1Key", 3)
        // getStringExtra gives null when the screen was opened through startWithCode, and the
        // elvis operator keeps message non-null in that case.
        message = intent.getStringExtra("str2Key") ?: ""

        val txtCenterTitle = findViewById<TextView>(R.id.center_title)
        txtCenterTitle.text = getString(R.string.Audit_failed)

        val txtRightMenu = findViewById<TextView>(R.id.right_menu)
        txtRightMenu.visibility = View.GONE

        if (message.isNotBlank()) {
            findViewById<TextView>(R.id.tv_tag).text = message
        }
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_reapply).setOnClickListener {
            // 渠道值为 2 时走 XinYue 申请流程
            if (ChannelIds.getChannelId("greenYunXunAio") == 2) {
                XinYueApplyActivity.launch(activity)
                finish()
            } else {
                ApplyAgentActivity.ApplyAgentLauncher.start(activity)
                finish()
            }
        }
    }

    companion object ApplyAgentFailuredLauncher {

        fun startWithCode(context: Context, code: Int) {
            val intent = Intent(context, ApplyAgentFailuredActivity::class.java)
            intent.putExtra("str1Key", code)
            context.startActivity(intent)
        }

        fun startWithMessage(context: Context, errMsg: String) {
            val intent = Intent(context, ApplyAgentFailuredActivity::class.java)
            intent.putExtra("str2Key", errMsg)
            context.startActivity(intent)
        }
    }

}
