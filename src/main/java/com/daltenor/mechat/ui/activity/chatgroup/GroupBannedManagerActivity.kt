/*
 * Manages a group's ban mode through two checkboxes: mode 0 is neither, mode 1 comes from
 * cb_banAll and mode 2 from cb_banOther. The mode is cached in SPUtils under a key built from the
 * current user id and group id, and initViews loads it from there. A click sets banMode and calls
 * setWhiteStatusBar, which sends it to the server. On code 0, setTransparentStatusBar saves the
 * mode and syncs the checkboxes. On Failure or otherData, restoreMode reloads the cached mode and
 * redraws.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import kotlinx.android.synthetic.main.activity_group_banned_manager.*
import java.io.Serializable

class GroupBannedManagerActivity : BaseActivity() {

    /**
     * Holds 0, 1 or 2. It is changed optimistically on click before the server answers.
     */
    var banMode: Int = 0
    private var groupId: String? = null
    private var userId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_banned_manager
    }

    override fun initViews() {
        center_title.text = getString(R.string.jinyanguanli)
        right_icon.visibility = View.GONE
        userId = ConfigInfo.getUid()
        groupId = intent.getStringExtra("str1Key")
        // Defaults to 0 when nothing is cached for this user and group.
        banMode = SPUtils.getInstance().getInt(MeChatUtils.getBanNovoiceKey(userId, groupId), 0)
        setTransparentStatusBar()
    }

    override fun initListeners() {
        cb_banAll.setOnClickListener {
            // Checking one box does not clear the other here. The other box is only unchecked
            // later, when setTransparentStatusBar runs.
            if (cb_banAll.isChecked) {
                banMode = 1
            } else {
                banMode = 0
            }
            setWhiteStatusBar()
        }
        cb_banOther.setOnClickListener {
            if (cb_banOther.isChecked) {
                banMode = 2
            } else {
                banMode = 0
            }
            setWhiteStatusBar()
        }
    }

    fun setWhiteStatusBar() {
        showLoading()
        ApiRequests.setBannedState(activity, object :
            BaseActivityCallback<Serializable>(activity) {
            override fun Success(t: Serializable?) {
                handleResult(t as BaseModel)
            }

            fun handleResult(result: BaseModel) {
                result.let {
                    runOnUiThread {
                        kotlin.run {
                            hideLoading()
                            // Only code 0 makes the new mode persist and redraw the checkboxes.
                            if (result.code == 0) {
                                setTransparentStatusBar()
                            }
                        }

                    }
                }
            }

            override fun Failure(o: Any?) {
                super.Failure(o)
                runOnUiThread { restoreMode() }
            }

            override fun otherData(msg: String?, code: Int) {
                super.otherData(msg, code)
                runOnUiThread { restoreMode() }
            }

            fun restoreMode() {
                // Discards the clicked mode and reloads the last saved one, so the checkboxes fall
                // back to it.
                banMode = SPUtils.getInstance().getInt(MeChatUtils.getBanNovoiceKey(userId, groupId), 0)
                setTransparentStatusBar()
            }
        }, groupId, banMode.toString())
    }

    fun setTransparentStatusBar() {
        // Saves the mode before syncing the boxes. A value outside 0 to 2 would be saved but leave
        // both checkboxes untouched.
        SPUtils.getInstance().putInt(MeChatUtils.getBanNovoiceKey(userId, groupId), banMode)
        when (banMode) {
            0 -> {
                cb_banAll.isChecked=false
                cb_banOther.isChecked=false
            }
            1 -> {
                cb_banAll.isChecked=true
                cb_banOther.isChecked=false
            }
            2 -> {
                cb_banAll.isChecked=false
                cb_banOther.isChecked=true
            }
        }
    }

    companion object {
        fun start(context: Context, groupId: String, type: Int) {
            val intent = Intent(context, GroupBannedManagerActivity::class.java)
            // initViews reads the group id back from "str1Key".
            intent.putExtra("str1Key", groupId)
            intent.putExtra("str2Key", type)
            context.startActivity(intent)
        }
    }

}
