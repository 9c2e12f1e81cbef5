/*
 * Shows one group red bag: the sender's avatar and name, the greeting, the user's own amount, how
 * many shares were opened, and the list of receivers. The data comes either serialized in the
 * "redInfo" extra or, when that is missing or cannot be read, from the server by redBagId through
 * ApiRequests.getGroupRedDetail. Both paths end in updateViews, which fills the header and then
 * calls setWhiteStatusBar to turn data.item into ReciveRedBagFriendInfo rows for the RecyclerView.
 * The toolbar is recoloured gold on the red theme, and its right menu opens
 * UserRedPacketCountActivity with IS_SEND_RED set to true.
 */
package com.daltenor.mechat.ui.activity.chatredbag

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.GroupRedBagInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.ReciveRedBagFriendInfo
import com.daltenor.mechat.ui.adapter.ReciveRedFriendAdapter
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.activity_group_red_packet_state.*

class GroupRedPacketStateActivity: BaseActivity()
{
    private var adapter: ReciveRedFriendAdapter? = null
    private var redBagInfo: GroupRedBagInfo? = null
    private var senderHeadImg: String? = ""
    private var senderNickName: String? = ""
    private var redBagDesc: String? = ""
    private var redBagId: String? = ""
    private var items: ArrayList<GroupRedBagInfo.DataBean.ItemBean>? = arrayListOf()
    // Rows are appended each time setWhiteStatusBar runs and are never cleared.
    private var receivers = arrayListOf<ReciveRedBagFriendInfo>()

    override fun getLayoutId(): Int {
       return R.layout.activity_group_red_packet_state
    }

    override fun initViews() {
        //改变状态栏颜色
        StatusBarUtil.setStatusBarColorAndFontColor(this@GroupRedPacketStateActivity, R.color.redpacket_theme,R.color.white_color)

        // Every toolbar part gets the redpacket_theme background and gold text so the toolbar
        // matches the status bar colour set above.
        left_back.setTextColor(resources.getColor(R.color.gold_color))
        left_back.setText(resources.getString(R.string.red_bag_detail))
        center_title.setTextColor(resources.getColor(R.color.gold_color))
        center_title.setText("")
        toolbar.setBackgroundResource(R.color.redpacket_theme)
        img_back.setBackgroundResource(R.color.redpacket_theme)
        left_back.setBackgroundResource(R.color.redpacket_theme)
        right_menu.setBackgroundResource(R.color.redpacket_theme)
        img_back.setImageResource(R.drawable.ic_back_gold)
        right_menu.setTextColor(resources.getColor(R.color.gold_color))
        right_menu.setText(resources.getString(R.string.bag_history))
        right_menu.setOnClickListener{
            var intent = Intent(this,UserRedPacketCountActivity::class.java)
            intent.putExtra("IS_SEND_RED",true)
            startActivity(intent)
        }
        // A wrong type in the extra throws ClassCastException, a RuntimeException, so it falls
        // back to null and the detail is fetched from the server instead.
        try{
            redBagInfo = this@GroupRedPacketStateActivity.intent.getSerializableExtra("redInfo") as GroupRedBagInfo?
        }catch (e: RuntimeException){
            redBagInfo=null
        }
        // Only used by the server request in setTransparentStatusBar.
        redBagId = this@GroupRedPacketStateActivity.intent.getStringExtra("redBagId")

        // While the fetch runs, the updateViews call below does nothing because redBagInfo is
        // still null; the success callback calls updateViews again.
        if (redBagInfo == null){
           this@GroupRedPacketStateActivity.setTransparentStatusBar()
        }
        updateViews()
    }

    // Builds the list of receivers from the red bag detail
    private fun setWhiteStatusBar(){
        // The cast requires data.item to be an ArrayList, and the loop's !! requires it to be
        // non-null.
        items = redBagInfo?.data?.item as ArrayList<GroupRedBagInfo.DataBean.ItemBean>?
        for (item in items!!) {
            var receiver = ReciveRedBagFriendInfo()
            receiver.amount = item?.revPrice
            receiver.friendName = item?.revNickName
            receiver.friendHeadImg = item?.revHeadImg
            receiver.time = item?.revTime
            receiver.luckly = item?.lucky
            receivers.add(receiver)
        }

        // A new adapter is created on each call and given the whole accumulated receivers list.
        adapter = ReciveRedFriendAdapter(this, receivers)
        recy_friends.layoutManager = LinearLayoutManager(this)
        recy_friends.adapter = adapter
    }

    // Loads the red bag detail from the server when it was not passed in
    private fun setTransparentStatusBar(){
        // Each callback path calls hideLoading, so the indicator is cleared on success, failure
        // and server messages alike.
        showLoading()
        ApiRequests.getGroupRedDetail(redBagId, this, object : ResultCallback<GroupRedBagInfo> {
            override fun Success(o: GroupRedBagInfo?) {
                onRedBagLoaded(o as GroupRedBagInfo?)
            }

            fun onRedBagLoaded(info: GroupRedBagInfo?) {
                // Both hideLoading and updateViews run on the UI thread whatever thread delivers
                // Success; a null result only hides the loading indicator.
                runOnUiThread {
                    hideLoading()
                    if (info != null) {
                        redBagInfo = info
                        updateViews()
                    }
                }
            }

            // Failure hides the indicator without telling the user anything.
            override fun Failure(o: Any?) {
                hideLoading()
            }

            // Shows the server's text as a toast; code is not used.
            override fun otherData(s: String?, code: Int) {
                hideLoading()
                Msg.showToast(s);
            }
        })

    }

    private fun updateViews() {
        if (redBagInfo != null) {
            senderHeadImg = redBagInfo?.data?.senderHeadImg
            if (senderHeadImg != null)
            // Skips the Glide load once the activity is destroyed, as can happen when the server
            // response arrives after the user has left.
            if (!bActivity.isDestroyed) {
                GlideLoadUtils.getInstance().loadUrlRound(bActivity, senderHeadImg, img_icon,
                        R.drawable.ic_head)
            }

            senderNickName = redBagInfo?.data?.senderNickName
            tx_nike_name.text = senderNickName

            var amount = redBagInfo?.data?.selfPrice?.toFloat()
            // selfPrice must be present and numeric: "0.00" hides the amount and tip rows, "1.50"
            // shows them.
            if(amount!! <= 0){
                lin_amount.visibility = View.GONE
                tx_tip.visibility = View.GONE
            }else{
                lin_amount.visibility = View.VISIBLE
                tx_tip.visibility = View.VISIBLE
            }

            redBagDesc = redBagInfo?.data?.senderRedText
            tv_bagDesc.text = redBagDesc
            // Shows the raw selfPrice string, not the parsed float.
            tv_amount.text = redBagInfo?.data?.selfPrice
            var redNum = redBagInfo?.data?.redNum
            var redNumSur = redBagInfo?.data?.redNumSur
            // Opened count is total minus remaining: redNum 10 with redNumSur 3 gives 7, and the
            // format string gets (7, 10).
            var isLook = redNum!! - redNumSur!!

            var red_state = getString(R.string.group_red_bag_send_tag,
                    isLook,redNum)
            tv_red_state.text = red_state
            // tx_isPin is shown only when redType is 12.
            if (redBagInfo?.data?.redType==12){
                tx_isPin.visibility=View.VISIBLE;
            }else{
                tx_isPin.visibility=View.GONE;
            }
            // The receiver list is built last, once the header fields are set.
            setWhiteStatusBar()
        }
    }
}
