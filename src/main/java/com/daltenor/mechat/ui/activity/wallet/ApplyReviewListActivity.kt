/*
 * Shows a list of review applications and lets the reviewer send a text message to an applicant.
 * On view setup, setWhiteStatusBar fetches the entries through ApiRequests.getShopAccountList. It
 * appends them to dataList, the list the ApplyReviewAdapter was built on, and notifies the
 * adapter. The adapter's approve callback takes the entry at the tapped position and passes its
 * phone and userArea to sendCode. sendCode limits sends per applicant with a timestamp kept in
 * SPUtils, while reject simply closes the screen.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.ApplyReviewInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.ApplyReviewAdapter
import com.daltenor.mechat.util.Msg

/**
 * 申请审核列表
 */
class ApplyReviewListActivity : BaseActivity() {


    /**
     * Nullable because it is only created in initViews; the ?. calls elsewhere skip any access
     * made before that.
     */
    private var adapter: ApplyReviewAdapter? = null
    /**
     * This is the same list instance the adapter reads from, so rows change only by mutating it
     * and then notifying the adapter.
     */
    private val dataList: ArrayList<ApplyReviewInfo.DataBean> = ArrayList()
    override fun getLayoutId(): Int = R.layout.activity_apply_review_list

    override fun initViews() {
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).text = getString(R.string.shenheliebiao)
        setWhiteStatusBar()
        adapter = ApplyReviewAdapter(R.layout.item_apply_review, this, dataList)
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    override fun initListeners() {
        adapter?.listener = object : ApplyReviewAdapter.ApplyReviewListener {
            override fun approve(position: Int) {
                // position indexes dataList directly, so it has to come from the adapter that
                // displays this list.
                val bean=dataList[position]
                sendCode(bean.phone,bean.userArea)
            }

            override fun reject(position: Int) {
                finish()
            }

        }
    }

    private fun setWhiteStatusBar() {
        showLoading()
        ApiRequests.getShopAccountList(this, object : BaseActivityCallback<ApplyReviewInfo>(bActivity) {
            override fun Success(data: ApplyReviewInfo?) {
                handleResult(data as ApplyReviewInfo?)
            }

            fun handleResult(info: ApplyReviewInfo?) {
                runOnUiThread {
                    hideLoading()
                    if (info != null && info.code == 0) {
                        // Entries are appended to whatever dataList already holds.
                        dataList.addAll(info.data)
                        adapter?.notifyDataSetChanged()
                    } else {
                        Msg.showToast(info?.message)
                    }
                }
            }
        })


    }

    private fun sendCode(phone:String,code:String) {
        // The key is the area code followed by the phone, e.g. userArea "1" and phone "555" give
        // "1555", so the limit applies per applicant.
        var key=code+phone
        // Defaults to 0 when nothing is stored, so the elapsed time becomes the full epoch value
        // and a first send passes the check.
        val time = SPUtils.getInstance().getLong(key, 0)
        val currentTime = System.currentTimeMillis()
        val millisecond = currentTime - time
        // Example: a send 15000 ms ago gives 15000 < 60000, and the toast receives 60 - 15000/1000
        // = 45 as the seconds left.
        if (millisecond < 60000) {
            Msg.showToast(getString(R.string.duanxinguoduan, 60 - millisecond / 1000))
            return
        }
        showLoading()
        ApiRequests.sendMessageToBusiness(this, object : BaseActivityCallback<ApplyReviewInfo>(bActivity) {
            override fun Success(data: ApplyReviewInfo?) {
                handleResult(data as ApplyReviewInfo?)
            }

            fun handleResult(info: ApplyReviewInfo?) {
                hideLoading()
                if (info != null && info.code == 0) {
                    Msg.showToast(getString(R.string.duanxinfacg))
                } else {
                    Msg.showToast(info?.message)
                }
                // The timestamp is written after every Success callback, whether or not code is 0,
                // which opens a new 60-second window.
                SPUtils.getInstance().putLong(key, System.currentTimeMillis())
            }
        }, phone,code)
    }

    companion object {

        /**
         * Launches the list screen without extras.
         */
        fun start(context: BaseActivity) {
            val intent = Intent(context, ApplyReviewListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
