/*
 * Shows the under-review screen for an agent application, with the reviewing title and the right
 * menu hidden. Channel 2 also hides the customer service row. There are no click handlers.
 * startWithCode attaches the code under str1Key, the same key ApplyAgentFailuredActivity reads its
 * code from, while start adds no extras.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChannelIds

class ApplyAgentReviewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_agent_review
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Is_reviewing)
        findViewById<TextView>(R.id.right_menu).visibility = View.GONE

        // 渠道值为 2 时隐藏客服入口
        if (ChannelIds.getChannelId("greenYunXunAio") == 2) {
            findViewById<LinearLayout>(R.id.lin_customerService).visibility = View.GONE
        }
    }

    override fun initListeners() {}

    companion object ApplyAgentReviewLauncher {

        fun startWithCode(context: Context, code: Int) {
            val intent = Intent(context, ApplyAgentReviewActivity::class.java)
            intent.putExtra("str1Key", code)
            context.startActivity(intent)
        }

        /**
         * @descreption 启动
         */
        fun start(context: Context) {
            val intent = Intent(context, ApplyAgentReviewActivity::class.java)
            context.startActivity(intent)
        }

    }

}
