/*
 * Displays a full-screen, swipeable pager of chat images, opened at the entry matching the "url"
 * extra. Its pages are built once in initViews from the image-message list or the url list that
 * callers leave on MeChatUtils before start3 launches it. Each page loads its picture from the
 * Glide cache or by a background download, closes the screen on tap, and on long press offers save
 * and, when a code is detected, scan. Saving downloads the cleaned url again off the main thread,
 * copies it under Constant.APP_CACHE_IMAGE and tells the media scanner. The shared static lists
 * are cleared on back and on destroy.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.belralio.im.IMMessage
import com.belralio.im.tools.MeChatUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.qrc.QRCodeScanActivity
import com.daltenor.mechat.ui.popwindow.SaveImageAndScanPopup
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.FileUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.ScanUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.image.ImageUtils
import com.daltenor.mechat.util.repeatclick.RxView
import kotlinx.android.synthetic.main.activity_show_image.*
import java.io.File
import java.util.concurrent.ExecutionException

/**
 * 1.单击返回
 * 2.长按二维码扫描
 */
class ShowImageActivity : BaseActivity() {

    /**
     * Shared list read from MeChatUtils; the reUrl of each message becomes one page, in list
     * order.
     */
    private var imageList: ArrayList<IMMessage>? = null

    private var adapter: MyViewPagerAdapter? = null
    /**
     * Pages in display order. addPage appends to it, so it must be assigned before addPage runs,
     * and the adapter hands out these same views.
     */
    private var viewList: ArrayList<View>? = null
    /**
     * Url from the launch intent, used only to choose the starting page.
     */
    private var url: String? = null
    private var urlList: ArrayList<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_show_image
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViews() {
        url = intent.getStringExtra("url")
        adapter = MyViewPagerAdapter()
        imageList = MeChatUtils.mImageList
        urlList = MeChatUtils.mUrlList
        imageList?.let { imageList ->
            viewList = ArrayList()
            for (msg in imageList) {
                addPage(msg.reUrl ?: "")
            }
            mViewPager.adapter = adapter
            // index counts the entries before the first one whose reUrl equals url; with reUrls
            // [a, b, c] and url b it stops at 1.
            var index = 0
            for (msg in imageList) {
                if (msg.reUrl == url) {
                    break
                } else {
                    index++
                }
            }
            mViewPager.setCurrentItem(index, true)
        }
        // Runs after the imageList block, so when both lists are set this replaces viewList and
        // the pages, and the url list is what is shown.
        urlList?.let { list ->
            viewList = ArrayList()
            for (url in list) {
                addPage(url)
            }
            mViewPager.adapter = adapter
            var index = 0
            for (url in list) {
                if (url == this.url) {
                    break
                } else {
                    index++
                }
            }
            mViewPager.setCurrentItem(index, true)
        }

        // 下载到本地相册
        RxView.setOnClickListeners(object : RxView.Action1<View> {
            override fun onClick(view: View?) {
                // Takes the url of the visible page from the same list the pages were built from,
                // checking urlList first as initViews effectively does.
                val url = when {
                    urlList != null -> urlList!![mViewPager.currentItem]
                    imageList != null -> imageList!![mViewPager.currentItem].reUrl
                    else -> ""
                }
                val realUrl = ImageUtils.urlRemoveLastForClear(url)
                saveImageToGallery(realUrl)
            }
        }, showImageDown)

    }

    override fun onBackAction() {
        super.onBackAction()
        // Clearing the shared lists means a later launch only shows the lists its own caller sets
        // again.
        MeChatUtils.mUrlList = null
        MeChatUtils.mImageList = null
    }

    override fun onDestroy() {
        super.onDestroy()
        MeChatUtils.mUrlList = null
        MeChatUtils.mImageList = null
    }

    private fun saveImageToGallery(imageUrl: String) {
        // Glide's downloadOnly(...).get() blocks until the file is ready, so the whole save runs
        // on a new thread; the isDestroyed check skips the save once the screen is gone.
        Thread(Runnable {
            try {
                if (activity.isDestroyed) {
                    return@Runnable
                }
                val file = Glide.with(activity).load(imageUrl).downloadOnly(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                ).get()
                val appDir = File(Constant.APP_CACHE_IMAGE)
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                val appSDCardDir =
                    File(Environment.getExternalStorageDirectory().toString() + "/" + "youxin", "imagePic")
                if (!appSDCardDir.exists()) {
                    appSDCardDir.mkdirs()
                }
                val bmPath = file.path
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds only the header is read, filling outMimeType without
                // decoding pixels; that type picks the .gif or .jpg extension.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(bmPath, options)
                val bitmapType = options.outMimeType
                var tempImg =
                if (bitmapType == "image/gif") {
                    //如果是gif格式的图片
                    File(appDir, "image_" + System.currentTimeMillis() + ".gif")
                } else {
                    File(appDir, "image_" + System.currentTimeMillis() + ".jpg")
                }

                // The copy result picks the toast; on success the media scan broadcast lets the
                // gallery index the new file, and the toast names its path.
                val success = FileUtils.copy(file, tempImg)
                runOnUiThread(Runnable {
                    val message: String
                    if (success) {
                        //下载成功
                        val fileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        fileIntent.data = Uri.fromFile(tempImg)
                        activity.sendBroadcast(fileIntent)
                        message = getString(R.string.tupianyixiazaidao) + tempImg.absolutePath
                    } else {
                        //下载失败
                        message = getString(R.string.xiazaishibai)
                    }
                    Msg.showToast(message)
                })
            } catch (e: InterruptedException) {
                e.printStackTrace()
                runOnUiThread { Msg.showToast(getString(R.string.xiazaishibai)) }
            } catch (e: ExecutionException) {
                e.printStackTrace()
                runOnUiThread { Msg.showToast(getString(R.string.xiazaishibai)) }
            }
        }).start()
    }

