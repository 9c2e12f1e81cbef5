/*
 * Shows the signed-in user's own QR card: a rounded avatar, the nickname and country name read
 * from shared preferences, and a QR image. The image encodes the add-friend URL with the user's
 * promotion code appended.
 */
package com.daltenor.mechat.ui.activity.qrc

import android.view.View
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.LogUtil
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_qr_code.*

/**
 * 功能描述：我的二维码分享界面
 */
class QRCodePersonActivity : BaseActivity() {
    override fun initViews() {
        //标题
        center_title.text = getString(R.string.my_qrcode)
        // The avatar load is only started while the activity has not been destroyed.
        if (!bActivity.isDestroyed) {
            //头像
            GlideLoadUtils.getInstance().loadUrlRound(
                bActivity,
                MeChatUtils.userInfo.headImg,
                img_icon,
                R.drawable.ic_head
            )
        }
        //昵称
        nikeName.text = SPUtils.getInstance().getString(MeChatUtils.NICK_NAME, "")
        //地区
        loacaltion.text = SPUtils.getInstance().getString(MeChatUtils.COUNTRY_NAME, "")
        right_icon.visibility = View.GONE
        //添加好友的URL
        val addFriendUrl = "${ApiConfig.getAddFriendUrl()}&promotionCode=${ConfigInfo.getPromotionCode()}"
        LogUtil.e("AddFriendUrl： $addFriendUrl")
        // The code is drawn at 400 by 400 pixels. Its "&promotionCode=" part is the separator the
        // scan screen's add-friend branch splits on to recover the code.
        qr_code_image.setImageBitmap(CodeUtils.createImage(addFriendUrl,  400, 400,null))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_code
    }
}
