/*
 * Sets whether strangers must be verified before they can add the user as a friend. The two check
 * marks img_needVerify and img_allowAll are the only state, and updateVerifyViews keeps exactly
 * one of them visible. On start, loadVerifySetting reads the current value through getIgnoreList
 * and sets the marks. The two rows only move the marks. The right-hand done button reads
 * img_needVerify and calls setWhiteStatusBar or setTransparentStatusBar. Each of these sends
 * ApiRequests.forbidMessage with its own type code. When the result code is 0 it closes the
 * screen, and on failure it shows the opposite mark with a toast.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.DelforbidMessage
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Msg

class FriendVerifyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_friend_verify
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.jiahaoyouyanzhengshezhi)
        val right_icon = findViewById<ImageView>(R.id.right_icon)
        right_icon.visibility = View.GONE
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.visibility = View.VISIBLE
        tv_right.text = getString(R.string.wancheng)


        // Until this request returns, the marks show the layout's default state.
        loadVerifySetting()
    }

    override fun initListeners() {
        val rel_allowAll = findViewById<RelativeLayout>(R.id.rel_allowAll)
        // Tapping a row only changes the marks locally; nothing is sent until the done button is
        // tapped.
        rel_allowAll.setOnClickListener { updateVerifyViews(false) }

        val rel_needVerify = findViewById<RelativeLayout>(R.id.rel_needVerify)
        rel_needVerify.setOnClickListener { updateVerifyViews(true) }

        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.setOnClickListener {
            val img_needVerify = findViewById<ImageView>(R.id.img_needVerify)
            // The visibility of img_needVerify is the only record of the current choice, so it
            // decides which request is sent.
            if (img_needVerify.visibility == View.VISIBLE) {
                setWhiteStatusBar()
            } else {
                setTransparentStatusBar()
            }
        }


    }

    private fun setWhiteStatusBar() {
        // Only a non-null model with code 0 counts as success: the loading indicator is hidden,
        // the verify mark is set and the screen closes.
        val submitCallback = object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(result: BaseModel?) {
                val model = result as BaseModel
                handleModel(model)
            }

            private fun handleModel(model: BaseModel?) {
                if (model != null && model.code == 0) {
                    runOnUiThread {
                        hideLoading()
                        updateVerifyViews(true)
                        finish()
                    }
                }
            }

            // On failure the marks switch to allow-all and a "setup failed" toast is shown; the
            // screen stays open.
            override fun Failure(result: Any?) {
                super.Failure(result)
                runOnUiThread {
                    updateVerifyViews(false)
                    Msg.showToast(getString(R.string.Setup_failed))
                }
            }
        }

        showLoading()
        // Type code "7" is sent for the verification-required choice, with the uid from ConfigInfo
        // and an empty last argument.
        ApiRequests.forbidMessage(activity, submitCallback, "7", ConfigInfo.getUid(), "")
    }

    private fun setTransparentStatusBar() {
        val allowCallback = object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(result: BaseModel?) {
                val model = result as BaseModel
                handleModel(model)
            }

            private fun handleModel(model: BaseModel?) {
                if (model != null && model.code == 0) {
                    runOnUiThread {
                        hideLoading()
                        updateVerifyViews(false)
                        finish()
                    }
                }
            }

            override fun Failure(result: Any?) {
                super.Failure(result)
                runOnUiThread {
                    updateVerifyViews(true)
                    Msg.showToast(getString(R.string.Setup_failed))
                }
            }
        }

        showLoading()
        // Type code "9" is sent for the allow-all choice; otherwise this mirrors setWhiteStatusBar
        // with the marks reversed.
        ApiRequests.forbidMessage(activity, allowCallback, "9", ConfigInfo.getUid(), "")
    }

    /**
     * Passing true shows the verify mark and hides allow-all; false does the opposite. Both
     * branches set both images, so exactly one is visible afterwards.
     */
    fun updateVerifyViews(mustVerify: Boolean) {
        if (mustVerify) {
            findViewById<ImageView>(R.id.img_needVerify).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_allowAll).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.img_needVerify).visibility = View.GONE
            findViewById<ImageView>(R.id.img_allowAll).visibility = View.VISIBLE
        }
    }

    private fun loadVerifySetting() {
        val loadCallback = object : BaseActivityCallback<DelforbidMessage>(activity) {
            override fun Success(result: DelforbidMessage?) {
                val model = result as DelforbidMessage
                handleMessage(model)
            }

            private fun handleMessage(model: DelforbidMessage?) {
                if (model != null) {
                    runOnUiThread {
                        hideLoading()
                        if (null != model.data) {
                            // A value of 0 means verification is required and 1 means allow all.
                            // Any other value leaves the marks untouched. Loading is hidden even
                            // when data is null.
                            when (model.data!!.strangersChatWithoutFriend) {
                                0 -> updateVerifyViews(true)
                                1 -> updateVerifyViews(false)
                            }
                        }
                    }
                }
            }
        }

        showLoading()
        ApiRequests.getIgnoreList(activity, loadCallback)
    }

    companion object {
        /**
         * Opens the screen with no extras; the current setting is always loaded from the server.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, FriendVerifyActivity::class.java))
        }
    }
}
