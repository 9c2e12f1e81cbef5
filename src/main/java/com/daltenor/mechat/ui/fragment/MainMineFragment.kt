/*
 * Shows the signed-in user's profile page and keeps it in step with the server. initViews
 * registers a connectivity receiver and wires the row clicks, and onResume fetches user info, the
 * XinYue status and the new-version flag. Each fetched UserInfo is stored through
 * MeChatUtils.saveUserInfo, then renderUserInfo reads it back from MeChatUtils.userInfo, copies
 * role and reviewStatus into fields, and updateRoleViews picks which entry rows are visible.
 * Network callbacks move to the main thread through runOnUiThread or handler.post before touching
 * views, and ShieldManager.isShielded hides the wallet row in initViews and the role rows after
 * every role layout.
 */
package com.daltenor.mechat.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.AuthCodeForPayInfo
import com.belralio.im.model.BaseBean
import com.belralio.im.model.CreateGroupXinInfo
import com.belralio.im.model.UserInfo
import com.belralio.im.model.XinYuePocketIbfo
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.callback.BaseFragmentCallback
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.shield.ShieldManager
import com.daltenor.mechat.ui.activity.mine.CountryActivity
import com.daltenor.mechat.ui.activity.mine.ModifyDescActivity
import com.daltenor.mechat.ui.activity.mine.ModifyNickNameActivity
import com.daltenor.mechat.ui.activity.mine.UserHeadViewActivity
import com.daltenor.mechat.ui.activity.qrc.QRCodePersonActivity
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentFailuredActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentQrCodePromoteActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentReviewActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentSuccessedActivity
import com.daltenor.mechat.ui.activity.wallet.ApplyInActivity
import com.daltenor.mechat.ui.activity.wallet.WalletActivity
import com.daltenor.mechat.ui.activity.web.WebActivity
import com.daltenor.mechat.ui.activity.xinyue.XinYueApplyActivity
import com.daltenor.mechat.ui.view.dialog.SexDialog
import com.daltenor.mechat.util.ClipboardUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import kotlinx.android.synthetic.main.fragment_mine.*
import org.json.JSONException

class MainMineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Field names sent to updateField and matched again in handleUpdateResult to decide how the
     * view is refreshed after a successful edit.
     */
    private var genderKey = "gender"
    private var headImgKey = "headImg"
    private var countryNameKey = "countryName"


    /**
     * Copied from MeChatUtils.userInfo.role on each renderUserInfo; values 0 to 4 each select a
     * row layout in updateRoleViews, and any other value leaves the rows as they were, apart from
     * shielding.
     */
    private var role = 0
    /**
     * Starts at -1, which updateApplyText shows as Apply and showReviewAction maps to
     * ApplyAgentActivity; overwritten by renderUserInfo and by the fetch behind rel_apply.
     */
    private var reviewStatus = -1
    /**
     * Set from the XinYue status with verifyStatus 2; the click listener reads it when tapped, so
     * a later status refresh changes the message that is shown.
     */
    private var rejectMessage = ""
    /**
     * Request code for CountryActivity; onActivityResult only applies results that carry this
     * value.
     */
    private val requestCode = 1000
    /**
     * Created with the constructing thread's looper and used to post XinYue callback work onto
     * that thread before views are changed.
     */
    private val handler = Handler()
    private var receiver: NetworkStateReceiver? = null
    /**
     * Receives messages from NetworkStateReceiver: what 0 (active network available) reloads user
     * info, and what 1 (no usable network) matches no branch and does nothing.
     */
    private val refreshHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    loadUserInfo()
                }
            }
        }
    }

    companion object {
        /**
         * Factory that returns a new instance with no arguments.
         */
        fun newInstance(): MainMineFragment {
            return MainMineFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Registers the receiver on the host activity for wifi state and connectivity actions, so each
     * network change reaches refreshHandler. setHandler runs before registration because the
     * receiver uses a safe call and would drop messages while its handler is null.
     */
    override fun initViews() {
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        receiver = NetworkStateReceiver()
        receiver?.setHandler(refreshHandler)
        activity?.registerReceiver(receiver, filter)
        // Sets the wallet row from the shield flag only; on channel 2 handleUserInfo in
        // loadUserInfo sets this visibility again from registerInXy.
        if (ShieldManager.isShielded()) {
            my_packet.visibility = View.GONE
        } else {
            my_packet.visibility = View.VISIBLE
        }
        // Fills the views from the cached MeChatUtils.userInfo right away, so the page has content
        // before the request started in onResume returns.
        renderUserInfo()
        user_setting.setOnClickListener(this)
        my_packet.setOnClickListener(this)
        modify_nick_name.setOnClickListener(this)
        modify_desc.setOnClickListener(this)
        accout_qr_code_rl.setOnClickListener(this)
        modify_head_image.setOnClickListener(this)
        modify_sex_rl.setOnClickListener(this)
        modify_location_rl.setOnClickListener(this)
        accout_id_rl.setOnClickListener(this)

    }

    /**
     * Pull-to-refresh reloads the profile. rel_apply fetches fresh user info first so that
     * showReviewAction routes on the current reviewStatus, not the cached one.
     */
    override fun initData() {
        refreshLayout.setOnRefreshListener {
            loadUserInfo()
        }
        rel_apply.setOnClickListener {
            showLoading()
            // Only Success is overridden in this callback.
            ApiRequests.getUserInfo(activity, object : BaseFragmentCallback<UserInfo>(fragment) {
                override fun Success(result: UserInfo?) {
                    handleUserInfo(result as UserInfo)
                }

                fun handleUserInfo(userInfo: UserInfo) {
                    // The info is saved before and again inside the UI block; renderUserInfo reads
                    // it back from MeChatUtils, so the save must come before rendering.
                    MeChatUtils.saveUserInfo(userInfo)
                    activity?.runOnUiThread {
                        hideLoading()
                        MeChatUtils.saveUserInfo(userInfo)
                        renderUserInfo()
                        refreshLayout?.finishRefresh()
                        // Assigned after renderUserInfo has already copied it; showReviewAction
                        // must come after this so the screen opened matches the status just
                        // fetched.
                        reviewStatus = userInfo.reviewStatus
                        showReviewAction()
                    }
                }
            })

        }
    }

    /**
     * Each resume refetches the profile, so changes made in the edit screens started from this
     * page appear on return.
     */
    override fun onResume() {
        super.onResume()
        loadUserInfo()
        checkXinYue()
        updateNewVersionPoint()
    }

    /**
     * Unregisters the receiver registered in initViews; context!! throws if the fragment is no
     * longer attached at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        context!!.unregisterReceiver(receiver)
    }

    /**
     * Single listener for every row registered in initViews; the branch is chosen by view id, and
     * unknown ids do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.accout_id_rl -> {
                // Copies the id shown on the page, from MeChatUtils.getShowUId, and confirms with
                // a toast.
                ClipboardUtil.putStringInClipboard(context!!, MeChatUtils.getShowUId())
                ToastUtils.showShort(getString(R.string.Copy_success))
            }
            R.id.modify_location_rl -> {
                startActivityForResult(Intent(activity, CountryActivity::class.java), requestCode)
            }
            R.id.modify_sex_rl -> {
                // Dialog type 0 sends gender "0" and type 1 sends "1"; any other type sends
                // nothing.
                SexDialog(activity!!, object : SexDialog.SexListener {
                    override fun onSelected(type: Int) {
                        when (type) {
                            0 -> {
                                updateField(genderKey, "0")
                            }
                            1 -> {
                                updateField(genderKey, "1")
                            }
                        }
                    }
                }).show()
            }
            R.id.modify_head_image -> {
                // Head image URL comes from SPUtils under MeChatUtils.HEAD_IMG, or an empty string
                // when none is stored.
                val url = SPUtils.getInstance().getString(MeChatUtils.HEAD_IMG, "")
                UserHeadViewActivity.start(context!!, url)
            }
            R.id.accout_qr_code_rl -> {
                startActivity(Intent(activity, QRCodePersonActivity::class.java))
            }
            R.id.modify_desc -> {
                val intent = Intent(activity, ModifyDescActivity::class.java)
                // The current signature goes as CONTENT so the editor opens prefilled.
                intent.putExtra("CONTENT", this.tx_signature.text.toString())
                startActivity(intent)
            }
            R.id.modify_nick_name -> {
                val intent = Intent(activity, ModifyNickNameActivity::class.java)
                // Passes the nickname view's CharSequence, not a String, under the same CONTENT
                // key.
                intent.putExtra("CONTENT", this.tx_nikeName.text)
                startActivity(intent)
            }
            R.id.my_packet -> {
                // When the "greenYunXunAio" channel id is 2 the wallet opens as a XinYue web page;
                // any other id opens WalletActivity.
                if (ChannelIds.getChannelId("greenYunXunAio") == 2) {
                    openXinYuePocket()
                } else {
                    startActivity(Intent(activity, WalletActivity::class.java))
                }
            }
            R.id.user_setting -> {
                startActivity(Intent(activity, UserSettingActivity::class.java))
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results with data and this fragment's request code are applied.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == this.requestCode) {
            val countryName = data.getStringExtra("COUNTRY_NAME")
            val areaCode = data.getStringExtra("AREA_CODE")
            val countryId = data.getStringExtra("AREA_ID")
            // The area label changes before the server confirms; a successful update then reloads
            // the profile.
            modify_area_tv.text = countryName
            updateArea(countryName, countryId, areaCode)
        }
    }


    /**
     * Sends two key/value pairs to updateUserInfoPair: countryName with the name and userArea with
     * the country id.
     */
    private fun updateArea(countryName: String, countryId: String, countryCode: String) {
        showLoading()

        ApiRequests.updateUserInfoPair(this.context, object : ResultCallback<BaseBean> {
            @Throws(JSONException::class)
            override fun Success(result: BaseBean?) {
                handleAreaResult(result as BaseBean)
            }

            // Stops the spinner and shows the server text as a toast.
            override fun otherData(data: String?, flag: Int) {
                hideLoading()
                Msg.showToast(data)
            }


            @Throws(JSONException::class)
            fun handleAreaResult(result: BaseBean) {
                hideLoading()
                // A code of the string "0" means success; loadUserInfo then refreshes the cached
                // profile and the page.
                if (result.code == "0") {
                    Msg.showToast(getString(R.string.edit_success))
                    loadUserInfo()
                } else {
                    Msg.e(result.message)
                }
            }

            // Failure only hides the loading indicator; no message is shown.
            override fun Failure(result: Any) {
                hideLoading()

            }
        }, "countryName", countryName, "userArea", countryId)

    }

    /**
     * For example, role 1 shows the entrance with shoukuandailir text and the promote-links row,
     * while role 4 shows the entrance plus EnterBusinessman. Listeners are assigned again on every
     * call, so the latest role decides what a tap does.
     */
    private fun updateRoleViews() {
        when (role) {
            0 -> {
                rel_apply.visibility = View.VISIBLE
                rel_entrance.visibility = View.GONE
                tx_entrance.visibility = View.GONE
                rel_promoteLinks.visibility = View.GONE
                rel_EnterBusinessman.visibility = View.GONE
                updateApplyText()
            }
            1 -> {
                rel_apply.visibility = View.GONE
                rel_entrance.visibility = View.VISIBLE
                tx_entrance.visibility = View.VISIBLE
                tx_entrance.text = getString(R.string.shoukuandailir)
                rel_promoteLinks.visibility = View.VISIBLE
                rel_EnterBusinessman.visibility = View.GONE
                rel_entrance.setOnClickListener {
                    openPaymentPlatform()
                }
                rel_promoteLinks.setOnClickListener {
                    ApplyAgentQrCodePromoteActivity.start(context!!)
                }
            }
            2 -> {
                rel_apply.visibility = View.GONE
                rel_entrance.visibility = View.VISIBLE
                tx_entrance.visibility = View.VISIBLE
                tx_entrance.text = getString(R.string.shoukaurenfd)
                rel_promoteLinks.visibility = View.GONE
                rel_EnterBusinessman.visibility = View.GONE
                // The empty listener replaces any listener set for an earlier role, so a tap does
                // nothing for role 2.
                rel_entrance.setOnClickListener { }
            }
            3 -> {
                rel_apply.visibility = View.GONE
                rel_entrance.visibility = View.VISIBLE
                tx_entrance.visibility = View.VISIBLE
                tx_entrance.text = getString(R.string.shangjiarukou)
                rel_promoteLinks.visibility = View.GONE
                rel_EnterBusinessman.visibility = View.GONE
                rel_entrance.setOnClickListener {
                    openPaymentPlatform()
                }
            }
            4 -> {
                rel_apply.visibility = View.GONE
                rel_entrance.visibility = View.VISIBLE
                tx_entrance.visibility = View.VISIBLE
                tx_entrance.text = getString(R.string.shangjialjfsdkl)
                rel_promoteLinks.visibility = View.GONE
                rel_EnterBusinessman.visibility = View.VISIBLE
                rel_entrance.setOnClickListener { openPaymentPlatform() }
                rel_EnterBusinessman.setOnClickListener {
                    ApplyInActivity.start(context!!, 5)

                }
            }
        }
        // Checked after the role branch so shielding overrides the row visibility of every role.
        if (ShieldManager.isShielded()) {
            rel_apply.visibility = View.GONE
            rel_entrance.visibility = View.GONE
            rel_promoteLinks.visibility = View.GONE
            rel_EnterBusinessman.visibility = View.GONE
        }
    }

    /**
     * Statuses -1 and 1 both read Apply, 0 reads Pending_Review and 2 reads Unapprove; any other
     * value leaves the text unchanged.
     */
    private fun updateApplyText() {
        when (reviewStatus) {
            -1 -> {
                tx_apply.text = getString(R.string.Apply)
            }
            0 -> {
                tx_apply.text = getString(R.string.Pending_Review)
            }
            1 -> {
                tx_apply.text = getString(R.string.Apply)
            }
            2 -> {
                tx_apply.text = getString(R.string.Unapprove)
            }
        }
    }

    /**
     * Opens one screen per review status and passes role to the review and failure screens; any
     * other status opens nothing.
     */
    private fun showReviewAction() {
        when (reviewStatus) {
            -1 -> {// go ApplyAgentActivity
                ApplyAgentActivity.start(context!!)
            }
            0 -> {//go review
                ApplyAgentReviewActivity.startWithCode(context!!,role)
            }
            1 -> {//go successed
                ApplyAgentSuccessedActivity.start(context!!)
            }
            2 -> {//go faild
                ApplyAgentFailuredActivity.startWithCode(context!!,role)
            }
        }
    }

    private fun openPaymentPlatform() {
        loadPaymentUrl()

    }

    /**
     * Sends one field/value pair; every callback moves to the UI thread before touching views, and
     * both Failure and otherData show edit_fail.
     */
    private fun updateField(field: String, value: String) {
        ApiRequests.updateUserInfo(activity, object : ResultCallback<BaseBean> {
            override fun Success(result: BaseBean?) {
                handleUpdateResult(result as BaseBean?)
            }

            override fun Failure(result: Any?) {
                activity?.runOnUiThread {
                    Msg.showToast(getString(R.string.edit_fail))
                }
            }

            override fun otherData(data: String?, flag: Int) {
                activity?.runOnUiThread {
                    Msg.showToast(getString(R.string.edit_fail))
                }
            }

            fun handleUpdateResult(result: BaseBean?) {
                activity?.runOnUiThread {
                    if (result?.code == "0") {
                        Msg.showToast(getString(R.string.edit_success))
                        // Gender only changes the label locally, while headImg and countryName
                        // reload the profile; other field names change nothing more.
                        when (field) {
                            genderKey -> {
                                // Example: value "0" shows sex_wuman and "1" shows sex_man, the
                                // same mapping renderUserInfo uses, where gender 1 is man and
                                // anything else is wuman.
                                user_sex_tv.text = if (value == "0") activity?.getString(R.string.sex_wuman) else activity?.getString(R.string.sex_man)
                            }
                            headImgKey -> {
                                loadUserInfo()
                            }
                            countryNameKey -> {
                                loadUserInfo()
                            }
                        }

                    } else {
                        Msg.showToast(getString(R.string.edit_fail))
                        Msg.e(result?.message)
                    }
                }
            }

        }, field, value)
    }

    /**
     * Fetches the profile, caches it and redraws. Called on resume, on pull-to-refresh, on network
     * changes and after a successful area or field edit.
     */
    private fun loadUserInfo() {
        ApiRequests.getUserInfo(activity, object : ResultCallback<UserInfo> {
            // Stops both the loading indicator and the pull-to-refresh animation so neither stays
            // on after a failed request.
            override fun Failure(result: Any?) {
                hideLoading()
                refreshLayout?.finishRefresh()
            }

            override fun Success(result: UserInfo?) {
                handleUserInfo(result as UserInfo)
            }

            // Shows the server text, then starts the activity matching this action string with
            // EDGE_OUT set to true; CLEAR_TOP removes activities above an existing instance in the
            // task.
            override fun otherData(data: String?, flag: Int) {
                activity?.runOnUiThread {
                    hideLoading()
                    Msg.showToast(data)
                    val intent = Intent("com.daltenor.mechat.ui.activity.login.LoginActivity")
                    intent.putExtra("EDGE_OUT", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context?.startActivity(intent)
                    refreshLayout?.finishRefresh()
                }
            }

            fun handleUserInfo(userInfo: UserInfo) {
                MeChatUtils.saveUserInfo(userInfo)
                activity?.runOnUiThread {
                    hideLoading()
                    MeChatUtils.saveUserInfo(userInfo)
                    renderUserInfo()
                    // On channel 2 the wallet row follows registerInXy: 0 hides it and any other
                    // value shows it, whatever initViews set from the shield flag.
                    if (ChannelIds.getChannelId("greenYunXunAio") == 2) {
                        if (userInfo.registerInXy == 0) {
                            my_packet.visibility = View.GONE
                        } else {
                            my_packet.visibility = View.VISIBLE
                        }
                    }
                    refreshLayout?.finishRefresh()
                }

            }
        })
    }


    /**
     * If MeChatUtils.userInfo is null, the safe calls put null text into the views and gender
     * falls to sex_wuman, then reading role throws. The catch swallows it, so role, reviewStatus
     * and the role rows keep their previous state.
     */
    private fun renderUserInfo() {
        try {
            tx_nikeName.text = MeChatUtils.userInfo?.nickName
            tx_im_number.text = MeChatUtils.getShowUId()
            user_sex_tv.text =
                    if (MeChatUtils.userInfo?.gender == 1) getString(R.string.sex_man) else getString(R.string.sex_wuman)
            modify_area_tv.text = MeChatUtils.userInfo?.countryName
            tx_signature.text = MeChatUtils.userInfo?.signature

            // Glide is only called while the host activity is not destroyed.
            if (!activity!!.isDestroyed)
                GlideLoadUtils.getInstance().loadUrlRound(activity!!, MeChatUtils.userInfo?.headImg, user_head_img, R.drawable.ic_head)
            role = MeChatUtils.userInfo.role
            reviewStatus = MeChatUtils.userInfo.reviewStatus
            updateRoleViews()
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks for a pay auth code; on code 0 the WebActivity opens ApiConfig.getPayPlatformUrl with
     * the returned code, otherwise the message is toasted.
     */
    private fun loadPaymentUrl() {
        showLoading()
        ApiRequests.getAuthCodeForPay(context, object : BaseFragmentCallback<AuthCodeForPayInfo>(fragment) {
            override fun Success(result: AuthCodeForPayInfo?) {
                handleAuthCode(result as AuthCodeForPayInfo?)
            }

            fun handleAuthCode(info: AuthCodeForPayInfo?) {
                hideLoading()
                if (info != null && info.code == 0) {
                    WebActivity.launch(context!!, getString(R.string.Payment_platform), ApiConfig.getPayPlatformUrl(info.data.code))
                } else {
                    Msg.showToast(info?.message)
                }
            }
        })
    }

    /**
     * The XinYue status is only requested when the channel id is 2.
     */
    private fun checkXinYue() {
        if (ChannelIds.getChannelId("greenYunXunAio") == 2) {
            loadXinYueStatus()
        }

    }

    /**
     * The loading indicator starts before the request, and only a non-null Success result reaches
     * the hideLoading call in the posted block.
     */
    private fun loadXinYueStatus() {
        val callback: BaseFragmentCallback<CreateGroupXinInfo> = object : BaseFragmentCallback<CreateGroupXinInfo>(fragment) {
            override fun Success(result: CreateGroupXinInfo?) {
                handleXinYueStatus(result as CreateGroupXinInfo?)
            }

            fun handleXinYueStatus(info: CreateGroupXinInfo?) {
                if (null != info) {
                    // Posted to handler so hideLoading and the view changes run on the main
                    // thread.
                    handler.post(Runnable {
                        hideLoading()
                        // A null data leaves the XinYue row unchanged.
                        info.data?.let { showXinYueStatus(it) }
                    })
                }
            }
        }
        showLoading()

        ApiRequests.getMembershipXin(context, callback)
    }

    /**
     * verifyStatus -1 shows Apply and opens XinYueApplyActivity, 0 shows Pending_Review, 1 hides
     * the row, and 2 shows Unapprove with the reject message; other values change nothing.
     */
    private fun showXinYueStatus(data: CreateGroupXinInfo.DataBean) {
        when (data.verifyStatus) {
            -1 -> {
                tv_xinyueApply.text = getString(R.string.Apply)
                rel_apply_xinyue.visibility = View.VISIBLE
                rel_apply_xinyue.setOnClickListener {
                    XinYueApplyActivity.launch(context!!)
                }
            }

            0 -> {
                tv_xinyueApply.text = getString(R.string.Pending_Review)
                rel_apply_xinyue.visibility = View.VISIBLE
                rel_apply_xinyue.setOnClickListener {
                    // Started without a role, unlike the review screen opened from
                    // showReviewAction.
                    ApplyAgentReviewActivity.start(context!!)
                }
            }
            1 -> {
                rel_apply_xinyue.visibility = View.GONE
            }
            2 -> {
                tv_xinyueApply.text = getString(R.string.Unapprove)
                rel_apply_xinyue.visibility = View.VISIBLE
                rejectMessage = data.msg
                rel_apply_xinyue.setOnClickListener {
                    ApplyAgentFailuredActivity.startWithMessage(context!!, rejectMessage)
                }
            }
        }
    }

    /**
     * Fetches the XinYue purse URL and opens it in WebActivity under the wallet title; a null
     * result or null data opens nothing.
     */
    private fun openXinYuePocket() {
        val callback: BaseFragmentCallback<XinYuePocketIbfo> = object : BaseFragmentCallback<XinYuePocketIbfo>(fragment) {
            override fun Success(result: XinYuePocketIbfo?) {
                handleXinYuePocket(result as XinYuePocketIbfo?)
            }

            fun handleXinYuePocket(info: XinYuePocketIbfo?) {
                if (null != info) {
                    handler.post(Runnable {
                        hideLoading()
                        if (info.data != null) {
                            WebActivity.launch(context!!, getString(R.string.wallet), info.data.url)
                        }
                    })
                }
            }
        }
        showLoading()

        ApiRequests.getXyPurse(context, callback)
    }

    /**
     * Reads SP_HAVE_NEW_VERSION on every resume; a missing value counts as false and hides the
     * dot.
     */
    private fun updateNewVersionPoint() {
        if (SPUtils.getInstance().getBoolean("SP_HAVE_NEW_VERSION", false)) {
            img_new_point.visibility = View.VISIBLE
        } else {
            img_new_point.visibility = View.GONE
        }
    }


    /**
     * Turns each network broadcast into a message for the handler set through setHandler: what 0
     * when an active network is available, what 1 otherwise.
     */
    private class NetworkStateReceiver : BroadcastReceiver() {
        private var handler: Handler? = null

        fun setHandler(handler: Handler) {
            this.handler = handler
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // A new Message is built per broadcast, because a sent Message belongs to the
            // handler's queue.
            val message = Message()
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
                message.what = 0
                handler?.sendMessage(message)
            } else {
                message.what = 1
                handler?.sendMessage(message)
            }
        }
    }
}
