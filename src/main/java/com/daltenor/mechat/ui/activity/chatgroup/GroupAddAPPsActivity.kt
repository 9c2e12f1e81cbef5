/*
 * Hosts a MainSeekFragment, built from a four-string group array passed by start, for adding apps
 * to a group. While the mask overlay is shown through setMaskVisible, back press submits the
 * current MainSeekWatchFragment instead of closing the screen.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.fragment.MainSeekFragment
import com.daltenor.mechat.ui.fragment.MainSeekWatchFragment
import kotlinx.android.synthetic.main.activity_group_add_apps.*

class GroupAddAPPsActivity : BaseActivity() {

    // Holds the "infoGroupKey" extra; it is expected to contain exactly four strings.
    private var groupInfos : Array<String>? = null

    private var isMaskVisible = false

    private lateinit var mMainSeekFragment: MainSeekFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_group_add_apps
    }

    override fun initViews() {
        groupInfos = intent.getStringArrayExtra("infoGroupKey")

        groupInfos?.let {
            // The fragment is created only when the array has exactly four elements; otherwise the
            // lateinit stays unset and the add below throws.
            if (it.size == 4) {
                mMainSeekFragment = MainSeekFragment.newInstance(true, it)
            }
        }

        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, mMainSeekFragment)
            .commit()
    }

    override fun onBackPressed() {
        if (isMaskVisible) {
            // If the adapter is null or its primary fragment is of another type, back does nothing
            // while the mask is visible.
            when (val primaryFragment = mMainSeekFragment.vpAdapter?.primaryFragment) {
                is MainSeekWatchFragment -> primaryFragment.submit()
            }
        } else {
            super.onBackPressed()
        }
    }

    fun setMaskVisible(isVisible: Boolean) {
        v_mask.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Keeps the flag in step with the mask's visibility so that onBackPressed matches what is
        // on screen.
        this.isMaskVisible = isVisible
    }

    companion object {
        fun start(
                context: Context,
                groupInfos: Array<String>
        ) {
            val intent = Intent(context, GroupAddAPPsActivity::class.java)
            intent.putExtra("infoGroupKey", groupInfos)
            // Started without a request code, so no result returns to the caller.
            context.startActivity(intent)
        }
    }
}
