/*
 * Lets the user look up another user by ID or by phone number with a country area, then opens that
 * user's detail page. The keyboard search action and the right menu button both run the same check
 * on the input text (not empty, not the user's own uid) before searchUser sends one of two search
 * requests, chosen by which radio button is checked. The country picked in CountryActivity comes
 * back through onActivityResult and is kept in areaId, which both the phone search and the detail
 * page use. A server config request decides whether the ID/phone toggle is shown at all.
 */
package com.daltenor.mechat.ui.activity.chat

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.SearchFriends
import com.belralio.im.model.SystemConfigInfo
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.mine.CountryActivity
import com.daltenor.mechat.util.Msg

class AddFriendActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_add_friend

    override fun initViews() {
        FriendInfoManager.getOrCreateInstance(bActivity)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.Add_friends)
        findViewById<TextView>(R.id.right_menu).text = getString(R.string.complete)
        // Only the keyboard's search key runs the check. An empty field shows a prompt and the
        // user's own uid shows a refusal, so only other input reaches searchUser.
        findViewById<EditText>(R.id.mInputData).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(this@AddFriendActivity)
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.mInputData).text.toString())) {
                    Msg.showToast(getString(R.string.Please_enter_IM_or_cell_phone_number))
                } else {
                    if (findViewById<EditText>(R.id.mInputData).text.toString() == ConfigInfo.getUid()) {
                        Msg.showToast(getString(R.string.can_not_add_me))
                    } else {
                        searchUser(findViewById<EditText>(R.id.mInputData).text.toString())
                    }
                }
            }
            // Returning false leaves the editor action unconsumed, so the system still applies its
            // default handling.
            false
        }
        // Starts the config request that shows or hides the ID/phone toggle; the loading indicator
        // stays up until that reply is handled.
        setWhiteStatusBar()
    }

    override fun initListeners() {
        // The right menu button runs the same input checks and search as the keyboard's search
        // action.
        findViewById<TextView>(R.id.right_menu).setOnClickListener { setTransparentStatusBar() }
        // The picked country comes back to onActivityResult under requestCode 101.
        findViewById<RelativeLayout>(R.id.rel_country).setOnClickListener { CountryActivity.start(bActivity, requestCode) }
        // The two buttons are kept opposite by hand. Checking ID unchecks phone and hides the
        // country row, and the else branch re-checks phone if ID ends up unchecked, so one mode
        // stays selected after each click.
        findViewById<RadioButton>(R.id.cb_id).setOnClickListener {
            if (findViewById<RadioButton>(R.id.cb_id).isChecked) {
                findViewById<RadioButton>(R.id.cb_phone).isChecked = false
                findViewById<RelativeLayout>(R.id.rel_country).visibility = View.GONE
                findViewById<EditText>(R.id.mInputData).hint = getString(R.string.qingshuruid)
            } else {
                findViewById<RadioButton>(R.id.cb_phone).isChecked = true
                findViewById<RelativeLayout>(R.id.rel_country).visibility = View.VISIBLE
                findViewById<EditText>(R.id.mInputData).hint = getString(R.string.qingshurshoujih)
            }
        }
        // Mirrors the ID handler: phone mode shows the country row because the phone search sends
        // areaId.
        findViewById<RadioButton>(R.id.cb_phone).setOnClickListener {
            if (findViewById<RadioButton>(R.id.cb_phone).isChecked) {
                findViewById<RadioButton>(R.id.cb_id).isChecked = false
                findViewById<RelativeLayout>(R.id.rel_country).visibility = View.VISIBLE
                findViewById<EditText>(R.id.mInputData).hint = getString(R.string.qingshurshoujih)
            } else {
                findViewById<RadioButton>(R.id.cb_id).isChecked = true
                findViewById<RelativeLayout>(R.id.rel_country).visibility = View.GONE
                findViewById<EditText>(R.id.mInputData).hint = getString(R.string.qingshuruid)
            }
        }
    }

    // Shows the ID/phone search toggle only when the server enables "add_friends_switch"
    private fun setWhiteStatusBar() {
        val mHttpCallback = object : BaseActivityCallback<SystemConfigInfo>(bActivity) {
            override fun Success(o: SystemConfigInfo?) {
                handleSystemConfig(o as SystemConfigInfo)
            }

            private fun handleSystemConfig(result: SystemConfigInfo?) {
                runOnUiThread {
                    hideLoading()
                    if (result != null) {
                        // The config value is parsed as a boolean, so only the text "true" in any
                        // letter case shows the toggle; any other value, including null, hides it.
                        if (java.lang.Boolean.parseBoolean(result.data.value)) {
                            findViewById<LinearLayout>(R.id.ll_radio_container).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_radio_container).visibility = View.GONE
                        }
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getSystemConfig(bActivity, mHttpCallback, "add_friends_switch")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // this.requestCode is the field (101), since the parameter of the same name shadows it.
        // Only an OK result that carries data from that request updates the country.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            countryName = data.getStringExtra("COUNTRY_NAME")
            areaId = data.getStringExtra("AREA_ID")
            areaCode = data.getStringExtra("AREA_CODE")
            findViewById<TextView>(R.id.tv_country).text = countryName
            // The label is built from the extra, e.g. AREA_CODE "86" gives "+86".
            findViewById<TextView>(R.id.tv_country_code).text = "+" + data.getStringExtra("AREA_CODE")
        }
    }

    /**
     * Runs the same validation and search as the keyboard search action in initViews.
     */
    private fun setTransparentStatusBar() {
        KeyboardUtils.hideSoftInput(this@AddFriendActivity)
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.mInputData).text.toString())) {
            Msg.showToast(getString(R.string.Please_enter_IM_or_cell_phone_number))
        } else {
            if (findViewById<EditText>(R.id.mInputData).text.toString() == ConfigInfo.getUid()) {
                Msg.showToast(getString(R.string.can_not_add_me))
            } else {
                searchUser(findViewById<EditText>(R.id.mInputData).text.toString())
            }
        }
    }

    /**
     * friendId is the raw text of the input field: an ID or a phone number, depending on the
     * checked mode.
     */
    private fun searchUser(friendId: String) {
        showLoading()
        val friendCallback = object : BaseActivityCallback<SearchFriends>(bActivity) {
            override fun Success(o: SearchFriends?) {
                handleSearchResult(o as SearchFriends)
            }

            fun handleSearchResult(friend: SearchFriends?) {
                hideLoading()
                // The text check before the search cannot catch a phone number that belongs to the
                // user, so the returned revUid is compared with the user's own uid again. For
                // example, typing one's own phone number passes the first check and is stopped
                // here.
                if (friend?.revUid!! == ConfigInfo.getUid()) {
                    Msg.showToast(getString(R.string.can_not_add_me))
                } else {
                    if (findViewById<RadioButton>(R.id.cb_phone).isChecked) {
                        // In phone mode the detail page also gets the typed number, an empty
                        // string and areaId.
                        FriendInfoManager.getInstance().openFriendDetail(bActivity, friend.revUid!!, friendId, "", areaId)
                    } else {
                        FriendInfoManager.getInstance().openFriendDetail(bActivity, friend.revUid!!)
                    }
                }
            }
        }
        // Phone mode sends areaId along with the number; ID mode sends only the text.
        if (findViewById<RadioButton>(R.id.cb_phone).isChecked) {
            ApiRequests.searchFriendsByPhone(bActivity, friendCallback, friendId, areaId)
        } else {
            ApiRequests.searchFriends(bActivity, friendCallback, friendId)
        }
    }

    /**
     * Request code shared by the CountryActivity launch and the check in onActivityResult.
     */
    private val requestCode = 101
    private var countryName = "中国"
    /**
     * These defaults apply until CountryActivity returns a country; areaId is the value the phone
     * search and the detail page receive.
     */
    private var areaId = "461"
    private var areaCode: String? = "86"
}
