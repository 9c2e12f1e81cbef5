/*
 * Shows one chat group's avatar and name and, when its row is tapped, shares the shareInfo payload
 * to that group through one of two API calls chosen by the shareType extra. start packs five
 * string extras and launches with request code 1, and initViews reads each of them back with !!,
 * so every extra must be present or the screen crashes on open. On a non-null success result,
 * either share path hides loading, shows a toast, returns result code 1 with resultKeyIsFinish set
 * to true, and finishes.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.image.GlideLoadUtils

class FollowOrderSelectGroupActivity : BaseActivity() {


    /**
     * Sent to the API as a one-element array, so the share always targets exactly this one group.
     */
    private var groupId="";

    private var shareInfo="";
    private var groupName="";
    private var groupImg="";


    /**
     * Only "shareTypeOrder" and "shareTypeGoods" are handled; any other value makes a tap on the
     * row do nothing.
     */
    private var shareType="";




    override fun getLayoutId(): Int {
        return R.layout.activity_follow_order_select_group
    }

    override fun initViews() {

        // Each !! throws if the activity is launched without start and an extra is missing.
        groupId=intent.getStringExtra("groupIDKey")!!
        shareInfo=intent.getStringExtra("shareInfoKey")!!;
        groupName=intent.getStringExtra("groupNameKey")!!;
        groupImg=intent.getStringExtra("groupImgKey")!!;
        shareType=intent.getStringExtra("shareType")!!;


        GlideLoadUtils.getInstance().loadUrl(
            activity,
            groupImg,
            findViewById(R.id.img_head),
            R.drawable.ic_head
        )

        findViewById<TextView>(R.id.tv_group_name).text=groupName
        findViewById<ImageView>(R.id.right_icon).visibility=View.GONE

        findViewById<TextView>(R.id.center_title).text=getString(R.string.xuanze)

    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            // Picks the API call by exact string match on shareType, e.g. "shareTypeGoods" leads
            // to shareGoods.
            when(shareType){
                "shareTypeOrder"->{
                    setWhiteStatusBar()
                }
                "shareTypeGoods" ->{
                    setTransparentStatusBar()
                }
            }

        }
    }
    /**
     * Sends shareInfo to groupId through shareFollowOrder.
     */
    private fun setWhiteStatusBar(){

        ApiRequests.shareFollowOrder(activity,object :
            BaseActivityCallback<JustCodeAndMsgInfo>(
                activity
            ) {

            override fun Success(result: JustCodeAndMsgInfo?) {

                // A null result leaves the activity open with no toast and no result set.
                if (result != null) {

                    // UI work is posted to the main thread because the callback is not assumed to
                    // run there.
                    runOnUiThread {

                        hideLoading();
                        ToastUtils.showShort(getString(R.string.gendanfenxiangcg))

                        val intent = Intent()
                        intent.putExtra("resultKeyIsFinish", true)
                        // Result code is 1, not RESULT_OK (-1), so the caller must test for 1.
                        setResult(1, intent)
                        finish()

                    }

                }
            }
        }, arrayOf(groupId),shareInfo
        )


    }

    /**
     * Same flow as the follow-order share, but through shareGoods and with the goods success
     * message.
     */
    private fun setTransparentStatusBar() {

        ApiRequests.shareGoods(activity,object :
            BaseActivityCallback<JustCodeAndMsgInfo>(
                activity
            ) {

            override fun Success(result: JustCodeAndMsgInfo?) {

                if (result != null) {

                    runOnUiThread {
                        hideLoading();
                        ToastUtils.showShort(getString(R.string.shangpinfenxiangcg))

                        val intent = Intent()
                        intent.putExtra("resultKeyIsFinish", true)
                        setResult(1, intent)
                        finish()

                    }

                }
            }
        },
            arrayOf(groupId),
            shareInfo)

    }

    companion object {

        /**
         * The caller's onActivityResult receives request code 1 and, on success, result code 1.
         */
        fun start(

            activity: Activity,


            groupId:String,


            shareInfo:String,

            groupName:String,


            groupImg:String,

            shareType: String

        ) {

            val intent = Intent(activity, FollowOrderSelectGroupActivity::class.java)
            intent.putExtra("groupIDKey", groupId)


            intent.putExtra("shareInfoKey", shareInfo)

            intent.putExtra("groupNameKey", groupName)

            intent.putExtra("groupImgKey", groupImg)


            intent.putExtra("shareType", shareType);

            activity.startActivityForResult(
                intent,
                1
            )
        }
    }

}
