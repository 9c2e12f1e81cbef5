/*
 * Top-level settings menu. initViews fills in the title and version, shows the help row for one
 * channel and, outside release builds, reveals the test buttons. Every menu row uses this activity
 * as its click listener, and onClick dispatches on the view id: most rows open a sub-screen, while
 * the help row and logout run their own flows. onResume rereads a stored flag on each return to
 * the screen so the new-version badge stays current.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.HelpGroupInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.BuildConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.AccountManager
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.activity.login.LoginActivity
import com.daltenor.mechat.update.UpdateChecker
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StorageAndCacheUtil
import java.io.File

class UserSettingActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_user_setting
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.setting)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        // Shows the localized version label followed by UpdateChecker's version name, separated by
        // a space.
        findViewById<TextView>(R.id.tv_version).text =
            getString(R.string.banben) + " " + UpdateChecker.getVersionName(this)
        // The help row is made visible only when this channel id equals 1. Otherwise it keeps the
        // visibility set in the layout.
        val appChannel = ChannelIds.getChannelId("greenYunXunAio")
        if (appChannel == 1)
            findViewById<RelativeLayout>(R.id.help_rl).visibility = View.VISIBLE
        setupTestButtons()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a flag set while another screen was in front appears as soon as
        // the user comes back.
        refreshNewVersionBadge()
    }

    /**
     * A row registered here without a matching branch in onClick would accept clicks and do
     * nothing.
     */
    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.accout_security_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.log_upload).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.new_message_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.black_list_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.common_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.help_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.logout_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.about_rl).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_privacy).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.accout_security_rl -> startActivity(Intent(activity, AccountSecurityActivity::class.java))
            R.id.log_upload -> startActivity(Intent(activity, LogUploadActivity::class.java))
            R.id.new_message_rl -> startActivity(Intent(activity, NewMessageSettingActivity::class.java))
            R.id.black_list_rl -> startActivity(Intent(activity, BlackListActivity::class.java))
            R.id.common_rl -> startActivity(Intent(activity, CommonSettingActivity::class.java))
            R.id.help_rl -> openHelpGroup()
            R.id.about_rl -> startActivity(Intent(this, AboutAppActivity::class.java))
            R.id.rel_privacy -> startActivity(Intent(this, PrivacyActivity::class.java))
            // The steps run in order: broadcast the logout action, finish the tracked main
            // activity if one exists, start the login screen with the task cleared, log the
            // account out through AccountManager, and finally finish this screen.
            R.id.logout_rl -> {
                activity.sendBroadcast(Intent().setAction("UserSettingActivity_login_out"))
                if (ActivityUtils.MainActivity != null)
                    ActivityUtils.MainActivity.finish()
                LoginActivity.launchClearTask(activity)
                AccountManager.requireInstance().logout(activity)
                this.finish()
            }
        }

    }

    /**
     * Shows the loading indicator, then requests help-group info. A non-null response either sends
     * the user to join the group or opens its chat directly.
     */
    private fun openHelpGroup() {
        val request = object : BaseActivityCallback<HelpGroupInfo>(activity) {
            override fun Success(b: HelpGroupInfo?) {
                var result = b as HelpGroupInfo?
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        if (result != null
                            && result.data != null
                        ) {
                            val data = result.data
                            // The membership flag is compared as a string. Only "0" leads to the
                            // join screen; any other value, null included, is treated as already a
                            // member.
                            if (data!!.isInGroup == "0") {
                                AddHelpGroupActivity.launch(activity, data)
                            } else {
                                val groupId = data.groupId
                                val toChatUsername = data.groupName
                                // TextUtils.isEmpty treats null and "" alike, so a missing group
                                // id or name shows the error toast instead of opening the chat.
                                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(toChatUsername)) {
                                    Msg.showToast(
                                        activity.getString(R.string.Group_relation_error)
                                    )
                                } else {
                                    // Opens the group chat with the unread count set to 0, the
                                    // group id under "data", the group name as the title and
                                    // isGroup set to true.
                                    activity.startActivity(
                                        Intent(activity, ImChatActivity::class.java)
                                            .putExtra("noReadNewNum_key", 0)
                                            .putExtra("data", groupId)
                                            .putExtra("title", toChatUsername)
                                            .putExtra("isGroup", true)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getHelpGroupInfo(activity, request)
    }

    private fun refreshNewVersionBadge() {
        // The flag defaults to false when unset, so the badge stays hidden.
        if (SPUtils.getInstance().getBoolean(
                "SP_HAVE_NEW_VERSION",
                false
            )
        ) {
            findViewById<ImageView>(R.id.img_new_version).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.img_new_version).visibility = View.GONE
        }

    }

    private fun setupTestButtons() {
        // Release builds return here, so the test row keeps its layout visibility and none of the
        // test listeners are attached.
        if (BuildConfig.BUILD_TYPE == "release") {
            return
        }

        findViewById<LinearLayout>(R.id.ll_cgy_test).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_cgy_test).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A fixed relative path under the storage path. The file's existence is checked
                // before any intent is sent.
                val videoPath =
                    (StorageAndCacheUtil.getStoragePath()
                            + "/东南西北风/图/蜡笔小新.mp4")
                val file = File(videoPath)
                if (file.exists()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.fromFile(file), "video/*")
                    startActivity(intent)
                } else {
                    ToastUtils.showShort(getString(R.string.shipingbucunzai))
                }
            }
        })
        findViewById<TextView>(R.id.tv_cgy_test2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the system content picker for any openable video, using request code 100.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("video/*")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 100)
            }
        })
        // The third and fourth test buttons get listeners that ignore clicks.
        findViewById<TextView>(R.id.tv_cgy_test3).setOnClickListener(TestButtonNoOpClickListenerThree)
        findViewById<TextView>(R.id.tv_cgy_test4).setOnClickListener(TestButtonNoOpClickListenerFour)
    }

    companion object
}
