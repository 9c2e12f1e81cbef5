/*
 * Lets the user send an amount to one friend whose id arrives in the launching intent. initViews
 * reads the id, hides the title bar icons and starts two independent requests: one fills the
 * balance field, the other shows the friend's name and avatar and stores them through SPUtils. The
 * transfer button parses the amount, checks it against the minimum and any known balance, then
 * opens PayPasswordDialog. The entered password drives transfer, which posts the amount and note
 * and, on code 0, opens PaySuccessedActivity and closes this screen. The note lives in
 * instructions and is edited through TransferNotePopup.
 */
package com.daltenor.mechat.ui.activity.chattransfer

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.BalanceInfo
import com.belralio.im.model.IsFriend
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.PayPasswordDialog
import com.daltenor.mechat.ui.activity.wallet.PaySuccessedActivity
import com.daltenor.mechat.ui.popwindow.TransferNotePopup
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter

class TransferActivity : BaseActivity() {
    companion object {
        /**
         * Opens the screen for a result with requestCode; the friend id travels under the
         * "str1Key" extra, which initViews reads back.
         */
        fun start(context: BaseActivity, requestCode: Int, id: String) {
            val intent = Intent(context, TransferActivity::class.java)
            intent.putExtra("str1Key", id)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private var friendId: String? = null
    private var nickName: String? = null
    private var headImg: String? = null
    private var friend: IsFriend? = null
    private var popup: TransferNotePopup? = null
    /**
     * Holds the last parsed input, and transfer sends it as Double text, so an input of 12 goes
     * out as "12.0" and 12.5 as "12.5".
     */
    private var amount: Double? = 0.0
    /**
     * Until loadBalance replies, the balance is unknown and only the server checks it.
     */
    private var balance: Double? = null
    /**
     * Starts empty so transfer receives "" when no note was added; only a confirmed note with
     * non-blank text replaces it.
     */
    private var instructions: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer
    }

    override fun initViews() {
        friendId = intent.getStringExtra("str1Key")
        findViewById<TextView>(R.id.left_back).text = getString(R.string.transfer)
        findViewById<TextView>(R.id.center_title).visibility = View.GONE
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE

        popup = TransferNotePopup(this)

        // Both requests run at once and the button can be tapped before either replies, so later
        // code accepts a null balance and nickName.
        loadBalance()
        loadFriendInfo()
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.left_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_instructions_add).setOnClickListener {
            // A new listener is attached before each show, so confirming updates this activity's
            // note views.
            popup?.setListener(object : TransferNotePopup.NoteListener {
                override fun onConfirm(note: String?) {
                    // Whitespace-only text such as "  " trims to empty, which hides the note views
                    // and brings back the add link.
                    if (!TextUtils.isEmpty(note?.trim())) {
                        instructions = note
                        findViewById<TextView>(R.id.tv_instructions_show).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_instructions_change).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_instructions_add).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_instructions_show).text = instructions
                    } else {
                        findViewById<TextView>(R.id.tv_instructions_show).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_instructions_change).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_instructions_add).visibility = View.VISIBLE
                    }
                }
            })
            popup?.show()
        }

        // Prefills the popup with the current note; confirming goes through the NoteListener that
        // the add link attached.
        findViewById<TextView>(R.id.tv_instructions_change).setOnClickListener {
            popup?.show()
            popup?.setNote(instructions)
        }

        findViewById<TextView>(R.id.tv_transfer).setOnClickListener {
            // Drops taps that ClickFilter judges too close together, so one quick double tap does
            // not open two password dialogs.
            if (ClickFilter.isFastDoubleClick()) {
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputAmt).text.toString())) {
                Msg.showToast(getString(R.string.Please_enter_the_correct_amount))
                return@setOnClickListener
            }

            amount = findViewById<EditText>(R.id.inputAmt).text.toString().toDoubleOrNull()
            if (amount == null) {
                Msg.showToast(getString(R.string.Please_enter_the_correct_amount))
                return@setOnClickListener
            }

            // Ask for the pay password only when the amount is within the balance (if known) and at least 0.01
            if ((balance == null || amount!! <= balance!!) && amount!! >= 0.01) {
                val dialog = PayPasswordDialog(this)
                dialog.showPasswordDialog(getString(R.string.transfer), amount!!)
                dialog.setListener(object : PayPasswordDialog.PasswordListener {
                    override fun onPasswordComplete(payPw: String) {
                        // The password goes straight to transfer together with the note held at
                        // that moment.
                        transfer(payPw, instructions!!)
                    }
                })
            } else if (amount!! < 0.01) {
                Msg.showToast(getString(R.string.The_minimum_amount))
            } else {
                Msg.showToast(getString(R.string.Insufficient_account_balance))
            }
        }
    }

    private fun loadFriendInfo() {
        ApiRequests.isFriend(bActivity, object : BaseActivityCallback<IsFriend>(bActivity) {
            override fun Success(o: IsFriend?) {
                onFriend(o as IsFriend?)
            }

            fun onFriend(result: IsFriend?) {
                friend = result
                // View updates and the shared fields are set through runOnUiThread.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Overwrites the stored NICK_NAME, COUNTRY_NAME and HEAD_IMG entries with
                        // the friend's values, or with null when userInfo is missing.
                        SPUtils.getInstance().putString(MeChatUtils.NICK_NAME, result?.userInfo?.nickName)
                        SPUtils.getInstance().putString(MeChatUtils.COUNTRY_NAME, result?.userInfo?.countryName)
                        SPUtils.getInstance().putString(MeChatUtils.HEAD_IMG, result?.userInfo?.headImg)

                        nickName = result?.userInfo?.nickName
                        headImg = result?.userInfo?.headImg

                        // Skips the image load when there is no avatar URL or once the activity is
                        // destroyed.
                        if (headImg != null && !bActivity.isDestroyed) {
                            GlideLoadUtils.getInstance().loadUrlRound(bActivity, headImg, findViewById<ImageView>(R.id.img_icon), R.drawable.ic_head)
                        }
                        if (nickName != null) {
                            findViewById<TextView>(R.id.tv_nike_name).text = nickName
                        }
                    }
                })
            }
        }, friendId)
    }

    private fun loadBalance() {
        ApiRequests.getUserBalance(bActivity, object : BaseActivityCallback<BalanceInfo>(bActivity) {

            override fun Success(o: BalanceInfo?) {
                onBalance(o as BalanceInfo?)
            }

            fun onBalance(result: BalanceInfo?) {
                // A null reply leaves balance null, so every later tap on the transfer button
                // skips the local balance comparison.
                result?.let {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // The server's balance value becomes a Double here and replaces the
                            // unknown starting value.
                            balance = result.data.balance.toDouble()
                        }
                    })
                }
            }

        })

    }

    private fun transfer(payPassword: String, note: String) {
        // The indicator is hidden at the start of onTransferResult, before the result is checked,
        // so both success and failure clear it.
        showLoading()

        ApiRequests.transfer(this, object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(o: BaseModel?) {
                onTransferResult(o as BaseModel?)
            }

            fun onTransferResult(result: BaseModel?) {
                hideLoading()
                // Only code 0 counts as success; any other code, or a null reply, shows
                // result?.message as a toast.
                if (result != null && result?.code == 0) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // nickName is set by loadFriendInfo; an empty name is used if it is missing.
                            PaySuccessedActivity.start(bActivity, nickName ?: "", amount.toString())
                            finish()
                        }
                    })
                } else {
                    Msg.showToast(result?.message)
                }
            }
        }, payPassword, friendId, amount.toString(), note, "", "")
    }
}
