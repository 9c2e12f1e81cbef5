/*
 * Edits a group's fee settings. It first loads the current values through
 * ApiRequests.searchGroupForManage and fills the form from the first returned entry. On
 * "complete", it reads every control into the shared GroupChargeSetRequest and sends it with
 * setGroupCharge, closing the screen when the result code is 0. The listeners also write into that
 * request as the user edits, but submission reads every field again from the controls, so the
 * controls are what is sent. Both network results are applied inside runOnUiThread.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.GroupChargeSetRequest
import com.belralio.im.model.GroupInfoForManage
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StrNumUtil
import java.io.Serializable

class GroupChargeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts the id under "groupIDKey", the key that initViews reads back.
         */
        fun start(context: Context, groupId: String) {
            val starter = Intent(context, GroupChargeActivity::class.java).apply {
                putExtra("groupIDKey", groupId)
            }
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_group_charge
    /**
     * "0" is the default, and submission rejects it as a missing id.
     */
    private var groupId: String = "0"
    /**
     * Both collapsible sections start expanded; these flags record their current visibility for
     * the toggles in onClick.
     */
    private var inoperativeExpanded = true
    private var periodExpanded = true
    /**
     * One request object is reused for the whole screen; it gets its groupId once, in initViews.
     */
    private var chargeRequest: GroupChargeSetRequest = GroupChargeSetRequest()

    override fun initViews() {
        groupId = intent.getStringExtra("groupIDKey")
        chargeRequest.groupId = groupId
        findViewById<TextView>(R.id.center_title).text = getString(R.string.shehziqunfeiyong)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.complete)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_inoperative_expand).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_period_expand).setOnClickListener(this)
        // Starts loading the saved settings as soon as the views are wired.
        setWhiteStatusBar()
    }

    override fun initListeners() {
        findViewById<Switch>(R.id.switch_open).setOnCheckedChangeListener { _, isChecked ->
            chargeRequest.open = isChecked
            if (isChecked) {
                findViewById<LinearLayout>(R.id.ll_switch_visibility_container).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_switch_visibility_container).visibility = View.GONE
            }
        }
        // The mapping is inverted: a checked box stores false for the fee flag.
        findViewById<CheckBox>(R.id.cb_guanli).setOnCheckedChangeListener { _, isChecked ->
            chargeRequest.groupManageFee = !isChecked
        }
        findViewById<CheckBox>(R.id.cb_daili).setOnCheckedChangeListener { _, isChecked ->
            chargeRequest.groupAgentFee = !isChecked
        }
        findViewById<RadioGroup>(R.id.rg_period_container).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_0) {
                findViewById<LinearLayout>(R.id.ll_period_edit_container).visibility = View.GONE
                chargeRequest.feeCycleType = 0
            } else {
                findViewById<LinearLayout>(R.id.ll_period_edit_container).visibility = View.VISIBLE
                when (checkedId) {
                    R.id.rb_1 -> {
                        chargeRequest.feeCycleType = 1
                    }
                    R.id.rb_2 -> {
                        chargeRequest.feeCycleType = 2
                    }
                    R.id.rb_3 -> {
                        chargeRequest.feeCycleType = 3
                    }
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> setTransparentStatusBar()
            // Each header toggles its section between GONE and VISIBLE and flips the matching
            // flag.
            R.id.ll_inoperative_expand ->
                if (inoperativeExpanded) {
                    findViewById<LinearLayout>(R.id.ll_inoperative_container).visibility = View.GONE
                    inoperativeExpanded = false
                } else {
                    findViewById<LinearLayout>(R.id.ll_inoperative_container).visibility = View.VISIBLE
                    inoperativeExpanded = true
                }
            R.id.ll_period_expand ->
                if (periodExpanded) {
                    findViewById<LinearLayout>(R.id.ll_period_container).visibility = View.GONE
                    periodExpanded = false
                } else {
                    findViewById<LinearLayout>(R.id.ll_period_container).visibility = View.VISIBLE
                    periodExpanded = true
                }
        }
    }


    /**
     * 加载群当前的收费设置
     */
    private fun setWhiteStatusBar() {
        val callback = object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(o: Serializable?) {
                showGroupInfo(o as GroupInfoForManage?)
            }
        }
        // The loading indicator is hidden in showGroupInfo, and only when the response is
        // non-null.
        showLoading()
        ApiRequests.searchGroupForManage(activity, callback, groupId)
    }

    private fun showGroupInfo(b: GroupInfoForManage?) {
        if (b != null) {
            runOnUiThread {
                hideLoading()
                // Only the first data entry is read; an empty or missing list leaves the form
                // untouched.
                if (StrNumUtil.notEmptyList(b.data)) {
                    b.data!![0].apply {
                        // The elvis operator binds tighter than ==, so a null field compares ""
                        // with "0" and leaves the box unchecked. A box is checked only for the
                        // server value "0", which matches the inverted flag sent on submit.
                        findViewById<CheckBox>(R.id.cb_guanli).isChecked = this.groupManageFee?:""  == "0"
                        findViewById<CheckBox>(R.id.cb_daili).isChecked = this.groupAgentFee?:""  == "0"
                        findViewById<EditText>(R.id.edt_first_charge).setText(this.fistInFee?:"0")
                        findViewById<EditText>(R.id.edt_period_charge).setText(this.cycleFee?:"0")
                        // Values other than 0 to 3 leave the radio selection unchanged.
                        when (this.feeCycleType) {
                            0 -> {
                                findViewById<RadioButton>(R.id.rb_0).isChecked = true
                            }
                            1 -> {
                                findViewById<RadioButton>(R.id.rb_1).isChecked = true
                            }
                            2 -> {
                                findViewById<RadioButton>(R.id.rb_2).isChecked = true
                            }
                            3 -> {
                                findViewById<RadioButton>(R.id.rb_3).isChecked = true
                            }
                        }
                        // Changing isChecked fires the switch listener, which also updates
                        // chargeRequest.open. The visibility is set explicitly here as well
                        // because that listener does not fire when the state is unchanged.
                        findViewById<Switch>(R.id.switch_open).isChecked = (this.openGroupFee?:"" ) == "1"
                        if (findViewById<Switch>(R.id.switch_open).isChecked) {
                            findViewById<LinearLayout>(R.id.ll_switch_visibility_container).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_switch_visibility_container).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }


    /**
     * 校验群 id 后提交收费设置
     */
    private fun setTransparentStatusBar() {
        // A blank id or the default "0" stops submission with a toast, before any request is
        // built.
        if (groupId.isBlank() || groupId == "0") {
            Msg.showToast(getString(R.string.qunidkong))
            return
        }

        // The trimmed text is passed with "0" as the fallback value for the fee amount.
        chargeRequest.fistInFee = StrNumUtil.getEmptyStr(findViewById<EditText>(R.id.edt_first_charge).text!!.trim().toString(), "0")
        chargeRequest.cycleFee = StrNumUtil.getEmptyStr(findViewById<EditText>(R.id.edt_period_charge).text!!.trim().toString(), "0")
        chargeRequest.open  = findViewById<Switch>(R.id.switch_open).isChecked

        // Uses the same inversion as the checkbox listeners: checked means false.
        chargeRequest.groupManageFee = !findViewById<CheckBox>(R.id.cb_guanli).isChecked
        chargeRequest.groupAgentFee = !findViewById<CheckBox>(R.id.cb_daili).isChecked
        // The else branch covers no selection, since checkedRadioButtonId is -1 then; it maps to
        // period 0.
        val period = when (findViewById<RadioGroup>(R.id.rg_period_container).checkedRadioButtonId) {
            R.id.rb_0 -> {
                0
            }
            R.id.rb_1 -> {
                1
            }
            R.id.rb_2 -> {
                2
            }
            R.id.rb_3 -> {
                3
            }
            else -> {
                0
            }
        }
        // This overwrites whatever feeCycleType the radio listener stored earlier.
        chargeRequest.feeCycleType = period

        val callback = object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(o: Serializable?) {
                showSaveResult(o as JustCodeAndMsgInfo?)
            }
        }
        showLoading()
        ApiRequests.setGroupCharge(activity, callback, chargeRequest)

    }

    private fun showSaveResult(b: JustCodeAndMsgInfo?) {
        if (b != null) {
            runOnUiThread {
                // Code 0 counts as saved and closes the screen; any other code toasts the server
                // message and keeps the screen open.
                if (b.code == 0) {
                    hideLoading()
                    ToastUtils.showShort(getString(R.string.shehzichongg))
                    finish()
                } else {
                    ToastUtils.showShort(b.message)
                }
            }
        }
    }
}
