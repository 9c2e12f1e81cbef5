/*
 * Settings screen for new-message alerts, backed by five boolean preferences in SPUtils. initViews
 * fills the header, then loadSettings reads each key (missing keys count as false) into a field
 * and its checkbox. Only after that does bindSwitchListeners attach a listener to each box that
 * writes the new state straight back to the same key. Keep this order: a listener attached before
 * the load would fire on the initial isChecked assignments and rewrite the stored values.
 */
package com.daltenor.mechat.ui.activity.setting

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity

class NewMessageSettingActivity : BaseActivity() {
    /**
     * These fields only receive the values read in loadSettings. The listeners write to SPUtils
     * but not to the fields, so after a toggle the fields keep the value from the last load.
     */
    private var newMsgEnabled: Boolean = false
    private var voiceTipEnabled: Boolean = false
    private var showDetailsEnabled: Boolean = false
    private var voiceEnabled: Boolean = false
    private var vibrationEnabled: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_message_setting
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.New_message_Settings)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.left_back).text = getString(R.string.setting)
        // Must run before bindSwitchListeners so that setting the boxes programmatically does not
        // trigger a write.
        loadSettings()
        bindSwitchListeners()
    }

    private fun loadSettings() {
        newMsgEnabled = SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_NEW_MSG, false)
        voiceTipEnabled = SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_VOICE_TIP, false)
        showDetailsEnabled = SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_SHOW_DETAILS, false)
        voiceEnabled = SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_VOICE, false)
        vibrationEnabled = SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_VIBRATION, false)
        // Each box is assigned directly from the stored flag, so a fresh install shows all five
        // unchecked.
        findViewById<CheckBox>(R.id.cb_newMsg).isChecked = newMsgEnabled
        findViewById<CheckBox>(R.id.cb_voiceTip).isChecked = voiceTipEnabled
        findViewById<CheckBox>(R.id.cb_showDetails).isChecked = showDetailsEnabled
        findViewById<CheckBox>(R.id.cb_voice).isChecked = voiceEnabled
        findViewById<CheckBox>(R.id.cb_vibration).isChecked = vibrationEnabled
    }

    private fun bindSwitchListeners() {
        // Assigning the value the box already holds does not fire the listener again, so this
        // assignment does not recurse.
        findViewById<CheckBox>(R.id.cb_newMsg).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            findViewById<CheckBox>(R.id.cb_newMsg).isChecked = isChecked
            // Each toggle is saved immediately under its own key. Nothing is batched or saved
            // again when the screen closes.
            SPUtils.getInstance().putBoolean(MeChatUtils.IS_OPEN_NEW_MSG, isChecked)
        }
        findViewById<CheckBox>(R.id.cb_voiceTip).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            findViewById<CheckBox>(R.id.cb_voiceTip).isChecked = isChecked
            SPUtils.getInstance().putBoolean(
                MeChatUtils.IS_OPEN_VOICE_TIP, isChecked
            )
        }
        findViewById<CheckBox>(R.id.cb_showDetails)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                findViewById<CheckBox>(R.id.cb_showDetails).isChecked = isChecked
                SPUtils.getInstance().putBoolean(
                    MeChatUtils.IS_OPEN_SHOW_DETAILS, isChecked
                )
            }
        findViewById<CheckBox>(R.id.cb_voice).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            findViewById<CheckBox>(R.id.cb_voice).isChecked = isChecked
            SPUtils.getInstance().putBoolean(
                MeChatUtils.IS_OPEN_VOICE, isChecked
            )
        }
        findViewById<CheckBox>(R.id.cb_vibration)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                findViewById<CheckBox>(R.id.cb_vibration).isChecked = isChecked
                SPUtils.getInstance().putBoolean(
                    MeChatUtils.IS_OPEN_VIBRATION, isChecked
                )
            }
    }
}
