/*
 * Shows a friend request's profile from the "data" parcelable in the launching intent, then
 * refreshes avatar and display name through searchFriends, both here and on each resume. Accepting
 * calls acceptFriend; on code "0" it sends a local ACCEPT_REQUEST broadcast with the user id and
 * closes. The blacklist button confirms in a dialog before calling addToBlackList. Tapping the
 * remark field opens ModifyMarkActivity with request code 1003, and a RESULT_OK reply writes the
 * returned remark into the name field. Every server call is keyed by userId, taken from the "id"
 * extra.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.SearchFriends
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity
import com.daltenor.mechat.ui.view.dialog.BlacklistDialog
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_user_request_detail_info.*

class UserRequestDetailInfoActivity : BaseActivity(),View.OnClickListener{
    // Null if the "id" extra is absent; it is passed unchanged to every request.
    var userId:String? = null
       private set
    // Null if the "data" extra is missing, which leaves the text fields empty until the search
    // returns.
    var friendInfo:FriendInfo? = null
          private set

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_user_request_detail_info
    }

    override fun initViews() {
        center_title.text = getString(R.string.Detailed_information)

        modify_remark_name.setOnClickListener(this)
        right_icon.visibility=View.GONE

        userId = intent.getStringExtra("id")

        friendInfo = intent.getParcelableExtra("data")

        // Activity 未销毁时才加载头像
        if (!bActivity.isDestroyed()) {
            val glideLoadUtils = GlideLoadUtils.getInstance()
            glideLoadUtils.loadUrlRound(
                    bActivity,
                    friendInfo?.headImg,
                    mIcon,
                    R.drawable.ic_head
            )
        }

        nikeName.text = friendInfo?.nickName

        txArea.text = friendInfo?.countryName

        gender.text = friendInfo?.signature

        txFrom.text  = getString(R.string.search)

        // The fields above show the intent's data at once; this request later overwrites the
        // avatar and name with server values.
        refreshFriendInfo()

        mIcon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Opens the viewer only when a head image URL is known.
                friendInfo?.headImg?.let { PhotoViewActivity.start(bActivity,it,R.drawable.ic_head) }

            }

        })

        mToValid.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showLoading()
                ApiRequests.acceptFriend(bActivity,object : BaseActivityCallback<BaseModel>(bActivity){
                    override fun Success(data: BaseModel?) {
                        handleResult(data as BaseModel?)
                    }
                    fun handleResult(baseModel: BaseModel?){
                        hideLoading()
                        // Compares the code as a string, so a null model gives "null" and falls
                        // through to the error toast.
                        if(baseModel?.code.toString().equals("0")){
                            Msg.showToast(getString(R.string.Add_a_success))
                            // The broadcast is sent before finish so that listeners learn which
                            // user was accepted.
                            sendAcceptBroadcast()
                            finish()
                        }else{
                            Msg.showToast(baseModel?.msg)
                        }
                    }
                },userId)
            }

        })
        btnBlackList.setOnClickListener {
            BlacklistDialog(this, true, object : BlacklistDialog.BlacklistListener {
                override fun onConfirm() {
                    showLoading()
                    ApiRequests.addToBlackList(bActivity,object : BaseActivityCallback<BaseModel>(bActivity){
                        override fun Success(data: BaseModel?) {
                            handleResult(data as BaseModel?)
                        }

                        fun handleResult(baseModel: BaseModel?){
                            hideLoading()
                            // Only success shows a toast; any other code just hides the loading
                            // indicator and leaves the screen open.
                            if(baseModel?.code == 0){
                                Msg.showToast(getString(R.string.Join_the_blacklist_successfully))
                            }
                        }

                    },userId)
                }

                override fun onCancel() {}
            }).show()
        }
    }

    private fun sendAcceptBroadcast(){
        val intent = Intent()
        // Receivers read the accepted user's id from "toUid" under the action "ACCEPT_REQUEST";
        // LocalBroadcastManager delivers it only within this app.
        intent.putExtra("toUid",userId)
        intent.action = "ACCEPT_REQUEST"
        val localBroadcastManager = LocalBroadcastManager.getInstance(bActivity)
        localBroadcastManager.sendBroadcast(intent)
    }

    override fun onResume() {
        super.onResume()
        refreshFriendInfo()
    }

    private fun refreshFriendInfo(){
        ApiRequests.searchFriends(bActivity,object:BaseActivityCallback<SearchFriends>(bActivity){
            override fun Success(data: SearchFriends?) {
                handleFriends(data as SearchFriends?)
            }
            fun handleFriends(friends: SearchFriends?){
                // View updates go through runOnUiThread, which runs them at once if already on the
                // main thread.
                runOnUiThread(object :Runnable{
                    override fun run() {
                        // Activity 未销毁时才加载头像
                        if (!bActivity.isDestroyed()) {
                            val glideLoadUtils = GlideLoadUtils.getInstance()
                            glideLoadUtils.loadUrlRound(
                                    bActivity,
                                    friends?.headImg,
                                    mIcon,
                                    R.drawable.ic_head
                            )
                        }

                        // A remark takes precedence over the nickname; a null or empty remark
                        // falls back to nickName.
                        if (TextUtils.isEmpty(friends?.friendsRemarks)) {
                            nikeName.text = friends?.nickName
                        } else {
                            nikeName.text = friends?.friendsRemarks
                        }
                    }

                })

            }
        },userId)
    }

    override fun onClick(v: View?) {
        // Requires userId and friendInfo.nickName to be non-null, or a NullPointerException is
        // thrown; request code 1003 must match the branch in onCorrectResult.
        ModifyMarkActivity.startForResult(bActivity,1003,0,userId!!, nikeNme = friendInfo?.nickName!!,
                contant = friendInfo?.nickName!!)
    }

    /**
     * 成功回调
     */
    private fun onCorrectResult(requestCode: Int, data: Intent?) {
        // A null result intent is ignored, even with RESULT_OK.
        if (data == null) return
        when (requestCode) {
            1003 -> {
                // If "REMARK" is absent, the name field is set to null and shows empty.
                val remark = data.getStringExtra("REMARK")
                nikeName.text=remark
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the displayed name unchanged.
        if (resultCode== Activity.RESULT_OK){
            onCorrectResult(requestCode, data)
        }
    }
}
