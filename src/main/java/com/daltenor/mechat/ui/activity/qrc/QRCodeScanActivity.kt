/*
 * Reads QR codes from the camera, from a gallery image, or from text passed in through start(),
 * and routes each decoded string by its prefix. A CaptureFragment fills the container and reports
 * through scanCallback, and gallery picks come back through onActivityResult. All three paths end
 * in handleQrContent, which confirms a web login, looks up a friend by promotion code, opens a
 * group invitation, or opens an http(s) link in a web view.
 */
package com.daltenor.mechat.ui.activity.qrc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.GroupAndRedInfo
import com.belralio.im.model.SearchFriends
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.chatgroup.JoinGroupChatActivity
import com.daltenor.mechat.ui.activity.login.LoginByScanActivity
import com.daltenor.mechat.ui.activity.web.SimpleWebViewActivity
import com.daltenor.mechat.util.FileUtils
import com.daltenor.mechat.util.Msg
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.android.synthetic.main.activity_qr_code_scan.*
import java.io.Serializable

/**
 * 二维码扫描
 */
class QRCodeScanActivity : BaseActivity() {

    companion object{
        /**
         * The content goes in the "KEY1" extra, which initViews reads and, if non-empty, handles
         * at once.
         */
        fun start(context: Context, content: String?){
            val intent = Intent(context, QRCodeScanActivity::class.java)
            intent.putExtra("KEY1", content)
            context.startActivity(intent)
        }
    }

