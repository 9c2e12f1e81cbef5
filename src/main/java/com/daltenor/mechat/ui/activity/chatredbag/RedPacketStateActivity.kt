/*
 * Shows the state of a red packet. The packet object, the friend's details and the id arrive
 * through the Intent, the header shows the current user's cached nick name and avatar, and a list
 * below shows who received the packet. bindRedBagState picks a status line from bagStatus and, for
 * statuses 1 to 3, adds a single receiver row. That row combines the Intent's friend name and
 * avatar with the packet's amount and update time. When no nick name is cached, loadFriendInfo
 * fetches the user's profile, writes it to SPUtils and fills the header, so later visits read it
 * from the cache.
 */
package com.daltenor.mechat.ui.activity.chatredbag

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.IsFriend
import com.belralio.im.model.RedBagInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.ReciveRedBagFriendInfo
import com.daltenor.mechat.ui.adapter.ReciveRedFriendAdapter
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.image.GlideLoadUtils

class RedPacketStateActivity: BaseActivity(){

    private var isFriend : IsFriend? = null
    private var friendInfo : FriendInfo? = null
    private var redBagInfo : RedBagInfo? = null
    private var  friendAdapter : ReciveRedFriendAdapter? = null
    private var redBagId: String? = ""
    private var bagDesc: String? = ""
    private var uid: String? = ""
    /**
     * Public, and overwritten by loadFriendInfo's callback; initViews first reads both from
     * SPUtils with an empty default.
     */
    var nickName: String? = ""
    var headImg: String? = ""
    private var friendId: String? = ""
    private var friendName: String? = ""
    private var friendHead: String? = ""

