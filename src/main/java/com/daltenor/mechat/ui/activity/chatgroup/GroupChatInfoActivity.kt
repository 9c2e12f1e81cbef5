package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DelforbidMessage
import com.belralio.im.model.CardGroupInfo
import com.belralio.im.model.DiscoveryFocusInfo
import com.belralio.im.model.GroupAppInfo
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.SpeakStatusInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.chatforward.ForwardBuilder
import com.daltenor.mechat.helper.ChatMessageFactory
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.activity.chat.ContactForwardActivity
import com.daltenor.mechat.ui.adapter.GroupAppAdapter
import com.daltenor.mechat.ui.activity.mine.ModifyGroupNoticeActivity
import com.daltenor.mechat.ui.activity.mine.ModifyNickNameActivity
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Constant
import org.json.JSONObject
import java.io.Serializable

/**
 * The group chat's info page (Constant.REQUEST_CODE_GroupChatInfoActivity), opened from the chat's
 * top-right icon with "groupId": it leads to the members, name, notice, QR code and
 * management pages, shares the group's card to a chat, shows the group's third-party apps (a tap
 * opens one, "add apps" chooses them), saves the group to my contacts (chat setting COLLECT_GROUP,
 * the list GroupListActivity shows),
 * and quits (or, for the owner, dissolves) the group.
 */
class GroupChatInfoActivity : BaseActivity(), View.OnClickListener {
    private var groupId = ""
    private var groupInfo: GroupInfo? = null
    private var status: SpeakStatusInfo.DataBean? = null
    private val apps = ArrayList<GroupAppInfo>()
    private val appAdapter by lazy { GroupAppAdapter(R.layout.item_group_app, this, apps) }

    override fun getLayoutId(): Int = R.layout.activity_group_chat_info

    override fun initViews() {
        groupId = intent.getStringExtra("groupId") ?: ""
        findViewById<TextView>(R.id.center_title).text = getString(R.string.chat_details)
        findViewById<View>(R.id.right_icon).visibility = View.GONE
        for (id in intArrayOf(R.id.group_members, R.id.group_name, R.id.group_notice, R.id.group_qr_code,
                R.id.group_manage, R.id.group_quit, R.id.group_add_apps, R.id.cb_collect_group,
                R.id.group_card)) findViewById<View>(id).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_group_apps).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = appAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        GroupInfoManager.getOrCreate(this).loadGroupInfo(this, groupId.toLong(), object : GroupInfoManager.OnGroupInfoListener {
            override fun onGroupInfo(groupInfo: GroupInfo) {
                this@GroupChatInfoActivity.groupInfo = groupInfo
                findViewById<TextView>(R.id.tv_group_name).text = groupInfo.groupName
                findViewById<TextView>(R.id.tv_group_notice).text = groupInfo.notice
                appAdapter.extras = groupArray()
            }
        })
        ApiRequests.getGroupFocus(this, object : BaseActivityCallback<Serializable>(this) {
            override fun Success(o: Serializable?) {
                val info = o as? DiscoveryFocusInfo ?: return
                runOnUiThread {
                    apps.clear()
                    info.data?.records?.forEach { apps.add(GroupAppInfo(it.appName, it.appImg, it.appUrl)) }
                    appAdapter.notifyDataSetChanged()
                }
            }
        }, groupId)
        ApiRequests.getSpeakStatus(this, object : BaseActivityCallback<Serializable>(this) {
            override fun Success(o: Serializable?) {
                val info = o as? SpeakStatusInfo ?: return
                runOnUiThread {
                    status = info.data
                    appAdapter.extras = groupArray()
                    findViewById<View>(R.id.group_manage).visibility = if (info.data.level < 2) View.VISIBLE else View.GONE
                }
            }
        }, groupId, ConfigInfo.getUid(), "0")
        ApiRequests.getIgnoreList(this, object : BaseActivityCallback<Serializable>(this) {
            override fun Success(o: Serializable?) {
                val saved = (o as? DelforbidMessage)?.data?.collectedGroup ?: return
                runOnUiThread { findViewById<CheckBox>(R.id.cb_collect_group).isChecked = saved.contains(groupId.toLong()) }
            }
        })
    }

    override fun onClick(v: View) {
        val level = status?.level ?: 2
        when (v.id) {
            R.id.group_members -> ShowMoreGroupMemberActivity.start(this, groupId, status?.eachOtherAdd ?: 2,
                status?.addGroupMember ?: 2, status?.isAgent ?: false)
            R.id.group_name -> startActivity(Intent(this, ModifyNickNameActivity::class.java).putExtra("TYPE", 1)
                .putExtra("id", groupId).putExtra("CONTENT", groupInfo?.groupName))
            R.id.group_notice -> startActivity(Intent(this, ModifyGroupNoticeActivity::class.java).putExtra("TYPE", 2)
                .putExtra("id", groupId).putExtra("CONTENT", groupInfo?.notice))
            R.id.group_qr_code -> GroupQrcCodeActivity.start(this, groupId, 2)
            R.id.group_card -> shareCard()
            R.id.group_add_apps -> GroupAddAPPsActivity.start(this, groupArray())
            R.id.cb_collect_group -> {
                val saved = object : BaseActivityCallback<BaseModel>(this) {
                    override fun Success(model: BaseModel?) {}
                }
                if ((v as CheckBox).isChecked) ApiRequests.forbidMessage(this, saved, Constant.CHAT_SETTTINGS.COLLECT_GROUP, groupId, "")
                else ApiRequests.deleteForbidMessage(this, saved, Constant.CHAT_SETTTINGS.COLLECT_GROUP, groupId)
            }
            R.id.group_manage -> GroupManagerActivity.start(this, groupId, level, groupInfo?.groupType ?: "FREE")
            R.id.group_quit -> GroupInfoManager.getOrCreate(this).dissolveGroup(this, groupId, object : GroupInfoManager.OnBaseResultListener {
                override fun onResult(result: BaseModel) {
                    if (result.code != 0) return
                    GroupInfoManager.getInstance().removeGroup(groupId.toLong())
                    ActivityUtils.mChatActivity?.finish()
                    finish()
                }
            })
        }
    }

    /** The group's card, as the server gives it, goes to the chat picked in the forward picker. */
    private fun shareCard() {
        ApiRequests.getGroupCard(this, object : BaseActivityCallback<CardGroupInfo>(this) {
            override fun Success(model: CardGroupInfo?) {
                val card = model?.data ?: return
                runOnUiThread {
                    val message = ChatMessageFactory().setActivity(this@GroupChatInfoActivity).createCardGroupMessage(30, card.userCount ?: "",
                        card.headImg ?: "", card.groupName ?: "", card.groupId ?: groupId, card.isFee ?: "0", card.code ?: "", card.manager ?: listOf())
                    ForwardBuilder(this@GroupChatInfoActivity).setListener(object : ForwardBuilder.ForwardListener {
                        override fun onForward(msg: JSONObject) =
                            ContactForwardActivity.startForward(this@GroupChatInfoActivity, msg.toString(), status?.level ?: 2)
                    }).notifySingleMessage(message, 0)
                }
            }
        }, groupId)
    }

    /** What the group's app pages are handed: my level (0 owner, 1 admin, 2 member), the group's id, name and avatar. */
    private fun groupArray() = arrayOf((status?.level ?: 2).toString(), groupId, groupInfo?.groupName ?: "", groupInfo?.headerImg ?: "")
}
