/*
 * Shows one group rule for editing, with its stage, withdraw period and per-grade rates, and lets
 * the user save a period change or delete the rule. start passes the group id and rule bean as
 * extras, and initViews reads them back. Choosing a period in the popup only rewrites the
 * tv_withdraw_period label through PeriodSelectListener. saveRule turns that label back into a
 * period id when it builds the change request. Save and delete both show loading, call
 * ApiRequests, and on a non-null reply hide loading, toast and finish.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.GroupChangeRuleRequest
import com.belralio.im.http.GroupChangeRuleRequestRow
import com.belralio.im.model.GroupRuleJiChaBean
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.GroupRuleJiChaEditAdapter
import com.daltenor.mechat.ui.widget.ListViewForScroMax
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.dialog.CommonDialogEmpty
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidth200
import com.daltenor.mechat.util.repeatclick.ClickFilter
import java.io.Serializable

class GroupRuleJiChaEditActivity  : BaseActivity(), View.OnClickListener {

    private var groupId:String = ""
    /**
     * The rule being edited; lateinit, so it must be assigned in initViews before any code that
     * reads it runs.
     */
    private lateinit var bean: GroupRuleJiChaBean

    companion object {
        /**
         * These extra keys must match the ones initViews reads, and bean is read back with
         * getParcelableExtra, so it travels as a Parcelable.
         */
        fun start(context: Context,groupId: String, bean: GroupRuleJiChaBean) {
            val intent = Intent(context, GroupRuleJiChaEditActivity::class.java)
            intent.putExtra("groupIDKey",groupId)
            intent.putExtra("beanKey", bean)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_rule_jicha_edit
    }

    override fun initViews() {
        // Both !! throw if the activity was launched without the extras that start puts in.
        groupId = intent.getStringExtra("groupIDKey")!!
        bean = intent.getParcelableExtra("beanKey")!!

        findViewById<TextView>(R.id.center_title).text =  getString(R.string.bianjijicha)
        findViewById<ImageView>(R.id.right_icon).visibility =  View.GONE

        findViewById<TextView>(R.id.tv_rule_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rule_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rule_del).setOnClickListener(this)

        // Must come after bean is assigned, since it reads bean.stage, bean.period and
        // bean.ruleRateDTOS.
        setWhiteStatusBar()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_rule_edit -> {
                saveRule()
            }

            R.id.tv_rule_cancel ->{
                finish()
            }
            R.id.tv_rule_del ->{
                // Deletion first opens a confirmation dialog, and nothing is sent until the user
                // confirms.
                confirmDeleteRule(bean.id)
            }
        }
    }

    private fun setWhiteStatusBar()
    {
        // The period label set here is the same text saveRule later converts back to a period id.
        findViewById<TextView>(R.id.tv_by_way).text = Constant.transGroupRuleStage(bean.stage,bActivity)
        findViewById<TextView>(R.id.tv_withdraw_period).text = Constant.transGroupRulePeriod(bean.period,bActivity)
        findViewById<TextView>(R.id.tv_rule).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The builder is created before its close listener so that RuleTipCloseListener
                // can hold it and dismiss this same dialog.
                val builder = CommonDialogEmpty.Builder(bActivity)
                builder.setContainer(
                    CommonDialogEmpty.getGroupRuleTip(
                        bActivity,
                        "1",
                        RuleTipCloseListener(builder)
                    )
                )
                    .create().show()
            }
        })
        findViewById<LinearLayout>(R.id.ll_withdraw_period).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (ClickFilter.isFastDoubleClick()) {
                    // 快速重复点击，返回
                    return
                }
                setTransparentStatusBar()
            }
        })
        // saveRule builds its rate rows from bean.ruleRateDTOS, the same list handed to this
        // adapter.
        findViewById<ListViewForScroMax>(R.id.lv).adapter =
            GroupRuleJiChaEditAdapter(bActivity, bean.ruleRateDTOS)
    }

    private fun setTransparentStatusBar() {
        // A new popup is built on each tap, and PeriodSelectListener gets both the popup, to
        // dismiss it, and this activity, to update the label.
        val simpleTextPopWidth200 = SimpleTextPopWidth200(bActivity)
        val list: MutableList<SimpleTextPopItemBean> = Constant.getGroupRulePeriodPopList(bActivity)
        simpleTextPopWidth200.setDatas(list, PeriodSelectListener(simpleTextPopWidth200, this))
        simpleTextPopWidth200.setAutoLocatePopup(true)
        simpleTextPopWidth200.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        // Anchored to the period row; the gravity set above places it below the row, centred
        // horizontally.
        simpleTextPopWidth200.showPopupWindow(findViewById<LinearLayout>(R.id.ll_withdraw_period))
    }

    private fun deleteRule(ruleId:String) {
        val callback = object :
            BaseActivityCallback<Serializable>(bActivity) {
            // Only a non-null JustCodeAndMsgInfo reply hides loading, shows the success toast and
            // closes the screen; runOnUiThread keeps that view work on the main thread whichever
            // thread calls Success.
            override fun Success(obj: Serializable?) {
                val info = obj as JustCodeAndMsgInfo?
                if (info != null) {
                    runOnUiThread {
                        hideLoading()

                        com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.shanchuqunguizecg))
                        finish()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.delGroupRule(bActivity, callback, groupId, ruleId)
    }

    private fun confirmDeleteRule(ruleId:String)
    {
        val builder1 = CommonDialogEmpty.Builder(bActivity)
        builder1.setContainer(
            CommonDialogEmpty.getTwoButtonTitleTip(
                bActivity,
                getString(R.string.jingao),
                getString(R.string.qunrenshanguiz),
                View.OnClickListener {
                    // Confirm starts the delete request and closes this dialog, while the cancel
                    // button only closes it.
                    deleteRule(ruleId)
                    builder1.closeDialog()
                },
                CloseDialogListener(builder1)
            )
        )
            .create().show()
    }

    private fun saveRule()
    {
        // 群规则变更
        val request = GroupChangeRuleRequest(bean.active,groupId,bean.id,Constant.transGroupRulePeriodId(findViewById<TextView>(R.id.tv_withdraw_period).text.toString(),bActivity),false,getString(R.string.jichamoshi),"1",bean.stage)
        // The period id comes from whatever label tv_withdraw_period shows now, so a popup choice
        // takes effect; active, rule id and stage are copied unchanged from bean.
        val listRates = ArrayList<GroupChangeRuleRequestRow>()
        for (item in bean.ruleRateDTOS) {
            // Only the first entry of each item's ruleRates is sent, so every item needs at least
            // one. For example, items whose first rates are grade 1 at 0.5 and grade 2 at 0.8 give
            // two rows in that order.
            val jiChaBean = item.ruleRates[0]
            listRates.add(GroupChangeRuleRequestRow(jiChaBean.gradeNo,"1",jiChaBean.rate))
        }
        request.rateList =(listRates)

        val callback = object :
            BaseActivityCallback<Serializable>(bActivity) {
            // Same success handling as deleteRule, but with the modification toast.
            override fun Success(obj: Serializable?) {
                val info = obj as JustCodeAndMsgInfo?
                if (info != null) {
                    runOnUiThread {
                        hideLoading()

                        com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.xiugaiqungz))
                        finish()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.changeGroupRule(bActivity, callback, request)
    }
}
