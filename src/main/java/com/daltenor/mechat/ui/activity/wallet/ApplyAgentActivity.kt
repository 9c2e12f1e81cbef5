/*
 * Lets the user choose which role to apply for, then hands off to ApplyInActivity with a numeric
 * role code. The screen registers on the default EventBus in initViews and unregisters in
 * onDestroy. While registered, it closes itself when a BusEvent of type CLOSE_ApplyAgentActivity
 * is posted, and it handles that event on the main thread. ApplyAgentLauncher.start opens it with
 * no extras.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.receiver.BusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 申请成代理界面
 */
class ApplyAgentActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_apply_agent
    }

    override fun initViews() {
        val txtCenterTitle = findViewById<TextView>(R.id.center_title)
        txtCenterTitle.text = getString(R.string.Apply)

        val txtRightMenu = findViewById<TextView>(R.id.right_menu)
        txtRightMenu.visibility = View.GONE

        // This registration is paired with the unregister in onDestroy; without it, onEvent is
        // never called and posted close events have no effect.
        EventBus.getDefault().register(this)

    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_applyToMerchants).setOnClickListener {
            // Codes 3, 4 and 1 are the same role values that ApplyAgentSuccessedActivity turns
            // into merchant, merchant agent and payee agent texts.
            ApplyInActivity.start(this, 3)
        }
        findViewById<TextView>(R.id.tv_applyBusinessAgent).setOnClickListener {
            ApplyInActivity.start(this, 4)
        }
        findViewById<TextView>(R.id.tv_applyReceiveAgent).setOnClickListener {
            ApplyInActivity.start(this, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: BusEvent<*>) {
        if (messageEvent.eventType == "CLOSE_ApplyAgentActivity") {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * @description 申请成代理界面启动
     */
    companion object ApplyAgentLauncher {

        /**
         * @descreption 启动
         */
        fun start(context: Context) {
            val intent = Intent(context, ApplyAgentActivity::class.java)
            context.startActivity(intent)
        }

    }

}
