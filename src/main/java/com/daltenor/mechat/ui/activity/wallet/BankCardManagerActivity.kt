/*
 * Shows the bank card management screen, with titles from string resources, where the add-card row
 * opens AddBankCardActivity.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

/**
 * 银行卡管理
 */
class BankCardManagerActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_bank_card_manager

    override fun onClick(view: View?) {
        // Only add_bank_card is registered with this listener in initViews; any other id falls
        // through with no action.
        when (view?.id) {
            R.id.add_bank_card -> {
                startActivity(Intent(this, AddBankCardActivity::class.java))

            }
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).setText(getString(R.string.Bank_card))
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.left_back).setText(getString(R.string.packet))
        // The activity itself is the click listener, so the tap is routed through onClick by view
        // id.
        findViewById<RelativeLayout>(R.id.add_bank_card).setOnClickListener(this)
    }
}
