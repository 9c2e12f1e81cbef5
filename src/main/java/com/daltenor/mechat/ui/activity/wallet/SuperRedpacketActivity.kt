/*
 * Shows the activity_super_redpacket layout with the right icon hidden and the title set to the
 * person_info string. Clicks on tv_submit and tv_right both reach onClick, where only tv_submit
 * has its own branch, calling setWhiteStatusBar.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

/**
 *  超级红包
 */
class SuperRedpacketActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_super_redpacket
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).text = getString(R.string.person_info)
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
    }

    /**
     * A null v gives a null id, which falls into the else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                setWhiteStatusBar()
            }
            else -> {
            }
        }
    }

    private fun setWhiteStatusBar() {

    }

}
