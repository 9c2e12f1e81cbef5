/*
 * Shows the account security page, with the user's display id from MeChatUtils and the login name
 * stored in SPUtils. The activity itself handles clicks, and only the password row leads to
 * ModifyPasswordActivity.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.mine.ModifyPasswordActivity

class AccountSecurityActivity : BaseActivity(), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_account_security
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.account_security);
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE;

        findViewById<RelativeLayout>(R.id.modify_password).setOnClickListener(this);

        findViewById<TextView>(R.id.im_number).text = MeChatUtils.getShowUId();

        // A login name that was never stored shows as an empty string.
        findViewById<TextView>(R.id.im_phone).text = SPUtils.getInstance().getString(MeChatUtils.LOGIN_NAME, "");
    }

    override fun onClick(v: View?) {
        // Only the modify_password id is matched; a null view or any other id does nothing.
        when (v?.id) {
            R.id.modify_password -> {
                startActivity(Intent(this, ModifyPasswordActivity::class.java));
            }

        }
    }
}
