/*
 * Shows a full-screen pager of group pictures opened at a given position. The pictures come from
 * local paths when the launch list has entries, and otherwise from the url list rewritten through
 * ChatFileOss.getResizedUrl with the bucket. Pages are built once in initViews into viewList,
 * which the adapter serves directly, and tapping a picture closes the screen.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_show_pictures_group.*

class ShowPicturesGroupActivity : BaseActivity() {

    private val viewList = ArrayList<View>()

    override fun getLayoutId(): Int {
        return R.layout.activity_show_pictures_group
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViews() {
        val imagesPath = intent.getStringArrayListExtra("IMAGES_PATH")
        val imagesUrl = intent.getStringArrayListExtra("IMAGES_URL")

        val pathList = arrayListOf<String>()
        // Local paths win: the url list and bucket are read only when the path list is empty, and
        // each url is mapped to its resized form in the same order.
        if (StrNumUtil.notEmptyList(imagesPath)) {
            pathList.addAll(imagesPath)
        } else {
            val bucket = intent.getStringExtra("bucket")
            val resizeImagesPath = arrayListOf<String>()
            imagesUrl.forEach {
                resizeImagesPath.add(
                    ChatFileOss.getResizedUrl(
                        bucket,
                        it
                    )
                )
            }
            pathList.addAll(resizeImagesPath)
        }
        for (url in pathList) {
            addPage(url)
        }
        mViewPager.adapter = MyViewPagerAdapter()
        // position indexes pathList, so it refers to the order of the list given to start; without
        // the extra the first page opens.
        mViewPager.setCurrentItem(intent.getIntExtra("position", 0), true)
    }

    private fun addPage(imageUrl: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_pictures_group_detail, null)
        val photoView = view.findViewById<PhotoView>(R.id.photoView)
        GlideLoadUtils.getInstance().loadUrl(activity, imageUrl, photoView, R.drawable.icon_chat_img_default_big)

        photoView.setOnClickListener {
            finish()
        }
        viewList.add(view)
    }

    inner class MyViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return viewList.size
        }

        /**
         * Returns the prebuilt view as the page key, matched by identity in isViewFromObject.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewList[position])
            return viewList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(viewList[position])
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }

    companion object {
        /**
         * originUrl and bucket are used only when list is empty; bucket defaults to an empty
         * string.
         */
        fun start(context: Context, list: ArrayList<String>, position: Int, originUrl: ArrayList<String>? = null, bucket:String ="") {
            val intent = Intent(context, ShowPicturesGroupActivity::class.java)
            intent.putStringArrayListExtra("IMAGES_PATH", list)
            intent.putExtra("position", position)
            intent.putStringArrayListExtra("IMAGES_URL", originUrl)
            intent.putExtra("bucket", bucket)
            context.startActivity(intent)
        }
    }
}
