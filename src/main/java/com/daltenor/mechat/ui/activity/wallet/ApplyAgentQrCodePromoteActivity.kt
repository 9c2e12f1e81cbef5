/*
 * Displays the current user's promotion link as text and as a QR code, and lets the user copy the
 * link or save the QR image. initViews makes the status bar and toolbar transparent and styles the
 * title and back icon white. It then calls setWhiteStatusBar, which builds promoteLink from the
 * user's revUid and renders a 400x400 QR code with the launcher icon as its logo. Both click
 * handlers read promoteLink, and the save handler also reads qrBitmap, so they depend on that call
 * having run first.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.MeChatUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.StringUtil
import com.daltenor.mechat.util.image.ImageUtils
import com.uuzuche.lib_zxing.activity.CodeUtils

class ApplyAgentQrCodePromoteActivity : BaseActivity() {

    /**
     * Launcher icon bitmap, used as the logo for both the on-screen QR code and the saved one.
     */
    private var qrBitmap: Bitmap? = null
    private var promoteLink = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_agent_qrcode_promote
    }

    override fun initViews() {

        StatusBarUtil.setStatusTrans(this)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.TRANSPARENT)

        findViewById<TextView>(R.id.left_back).text = getString(R.string.back)
        findViewById<TextView>(R.id.left_back).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).text = getString(R.string.To_promote_links)
        findViewById<TextView>(R.id.center_title).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.right_menu).visibility = View.GONE
        findViewById<ImageView>(R.id.img_back).setBackgroundColor(resources.getColor(R.color.transparent))
        findViewById<ImageView>(R.id.img_back).setImageResource(R.drawable.ic_back_white)

        setWhiteStatusBar()
    }

    override fun initListeners() {

        findViewById<ImageView>(R.id.img_saveQrcodeImg).setOnClickListener {
            // The saved image is generated again at 720x720 instead of reusing the 400x400 display
            // image; the name passed to saveBitmap is the current time in milliseconds, so
            // separate saves get different names.
            val bitmap = CodeUtils.createImage(promoteLink, 720, 720, qrBitmap)
            val localPath = ImageUtils.saveBitmap(activity, bitmap, System.currentTimeMillis().toString())
            // The toast appends the path returned by saveBitmap directly to the saved-locally
            // message.
            Msg.showToast(getString(R.string.The_image_has_been_saved_locally) + localPath)
        }
        findViewById<ImageView>(R.id.img_copyLink).setOnClickListener {
            StringUtil.copyText(activity, promoteLink, getString(R.string.Copy_success))
        }

    }

    private fun setWhiteStatusBar() {
        //生成推广链接
        val userInfo = MeChatUtils.userInfo
        // promoteLink is empty until this assignment, and both the displayed link and the QR
        // content come from this single value.
        promoteLink = ApiConfig.getPromoteLinkUrl("${userInfo.revUid}")
        findViewById<TextView>(R.id.tv_link).text = promoteLink

        // The launcher mipmap is read as a BitmapDrawable to get the bitmap placed in the QR code.
        qrBitmap = (resources.getDrawable(R.mipmap.ic_launcher) as BitmapDrawable).bitmap
        if (qrBitmap != null) {
            findViewById<ImageView>(R.id.img_qrcode).setImageBitmap(CodeUtils.createImage(promoteLink, 400, 400, qrBitmap))
        }
    }

    companion object ApplyAgentQrCodePromoteLauncher {

        /**
         * @descreption 启动
         */
        fun start(context: Context) {
            val intent = Intent(context, ApplyAgentQrCodePromoteActivity::class.java)
            context.startActivity(intent)
        }

    }

}
