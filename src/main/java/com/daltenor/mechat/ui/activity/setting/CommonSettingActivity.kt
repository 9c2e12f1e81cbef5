/*
 * General settings screen. Four rows open the sub-screens for language, font size, files and
 * storage, and a fifth asks for confirmation and then clears all message data through
 * MessageManager. The switch stores the IS_RECEIVER flag in SPUtils and copies it into
 * AudioPlayer.earpieceMode.
 */
package com.daltenor.mechat.ui.activity.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.audio.AudioPlayer
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_common_setting.*

/**
 * 通用设置
 */
class CommonSettingActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_common_setting
    }

    override fun initViews() {
        center_title.text = getString(R.string.common)
        right_icon.visibility = View.GONE
        language_select_rl.setOnClickListener(this)
        font_size_rl.setOnClickListener(this)
        file_setting_rl.setOnClickListener(this)
        memory_space_rl.setOnClickListener(this)
        clear_chat_history_rl.setOnClickListener(this)

        // 监听switch
        isReceiver.isChecked = SPUtils.getInstance().getBoolean(MeChatUtils.IS_RECEIVER, false)
        // The listener is attached after the saved value is restored, so restoring it does not
        // write the value back or change earpieceMode.
        isReceiver.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, z: Boolean) {
                isReceiver.isChecked = z
                SPUtils.getInstance().putBoolean(MeChatUtils.IS_RECEIVER, z)
                // Applied to the player right away, as well as being stored for later reads.
                AudioPlayer.earpieceMode = z
            }
        })
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            R.id.language_select_rl -> startActivity(Intent(this, LanguageActivity::class.java))
            R.id.font_size_rl -> startActivity(Intent(this, FontSizeSettingActivity::class.java))
            R.id.file_setting_rl -> startActivity(Intent(this, FileSettingActivity::class.java))
            R.id.memory_space_rl -> startActivity(Intent(this, MemorySpaceActivity::class.java))
            R.id.clear_chat_history_rl -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.clear_all_chat_history))
                // The cancel button only closes the dialog.
                builder.setNegativeButton(getString(R.string.cancel), DialogInterface.OnClickListener { _, _ -> })
                builder.setPositiveButton(getString(R.string.ok), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // clearAllData runs on the UI thread, so the loading view is up only while
                        // that call blocks.
                        showLoading()
                        MessageManager.getInstance().clearAllData()
                        hideLoading()
                        Msg.showToast(getString(R.string.clear_success))
                    }
                })
                builder.show()
            }
        }
    }

}
