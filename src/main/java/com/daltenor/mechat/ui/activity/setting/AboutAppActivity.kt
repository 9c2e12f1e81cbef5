/*
 * Shows the about screen: the app name with its version, a help row that depends on the channel, a
 * new-version badge, and rows for a manual update check, help and the user agreement. The badge is
 * re-read from SPUtils on every onResume, so a flag changed while the screen was in the background
 * shows on return. The help and agreement rows pass through ClickFilter before opening another
 * screen.
 */
package com.daltenor.mechat.ui.activity.setting

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.ui.activity.web.WebActivity
import com.daltenor.mechat.update.UpdateChecker
import com.daltenor.mechat.util.repeatclick.ClickFilter

class AboutAppActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.about_app);
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE;
        findViewById<TextView>(R.id.tv_appName).text = getString(R.string.app_name) + " " + UpdateChecker.getVersionName(bActivity);

        // When ChannelIds reports 1 for this key, the help row is hidden; any other value shows
        // it.
        if (ChannelIds.getChannelId("greenYunXunAio") == 1) {
            findViewById<RelativeLayout>(R.id.rl_help).visibility = View.GONE;
        } else {
            findViewById<RelativeLayout>(R.id.rl_help).visibility = View.VISIBLE;
        }

    }

    override fun onResume() {
        super.onResume()
        updateNewVersionIcon();
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.tv_complaints).setOnClickListener(ComplaintClickListener)
        // 手动检查版本更新
        findViewById<RelativeLayout>(R.id.tv_checkVersion).setOnClickListener { UpdateChecker.checkUpdate(bActivity, supportFragmentManager, true) }
        findViewById<RelativeLayout>(R.id.rl_help).setOnClickListener {
            // A fast second tap is dropped, so one tap cannot open two help screens.
            if (ClickFilter.isFastDoubleClick()) {
                return@setOnClickListener;
            }
            HelpAndFeedListActivity.start(bActivity);
        }

        findViewById<RelativeLayout>(R.id.rel_agreement).setOnClickListener {
            if (ClickFilter.isFastDoubleClick()) {
                return@setOnClickListener;
            }
            // This local `it` shadows the lambda's implicit view parameter, so the lines below act
            // on the Intent.
            val it = Intent(bActivity, WebActivity::class.java)
            it.putExtra("title", getString(R.string.agreement));
            // WebActivity receives the page title and the agreement URL from ApiConfig as extras.
            it.putExtra("url", ApiConfig.URL_USER_AGREEMENT);
            startActivity(it);
        }
    }

    private fun updateNewVersionIcon() {
        // The badge is visible only when the stored flag is true; a missing flag counts as false.
        if (SPUtils.getInstance().getBoolean("SP_HAVE_NEW_VERSION", false)) {
            findViewById<ImageView>(R.id.img_new_version).visibility = View.VISIBLE;
        } else {
            findViewById<ImageView>(R.id.img_new_version).visibility = View.GONE;
        }
    }

    // 投诉
    private object ComplaintClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }

    }

}
