/*
 * Builds a screen that shows a group's QR code and details. On creation it requests the group's
 * red-packet QR code list. It takes the URL of the first record as link, shows it as text and
 * renders it as a QR bitmap. Separately, it loads the group info to fill in the notice, the name
 * and a rounded avatar. The two loads run on their own, and each updates only its own views.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupRedbagQrcCodeListInfo
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.uuzuche.lib_zxing.activity.CodeUtils
import java.io.Serializable

class GroupQrcCodeActivity : BaseActivity() {


    var link: String = ""
    private var groupId: String = "0"
    private var sourceType: Int = 2
    private var notice: String = ""
    private var headerImg: String = ""
    private var userId: String = "0"

    companion object {
        /**
         * Puts groupId and sourceType under the same extra keys that initViews reads back, so both
         * sides must change together.
         */
        fun start(context: Context, groupId: String, sourceType: Int) {
            val intent = Intent(context, GroupQrcCodeActivity::class.java)
            intent.putExtra("str1Key", groupId)
            intent.putExtra("str2Key", sourceType)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_qrc_code
    }

    override fun initViews() {
        // The extras must be read first, because both loads below use groupId.
        groupId = intent.getStringExtra("str1Key")
        sourceType = intent.getIntExtra("str2Key", 2)
        userId = ConfigInfo.getUid()
        loadRedbagQrCode()
        setTransparentStatusBar()

        findViewById<TextView>(R.id.center_title).text = "二维码"
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE

    }

    override fun initListeners() {

        // Copies link as it stands at click time, so a click before the QR request succeeds copies
        // the initial value.
        findViewById<TextView>(R.id.tv_copyLink).setOnClickListener {
            StringUtil.clipBord(
                bActivity,
                link
            )
            Msg.showToast(getString(R.string.fuzhichengg))
        }


    }

    private fun setTransparentStatusBar() {
        val groupInfoManager = GroupInfoManager.getInstance()


        // groupId is parsed with toLong, so a non-numeric id throws NumberFormatException here.
        groupInfoManager.loadGroupInfo(
            bActivity,
            groupId!!.toLong(),
            object : GroupInfoManager.OnGroupInfoListener {

                override fun onGroupInfo(groupInfo: GroupInfo) {

                    // A null or empty notice leaves the layout's own text in place.
                    if (!TextUtils.isEmpty(groupInfo.notice)) {
                        findViewById<TextView>(R.id.tv_note).text = groupInfo.notice
                    }
                    findViewById<TextView>(R.id.nikeName).text = groupInfo.groupName

                    headerImg = groupInfo.headerImg ?: ""


                    // The callback can arrive after the activity is destroyed, so the image load
                    // is skipped in that case.
                    if (!bActivity.isDestroyed) {
                        GlideLoadUtils.getInstance().loadUrlRound(
                            bActivity, groupInfo.headerImg,
                            findViewById(R.id.img_icon), R.drawable.default_group_icon
                        )
                    }

                }
            })


    }


    private fun loadRedbagQrCode() {

        // After the callback, the request gets groupId and two fixed string arguments.
        ApiRequests.getGroupRedbagQrcList(
            bActivity,
            object : ResultCallback<Serializable> {
                override fun Success(t: Serializable?) {
                    handleResult(t as GroupRedbagQrcCodeListInfo?)
                }

                fun handleResult(result: GroupRedbagQrcCodeListInfo?) {
                    if (result != null) {
                        // The work is posted to the UI thread, because it updates link and views.
                        runOnUiThread {
                            if (result.data != null) {
                                val records = result.data.records
                                // A null or empty records list exits the block, leaving link and
                                // the views unchanged.
                                val mData = records?.firstOrNull() ?: return@runOnUiThread
                                link = mData.url
                                showQrCode()
                            }
                        }
                    }
                }


                override fun Failure(t: Any?) {

                    runOnUiThread {
                        hideLoading()
                        // A null t shows the text "null".
                        Msg.showToast(t.toString())
                    }

                }

                override fun otherData(msg: String?, code: Int) {
                    // Other responses show their message as a toast on the UI thread.
                    runOnUiThread(ToastRunnable(msg))

                }

            }, groupId, "1", "1"
        )


    }

    private fun showQrCode() {
        findViewById<TextView>(R.id.tv_link).text = link
        // Encodes link into a 400x400 bitmap, with no logo passed.
        findViewById<ImageView>(R.id.qr_code_image).setImageBitmap(
            CodeUtils.createImage(link, 400, 400, null)
        )


    }

}
