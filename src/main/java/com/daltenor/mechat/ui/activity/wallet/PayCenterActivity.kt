/*
 * Pay centre menu with two rows. One row opens PayManagerActivity, and the other opens the bill
 * screen through BillActivity.start. The activity itself handles both clicks and tells them apart
 * by view id.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Intent
import android.view.View
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import kotlinx.android.synthetic.main.activity_pay_center.*

class PayCenterActivity : BaseActivity(), View.OnClickListener {


    override fun getLayoutId(): Int = R.layout.activity_pay_center

    override fun initViews() {
        center_title.text = getString(R.string.pay_center)
        right_icon.visibility = View.GONE

        pay_center_pay_manager_rl.setOnClickListener(this)
        pay_center_bill_rl.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view or an unknown id matches no branch, so the click does nothing.
        when(view?.id){
            R.id.pay_center_pay_manager_rl->{
                startActivity(Intent(this, PayManagerActivity::class.java))
            }
            R.id.pay_center_bill_rl->{
                BillActivity.start(bActivity)
            }
        }
    }
}
