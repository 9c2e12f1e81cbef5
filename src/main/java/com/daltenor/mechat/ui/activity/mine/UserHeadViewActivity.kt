/*
 * Shows a head image full-screen and lets the user replace it, either for their own profile or,
 * when isGroup is set, for a group. A tap on the right icon opens the picker; the picked file
 * returns through onActivityResult, and uploadImage then requests a temporary storage token and
 * uploads through ChatFileOss. The uploaded URL goes to updateGroupIcon or updateUserHead. For
 * groups, success re-reads the group with updateGroupHead, writes the new icon into the cached
 * group, broadcasts it locally and closes. imagePath is shared by all these steps: it starts as
 * the intent's URL, becomes the picked local path, and for groups ends as the server's headerImg.
 */
package com.daltenor.mechat.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.github.chrisbanes.photoview.OnPhotoTapListener
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.belralio.im.api.ApiRequests
import com.belralio.im.dao.GroupInfoManager
import com.belralio.im.model.BaseBean
import com.belralio.im.model.GroupInfoForManage
import com.belralio.im.model.JustCodeAndMsgInfo
import com.belralio.im.model.StsTokenInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.ui.activity.chatfile.UploadUrlListener
import com.daltenor.mechat.ui.popwindow.SaveImagePopup
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PhotoUtils
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.image.ImageUtils
import kotlinx.android.synthetic.main.activity_user_head_view.*
import java.io.File

class UserHeadViewActivity : BaseActivity(), View.OnClickListener {
    /**
     * Chooses which server update runs after the upload and whether groupId is used at all.
     */
    private var isGroup = false
    private var requestCode = 1011
    /**
     * Sent to updateUserInfo together with the uploaded URL, so the server knows which profile
     * field is being changed.
     */
    private var imageType = "headImg"
    private var imagePath = ""
    private var groupId = ""

