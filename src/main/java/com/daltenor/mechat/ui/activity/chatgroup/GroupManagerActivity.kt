/*
 * Screen for managing one chat group: it reads the group id, role and group type from its launch
 * intent, then fetches the member list and the current user's status in the group. Row visibility
 * is kept in eight Int fields. They are reset first, then widened by the status response, then
 * narrowed by three hide passes, and only applyVisibility writes them to the views. Checkbox
 * clicks send the new add permission or mutual-add setting to the server and redraw the boxes only
 * after a reply with code 0. Row clicks open the other group screens, passing the group id along.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.GroupUserInfo
import com.belralio.im.model.SpeakStatusInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.BuildConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.shield.ShieldManager
import com.daltenor.mechat.ui.view.dialog.ConfirmInputDialog
import com.daltenor.mechat.util.FileUtil
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.Msg
import java.io.Serializable

/**
 * Serves as the click listener for the seven navigation rows registered in initListeners; the
 * three checkboxes get their own anonymous listeners instead.
 */
class GroupManagerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the launch intent and only forwarded to GroupBannedManagerActivity.start.
     */
    private var role = 0
    /**
     * Holds the most recent confirmation dialog; each checkbox click that needs confirmation
     * creates a new one and replaces this reference.
     */
    private var pickerDialog: ConfirmInputDialog? = null

    /**
     * These fields hold View.VISIBLE or View.GONE. Staging them here lets the hide passes override
     * the status response before applyVisibility pushes all eight to their rows in one step.
     */
    private var groupRulesVisibility: Int = 0
    private var chargeSetVisibility: Int = 0
    private var walletVisibility: Int = 0
    private var changeAttornVisibility: Int = 0
    private var managerSetVisibility: Int = 0
    private var onlyManagerAddVisibility = 0
    private var agentAddVisibility: Int = 0
    private var normalAddVisibility: Int = 0

    /**
     * Filled on the UI thread by loadMembers once the member request succeeds.
     */
    private val members: ArrayList<GroupUserInfo> = ArrayList()
    private var groupId: String? = ""
    /**
     * Defaults of 2 stay until loadSpeakStatus copies the server values in; the visibility and
     * checkbox decisions read b.data directly rather than these fields.
     */
    private var level = 2
    private var addGroupMember = 2
    private var eachOtherAdd = 2
    private var noVice = 2
    /**
     * Replaced from the intent in initViews; hideForFreeGroup compares it against "FREE".
     */
    private var groupType = "FREE"


    override fun getLayoutId(): Int = R.layout.activity_group_manager

    override fun initViews() {
        // Only sets the fields, not the views, so nothing on screen changes until applyVisibility
        // runs after the status response.
        resetVisibility()
        val centerTitle = findViewById<TextView>(R.id.center_title)
        centerTitle.text = getString(R.string.group_manager_s)
        val rightIcon = findViewById<ImageView>(R.id.right_icon)
        rightIcon.visibility = View.GONE
        // These keys match the extras written by Launcher.start.
        groupId = intent.getStringExtra("groupId")
        role = intent.getIntExtra("role", 0)
        groupType = intent.getStringExtra("groupType")
        // Both requests start here and finish independently, so their callbacks may arrive in
        // either order; neither one reads state that the other writes.
        loadMembers()
        loadSpeakStatus()
    }

    private fun loadMembers() {
        val baseActivityCallback: BaseActivityCallback<Any?> =
            object : BaseActivityCallback<Any?>(bActivity) {
                // A null result leaves members unchanged but still dismisses the loading
                // indicator.
                override fun Success(o: Any?) {
                    val b = o as ArrayList<GroupUserInfo>?
                    runOnUiThread {
                        hideLoading()
                        if (b != null) {
                            FileUtil.beanToGroupUserFile(b)
                            members.addAll(b)
                        }
                    }
                }
            }
        // Paired with the hideLoading call inside Success.
        showLoading()
        ApiRequests.getGroupUsers(
            bActivity,
            baseActivityCallback as BaseActivityCallback<*>,
            groupId, Int.MAX_VALUE
        )
    }

    override fun initListeners() {
        // Debug builds show the wallet row at once, but applyVisibility later overwrites it from
        // walletVisibility, so the status response and hide passes decide its final state.
        if (BuildConfig.BUILD_TYPE == "debug") {
            findViewById<RelativeLayout>(R.id.rl_group_wallet).visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.rl_group_wallet).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.modify_group_change_attorn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.modify_group_manager_set).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.modify_group_blacklist).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_notAllowSpeak).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_group_charge_set).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_setGroupRules).setOnClickListener(this)
        // CheckBox flips its checked state before calling onClick, so isChecked here is the new
        // state. Checking the agent box maps to permission level 2.
        findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked) {
                    saveAddPermission(2)
                } else {
                    // Unchecking the agent box while the normal box is checked asks for
                    // confirmation. Confirming saves level 1, which clears both boxes; cancelling
                    // re-checks the agent box, restoring the level 3 look.
                    if (findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).isChecked) {
                        pickerDialog = ConfirmInputDialog(
                            this@GroupManagerActivity
                        )
                        pickerDialog?.showWithPosition(
                            getString(R.string.bixutongshi),
                            0
                        )
                        pickerDialog?.setListener(object :
                            ConfirmInputDialog.ConfirmListener {
                            override fun onChangeClick(i: Int) {
                                saveAddPermission(1)
                            }

                            override fun onCancelClick(i: Int) {
                                findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked =
                                    true
                            }
                        })
                    } else {
                        // Neither box is checked, so level 1 is saved directly.
                        saveAddPermission(1)
                    }
                }
            }
        })
        // Level 3 means both boxes are checked. Checking the normal box while the agent box is
        // unchecked therefore asks first: confirming saves 3, and cancelling unchecks the normal
        // box again.
        findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).isChecked) {
                    if (!findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked) {
                        pickerDialog = ConfirmInputDialog(
                            this@GroupManagerActivity
                        )
                        pickerDialog?.showWithPosition(
                            getString(R.string.bixutongshi2),
                            0
                        )
                        pickerDialog?.setListener(object :
                            ConfirmInputDialog.ConfirmListener {
                            override fun onChangeClick(i: Int) {
                                saveAddPermission(3)
                            }

                            override fun onCancelClick(i: Int) {
                                findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).isChecked =
                                    false
                            }
                        })
                    } else {
                        saveAddPermission(3)
                    }
                } else {
                    // Unchecking the normal box keeps the agent box as it is, saving 2 if the
                    // agent box is checked and 1 otherwise.
                    if (findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked) {
                        saveAddPermission(2)
                    } else {
                        saveAddPermission(1)
                    }
                }
            }
        })
        // Checked sends 0 and unchecked sends 1, the same mapping loadSpeakStatus uses when it
        // reads eachOtherAdd.
        findViewById<CheckBox>(R.id.cb_NoAddEachOther).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (findViewById<CheckBox>(R.id.cb_NoAddEachOther).isChecked) {
                    saveEachOtherAdd(0)
                } else {
                    saveEachOtherAdd(1)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10000 is the request code used only for the transfer screen, so only a RESULT_OK
        // returned from that screen closes this one.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            finish()
        }
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch below.
        val id = view?.id

        when {
            id == R.id.rl_group_wallet -> {
                // The !! requires the groupId extra to be present, as Launcher.start supplies it.
                GroupWalletActivity.start(bActivity, groupId!!)
            }

            id == R.id.modify_group_change_attorn -> {
                val intent = Intent(bActivity, GroupMemberListActivity::class.java)
                // Started for a result so that onActivityResult can close this screen once the
                // transfer screen returns RESULT_OK.
                intent.putExtra("isTransfer", true)
                intent.putExtra("id", groupId)
                startActivityForResult(intent, 10000)
            }

            id == R.id.modify_group_manager_set -> {
                GroupSetManagerActivity.start(bActivity, groupId!!)
            }

            id == R.id.modify_group_blacklist -> {
                val intent = Intent(this, GroupBannedMemberActivity::class.java)
                intent.putExtra("id", groupId)
                intent.putExtra("type", false)
                startActivity(intent)
            }

            id == R.id.rel_notAllowSpeak -> {
                GroupBannedManagerActivity.start(bActivity, groupId!!, role)
            }

            id == R.id.rl_group_charge_set -> {
                GroupChargeActivity.start(bActivity, groupId!!)
            }

            id == R.id.rel_setGroupRules -> {
                GroupRuleActivity.start(bActivity, groupId!!)
            }
        }
    }

    /**
     * Sends i (0 or 1) for the mutual-add setting. Only a reply with code 0 sets the box to match
     * i; any other code leaves the box in the state the click gave it.
     */
    private fun saveEachOtherAdd(i: Int) {
        val baseActivityCallback: BaseActivityCallback<Any> =
            object : BaseActivityCallback<Any>(bActivity) {
                override fun Success(o: Any) {
                    val model = o as BaseModel
                    runOnUiThread {
                        hideLoading()
                        if (model.code == 0) {
                            when (i) {
                                0 -> {
                                    findViewById<CheckBox>(R.id.cb_NoAddEachOther).isChecked =
                                        true
                                }

                                1 -> {
                                    findViewById<CheckBox>(R.id.cb_NoAddEachOther).isChecked =
                                        false
                                }
                            }
                        }
                    }
                }
            }
        showLoading()
        ApiRequests.eachOtherAdd(
            bActivity,
            baseActivityCallback as BaseActivityCallback<Serializable>, i, groupId
        )
    }

    /**
     * permissionLevel follows the mapping in updateAddPermissionBoxes: 1 means no box checked, 2
     * means agent only, 3 means both. The boxes and the toast change only on code 0.
     */
    private fun saveAddPermission(permissionLevel: Int) {
        val baseActivityCallback: BaseActivityCallback<Any> =
            object : BaseActivityCallback<Any>(bActivity) {
                override fun Success(o: Any) {
                    val model = o as BaseModel
                    runOnUiThread {
                        hideLoading()
                        if (model.code == 0) {
                            updateAddPermissionBoxes(permissionLevel)
                            Msg.showToast(getString(R.string.shehzichongg))
                        }
                    }
                }
            }
        showLoading()
        ApiRequests.addGroupMember(
            bActivity, baseActivityCallback as BaseActivityCallback<Serializable>,
            permissionLevel, groupId
        )
    }

    /**
     * Values other than 1, 2 or 3 leave both boxes untouched. For example, a status response with
     * addGroupMember 2 checks the agent box and unchecks the normal box.
     */
    private fun updateAddPermissionBoxes(permissionLevel: Int) {
        when (permissionLevel) {
            1 -> {
                findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked = false
                findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).isChecked = false
            }

            2 -> {
                findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked = true
                findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).isChecked = false
            }

            3 -> {
                findViewById<CheckBox>(R.id.cb_AgentCanAddNewPerson).isChecked = true
                findViewById<CheckBox>(R.id.cb_normalCanAddNewPerson).isChecked = true
            }
        }
    }

    /**
     * Unlike loadMembers, this shows no loading indicator. If the result is null or its code is
     * not 0, nothing is applied and the reset visibility and default fields remain.
     */
    private fun loadSpeakStatus() {
        val uid = ConfigInfo.getUid()
        val baseActivityCallback: BaseActivityCallback<Any?> =
            object : BaseActivityCallback<Any?>(bActivity) {
                override fun Success(o: Any?) {
                    val b = o as SpeakStatusInfo?
                    if (b != null && b.code == 0) {
                        runOnUiThread {
                            level = b.data.level
                            addGroupMember = b.data.addGroupMember
                            eachOtherAdd = b.data.eachOtherAdd
                            noVice = b.data.noVice
                            // Level 0 shows the five rows set here; any other level hides them.
                            // The three add-permission rows keep the VISIBLE value from
                            // resetVisibility in both cases.
                            if (b.data.level == 0) {
                                groupRulesVisibility = View.VISIBLE
                                chargeSetVisibility = View.VISIBLE
                                walletVisibility = View.VISIBLE
                                changeAttornVisibility = View.VISIBLE
                                managerSetVisibility = View.VISIBLE
                            } else {
                                groupRulesVisibility = View.GONE
                                chargeSetVisibility = View.GONE
                                walletVisibility = View.GONE
                                changeAttornVisibility = View.GONE
                                managerSetVisibility = View.GONE
                            }

                            // Runs before the checkboxes are set, so the hide passes have already
                            // been applied when the rows are written.
                            applyVisibility()

                            updateAddPermissionBoxes(b.data.addGroupMember)
                            // Values other than 0 or 1 leave the mutual-add box unchanged.
                            if (b.data.eachOtherAdd == 0) {
                                findViewById<CheckBox>(R.id.cb_NoAddEachOther).isChecked =
                                    true
                            } else if (b.data.eachOtherAdd == 1) {
                                findViewById<CheckBox>(R.id.cb_NoAddEachOther).isChecked =
                                    false
                            }
                        }
                    }
                }
            }
        ApiRequests.getSpeakStatus(
            this, baseActivityCallback as BaseActivityCallback<Serializable>, groupId, uid, "0"
        )
    }


    private fun resetVisibility() {
        // 第一步：全部先隐藏
        groupRulesVisibility = View.GONE
        chargeSetVisibility = View.GONE
        walletVisibility = View.GONE
        changeAttornVisibility = View.GONE
        managerSetVisibility = View.GONE

        // 第二步：默认添加权限都显示
        onlyManagerAddVisibility = View.VISIBLE
        agentAddVisibility = View.VISIBLE
        normalAddVisibility = View.VISIBLE
    }

    /**
     * The three passes only ever set GONE, so their order among themselves does not change the
     * result. Because they run after the status values are set, they override level 0. For
     * example, with level 0, channel id 1 and groupType "FREE", the rules, charge, wallet and
     * agent-add rows end up hidden, while transfer and manager set stay visible.
     */
    private fun applyVisibility() {
        hideRestrictedItems()
        hideForFreeGroup()
        hideForGroupTypeTwo()
        // 第四步：统一设置
        findViewById<RelativeLayout>(R.id.rel_setGroupRules).visibility = groupRulesVisibility
        findViewById<RelativeLayout>(R.id.rl_group_charge_set).visibility = chargeSetVisibility
        findViewById<RelativeLayout>(R.id.rl_group_wallet).visibility = walletVisibility
        findViewById<RelativeLayout>(R.id.modify_group_change_attorn).visibility = changeAttornVisibility
        findViewById<RelativeLayout>(R.id.modify_group_manager_set).visibility = managerSetVisibility

        findViewById<RelativeLayout>(R.id.rel_OnlyManagerCanAddNewPerson).visibility = onlyManagerAddVisibility
        findViewById<RelativeLayout>(R.id.rel_normalCanAddNewPerson).visibility = normalAddVisibility
        findViewById<RelativeLayout>(R.id.rel_AgentCanAddNewPerson).visibility = agentAddVisibility
    }

    /**
     * When ShieldManager.isShielded() is true, this hides the rules, charge, wallet and agent-add
     * rows whatever the level.
     */
    private fun hideRestrictedItems() {
        if (ShieldManager.isShielded()) {
            groupRulesVisibility = View.GONE
            chargeSetVisibility = View.GONE
            walletVisibility = View.GONE
            agentAddVisibility = View.GONE
        }
    }

    private fun hideForGroupTypeTwo() {
        // Channel id 2 hides the same three money and rules rows as the other passes but keeps the
        // agent-add row.
        if (ChannelIds.getChannelId("") == 2) {
            groupRulesVisibility = View.GONE
            chargeSetVisibility = View.GONE
            walletVisibility = View.GONE
        }
    }

    private fun hideForFreeGroup() {
        // Only on channel id 1 does groupType matter here. A "FREE" group loses the same four rows
        // as the shielded case, and any other type hides nothing in this pass.
        if (ChannelIds.getChannelId("") == 1) {
            LogUtil.i("~groupType~$groupType")
            if (groupType == "FREE") {
                groupRulesVisibility = View.GONE
                chargeSetVisibility = View.GONE
                walletVisibility = View.GONE
                agentAddVisibility = View.GONE
            }
        }
    }

    /**
     * Builds the intent with the three extras that initViews reads back, so callers should launch
     * this screen through start.
     */
    companion object Launcher {
        fun start(
            context: Context,
            groupId: String,
            role: Int,
            groupType: String
        ) {
            val intent = Intent(context, GroupManagerActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("role", role)
            intent.putExtra("groupType", groupType)
            context.startActivity(intent)
        }
    }
}
