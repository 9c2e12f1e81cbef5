/*
 * Lets the user pick a chat text size on a TextRatingBar and previews it on three sample text
 * views. The chosen level is stored in SPUtils under MeChatUtils.RAT_SETTING. initViews reads the
 * stored level, pushes it into both the bar and the preview, and registers the rating listener
 * through setWhiteStatusBar. Each later rating is saved and applied at once.
 * setTransparentStatusBar fetches the user info and shows the avatar in three preview image views.
 */
package com.daltenor.mechat.ui.activity.setting

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.UserInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.view.TextRatingBar
import com.daltenor.mechat.util.Msg

class FontSizeSettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_font_size_setting
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.The_font_size)
        val right_icon = findViewById<ImageView>(R.id.right_icon)
        right_icon.visibility = View.GONE

        setWhiteStatusBar()
        setTransparentStatusBar()

        // Level 1 is used when no size has been saved yet.
        val aInt = SPUtils.getInstance().getInt(MeChatUtils.RAT_SETTING, 1)

        val textRatingBar = findViewById<TextRatingBar>(R.id.textRatingBar)
        textRatingBar.setRating(aInt)
        // Applies the stored level to the preview directly, so the sample text matches the bar
        // before any rating event arrives.
        setTextSizeLevel(aInt)
    }

    /**
     * Each rating is written to SPUtils before the preview changes, so the next visit to this
     * screen starts from the last chosen level.
     */
    private fun setWhiteStatusBar() {
        val textRatingBar = findViewById<TextRatingBar>(R.id.textRatingBar)
        textRatingBar.setOnRatingListener(object : TextRatingBar.RatingListener {
            override fun onRating(rating: Int) {
                Log.e("test", "rating:$rating")
                SPUtils.getInstance().putInt(MeChatUtils.RAT_SETTING, rating)
                setTextSizeLevel(rating)
            }
        })
    }

    private fun setTextSizeLevel(ratInt: Int) {
        // MeChatUtils.getChatTextSize maps the level to a size. The TextView textSize setter reads
        // a plain float as sp, so the three samples scale with the user's font settings.
        val anUnit = MeChatUtils.getChatTextSize(ratInt, this)
        val tx1 = findViewById<TextView>(R.id.tx1)
        tx1.textSize = anUnit
        val tx2 = findViewById<TextView>(R.id.tx2)
        tx2.textSize = anUnit
        val tx3 = findViewById<TextView>(R.id.tx3)
        tx3.textSize = anUnit
    }

    private fun setTransparentStatusBar() {

        val getUserInfoCallback = object : ResultCallback<UserInfo> {
            // Failures are ignored, so the avatars keep whatever the layout shows. otherData shows
            // the server message as a toast.
            override fun Failure(result: Any?) {}
            override fun otherData(message: String?, statusCode: Int) {
                Msg.showToast(message)
            }

            override fun Success(result: UserInfo?) {
                val userInfo = result as UserInfo
                handleUserInfo(userInfo)
            }
        }
        ApiRequests.getUserInfo(this, getUserInfoCallback)
    }

    private fun handleUserInfo(userInfo: UserInfo) {
        // The user info is saved before the UI update. The image loads are posted to the main
        // thread because the callback may arrive elsewhere.
        MeChatUtils.saveUserInfo(userInfo)
        runOnUiThread {
            // Glide.with on a destroyed activity throws, so the loads are skipped if the screen
            // closed while the request was running.
            if (!isDestroyed) {
                Glide.with(this).load(userInfo.headImgMini)
                    .into(findViewById<ImageView>(R.id.user_head))
                Glide.with(this).load(userInfo.headImgMini)
                    .into(findViewById<ImageView>(R.id.user_head1))
                Glide.with(this).load(userInfo.headImgMini)
                    .into(findViewById<ImageView>(R.id.user_head2))
            }
        }
    }
}
