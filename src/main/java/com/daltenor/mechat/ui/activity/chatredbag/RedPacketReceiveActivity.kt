/*
 * Shows a received red packet. It reads the packet id and the sender's details from the launching
 * Intent, fills the header with the sender's avatar and name, and restyles the shared toolbar in
 * the red-packet theme. It then asks the server for the packet's details. The request is
 * asynchronous: a loading indicator is shown first, and every callback path hides it on the UI
 * thread, then either fills in the description and amount or shows a toast. The toolbar's right
 * menu opens the packet history screen.
 */
package com.daltenor.mechat.ui.activity.chatredbag

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.RedBagInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.image.GlideLoadUtils

/**
 * Fields are filled from Intent extras in initViews. getStringExtra returns null for a missing
 * key, so a missing extra replaces the empty-string default with null.
 */
class RedPacketReceiveActivity: BaseActivity() {
    private var redBagId: String? = ""
    private var bagDesc: String? = ""
    private var friendId: String? = ""
    private var friendName: String? = ""
    private var friendHead: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_rea_packet_receive
    }

    override fun initViews() {

        redBagId = intent.getStringExtra("redBagId")
        bagDesc =  intent.getStringExtra("bagDesc")
        friendId =  intent.getStringExtra("friendId")
        friendName =  intent.getStringExtra("friendName")
        friendHead =  intent.getStringExtra("friendHead")

        // The avatar load is skipped when no head URL was passed. It is also skipped once the
        // activity is destroyed, because Glide refuses to start a load for a destroyed activity.
        if ( friendHead != null) {
            if (!activity.isDestroyed) {
                GlideLoadUtils.getInstance().loadUrlRound(activity, friendHead, findViewById<ImageView>(R.id.img_icon), R.drawable.ic_head)
            }
        }

        if (friendName != null) {
            findViewById<TextView>(R.id.tx_nike_name).setText(friendName + getString(R.string._red_bag))
        }


        StatusBarUtil.setStatusBarColorAndFontColor(this, R.color.redpacket_theme, R.color.white_color)
        findViewById<TextView>(R.id.left_back).setVisibility(View.GONE)
        findViewById<TextView>(R.id.left_back_redBag).setVisibility(View.GONE)
        findViewById<TextView>(R.id.left_back_redBag).setTextColor(resources.getColor(R.color.gold_color))
        findViewById<TextView>(R.id.left_back_redBag).setText(resources.getString(R.string.close))
        findViewById<TextView>(R.id.center_title).setTextColor(resources.getColor(R.color.gold_color))
        findViewById<TextView>(R.id.center_title).setText(resources.getString(R.string.get_red_packet_count))
        findViewById<TextView>(R.id.right_menu).setTextColor(resources.getColor(R.color.gold_color))
        findViewById<Toolbar>( R.id.toolbar).setBackgroundResource(R.color.redpacket_theme)
        findViewById<ImageView>( R.id.img_back).setBackgroundResource(R.color.redpacket_theme)
        findViewById<TextView>( R.id.left_back).setBackgroundResource(R.color.redpacket_theme)
        findViewById<TextView>( R.id.right_menu).setBackgroundResource(R.color.redpacket_theme)
        findViewById<ImageView>( R.id.img_back).setImageResource(R.drawable.ic_back_gold)
        findViewById<TextView>(R.id.right_menu).setText(getString(R.string.bag_history))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.redpacket_theme)

        // Opens the history screen with IS_SEND_RED false; RedPacketStateActivity opens the same
        // screen with true.
        findViewById<TextView>(R.id.right_menu).setOnClickListener {
            val intent = Intent(this, UserRedPacketCountActivity::class.java)
            intent.putExtra("IS_SEND_RED", false)
            startActivity(intent)

        }

        // Runs last, so every view it fills has already been found and styled.
        loadRedBagDetail()
    }


    /**
     * Sends the redBagId taken from the Intent. The showLoading call is paired with a hideLoading
     * in each of the three callback paths, so any outcome clears the indicator.
     */
    private fun loadRedBagDetail(){
        showLoading()
        ApiRequests.getRedDetail(redBagId, this, object : ResultCallback<RedBagInfo> {
            // Non-success responses show only the message and ignore the code; a null message just
            // hides the loader.
            override fun otherData(message: String?, code: Int) {
                runOnUiThread {
                    hideLoading()
                    if (message != null) {
                        Msg.showToast(message)
                    }
                }
            }

            // Hands off to onRedBagLoaded, which does the switch to the UI thread.
            override fun Success(result: RedBagInfo?) {
                onRedBagLoaded(result as RedBagInfo?)
            }

            override fun Failure(result: Any) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(result.toString())
                }
            }

            // Null info only hides the loader. bagAmountDesc must parse as a float: "8.50" becomes
            // 8.5f for the float_string format, and toFloat throws on any other text.
            fun onRedBagLoaded(info: RedBagInfo?) {
                runOnUiThread {
                    hideLoading()
                    if (info != null) {
                        findViewById<TextView>(R.id.tv_bagDesc).setText(info.bagDesc)
                        findViewById<TextView>(R.id.tv_red_bagAmount).setText(getString(R.string.float_string, info.bagAmountDesc.toFloat()))
                        findViewById<TextView>(R.id.tv_unit).setText(getString(R.string.yuan_tag))
                    }
                }
            }
        })
    }


}