    /**
     * The backing list is shared by reference with friendAdapter. Rows are added to it here and
     * the adapter is then told to redraw, so this list object must not be replaced.
     */
    private val redBagFriends = ArrayList<ReciveRedBagFriendInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_red_packet_state
    }

    override fun initViews() {

        StatusBarUtil.setStatusBarColorAndFontColor(this, R.color.redpacket_theme, R.color.white_color)

        friendInfo = intent.getParcelableExtra("friendInfo")

        // Read as Serializable, this is the object bindRedBagState displays; a missing extra
        // leaves redBagInfo null.
        redBagInfo = intent.getSerializableExtra("redInfo") as RedBagInfo?
        redBagId = intent.getStringExtra("redBagId")
        bagDesc =  intent.getStringExtra("bagDesc")
        friendId =  intent.getStringExtra("friendId")
        friendName =  intent.getStringExtra("friendName")
        friendHead =  intent.getStringExtra("friendHead")
        // The signed-in user's id from ConfigInfo, which loadFriendInfo sends with its request.
        uid = ConfigInfo.getUid()
        nickName = SPUtils.getInstance().getString(MeChatUtils.NICK_NAME, "")
        headImg  = SPUtils.getInstance().getString(MeChatUtils.HEAD_IMG, "")
        // An empty or null stored name, as before any profile fetch, triggers the network load,
        // which later fills in the name and avatar. Otherwise the cached name is shown at once.
        if (nickName.isNullOrEmpty()){
            loadFriendInfo()
        }else {
            findViewById<TextView>(R.id.tx_nike_name).setText(nickName)
        }

        if (headImg != null){
            GlideLoadUtils.getInstance().loadUrlRound(this, headImg, findViewById<ImageView>(R.id.img_icon), R.mipmap.default_header,6)
        }

        findViewById<ImageView>( R.id.img_back).setVisibility(View.GONE)
        findViewById<TextView>(R.id.left_back).setVisibility(View.GONE)
        findViewById<TextView>(R.id.left_back_redBag).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.left_back_redBag).setTextColor(resources.getColor(R.color.gold_color))
        findViewById<TextView>(R.id.left_back_redBag).setText(getString(R.string.red_bag_detail))

        findViewById<TextView>(R.id.center_title).setTextColor(resources.getColor(R.color.gold_color))
        findViewById<TextView>(R.id.center_title).setText( "")


        findViewById<Toolbar>( R.id.toolbar).setBackgroundResource(R.color.redpacket_theme)
        findViewById<ImageView>( R.id.img_back).setBackgroundResource(R.color.redpacket_theme)
        findViewById<TextView>( R.id.left_back).setBackgroundResource(R.color.redpacket_theme)
        findViewById<TextView>( R.id.right_menu).setBackgroundResource(R.color.redpacket_theme)
        findViewById<ImageView>( R.id.img_back).setImageResource(R.drawable.ic_back_gold)

        findViewById<TextView>(R.id.right_menu).setTextColor(resources.getColor(R.color.gold_color))
        findViewById<TextView>(R.id.right_menu).setText(getString(R.string.bag_history))
        findViewById<TextView>(R.id.right_menu).setOnClickListener {
            val intent = Intent(this, UserRedPacketCountActivity::class.java)
            intent.putExtra("IS_SEND_RED", true)
            startActivity(intent)
        }


        // The adapter must exist before bindRedBagState runs. addRedBagFriend notifies it through
        // friendAdapter?., so without it a row would be added with no refresh.
        friendAdapter = ReciveRedFriendAdapter(this, redBagFriends)
        findViewById<RecyclerView>(R.id.recy_friends).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recy_friends).setAdapter(friendAdapter)

        bindRedBagState()

    }

    /**
     * The left label is the visible back control, because initViews hides img_back and left_back.
     */
    override fun initListeners() {


        findViewById<TextView>(R.id.left_back_redBag).setOnClickListener(View.OnClickListener {
            exit()
            onBackAction()
        })
    }

    /**
     * Status 0 only sets the status text; 1, 2 and 3 also add the receiver row, with 2 and 3
     * sharing red_bag_send_tag3. Any other value, or a null redBagInfo, leaves only the
     * description set. Each branch formats bagAmountDesc as a float: "5" gives 5.0f.
     */
    private fun bindRedBagState(){
        findViewById<TextView>(R.id.tv_bagDesc).setText(redBagInfo?.bagDesc)
        when(redBagInfo?.bagStatus ){
            0 -> {
                val receivedNum = redBagInfo?.bagAmountDesc?.toFloat()
                findViewById<TextView>(R.id.tv_red_state).setText(getString(R.string.red_bag_send_tag1, receivedNum))
            }
            1->{
                val receivedNum = redBagInfo?.bagAmountDesc?.toFloat()
                findViewById<TextView>(R.id.tv_red_state).setText(getString(R.string.red_bag_send_tag2, receivedNum))
                addRedBagFriend()
            }
            2-> {
                val receivedNum = redBagInfo?.bagAmountDesc?.toFloat()
                findViewById<TextView>(R.id.tv_red_state).setText(getString(R.string.red_bag_send_tag3, receivedNum))
                addRedBagFriend()
            }

            3->{
                val receivedNum = redBagInfo?.bagAmountDesc?.toFloat()
                findViewById<TextView>(R.id.tv_red_state).setText(getString(R.string.red_bag_send_tag3, receivedNum))
                addRedBagFriend()
            }
        }
    }

    /**
     * Appends one row per call. bindRedBagState calls it at most once and runs only from
     * initViews, so the list holds a single entry. tv_tag is hidden once a row exists.
     */
    private fun addRedBagFriend(){
        val info = ReciveRedBagFriendInfo()
        info.amount = redBagInfo?.bagAmountDesc.toString()
        info.friendName = friendName
        info.friendHeadImg = friendHead
        info.time = redBagInfo?.updateTimeDesc.toString()
        redBagFriends.add(info)
        friendAdapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_tag).setVisibility(View.GONE)
    }


    /**
     * Queries with uid. otherData and Failure do nothing, so on those paths the header keeps
     * whatever initViews set.
     */
    private fun loadFriendInfo() {
        ApiRequests.isFriend(this, object : ResultCallback<IsFriend> {
            override fun otherData(message: String?, code: Int) {
            }

            override fun Success(result: IsFriend?) {
                onFriendLoaded(result as IsFriend?)
            }

            override fun Failure(result: Any?) {
            }

            // Stores the returned profile in SPUtils, so the next initViews finds NICK_NAME and
            // skips this request. View updates run on the UI thread, and the avatar load is
            // skipped once the activity is destroyed.
            private fun onFriendLoaded(friend: IsFriend?) {
                isFriend = friend
                runOnUiThread {
                    val sp = SPUtils.getInstance()
                    sp.putString(MeChatUtils.NICK_NAME, friend?.userInfo?.nickName)
                    sp.putString(MeChatUtils.COUNTRY_NAME, friend?.userInfo?.countryName)
                    sp.putString(MeChatUtils.HEAD_IMG, friend?.userInfo?.headImg)
                    nickName = friend?.userInfo?.nickName
                    headImg = friend?.userInfo?.headImg
                    if ( headImg != null) {
                        if (!activity.isDestroyed) {
                            GlideLoadUtils.getInstance().loadUrlRound(activity, headImg, findViewById<ImageView>(R.id.img_icon), R.drawable.ic_head)
                        }
                    }

                    if (nickName != null) {
                        findViewById<TextView>(R.id.tx_nike_name).setText(nickName)
                    }

                }

            }
        }, uid)
    }


}