    private fun addPage(imgUrl: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_photo_detail, null)
        val photoView = view.findViewById<PhotoView>(R.id.photoView)
        val originalText = view.findViewById<TextView>(R.id.tv_original)

        // Remote urls first try the Glide cache of the cleaned url: a hit is shown at once and the
        // original-image label is hidden, while a miss downloads the url as given and leaves the
        // label visible so a tap can fetch the cleaned url.
        if (imgUrl.startsWith("http")) {
            val realUrl = ImageUtils.urlRemoveLastForClear(imgUrl)
            val imgFileForGlide = GlideLoadUtils.getInstance().getCacheFile(activity, realUrl)
            if (imgFileForGlide != null) {
                //缓存已存在
                val bmPath = imgFileForGlide.path
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(bmPath, options)
                val bitmapType = options.outMimeType
                if (bitmapType == "image/gif") {
                    //如果是gif格式的图片
                    GlideLoadUtils.getInstance().glideLoadGifForChatImageNoResize(imgFileForGlide, photoView)
                } else {
                    GlideLoadUtils.getInstance()
                        .glideLoadBitForChatImageNoResize(
                            activity, imgFileForGlide, photoView,
                            R.drawable.icon_chat_img_default_big
                        )
                }
                originalText.visibility = View.GONE
            } else {
                //如果缓存文件夹中不存在该缓存,则下载原图,之后显示在detail里面
                downloadAndShowPhoto(activity, photoView, imgUrl, R.drawable.icon_chat_img_default_big)
            }
        } else {
            // Non-http sources are downloaded directly and get no original-image option.
            downloadAndShowPhoto(activity, photoView, imgUrl, R.drawable.icon_chat_img_default_big)
            originalText.visibility = View.GONE
        }

        // Tapping any page closes the screen.
        photoView.setOnClickListener {
            MeChatUtils.mImageList = null
            finish()
        }

        //长按保存
        photoView.setOnLongClickListener {
            if (!activity.isFinishing) {
                // Only a BitmapDrawable yields a bitmap; otherwise bitmap is null, so no scan
                // option is offered and onScan does nothing.
                val bitmap = (photoView.drawable as? BitmapDrawable)?.bitmap
                val popup = SaveImageAndScanPopup(this@ShowImageActivity)
                popup.setListener(object : SaveImageAndScanPopup.SaveImageAndScanListener {
                    override fun onSave() {
                        val realUrl = ImageUtils.urlRemoveLastForClear(imgUrl)
                        saveImageToGallery(realUrl)
                    }

                    override fun onScan() {
                        bitmap?.let { QRCodeScanActivity.start(activity, ScanUtil.isCodeImage(it)) }
                    }
                })
                popup.showAtBottom(showImageDown)
                // The scan option appears only when ScanUtil.isCodeImage gives a non-empty result
                // for this bitmap, the same call whose result onScan hands to QRCodeScanActivity.
                if (bitmap != null && !ScanUtil.isCodeImage(bitmap).isNullOrEmpty()) {
                    popup.showScanOption()
                }
            }
            // Returning true consumes the long press, so the tap listener does not also close the
            // screen.
            true
        }

        originalText.setOnClickListener {
            val realUrl = ImageUtils.urlRemoveLastForClear(imgUrl)
            downloadAndShowPhoto(activity, photoView, realUrl, R.drawable.icon_chat_img_default_big)
            originalText.visibility = View.GONE
        }
        // A null viewList would drop the page, which is why initViews assigns the list before its
        // loops.
        viewList?.add(view)
    }

    private fun downloadAndShowPhoto(
        context: Context,
        photoView: PhotoView,
        imgUrl: String,
        defaultImg: Int
    ) {
        // Runs on a new thread because get() blocks; the result is copied under
        // Constant.APP_CACHE_IMAGE with the downloaded file's name plus .gif, whatever its real
        // type.
        Thread(Runnable {
            try {
                val file = Glide.with(context).load(imgUrl).downloadOnly(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                ).get()
                val appDir = File(Constant.APP_CACHE_IMAGE)
                if (!appDir.exists()) {
                    appDir.mkdirs()
                }
                val tempImg = File(appDir, file.name + ".gif")
                FileUtils.copy(file, tempImg)
                val bmPath = tempImg.path

                //获取原始图像类型
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(bmPath, options)
                // The MIME type from the header, not the file name, decides between the GIF loader
                // and the bitmap loader.
                val originalType = options.outMimeType

                // post moves the Glide call back to the UI thread, and the call is skipped once
                // the activity is destroyed.
                photoView.post {
                    if (!activity.isDestroyed) {
                        if (originalType == "image/gif") {
                            GlideLoadUtils.getInstance().glideLoadGifForChatImageNoResize(tempImg, photoView)
                        } else {
                            GlideLoadUtils.getInstance()
                                .glideLoadBitForChatImageNoResize(context, tempImg, photoView, defaultImg)
                        }
                    }
                }
            } catch (e: InterruptedException) {
                // Failures are only logged, so the page keeps whatever it showed before.
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }
        }).start()
    }

    inner class MyViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            // Zero pages while viewList is null.
            return viewList?.size ?: 0
        }

        /**
         * Returns the prebuilt view itself as the page key, which isViewFromObject matches by
         * identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewList?.get(position))
            return viewList!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(viewList!![position])
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    companion object {
        /**
         * Callers set MeChatUtils.mImageList or mUrlList before calling this; with neither set,
         * the pager has no pages.
         */
        fun start3(context: Context, url: String) {
            val intent = Intent(context, ShowImageActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }
}
