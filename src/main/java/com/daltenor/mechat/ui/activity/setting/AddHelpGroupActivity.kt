/*
 * Shows a help group and lets the user join it. launch puts the HelpGroupInfo.DataBean under
 * KEY_BEAN, and initViews reads it back, shows its header, name and member count, and keeps
 * groupCode and groupId. The join button shows loading and sends groupCode to
 * ApiRequests.joinGroupAgain. On success it enters the group through GroupInfoManager by groupId
 * and the current uid, then closes.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.HelpGroupInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils

class AddHelpGroupActivity : BaseActivity() {

    companion object {
        private const val KEY_BEAN = "KEY_BEAN";
        /**
         * Start this screen through launch, because initViews casts the KEY_BEAN extra without a
         * check and fails if it is missing.
         */
        fun launch(context: Context, bean: HelpGroupInfo.DataBean) {
            val intent = Intent(context, AddHelpGroupActivity::class.java)
            intent.putExtra(KEY_BEAN, bean);
            context.startActivity(intent)
        }
    }

    /**
     * Both values are copied from the bean in initViews: the code is used for the join request and
     * the id for entering the group afterwards.
     */
    private var groupCode: String = "";
    private var groupId: String = "";

    override fun getLayoutId(): Int {
        return R.layout.activity_add_help_group
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.about_help);
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE;
        findViewById<TextView>(R.id.tv_join).setOnClickListener { joinGroup() }
        val bean = intent.getSerializableExtra(KEY_BEAN) as HelpGroupInfo.DataBean;
        val head = findViewById<ImageView>(R.id.iv_group_head)
        groupCode = bean.groupCode
        groupId = bean.groupId
        GlideLoadUtils.getInstance().loadUrlRound(bActivity, bean.headerImg, head, R.mipmap.group_defult)
        findViewById<TextView>(R.id.tv_group_name).text = bean.groupName
        // The gongren string resource is formatted with the bean's member count.
        findViewById<TextView>(R.id.tv_member_num).text = getString(R.string.gongren, bean.groupMemberCnt)
    }

    private fun joinGroup() {
        val callback = object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(model: BaseModel?) {
                // Only a non-null model hides the loading, enters the group and closes the screen.
                if (model != null) {
                    runOnUiThread {
                        hideLoading()
                        // The uid from ConfigInfo is a String, so Str2Long converts it before
                        // entering the group.
                        GroupInfoManager.getInstance().enterGroup(bActivity, groupId, StrNumUtil.Str2Long(ConfigInfo.getUid()));
                        finish()
                    }
                }
            }
        }
        // Loading is shown before the request so that the hideLoading in Success matches it.
        showLoading()
        ApiRequests.joinGroupAgain(bActivity, callback, groupCode)
    }
}
