/*
 * Payment-password menu that shows either the set-password row or the modify-password row. It
 * decides which one by asking the server for the user's info when the screen opens. The set and
 * forget rows open their screens and then close this one. The modify row opens its screen and
 * keeps this one on the back stack.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Intent
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.UserInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import kotlinx.android.synthetic.main.activity_pay_manager.*

class PayManagerActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_pay_manager
    override fun initViews() {
        center_title.text = getString(R.string.pay_manager)
        right_icon.visibility = View.GONE
        left_back.text = getString(R.string.pay_center)

        modify_pay_password_rl.setOnClickListener(this)
        set_pay_password_rl.setOnClickListener(this)
        forget_pay_password_rl.setOnClickListener(this)

        // Until this request returns, both the set and modify rows keep the visibility given in
        // the layout.
        loadUserInfo()
    }

    private fun loadUserInfo(){
        showLoading()
        ApiRequests.getUserInfo(this,object : BaseActivityCallback<UserInfo>(bActivity){
            override fun Success(bean: UserInfo?) {
                onResult(bean as UserInfo)
            }
            fun onResult(result: UserInfo){
                runOnUiThread {
                    hideLoading()
                    // isSetUp equal to 1 means a password already exists, so only modify is
                    // offered; any other value offers only set.
                    if (result.isSetUp == 1){
                        set_pay_password_rl.visibility = View.GONE
                        modify_pay_password_rl.visibility = View.VISIBLE
                    }else{
                        set_pay_password_rl.visibility = View.VISIBLE
                        modify_pay_password_rl.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.set_pay_password_rl->{
                SetPayPasswordActivity.start(bActivity)
                // This screen is closed here, so coming back from setting the password does not
                // return to a stale row choice.
                finish()
            }
            R.id.forget_pay_password_rl->{
                FindPayPasswordActivity.start(bActivity)
                finish()
            }
            R.id.modify_pay_password_rl->{
                // This screen stays open, so back returns here.
                startActivity(Intent(bActivity,ModifyPayPasswordActivity::class.java))
            }
        }
    }
}
