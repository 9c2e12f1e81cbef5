/*
 * Edits the remark shown for a friend. The companion starters put the type, friend id, current
 * remark and nickname into the intent. initViews reads them back, limits input with a
 * ByteLimitWatcher set to 32 and "gbk", and wires the complete button. saveRemark sends the
 * trimmed text through ApiRequests.updateFriendRemarks. On code 0 it updates the remark held by
 * MessageManager, broadcasts the change locally and finishes; other results show the server
 * message.
 */
package com.daltenor.mechat.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.edittext.ByteLimitWatcher

/**
 * 描述：修改备注
 */
class ModifyMarkActivity : BaseActivity(), View.OnClickListener {

    private var type: Int = 0
    private var targetId: String? = null
    /**
     * The fallback remark used when the user clears the field.
     */
    private var nickname: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_mark
    }

    override fun initViews() {
        type = intent.getIntExtra("TYPE", 0)
        findViewById<EditText>(R.id.modify_info_et).setText(intent.getStringExtra("CONTENT"))
        targetId = intent.getStringExtra("id")
        nickname = intent.getStringExtra("nikeName")

        findViewById<TextView>(R.id.right_menu).text = getString(R.string.complete)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.modify_mark)

        findViewById<TextView>(R.id.right_menu).setOnClickListener(this)
        // Only the limit watcher is attached; this screen has no character counter.
        findViewById<EditText>(R.id.modify_info_et).addTextChangedListener(
            ByteLimitWatcher(findViewById<EditText>(R.id.modify_info_et), null, 32, "gbk")
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_menu -> saveRemark()
        }
    }

    private fun saveRemark() {
        hideKeyboard()
        val text = findViewById<EditText>(R.id.modify_info_et)

        // Surrounding whitespace is dropped, so "  Ann " is sent as "Ann". An empty result is
        // replaced by the nickname, so clearing the field resets the remark to that name.
        var remark = text.text.toString().trim()
        if (remark.isEmpty()) {
            remark = nickname!!
        }

        ApiRequests.updateFriendRemarks(this, object : ResultCallback<BaseModel> {
            override fun Success(`object`: BaseModel?) {
                handleResult(`object` as BaseModel?)
            }

            override fun Failure(`object`: Any?) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(`object`.toString())
                }
            }

            override fun otherData(err: String?, code: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(err)
                }
            }

            fun handleResult(model: BaseModel?) {
                if (model != null && model.code == 0) {
                    Msg.showToast(getString(R.string.Modify_the_success))
                    // The local copy, keyed by targetId, is updated only after the server accepts
                    // the change.
                    MessageManager.getInstance().updateFriendRemark(targetId, remark)
                    val intent = Intent()
                    intent.putExtra("name", remark)
                    intent.putExtra("REMARK", remark)
                    // Receivers must register for this exact action string. Both name and REMARK
                    // carry the new remark.
                    intent.action = "greenYunXunAioMODIFY_FRIEND_REMARK"
                    LocalBroadcastManager.getInstance(this@ModifyMarkActivity).sendBroadcast(intent)
                    finish()
                } else {
                    Msg.showToast(model?.message)
                }
            }
        }, targetId, remark)
    }

    /**
     * Asks the input method manager to close the soft keyboard tied to the edit field's window
     * token, with no extra flags.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.modify_info_et).applicationWindowToken, 0)
    }

    companion object {
        /**
         * Opens the screen without expecting a result. The extra keys match the ones initViews
         * reads, so renaming a key on one side breaks the other.
         */
        fun start(context: BaseActivity, type: Int, mId: String, contant: String, nikeNme: String) {
            val intent = Intent(context, ModifyMarkActivity::class.java)
            intent.putExtra("TYPE", type)
            intent.putExtra("id", mId)
            intent.putExtra("CONTENT", contant)
            intent.putExtra("nikeName", nikeNme)
            context.startActivity(intent)
        }

        /**
         * Puts the same extras as start but launches with startActivityForResult, so the caller's
         * onActivityResult gets requestCode when this page finishes.
         */
        fun startForResult(context: BaseActivity, requestCode: Int, type: Int, mId: String, contant: String, nikeNme: String) {
            val intent = Intent(context, ModifyMarkActivity::class.java)
            intent.putExtra("TYPE", type)
            intent.putExtra("id", mId)
            intent.putExtra("CONTENT", contant)
            intent.putExtra("nikeName", nikeNme)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
