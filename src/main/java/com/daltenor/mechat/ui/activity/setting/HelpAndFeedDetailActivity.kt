/*
 * Shows one help article. launch puts the page id into the "id" extra, and initViews reads it
 * back, falling back to 0. setWhiteStatusBar then requests that article and replaces the title and
 * body text with the server's titleName and textContent.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.HelpAndFeedDetailInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import android.widget.ImageView

class HelpAndFeedDetailActivity : BaseActivity() {

    /**
     * Id of the article to fetch. It must be set before the request is made, because the request
     * reads it.
     */
    private var pageId: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_help_and_feed_detail

    }

    override fun initViews() {
        pageId = intent.getIntExtra("id", 0)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.about_help)
        val right_icon = findViewById<ImageView>(R.id.right_icon)
        right_icon.visibility = View.GONE
        // Runs after pageId is read, so the request uses the id from the intent.
        setWhiteStatusBar()

    }

    private fun setWhiteStatusBar() {
        val detailCallback = object : BaseActivityCallback<HelpAndFeedDetailInfo>(activity) {
            override fun Success(result: HelpAndFeedDetailInfo?) {
                val helpAndFeedDetailInfo = result as HelpAndFeedDetailInfo
                handleDetail(helpAndFeedDetailInfo)
            }

            private fun handleDetail(helpAndFeedDetailInfo: HelpAndFeedDetailInfo?) {
                // Posted to the main thread because the callback may arrive elsewhere. Loading is
                // hidden even when the result is null, and in that case the generic help title
                // stays.
                runOnUiThread {
                    hideLoading()
                    if (helpAndFeedDetailInfo != null) {
                        findViewById<TextView>(R.id.center_title).text =
                            helpAndFeedDetailInfo.data.titleName
                        findViewById<TextView>(R.id.tv).text =
                            helpAndFeedDetailInfo.data.textContent
                    }
                }
            }
        }

        showLoading()
        ApiRequests.getHelpAndFeedDetail(activity, detailCallback, pageId)
    }

    companion object {

        fun launch(context: Context, pageId: Int) {
            val intent = Intent(context, HelpAndFeedDetailActivity::class.java)
            // The key "id" must match the one read in initViews, or the article id falls back to
            // 0.
            intent.putExtra("id", pageId)
            context.startActivity(intent)

        }
    }


}
