/*
 * Shows a group's name, member count and avatar, fetched with an invite code, and joins the group
 * when the confirm view is tapped. The start companion packs the group id, invite code and price
 * into intent extras, and initViews reads them back before anything else runs. A positive price
 * sends the join through appSweep first, whose error codes may fall back to joinByCode either at
 * once or after a confirm dialog; any other price calls joinByCode directly. Both successful join
 * paths enter the group through GroupInfoManager with the current uid and then close the screen.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.GroupAndRedInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.view.dialog.ConfirmInputDialog
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import java.io.Serializable

class JoinGroupChatActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until initViews reads the extra; both join paths unwrap it with !!, so it must be
     * set before a join succeeds.
     */
    var groupId: String? = null
    private var inviteCode: String? = null
    /**
     * Defaults to 0.0 when the extra is absent, which routes the confirm tap to joinByCode.
     */
    private var price = 0.0
    var dialog: ConfirmInputDialog? = null
    /**
     * Filled from ConfigInfo.getUid and converted with toLong when entering a group, so it must
     * hold a numeric string by then or the conversion throws.
     */
    var userId:String=""
    override fun getLayoutId(): Int {
        return R.layout.activity_join_group_chat
    }

    override fun initViews() {
        groupId = intent.getStringExtra("str1Key")
        inviteCode = intent.getStringExtra("str2Key")
        price = intent.getDoubleExtra("str3Key", 0.0)
        userId = ConfigInfo.getUid()
        // Runs before fetchGroupInfo and before any join, whose success handlers later call
        // GroupInfoManager.getInstance.
        GroupInfoManager.getOrCreate(bActivity)
        fetchGroupInfo()
        findViewById<ImageView>(R.id.join_group_close).setOnClickListener(this)
        findViewById<TextView>(R.id.confirm_join_group).setOnClickListener(this)
        // Built once and reused by the payAndJoin error branches, each of which shows it and then
        // sets its listener.
        dialog = ConfirmInputDialog(bActivity)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.confirm_join_group -> {
                // For example, a price of 12.5 goes to payAndJoin, while 0.0 or a missing extra
                // goes to joinByCode.
                if (price > 0) payAndJoin()
                else joinByCode()
            }
            R.id.join_group_close -> finish()
        }
    }

    private fun fetchGroupInfo() {
        showLoading()
        ApiRequests.getGroupAndRed(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable?) {
                handleResult(o as GroupAndRedInfo)
            }

            @SuppressLint("SetTextI18n")
            fun handleResult(result: GroupAndRedInfo) {
                // Loading state and views are touched only inside runOnUiThread.
                runOnUiThread {
                    hideLoading()
                    // Any nonzero code hides the loading state but leaves the views unfilled and
                    // shows no message here.
                    if (result.code == 0) {
                        result.data.red.groupId
                        findViewById<TextView>(R.id.group_name).text = result.data.group.groupName
                        findViewById<TextView>(R.id.group_member_count_note).text = getString(R.string.gongren, result.data.group?.userCount.toString())
                        // The isDestroyed check stops Glide from loading into a closed activity; a
                        // null headImg keeps whatever image the layout already shows.
                        if (result.data.group?.headImg != null && !(bActivity.isDestroyed)) {
                            GlideLoadUtils.getInstance().loadUrlRound(bActivity, result.data.group?.headImg!!, findViewById(R.id.group_image), R.drawable.ic_head)
                        }
                    }
                }
            }
        }, inviteCode)
    }

    private fun payAndJoin() {
        showLoading()
        // Sends both inviteCode and groupId; only code 0 joins here, and other replies go through
        // otherData.
        ApiRequests.appSweep(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable?) {
                handleResult(o as BaseModel)
            }

            @SuppressLint("SetTextI18n")
            fun handleResult(result: BaseModel) {
                runOnUiThread {
                    hideLoading()
                    if (result.code == 0) {
                        //直接加入群
                        Msg.i(getString(R.string.cgjiaru))
                        // userId.toLong throws NumberFormatException if the stored uid is not
                        // numeric.
                        GroupInfoManager.getInstance()
                            .enterGroup(bActivity, groupId!!, userId.toLong())
                        finish()
                    }
                }
            }

            // Runs after the base class's own handling and picks, by code, between calling
            // joinByCode directly, showing the confirm dialog or showing a toast; codes not listed
            // only hide the loading state.
            override fun otherData(msg: String?, code: Int) {
                super.otherData(msg, code)
                runOnUiThread {
                    when (code) {
                        300019 -> {
                            // For example, a channel id of 3 or 4 for greenYunXunAio calls
                            // joinByCode at once; any other value shows the dialog, and only its
                            // change button joins, while cancel does nothing.
                            val flag = ChannelIds.getChannelId("greenYunXunAio")
                            if (flag == 3 || flag == 4) {
                                joinByCode()
                            } else {
                                dialog?.showWithPosition(getString(R.string.erwemashixiao), 0)
                                dialog?.setListener(object : ConfirmInputDialog.ConfirmListener {
                                    override fun onCancelClick(position: Int) {
                                    }

                                    override fun onChangeClick(position: Int) {
                                        joinByCode()
                                    }
                                })
                            }
                        }
                        300017 -> {
                            val flag = ChannelIds.getChannelId("greenYunXunAio")
                            if (flag == 3 || flag == 4) {
                                joinByCode()
                            } else {
                                dialog?.showWithPosition(getString(R.string.yilingquerweima), 0)
                                dialog?.setListener(object : ConfirmInputDialog.ConfirmListener {
                                    override fun onCancelClick(position: Int) {
                                    }

                                    override fun onChangeClick(position: Int) {
                                        joinByCode()
                                    }
                                })
                            }
                        }
                        400020 -> {
                            // Shows the server's message text unchanged.
                            Msg.showToast(msg)
                        }
                        100330 -> {
                            Msg.showToast(msg)
                        }
                        100342 -> {
                            Msg.showToast(msg)
                        }
                        300015 -> {


                        }
                        100330 -> {


                        }
                        100356 -> {


                        }
                        100357 -> {
                            val flag = ChannelIds.getChannelId("greenYunXunAio")
                            if (flag == 3 || flag == 4) {
                                joinByCode()
                            } else {
                                dialog?.showWithPosition(msg, 0)
                                dialog?.setListener(object : ConfirmInputDialog.ConfirmListener {
                                    override fun onCancelClick(position: Int) {
                                    }

                                    override fun onChangeClick(position: Int) {
                                        joinByCode()
                                    }
                                })
                            }
                        }
                    }
                    // Runs after every branch, including codes with no case, so the loading state
                    // always ends.
                    hideLoading()
                }
            }
        }, inviteCode, groupId)
    }

    private fun joinByCode() {
        // Unlike the other two requests it does not call showLoading; inviteCode!! is evaluated
        // when the call is made, so a missing invite code throws before any request is sent.
        ApiRequests.joinGroupAgain(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable?) {
                handleResult(o as BaseModel?)
            }

            fun handleResult(model: BaseModel?) {
                // A null model or a nonzero code ends in a toast; with a null model, toString on
                // the null message shows the text "null".
                if (model != null && model.code == 0) {
                    GroupInfoManager.getInstance()
                        .enterGroup(bActivity, groupId!!, userId.toLong())
                    finish()
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort((model?.message).toString())
                }
            }
        }, inviteCode!!)
    }

    companion object {
        /**
         * price is read in initViews; above zero, the join goes through payment first.
         */
        fun start(context: Context, groupId: String, code: String, price: Double) {
            // These extra keys must match the ones initViews reads, or the activity falls back to
            // null ids and a price of 0.0.
            val intent = Intent(context, JoinGroupChatActivity::class.java)
            intent.putExtra("str1Key", groupId)
            intent.putExtra("str2Key", code)
            intent.putExtra("str3Key", price)
            context.startActivity(intent)
        }
    }
}
