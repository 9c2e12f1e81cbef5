/*
 * Shows the add-bank-card screen by setting the toolbar title, hiding the right-hand icon and
 * putting the bank card label on the back text; it registers no listeners and loads no data.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

/**
 * 添加银行卡界面
 */
class AddBankCardActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_bank_card
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.add_bank_card)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.left_back).text = getString(R.string.Bank_card)

    }
}