    private val scanCallback = object : CodeUtils.AnalyzeCallback {
        // The decoded text is dispatched first, then the caller gets result_type 1 with the raw
        // string, and the activity finishes.
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            handleQrContent(result)
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 1)
            bundle.putString("result_string", result)
            resultIntent.putExtras(bundle)
            this@QRCodeScanActivity.setResult(Activity.RESULT_OK, resultIntent)
            this@QRCodeScanActivity.finish()
        }

        // A failed camera decode still returns RESULT_OK, but with result_type 2 and an empty
        // result_string.
        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 2)
            bundle.putString("result_string", "")
            resultIntent.putExtras(bundle)
            this@QRCodeScanActivity.setResult(Activity.RESULT_OK, resultIntent)
            this@QRCodeScanActivity.finish()
        }
    }
    private lateinit var captureFragment: CaptureFragment
    /**
     * Holds the torch state locally, starting off, so each click on flash_light flips it.
     */
    private var flashOn = false
    /**
     * Marks the gallery pick so onActivityResult can recognise its result.
     */
    private val albumRequestCode = 2011

    override fun getLayoutId(): Int {
        return R.layout.activity_qr_code_scan
    }

    override fun initViews() {
        val qrCode = intent.getStringExtra("KEY1")
        // The instance is obtained before any content is handled; the add-friend branch later
        // calls getInstance().
        FriendInfoManager.getOrCreateInstance(bActivity)
        /**
         * 执行扫面Fragment的初始化操作
         */
        
        captureFragment = CaptureFragment()
        /*注入自定义的识别布局 */
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)
        /**
         * 扫码回调
         */
        captureFragment.setAnalyzeCallback(scanCallback)

        // The scan fragment replaces whatever is in fl_my_container, so the camera view is set up
        // even when a "KEY1" value is handled below.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fl_my_container, captureFragment).commit()

        qr_code_back.setOnClickListener {
            this@QRCodeScanActivity.finish()
        }

        // Opens any openable image picker; the chosen image is decoded in onActivityResult.
        qr_code_album.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            startActivityForResult(intent, albumRequestCode)
        }

        flash_light.setOnClickListener {
            if (!flashOn) {
                CodeUtils.isLightEnable(true)
                flashOn = true
            } else {
                CodeUtils.isLightEnable(false)
                flashOn = false
            }
        }

        // Passed-in text takes the same route as a live scan, without setting a result or
        // finishing.
        if (!qrCode.isNullOrEmpty()) {
            handleQrContent(qrCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the gallery request is handled here. The result code is not checked, so only a null
        // data Intent stops decoding.
        if (requestCode == albumRequestCode) {
            if (data != null) {
                val uri = data.data
                try {
                    // The picked URI is turned into a file path and decoded. Unlike a camera scan,
                    // success here neither sets a result nor finishes, and failure only shows a
                    // toast.
                    CodeUtils.analyzeBitmap(
                        FileUtils.getRealPathFromUri(this, uri),
                        object : CodeUtils.AnalyzeCallback {
                            override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                                handleQrContent(result)
                            }

                            override fun onAnalyzeFailed() {
                                ToastUtils.showShort(getString(R.string.weicongtu))
                            }
                        })
                } catch (e: Exception) {
                    // Any exception from path lookup or decoding is printed and otherwise ignored.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Prefixes are tested in order and the first match wins. Anything else is opened only if its
     * scheme is http or https, compared case-insensitively; a string with no scheme gets the
     * invalid-code toast.
     */
    private fun handleQrContent(result: String) {
        when {
            result.startsWith(ApiConfig.URL_LOGIN) -> { //登陆二维码
                // The login id is the text between the first and second '=', e.g. "prefix?id=abc"
                // gives "abc".
                val loginId = result.split("=")[1]
                showLoading()
                ApiRequests.confirmLogin(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
                    override fun Success(obj: Serializable?) {
                        val bean = obj as BaseModel?
                        hideLoading()
                        // Only a response code of 0 opens the scan-login confirmation screen with
                        // the id; a missing or other code shows the invalid-code toast.
                        if (bean?.code == 0) {
                            LoginByScanActivity.start(bActivity, loginId)
                        } else {
                            Msg.showToast(getString(R.string.The_qr_code_is_invalid_please_scan_it_again))
                        }
                    }
                }, loginId, "0")
            }
            result.startsWith(ApiConfig.getAddFriendUrl()) -> {
                // Takes everything after the last "&promotionCode=", e.g. "url&promotionCode=ab12"
                // gives "ab12". Without that separator, the whole string is sent.
                val promotionCode = result.split("&promotionCode=").last()
                showLoading()
                ApiRequests.searchFriendsByPromotionCode(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
                    override fun Success(obj: Serializable?) {
                        val searchFriends = obj as SearchFriends?
                        this@QRCodeScanActivity.runOnUiThread {
                            this@QRCodeScanActivity.hideLoading()
                            if (searchFriends != null) {
                                val uid = searchFriends.revUid!!
                                // Scanning one's own card shows a toast instead of opening the
                                // friend detail.
                                if (uid == ConfigInfo.getUid()) {
                                    Msg.showToast(getString(R.string.can_not_add_me))
                                } else {
                                    FriendInfoManager.getInstance()
                                        .openFriendDetail(
                                            this@QRCodeScanActivity.bActivity,
                                            searchFriends.revUid!!, "", promotionCode
                                        )
                                }
                            }
                        }
                    }
                }, promotionCode)
            }
            result.startsWith(ApiConfig.getShareQrCodeUrl()) -> {
                //群邀请
                val groupQrCode = result.split("=")
                // The group code is the text after the last '=', e.g. "url?code=g1" gives "g1".
                val groupQrCodeV = groupQrCode.last()
                ApiRequests.getGroupAndRed(bActivity, object : BaseActivityCallback<Serializable>(bActivity) {
                    override fun Success(obj: Serializable?) {
                        val groupAndRed = obj as GroupAndRedInfo
                        this@QRCodeScanActivity.runOnUiThread {
                            this@QRCodeScanActivity.hideLoading()
                            // On code 0, the join screen gets the group id from the red packet
                            // data, the scanned code and the red money; otherwise nothing is
                            // shown.
                            if (groupAndRed.code == 0) {
                                JoinGroupChatActivity.start(
                                    this@QRCodeScanActivity.bActivity,
                                    groupAndRed.data.red.groupId.toString(), groupQrCodeV,
                                    groupAndRed.data.red.redMoney
                                )
                            }
                        }
                    }
                }, groupQrCodeV)
            }
            else -> { //可能是网址链接
                // Uri.parse yields a null scheme for plain text, and equals then returns false for
                // both checks.
                val scheme = Uri.parse(result).scheme
                if (scheme.equals("http", true) || scheme.equals("https", true)) {
                    SimpleWebViewActivity.start(bActivity, result)
                } else {
                    Msg.showToast(getString(R.string.The_qr_code_is_invalid_please_scan_it_again))
                }
            }
        }
    }
}
