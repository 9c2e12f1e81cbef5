/*
 * Lets the user pick up to nine local pictures in a three-column grid, upload each one, and return
 * the stored object names with the typed text to the caller. The grid and the uploads both work
 * from the pictures list, whose last entry is always the "addSymbol" tile for adding more. Sending
 * fetches an upload token for each existing file through UploadTask, and each token answer starts
 * one upload. Shared counters track the uploads, and the activity finishes with RESULT_OK only
 * once every upload it still counts has succeeded.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.StsTokenInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.ui.activity.chatfile.UploadListener
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.PhotoUtils
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidthMatch
import kotlin.jvm.internal.Ref.IntRef
import java.io.File
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

/**
 * Hosts the picture grid, the picker result handling and the upload fan-out described above.
 */
class PicturesGroupActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_pictures_group
    override fun initViews() {
        findViewById<TextView>(R.id.tv_cancel).apply {
            setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tv_send).apply {
            setOnClickListener {
                // A size of one means only the add tile is present, so nothing has been chosen
                // yet.
                if (pictures.size <= 1) {
                    ToastUtils.showShort("请选择图片")
                } else startUpload()
            }
        }
        // The add tile goes in before any picture so it stays the last entry, which every position
        // check below relies on.
        pictures.add("addSymbol")
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = GridLayoutManager(bActivity, 3)
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    companion object {
        /**
         * Opens the screen with request code 2314, and the caller reads the "result_data_*" extras
         * from the returned Intent.
         */
        fun start(act: Activity) {
            act.startActivityForResult(Intent(act, PicturesGroupActivity::class.java), 2314)
        }
    }

    /**
     * Holds local file paths in picking order, followed by the "addSymbol" entry that draws the
     * add tile.
     */
    private val pictures = ArrayList<String>()
    /**
     * Lazy, so the adapter is first built in initViews and binds directly to the live pictures
     * list.
     */
    private val adapter by lazy {
        MultiTypeAdapter(pictures).apply {
            register(String::class.java, PictureItemBinder())
        }
    }

    /**
     * Draws the last position as the add tile and every other position as a picture that can be
     * tapped to preview or long-pressed to delete.
     */
    inner class PictureItemBinder : ItemViewBinder<String, ViewHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
            return ViewHolder(inflater.inflate(R.layout.item_pictures_group, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, path: String) {
            holder?.apply {
                imageView.apply {
                    val position = holder.layoutPosition
                    // The last position is the add tile, whatever string it holds.
                    if (position == pictures.size - 1) {
                        setImageResource(R.drawable.icon_add)
                        // With nine real pictures the add tile is hidden, so the grid caps at
                        // nine. For example, size 10 means 9 pictures plus the tile.
                        if (9 == pictures.size - 1) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                        }
                    } else {
                        GlideLoadUtils.getInstance().loadUrl(
                            bActivity,
                            path,
                            this,
                            R.drawable.icon_third_app_defualt
                        )
                        // Set explicitly because a recycled holder may have been a hidden add
                        // tile.
                        visibility = View.VISIBLE
                    }
                    setOnClickListener {
                        // The position is read again at tap time rather than taken from the bind,
                        // since deletions shift items.
                        if (holder.layoutPosition == pictures.size - 1) {
                            // 到达底部.选择图片
                            PhotoUtils.choosePhoto(
                                bActivity,
                                9 - (pictures.size - 1)
                            )
                        } else {
                            ShowPicturesGroupActivity.start(bActivity, getUploadPaths(), holder.layoutPosition)
                        }
                    }
                    setOnLongClickListener {
                        val position = holder.layoutPosition
                        // The add tile cannot be deleted.
                        if (position != pictures.size - 1) {
                            showDeleteMenu(position)
                        }
                        false
                    }
                }
            }
        }

        /**
         * Shows a bottom-anchored menu with delete and cancel choices for the picture at this
         * position.
         */
        private fun showDeleteMenu(position: Int) {
            SimpleTextPopWidthMatch(bActivity).apply {
                setDatas(
                    Constant.getDeleteAndCancel(bActivity),
                    DeleteCallback(this, position)
                )
                setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                showPopupWindow()
            }
        }

        /**
         * Removes the picture on item id "0" and dismisses the menu for any choice.
         */
        inner class DeleteCallback(
            private val match: SimpleTextPopWidthMatch,
            private val position: Int
        ) :
            OnObjectCallBackListener {
            override fun onObjectCallBack(bean: Any?) {
                when ((bean as SimpleTextPopItemBean).id) {
                    "0" -> {
                        // Uses the position captured when the menu opened, and the full refresh
                        // redraws the shifted tiles and the add tile's visibility.
                        pictures.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                }
                match.dismiss()
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.img)
    }

    /**
     * Handles only the image picker's result, identified by request code 1 and the picker's items
     * result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == 1 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            /**
             * 回调返回的图片列表
             */
            try {
                val images =
                    data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                // The add entry is dropped first so the new paths land before it, then it is
                // appended again to stay last.
                pictures.removeAt(pictures.size - 1)
                if (StrNumUtil.notEmptyList(images)) {
                    pictures.addAll(images.map { it -> it.path })
                }
                pictures.add("addSymbol")
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the list without the trailing add entry. Removing at pictures.size - 1 is the copy's
     * last index because the copy has the same length.
     */
    private fun getUploadPaths(): ArrayList<String> {
        val localPictures = ArrayList<String>()
        localPictures.addAll(pictures)
        localPictures.removeAt(pictures.size - 1)
        return localPictures
    }

    /**
     * Starts one token request per path whose file exists. Missing files are never counted, so
     * with none existing nothing happens and no loading is shown.
     */
    private fun startUpload() {
        val localPictures = getUploadPaths()
        val successCount = IntRef().apply {
            element = 0
        }
        val upLoadAllTime = IntRef().apply {
            // The expected number of finished uploads. Each failure lowers it and each success
            // raises successCount, and completion is when the two match.
            element = localPictures.count { File(it).exists() }
        }
        val serverPicList = ArrayList<String>()
        localPictures.forEachIndexed { index, it ->
            val ftc = File(it)
            if (ftc.exists()) {
                // Called once per existing file, before its request.
                showLoading()
                // Each task keeps its index in localPictures so its uploaded key can be mapped
                // back to the local path.
                val success = object : UploadTask(
                    index,
                    it,
                    bActivity,
                    this@PicturesGroupActivity,
                    serverPicList,
                    upLoadAllTime,
                    successCount,
                    localPictures
                ) {}
                val b64 = ftc.extension
                // Requests a token for this file's extension with the "STATIC" type, and the
                // answer arrives in the task's callbacks.
                ApiRequests.getBucketStsToken(bActivity, success, b64, "STATIC")
            }
        }
    }

    /**
     * Turns one token answer into one upload and, on the last outstanding result, builds the
     * activity's result. Abstract only in name; it is used through an empty anonymous subclass.
     */
    abstract inner class UploadTask(
        private val position: Int,
        private val path: String,
        activity: BaseActivity,
        private val pictureActivity: PicturesGroupActivity,
        private val serverPicList: ArrayList<String>,
        private val upLoadAllTime: IntRef,
        private val successCount: IntRef,
        private val allPaths: ArrayList<String>
    ) : BaseActivityCallback<StsTokenInfo>(
        activity
    ) {
        // Token answers and upload callbacks come on worker threads; they share the counters
        // and the key list, so each is handled on the main thread.
        override fun Success(result: StsTokenInfo?) {
            pictureActivity.runOnUiThread { uploadWithToken(result as StsTokenInfo?) }
        }

        /**
         * A failed request counts as a missing token, so the file is dropped from the expected
         * total.
         */
        override fun Failure(o: Any?) {
            super.Failure(o)
            pictureActivity.runOnUiThread { uploadWithToken(null) }
        }

        override fun otherData(msg: String?, code: Int) {
            super.otherData(msg, code)
            pictureActivity.runOnUiThread { uploadWithToken(null) }
        }

        /**
         * A null, nonzero-code or empty-data token drops this file from the expected count. If
         * that drop meets the success count, loading is hidden but no result is set here.
         */
        fun uploadWithToken(result: StsTokenInfo?) {
            if (result == null || 0 != result.code || result.data == null) {
                upLoadAllTime.element--
                if (successCount.element == upLoadAllTime.element) {
                    pictureActivity.hideLoading()
                }
                return
            }
            val b = result.data
            // Prefixes the first file name from the token with the picture's index. For example,
            // index 2 and name "a.jpg" give "2a.jpg". With at most nine pictures, the index is a
            // single digit.
            val objectKeyWithIndex = position.toString() + b.fileNames[0]
            // The key is recorded before the upload and removed again on failure.
            serverPicList.add(objectKeyWithIndex)
            ChatFileOss.uploadFileWithIndex(
                pictureActivity.bActivity,
                b.accessKeyId,
                b.secretAccessKey,
                b.securityToken,
                b.endpoint,
                b.bucketName,
                objectKeyWithIndex,
                path,
                object :
                    UploadListener {
                    override fun onComplete() = pictureActivity.runOnUiThread {
                        // Example: three files, one token fails, so the expected count becomes 2.
                        // The second success makes 2 == 2, and the result is returned.
                        successCount.element++
                        Log.e("upLoadSuccessTime", successCount.element.toString())
                        if (successCount.element == upLoadAllTime.element) {
                            pictureActivity.hideLoading()
                            //等待全部返回后根据服务器返回的标签一一对应排序
                            if (serverPicList.size > 1) {
                                //排序图片
                                serverPicList.sortWith(Comparator<String> { o1, o2 -> o1.compareTo(o2!!) })
                            }
                            // Removes the one-digit index to get the stored object names.
                            val picNames = ArrayList<String>(serverPicList.map { it.substring(1) })
                            // The first character is the index into allPaths, giving the local
                            // path that matches each uploaded name.
                            val picPaths = ArrayList<String>(serverPicList.map { allPaths[it.substring(0, 1).toInt()] })
                            val put = Intent().apply {
                                val edt = pictureActivity.findViewById<EditText>(R.id.edt)
                                putExtra("result_data_text", edt.text.toString())
                                putExtra("result_data_pictures", picPaths)
                                putExtra("result_data_bucket", b.bucketName)
                                putExtra("result_data_obj", picNames)
                            }
                            // Returns the text, local paths, bucket and object names to the caller
                            // from start().
                            pictureActivity.setResult(Activity.RESULT_OK, put)
                            pictureActivity.finish()
                        }
                    }

                    // Drops this key and lowers the expected count. If all remaining uploads have
                    // already succeeded, the same result is built from the keys that did upload.
                    override fun onFailure(objectKeyWithIndex: String) = pictureActivity.runOnUiThread {
                        serverPicList.remove(objectKeyWithIndex)
                        upLoadAllTime.element--
                        Log.e(
                            "upLoadSuccessTime",
                            "upLoadAllTime--" + upLoadAllTime.element
                        )
                        //等待全部返回后根据服务器返回的标签一一对应排序
                        if (successCount.element == upLoadAllTime.element) {
                            pictureActivity.hideLoading()
                            //等待全部返回后根据服务器返回的标签一一对应排序
                            if (serverPicList.size > 1) {
                                //排序图片
                                serverPicList.sortWith(Comparator<String> { o1, o2 -> o1.compareTo(o2!!) })
                            }
                            val picNames = ArrayList<String>(serverPicList.map { it.substring(1) })
                            val picPaths = ArrayList<String>(serverPicList.map { allPaths[it.substring(0, 1).toInt()] })
                            val put = Intent().apply {
                                val edt = pictureActivity.findViewById<EditText>(R.id.edt)
                                putExtra("result_data_text", edt.text.toString())
                                putExtra("result_data_pictures", picPaths)
                                putExtra("result_data_bucket", b.bucketName)
                                putExtra("result_data_obj", picNames)
                            }
                            pictureActivity.setResult(Activity.RESULT_OK, put)
                            pictureActivity.finish()
                        }
                    }
                })
        }
    }
}
