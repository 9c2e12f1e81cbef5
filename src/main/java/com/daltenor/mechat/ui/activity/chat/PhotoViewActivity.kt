/*
 * Shows one image full screen, loading the URL from the "str1Key" extra through GlideLoadUtils
 * with the drawable from "str2Key" as placeholder. A tap on the photo closes the screen. A long
 * press opens SaveImagePopup, whose save action loads the same URL again as a bitmap, writes it to
 * the gallery and shows a toast for the result. start fills both extras.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.popwindow.SaveImagePopup
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_photo_view.*

class PhotoViewActivity : BaseActivity() {

    // Nullable by type, but initViews always sets it through getIntExtra with a default, so the
    // later !! holds.
    private var placeholderRes: Int? = R.drawable.url_default_icon
    var imageUrl: String? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_view
    }

    override fun initViews() {
        setStatusBarColor2("#000000");
        imageUrl = intent.getStringExtra("str1Key")
        // If the caller omitted "str2Key", the default icon is used.
        placeholderRes = intent.getIntExtra("str2Key", R.drawable.url_default_icon)
        GlideLoadUtils.getInstance().loadUrl(
            activity,
            imageUrl,
            photo_view,
            placeholderRes!!
        )
        setTransparentStatusBar()
    }

    private fun setTransparentStatusBar() {
        // Despite its name, this only wires the tap and long-press listeners.
        photo_view.setOnPhotoTapListener { view, x, y ->
            finish()
        }
        photo_view.setOnLongClickListener {
            val imagePopup = SaveImagePopup(this@PhotoViewActivity)
            imagePopup.setListener(object : SaveImagePopup.SaveImageListener {
                override fun onSave() {
                    loadImage(imageUrl!!)
                }
            })
            imagePopup.showAtBottom(photo_view)
            // Returning true consumes the long press so no further click handling runs.
            true
        }
    }

    private fun loadImage(url: String?) {
        Glide.with(this)
            .asBitmap()
            .load(url)
            .into(object : BitmapImageViewTarget(photo_view) {
                // setResource draws the bitmap through super and also hands it to the save call.
                override fun setResource(resource: Bitmap?) {
                    super.setResource(resource)
                    resource?.let {
                        val path = com.lzy.imagepicker.util.MediaUtil.saveImageToGallery(this@PhotoViewActivity, it)
                        // A null or empty path from saveImageToGallery counts as a failed
                        // download.
                        if (!TextUtils.isEmpty(path)) {
                            Msg.showToast(getString(R.string.xiazaichengg))
                        } else {
                            Msg.showToast(getString(R.string.xiazaishibai))
                        }
                    }
                }
            })
    }

    companion object {

        fun start(context: Context, path: String, placeholderRes: Int) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putExtra("str1Key", path)
            intent.putExtra("str2Key", placeholderRes)
            context.startActivity(intent)
        }
    }


}
