/*
 * Privacy screen with a link to friend verification and a switch for client-to-client encryption.
 * initViews stores the user id first, then asks ChatManager for the server's current encryption
 * state, mirrors it into the checkbox and caches it under a per-user SPUtils key. Clicking the
 * switch sends a request: enableEncryption calls deleteForbidMessage and disableEncryption calls
 * forbidMessage. On success each sets the box and the cache; on failure each puts the box back to
 * its previous state. The cache key depends on uid, so uid must be assigned before any callback
 * can run.
 */
package com.daltenor.mechat.ui.activity.setting

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DelforbidMessage
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.Msg

class PrivacyActivity : BaseActivity() {
    /**
     * Holds ConfigInfo.getUid() once initViews has run and stays empty before that. It is sent
     * with both requests and passed to Constant.getIsOpenEncryption to build the cache key.
     */
    var uid: String = ""
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun initViews() {
        uid = ConfigInfo.getUid()
        loadEncryptionStatus()
        findViewById<TextView>(R.id.center_title).text = getString(R.string.yinsi)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.rel_friendVerify).setOnClickListener { view: View? ->
            FriendVerifyActivity.launch(
                activity
            )
        }
        // A click listener, not a checked-change listener. By the time it fires the box has
        // already toggled, so isChecked is the state the user asked for. The later programmatic
        // isChecked assignments in the callbacks do not fire click listeners, so reverting the box
        // does not send another request.
        findViewById<CheckBox>(R.id.cb_encryption).setOnClickListener { view: View? ->
            if (findViewById<CheckBox>(R.id.cb_encryption).isChecked) {
                enableEncryption()
            } else {
                disableEncryption()
            }
        }
        findViewById<RelativeLayout>(R.id.rel_encryption_introduce)
            .setOnClickListener(PrivacyIntroNoOpClickListener)
    }

    private fun enableEncryption() {
        val request = object : BaseActivityCallback<BaseModel>(activity) {
            // Only a non-null model with code 0 updates the box, shows the toast and caches true.
            override fun Success(b: BaseModel?) {
                var result = b as BaseModel?
                if (result != null && result.code == 0) {
                    runOnUiThread {
                        hideLoading()
                        findViewById<CheckBox>(R.id.cb_encryption).isChecked = true
                        Msg.showToast(getString(R.string.yikaiqijiami))
                        SPUtils.getInstance()
                            .putBoolean(Constant.getIsOpenEncryption(uid), true)
                    }
                }
            }

            // Puts the box back to unchecked so it again matches the state from before the user's
            // click.
            override fun Failure(e: Any?) {
                super.Failure(e)
                runOnUiThread {
                    Msg.showToast(getString(R.string.Setup_failed))
                    findViewById<CheckBox>(R.id.cb_encryption).isChecked = false
                }
            }
        }
        showLoading()
        // Both requests pass the same "8" argument together with the current uid.
        ApiRequests.deleteForbidMessage(activity, request, "8", uid)
    }

    private fun disableEncryption() {
        val request = object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(b: BaseModel?) {
                var result = b as BaseModel?
                if (result != null && result.code == 0) {
                    runOnUiThread {
                        hideLoading()
                        findViewById<CheckBox>(R.id.cb_encryption).isChecked = false
                        Msg.showToast(getString(R.string.caozuocehnggong))
                        SPUtils.getInstance()
                            .putBoolean(Constant.getIsOpenEncryption(uid), false)
                    }
                }
            }

            // The mirror of the enable path: on failure the box goes back to checked.
            override fun Failure(e: Any?) {
                super.Failure(e)
                runOnUiThread {
                    Msg.showToast(getString(R.string.Setup_failed))
                    findViewById<CheckBox>(R.id.cb_encryption).isChecked = true
                }
            }
        }
        showLoading()
        // Unlike the enable call, this one carries an extra empty-string argument.
        ApiRequests.forbidMessage(activity, request, "8", uid, "")
    }

    private fun loadEncryptionStatus() {
        showLoading()
        ChatManager.getInstance()
            .fetchDelforbidList(activity, object : ChatManager.ResultListener<DelforbidMessage> {
                override fun onResult(b: DelforbidMessage) {
                    runOnUiThread {
                        hideLoading()
                        if (b.data != null) {
                            val data = b.data
                            // Only 0 and 1 move the box. Any other value leaves it as it was, and
                            // the line below then caches that unchanged state.
                            when (data!!.clientToClientEncryption) {
                                0 -> findViewById<CheckBox>(R.id.cb_encryption).isChecked = false
                                1 -> findViewById<CheckBox>(R.id.cb_encryption).isChecked = true
                            }
                            // The cache is written from the box, not from the raw field, so it
                            // always matches what is shown. If data is null, nothing is cached and
                            // only the loading indicator is hidden.
                            SPUtils.getInstance().putBoolean(
                                Constant.getIsOpenEncryption(uid),
                                findViewById<CheckBox>(R.id.cb_encryption).isChecked
                            )
                        }
                    }
                }
            })
    }

    companion object
}
