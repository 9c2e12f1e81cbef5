/*
 * Payment confirmation screen that shows the payee's nickname and the amount paid, then closes
 * when the complete button is tapped. Both values arrive as intent extras set by start.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.StringUtil
import kotlinx.android.synthetic.main.activity_pay_successed.*

class PaySuccessedActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_pay_successed
    companion object {
        /**
         * The amount is passed as a string and parsed in initViews, so callers must pass a plain
         * number such as "12.5".
         */
        fun start(context: Context, nikeName: String, amount: String) {
            val intent = Intent(context, PaySuccessedActivity::class.java)
            intent.putExtra("str1Key", nikeName)
            intent.putExtra("str2Key", amount)
            context.startActivity(intent)
        }
    }
    private var nickName: String? = null
    private var amount: String? = ""

    override fun initViews() {
        nickName = intent.getStringExtra("str1Key")
        amount = intent.getStringExtra("str2Key")

        // A missing amount extra throws a NullPointerException here, and non-numeric text throws a
        // NumberFormatException.
        amount = StringUtil.getMoneyFormat(amount!!.toDouble())

        // The nickname fills the placeholder in the string resource; if the extra is missing, it
        // is formatted as "null".
        tv_tag.text = getString(R.string.The_payment_will_be_confirmed, nickName)
        tv_amount.text = amount
    }

    override fun initListeners() {
        tv_complete.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