    companion object {
        /**
         * The extra keys written here are the same ones initViews reads back. groupId defaults to
         * empty and only matters when isGroup is true.
         */
        fun start(context: Context, path: String, isGroup: Boolean = false, groupId: String = "") {
            val intent = Intent(context, UserHeadViewActivity::class.java)
            intent.putExtra("pathKey", path)
            intent.putExtra("isGroupKey", isGroup)
            intent.putExtra("groupIdKey", groupId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_head_view
    }

    override fun initViews() {
        setStatusBarColor2("#000000")
        imagePath = intent.getStringExtra("pathKey")
        isGroup = intent.getBooleanExtra("isGroupKey", false)
        groupId = intent.getStringExtra("groupIdKey")
        // Glide loading is skipped once the activity is destroyed. ic_head is shown while loading
        // or when loading fails.
        if (!bActivity.isDestroyed) {
            GlideLoadUtils.getInstance().loadUrl(bActivity, imagePath, photo_view,R.drawable.ic_head)
        }
        // A single tap anywhere on the photo closes the viewer.
        photo_view.setOnPhotoTapListener(OnPhotoTapListener { view, x, y ->
            finish()
        })
        left_back.setOnClickListener(this)
        right_icon.setOnClickListener(this)
        photo_view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                var saveImagePopup = SaveImagePopup(this@UserHeadViewActivity)
                saveImagePopup.setListener(object : SaveImagePopup.SaveImageListener {
                    override fun onSave() {
                        // Saving uses the URL after ImageUtils.urlRemoveLastForClear has processed
                        // it, not the displayed imagePath as it stands.
                        var imagePathNew = ImageUtils.urlRemoveLastForClear(imagePath)
                        saveImage(imagePathNew)
                    }
                })
                saveImagePopup.showAtBottom(photo_view)
                return true
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data1: Intent?) {
        super.onActivityResult(requestCode, resultCode, data1)
        // Only picker results are handled here. Under this result code, a missing intent or any
        // request code other than 1 shows the no-data toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//添加图片返回
            if (data1 != null && requestCode == 1) {
                var images = data1.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                // Only the first picked item is used. From here imagePath is a local file path,
                // which uploadImage checks with File.exists.
                imagePath = images[0].path
                uploadImage(imagePath)
                if (!bActivity.isDestroyed) {
                    GlideLoadUtils.getInstance().loadUrl(bActivity, imagePath, photo_view,R.drawable.ic_head)
                }
            } else {
                ToastUtils.showShort(getString(R.string.meiyoushuju))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_back -> {
                finish()
            }
            R.id.right_icon -> {
                PhotoUtils.choosePhotoCrop(bActivity)
            }
        }
    }


    private fun updateUserHead(path: String) {
        ApiRequests.updateUserInfo(this@UserHeadViewActivity, object : BaseActivityCallback<BaseBean>(bActivity) {
            override fun Success(b: BaseBean?) {
                handleUserHeadResult(b as BaseBean?)
            }

            fun handleUserHeadResult(b: BaseBean?) {
                runOnUiThread {
                    // The code here is compared as the string "0", while the token response below
                    // compares it as the number 0.
                    if (b?.code == "0") {
                        Msg.showToast(getString(R.string.edit_success))
                    } else {
                        Msg.showToast(getString(R.string.edit_fail))
                        Msg.e(b?.message)
                    }
                }
            }
        }, imageType, path)
    }

    private fun updateGroupIcon(path: String) {
        ApiRequests.updateGroupIcon(bActivity, object : BaseActivityCallback<JustCodeAndMsgInfo>(bActivity) {
            override fun Success(b: JustCodeAndMsgInfo?) {
                handleGroupIconResult(b as JustCodeAndMsgInfo?)
            }

            fun handleGroupIconResult(b: JustCodeAndMsgInfo?) {
                // The toast appears before the UI-thread block runs; the group is then fetched
                // again to pick up the stored header URL.
                Msg.showToast(getString(R.string.edit_success))
                runOnUiThread {
                    updateGroupHead()
                }

            }
        }, groupId, path)
    }

    private fun uploadImage(url: String) {
        val dirFile = File(url)
        // If the file does not exist, nothing is uploaded and no message is shown.
        if (dirFile.exists()) {
            // For example "/sdcard/a/photo.jpg" gives "jpg". It is sent with "HEADIMG" when the
            // token is requested.
            val locationImageBase = dirFile.extension
            ApiRequests.getBucketStsToken(bActivity, object : BaseActivityCallback<StsTokenInfo>(bActivity) {
                override fun Success(b: StsTokenInfo?) {
                    handleTokenResult(b as StsTokenInfo?)
                }

                fun handleTokenResult(b: StsTokenInfo?) {
                    if (b != null) {
                        // The server message is shown whether or not the token request succeeded.
                        Msg.showToast(b.message)
                        if (b.code == 0) {
                            // Uploads the local file with the temporary credentials, using the
                            // first server-assigned name in fileNames as the object name.
                            ChatFileOss.uploadFileWithUrlListener(bActivity, b.data.accessKeyId, b.data.secretAccessKey, b.data.securityToken, b.data.endpoint, b.data.bucketName, b.data.fileNames[0], url, object : UploadUrlListener {
                                override fun onUploaded(fileUrl: String) {
                                    if (isGroup) {
                                        updateGroupIcon(fileUrl)
                                    } else {
                                        updateUserHead(fileUrl)
                                    }
                                }
                            })
                        }
                    }
                }
            }, locationImageBase, "HEADIMG")
        }
    }


    private fun saveImage(imagePath: String) {
        if (!bActivity.isDestroyed) {
            // Glide loads into the hidden iv_temp view. setResource is overridden, so the bitmap
            // is written to the gallery instead of being displayed.
            Glide.with(bActivity).asBitmap().load(imagePath).into(object : BitmapImageViewTarget(iv_temp) {
                override fun setResource(resource: Bitmap?) {
                    if (resource != null) {
                        com.lzy.imagepicker.util.MediaUtil.saveImageToGallery(bActivity, resource)
                        Msg.showToast(if (!TextUtils.isEmpty(this@UserHeadViewActivity.imagePath)) getString(R.string.xiazaichengg) else getString(R.string.xiazaishibai))
                    }
                }
            })
        }
    }

    private fun updateGroupHead() {
        var editGroupIntroductionCallBack = object : BaseActivityCallback<GroupInfoForManage>(bActivity) {
            override fun Success(b: GroupInfoForManage?) {
                handleGroupHeadResult(b as GroupInfoForManage?)
            }

            // Handles the group data read back after the icon update. The loading indicator is
            // hidden only when a non-null result arrives.
            fun handleGroupHeadResult(b: GroupInfoForManage?) {
                if (b != null) {
                    runOnUiThread {
                        hideLoading()
                        if (StrNumUtil.notEmptyList(b.data)) {
                            try {
                                // Only the first returned group is used. Any exception thrown in
                                // this block is printed and swallowed, and the activity then stays
                                // open.
                                var groupInfoForManage = b.data!!.get(0)
                                if (groupInfoForManage != null) {
                                    imagePath = groupInfoForManage.headerImg
                                    // groupId is converted to a long to find the cached group. If
                                    // the group is not cached, the broadcast still goes out.
                                    var groupInfo = MessageManager.getInstance().getGroup(StrNumUtil.Str2Long(groupId))
                                    if (groupInfo != null) {
                                        groupInfo.icon = imagePath
                                        GroupInfoManager.getInstance().saveGroup(groupInfo)
                                    }
                                    // The cache is saved and the broadcast sent before finish, so
                                    // listeners see the new icon by the time this screen closes.
                                    sendHeadImgBroadcast()
                                    finish()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        // The loading indicator is shown before the request starts and stays visible until
        // handleGroupHeadResult hides it.
        showLoading()
        ApiRequests.searchGroupForManage(bActivity, editGroupIntroductionCallBack, groupId)

    }

    private fun sendHeadImgBroadcast() {
        var mLocalBroadcastManager = LocalBroadcastManager.getInstance(bActivity);
        // Receivers must register this exact action string. The "groupHeadImg" extra carries the
        // current imagePath, which is the server headerImg when called from updateGroupHead.
        var intent = Intent("greenYunXunAiocom.daltenor.mechat.ui.activity.mine.UserHeadViewActivity")
        intent.putExtra("groupHeadImg", imagePath)
        mLocalBroadcastManager.sendBroadcast(intent);
    }
}
