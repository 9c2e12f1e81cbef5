/*
 * Lets the user edit one text value (their nickname, a group's name or a group's notice), chosen
 * by the TYPE extra and prefilled from CONTENT. initViews reads the extras into modifyType and, in
 * the group modes, takes targetId from the id extra. The complete button's onClick then dispatches
 * on modifyType to the matching submit method. Each submit method checks the text, sends it
 * through ApiRequests with a callback, and closes the screen only when the response code is zero.
 * A renamed group is also updated in MessageManager and announced by a local broadcast.
 */
package com.daltenor.mechat.ui.activity.mine

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.BaseBean
import com.belralio.im.tools.BaseModel
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.edittext.ByteLimitWatcher
import kotlinx.android.synthetic.main.activity_modify_nick_name.*

/**
 * 修改昵称activity
 */
class ModifyNickNameActivity : BaseActivity(), View.OnClickListener {
    // 0 is nickname, 1 group name and 2 group notice; any other value keeps the layout's title and
    // makes the complete button do nothing.
    private var modifyType = 0
    private var nickNameKey = "nickName"
    // Stays "0" in nickname mode; in the group modes it holds the group id, which must be numeric
    // for a rename because submitGroupName parses it with toLong.
    var targetId = "0"
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_nick_name
    }

    override fun initViews() {
        modifyType = intent.getIntExtra("TYPE", 0)
        val content = intent.getStringExtra("CONTENT")
        modify_info_et.setText(content)
        right_menu.text = getString(R.string.complete)
        left_back.text = getString(R.string.cancel)
        img_back.visibility = View.GONE
        when (modifyType) {
            0 -> center_title.text = getString(R.string.modify_nick_name)//修改昵称
            1 -> {//修改群名称
                center_title.text = getString(R.string.modify_group_name)
                targetId = intent.getStringExtra("id")
            }
            2 -> {//修改群公告
                center_title.text = getString(R.string.modify_group_notice)
                targetId = intent.getStringExtra("id")
            }
        }
        right_menu.setOnClickListener(this)
        // This watcher is attached in the nickname and group name modes, not the group notice.
        if (modifyType != 2) {
            // Passes a limit of 32 and the charset name "gbk" to ByteLimitWatcher; the notice is
            // instead limited to 150 characters when submitted.
            modify_info_et.addTextChangedListener(ByteLimitWatcher(modify_info_et, null, 32, "gbk"))
        }
    }

    override fun initListeners() {
        left_back.setOnClickListener { onBackPressed() }
    }

    override fun onClick(v: View?) {
        when (modifyType) {
            0 -> submitNickName()
            1 -> submitGroupName()
            2 -> submitGroupNotice()
        }
    }

    private fun submitGroupName() {
        // The untrimmed text is sent, and a blank name returns silently with no toast.
        var groupName = modify_info_et.text.toString()
        if (groupName.isBlank()) {
            return
        }
        ApiRequests.updateGroupInfo(this, object : ResultCallback<BaseModel> {
            override fun Failure(t: Any?) {
                runOnUiThread { Msg.showToast(getString(R.string.edit_fail)) }
            }

            override fun otherData(data: String?, mid: Int) {

            }

            // The server message is shown whatever the code; only code 0 updates the local group
            // name, broadcasts it and closes, so any other code keeps the screen open for another
            // try.
            override fun Success(t: BaseModel?) {
                Msg.showToast(t?.message)
                if (t != null && t.code == 0) {
                    MessageManager.getInstance().updateGroupName(targetId.toLong(), groupName)
                    broadcastGroupName(groupName);
                    finish()
                }
            }
        }, "groupName", groupName, targetId)
    }


    // Sends the new name under the extra "groupName" through LocalBroadcastManager, so only
    // receivers registered in this app for the same action string get it.
    private fun broadcastGroupName(groupName: String) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
        val intent = Intent("greenYunXunAiocom.daltenor.mechat.ui.activity.mine.ModifyNickNameActivity")
        intent.putExtra("groupName", groupName)
        localBroadcastManager.sendBroadcast(intent)
    }

    // Empty text returns silently; for example 150 characters are sent while 151 show the toast
    // and stop. Failure is ignored, leaving the screen open.
    private fun submitGroupNotice() {
        val etSetting = modify_info_et
        val etSettingString = etSetting.text
        if (!TextUtils.isEmpty(etSettingString)) {
            if (etSettingString.length > 150) {
                Msg.showToast(getString(R.string.gonggaodayu150))
                return
            }
            ApiRequests.updateGroupInfo(this, object : ResultCallback<BaseModel> {
                override fun Failure(t: Any?) {

                }

                override fun otherData(data: String?, mid: Int) {

                }

                override fun Success(t: BaseModel?) {
                    Msg.showToast(t?.message)
                    if (t != null && t.code == 0) {
                        finish()
                    }
                }
            }, "notice", etSettingString.toString(), targetId)

        }


    }

    private fun submitNickName() {
        // 判断输入框内容
        val etSetting = modify_info_et
        val etSettingString = etSetting.text
        // Trimming only for the check rejects whitespace-only names, but the untrimmed text is
        // what gets sent.
        if (TextUtils.isEmpty(etSettingString.trim())) {
            Msg.showToast(getString(R.string.Nicknames_cannot_be_empty))
            return
        }
        // Counts characters, so 32 characters pass and 33 show the toast.
        if (etSettingString.length > 32) {
            Msg.showToast(getString(R.string.nike_name_can_notgreater_than_8_char))
            return
        }
        // Sent under the key held in nickNameKey; no target id is passed for the user's own
        // nickname.
        ApiRequests.updateUserInfo(this, object : ResultCallback<BaseBean> {
            override fun Success(t: BaseBean?) {
                runOnUiThread {
                    // BaseBean's code is compared as the string "0", whereas the group paths
                    // compare BaseModel.code to the integer 0. A null response gives a null code,
                    // which falls to the failure branch.
                    if (t?.code.equals("0", ignoreCase = false)) {
                        Msg.showToast(getString(R.string.edit_success))
                        finish()
                    } else {
                        Msg.showToast(getString(R.string.edit_fail))
                        Msg.e(t?.message ?: null)
                    }
                }
            }

            override fun Failure(t: Any?) {
                runOnUiThread { Msg.showToast(getString(R.string.edit_fail)) }
            }

            override fun otherData(data: String?, mid: Int) {
            }
        }, nickNameKey, etSettingString.toString())
    }
}
