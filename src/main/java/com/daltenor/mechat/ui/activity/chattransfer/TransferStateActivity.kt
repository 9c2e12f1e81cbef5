/*
 * Shows the detail screen of one chat money transfer and lets the receiving user accept it or send
 * it back. start packs the transfer's values into intent extras, and initViews reads them back
 * into fields and then calls setWhiteStatusBar. setWhiteStatusBar picks one of two view
 * arrangements, depending on whether the logged-in user id equals transferUserId, and then one
 * branch per state code. The confirm and refund buttons call ApiRequests with transferId; when the
 * result code is 0 they set state to 1 or 2 and call setWhiteStatusBar again. The fields are the
 * only state shared between these paths, so the first render and every later one are driven by the
 * same values.
 */
package com.daltenor.mechat.ui.activity.chattransfer

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.wallet.PocketMoneyActivity
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StringUtil

class TransferStateActivity : BaseActivity() {

    /**
     * Name placed into the tag text. Only the sender-side branches for states 0 and 1 use it;
     * every other branch passes an empty string or no argument.
     */
    private var senderName: String? = null
    /**
     * Raw amount from the intent. It falls back to 0.0 when the extra is missing and is used only
     * to build formattedAmount.
     */
    private var amount = 0.0
    /**
     * Text written into tv_amount by each branch for states 0 to 3. It is filled once in initViews
     * and left alone by the button callbacks, so it stays the same across re-renders.
     */
    private var formattedAmount: String? = ""
    /**
     * Shown through the Transfer_time string in tv_transferTime by every branch for states 0 to 3.
     */
    private var transferTime: String? = ""
    /**
     * Shown only by the state 1 branches, through the Collect_money_time string.
     */
    private var receivedTime: String? = ""
    /**
     * Shown by the state 2 and state 3 branches, through the transfer_return_time string.
     */
    private var refundTime: String? = ""
    private var pendingFlag: Boolean? = false
    /**
     * Selects the branch in setWhiteStatusBar, where 0 awaits confirmation, 1 is received, 2 is
     * refunded and 3 is returned after overdue. It starts from the intent and is changed only by
     * the two button callbacks, to 1 or 2.
     */
    private var state: Int? = 0
    /**
     * Passed as the last argument to both receiveTransfer and refundTransfer. It is null when the
     * intent carried no str8Key extra.
     */
    private var transferId: String? = ""
    /**
     * Compared with userId in setWhiteStatusBar to decide whether the viewer is the sender of the
     * transfer.
     */
    private var transferUserId: String? = ""
    /**
     * setWhiteStatusBar dereferences this with !!, so it must be non-null by the time initViews
     * calls that method.
     */
    private var userId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_state
    }

    override fun initViews() {
        // 读取界面传入的数据，包括昵称、金额、转账时间等
        userId = ConfigInfo.getUid()
        // These keys must stay in step with the ones written in start. A missing extra leaves the
        // field at its default: null for the strings, 0.0 for the amount and 0 for the state.
        senderName = intent.getStringExtra("str1Key")
        amount = intent.getDoubleExtra("str2Key", 0.0)
        transferTime = intent.getStringExtra("str5Key")
        receivedTime = intent.getStringExtra("str6Key")
        refundTime = intent.getStringExtra("str7Key")
        // With no str4Key extra the state is 0, so the screen renders as a transfer that is still
        // waiting for confirmation.
        state = intent.getIntExtra("str4Key", 0)
        transferId = intent.getStringExtra("str8Key")
        transferUserId = intent.getStringExtra("str9Key")
        // Derived once from amount. Because only state changes later, the amount text never needs
        // recomputing on re-render.
        formattedAmount = StringUtil.getMoneyFormat(amount)
        // This call must come after every read above, because it renders from userId,
        // transferUserId, state, the times and formattedAmount.
        setWhiteStatusBar()
    }

    /**
     * Wires four clicks: two navigate, and two make server calls that re-render the screen on
     * success.
     */
    override fun initListeners() {
        // 返回按钮点击事件
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackPressed()
        }
        // 查看零钱点击事件
        findViewById<TextView>(R.id.tv_Look_change).setOnClickListener {
            PocketMoneyActivity.start(this)

        }
        // 确认点击事件
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Both Success and Failure call hideLoading, so every completed request dismisses the
            // indicator that was shown here.
            showLoading()
            // Only a non-null result whose code is 0 counts as accepted. Any other result shows
            // its message and leaves state unchanged.
            ApiRequests.receiveTransfer(this, object : ResultCallback<BaseModel> {
                override fun Success(obj: BaseModel?) {
                    val result = obj as BaseModel?
                    hideLoading()
                    if (result != null && result.code == 0) {
                        // runOnUiThread runs the block at once when already on the main thread and
                        // otherwise posts it there. The view changes therefore happen on the main
                        // thread whichever thread delivers Success.
                        runOnUiThread {
                            // Setting state before the re-render is what makes setWhiteStatusBar
                            // take the received branch. For a receiver, that branch hides
                            // tv_confirm and lin2 and shows lin1 and tv_Look_change.
                            state = 1
                            setWhiteStatusBar()
                            // This runs after the re-render, so it overrides the VISIBLE that the
                            // state 1 branch just gave tv_receiptTime.
                            val txtView = findViewById<TextView>(R.id.tv_receiptTime)
                            txtView.visibility = (View.GONE)
                        }
                    } else {
                        // A null result also lands here, and the toast is then given a null
                        // message.
                        Msg.showToast(result?.message)
                    }

                }

                // Shows the failure object's string form, or null when the object is null. State
                // and views stay as they were.
                override fun Failure(obj: Any?) {
                    hideLoading()
                    Msg.showToast(obj?.toString())
                }

                // The extra callback is ignored on this screen.
                override fun otherData(tag: String?, otherData: Int) {}
            }, transferId)
        }
        // 退款点击事件
        findViewById<TextView>(R.id.tv_back_money).setOnClickListener {
            showLoading()

            // Same flow as the confirm handler, but through refundTransfer. On code 0, state
            // becomes 2, which selects the refunded branch.
            ApiRequests.refundTransfer(this, object : ResultCallback<BaseModel> {
                override fun Success(obj: BaseModel?) {
                    val result = obj as BaseModel?
                    hideLoading()
                    if (result != null && result.code == 0) {
                        runOnUiThread {
                            // The refunded branch shows tv_receiptTime with refundTime for either
                            // role; the next two lines then hide it again.
                            state = 2
                            setWhiteStatusBar()
                            val txtView = findViewById<TextView>(R.id.tv_receiptTime)
                            txtView.visibility = (View.GONE)
                        }
                    } else {
                        Msg.showToast(result?.message)
                    }

                }

                override fun Failure(obj: Any?) {
                    hideLoading()
                    Msg.showToast(obj?.toString())
                }

                override fun otherData(tag: String?, otherData: Int) {}
            }, transferId)
        }
    }

    companion object {
        /**
         * Writes eight extras under the keys that initViews reads back, so renaming a key here
         * needs the same change there. For example, a state of 3 passed here is read back as 3 and
         * renders the overdue branch.
         */
        fun start(context: Context, nikeName: String, amount: Double, transferTime: String, mRecivedTime: String, mRefundTime: String, state: Int, transferId: String, transferUserId: String) {
            val intent = Intent(context, TransferStateActivity::class.java)
            intent.putExtra("str1Key", nikeName)
            intent.putExtra("str2Key", amount)
            intent.putExtra("str5Key", transferTime)
            intent.putExtra("str6Key", mRecivedTime)
            intent.putExtra("str7Key", mRefundTime)
            intent.putExtra("str4Key", state)
            intent.putExtra("str8Key", transferId)
            intent.putExtra("str9Key", transferUserId)
            context.startActivity(intent)
        }
    }


    /**
     * Renders the screen from the fields by looking up views by id and setting their image, texts
     * and visibility for the current role and state. Calling it again after state changes draws
     * over the current views, and any view a branch does not touch keeps the visibility it already
     * had.
     */
    private fun setWhiteStatusBar() {

        // 当前用户是转账发起方
        if(userId!!.equals(transferUserId)){
            when (state) {
                0 -> {

                    // 待收款方确认收款
                    val imgView = findViewById<ImageView>(R.id.img_logo)
                    imgView.setImageResource(R.drawable.ic_confirm_receipt)
                    val tvTag = findViewById<TextView>(R.id.tv_tag)
                    // For the sender, state 0 keeps lin1 shown and hides tv_confirm and lin2, so
                    // the sender gets no confirm button.
                    tvTag.setText(getString(R.string.The_payment_will_be_confirmed, senderName))

                    val tvAmount = findViewById<TextView>(R.id.tv_amount)
                    tvAmount.setText(formattedAmount)

                    val txtView = findViewById<TextView>(R.id.tv_Look_change)
                    txtView.visibility = (
                            View.GONE)
                    val linView = findViewById<LinearLayout>(R.id.lin1)
                    linView.visibility = View.VISIBLE

                    val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirm.visibility =
                        (View.GONE)
                    val linView2 = findViewById<LinearLayout>(R.id.lin2)
                    linView2.visibility = View.GONE
                    val tvTransferTime = findViewById<TextView>(R.id.tv_transferTime)

                    tvTransferTime.visibility = View.VISIBLE
                    tvTransferTime.text = getString(R.string.Transfer_time, transferTime)
                    val tvReceiptTime = findViewById<TextView>(R.id.tv_receiptTime)
                    // No receipt has happened yet in this state, so only the transfer time line is
                    // shown.
                    tvReceiptTime.visibility = View.GONE


                }
                // Unlike the receiver's state 1 branch, this one keeps tv_Look_change hidden and
                // gives tv_back_money_to_me the Has_been_deposited_into_the_others_change text
                // instead of hiding it.
                1 -> {
                    // 已收款
                    val imgViewSuccess = findViewById<ImageView>(R.id.img_logo)
                    imgViewSuccess.setImageResource(R.drawable.ic_pay_successed)
                    val tvTagSuccess = findViewById<TextView>(R.id.tv_tag)
                    tvTagSuccess.setText(getString(R.string.someone_have_recived_money, senderName))

                    val tvAmountSuccess = findViewById<TextView>(R.id.tv_amount)
                    tvAmountSuccess.setText(formattedAmount)

                    val txtViewSuccess = findViewById<TextView>(R.id.tv_Look_change)
                    txtViewSuccess.visibility = (
                            View.GONE)
                    val linViewSuccess1 = findViewById<LinearLayout>(R.id.lin1)
                    linViewSuccess1.visibility = View.VISIBLE

                    val tvReSend = findViewById<TextView>(R.id.tv_reSend)
                    tvReSend.visibility = (View.GONE)
                    val tvBackDeposited =
                        findViewById<TextView>(R.id.tv_back_money_to_me)
                    tvBackDeposited.text = getString(R.string.Has_been_deposited_into_the_others_change)
                    val tvBackMoney = findViewById<TextView>(R.id.tv_back_money)
                    tvBackMoney.visibility = (View.GONE)
                    val tvConfirmSuccess = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirmSuccess.visibility = (View.GONE)
                    val linViewSuccess2 = findViewById<LinearLayout>(R.id.lin2)
                    linViewSuccess2.visibility = View.GONE
                    val tvTransferTimeSuccess = findViewById<TextView>(R.id.tv_transferTime)

                    tvTransferTimeSuccess.visibility = View.VISIBLE
                    val tvReceiptTimeSuccess = findViewById<TextView>(R.id.tv_receiptTime)

                    tvReceiptTimeSuccess.visibility = View.VISIBLE
                    tvTransferTimeSuccess.text = getString(R.string.Transfer_time, transferTime)
                    tvReceiptTimeSuccess.text = getString(R.string.Collect_money_time, receivedTime)


                }
                // The sender's state 2 and state 3 branches match the receiver's, except that lin1
                // stays visible here while the receiver side hides it.
                2 -> {
                    // 已退还
                    val imgViewRefunded = findViewById<ImageView>(R.id.img_logo)
                    imgViewRefunded.setImageResource(R.drawable.ic_transfer_back)
                    val tvTagRefunded = findViewById<TextView>(R.id.tv_tag)
                    tvTagRefunded.setText(
                        getString(R.string.someone_Has_been_returned, "")
                    )

                    val tvAmountRefunded = findViewById<TextView>(R.id.tv_amount)
                    tvAmountRefunded.setText(formattedAmount)

                    val txtViewRefunded = findViewById<TextView>(R.id.tv_Look_change)
                    // tv_Look_change becomes visible for the sender only once the money has come
                    // back, in states 2 and 3.
                    txtViewRefunded.visibility = (
                            View.VISIBLE)
                    val linViewRefunded1 = findViewById<LinearLayout>(R.id.lin1)
                    linViewRefunded1.visibility = View.VISIBLE

                    val tvReSendRefunded = findViewById<TextView>(R.id.tv_reSend)
                    tvReSendRefunded.visibility = (View.GONE)
                    val tvBackDepositedRefunded =
                        findViewById<TextView>(R.id.tv_back_money_to_me)
                    tvBackDepositedRefunded.text = getString(R.string.The_change_has_been_refunded)
                    val tvBackMoneyRefunded = findViewById<TextView>(R.id.tv_back_money)
                    tvBackMoneyRefunded.visibility = (View.GONE)
                    val tvConfirmRefunded = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirmRefunded.visibility = (View.GONE)
                    val linViewRefunded2 = findViewById<LinearLayout>(R.id.lin2)
                    linViewRefunded2.visibility = View.GONE
                    val tvTransferTimeRefunded = findViewById<TextView>(R.id.tv_transferTime)

                    tvTransferTimeRefunded.visibility = View.VISIBLE
                    val tvReceiptTimeRefunded = findViewById<TextView>(R.id.tv_receiptTime)

                    tvReceiptTimeRefunded.visibility =View.VISIBLE
                    tvTransferTimeRefunded.text = getString(R.string.Transfer_time, transferTime)
                    tvReceiptTimeRefunded.text = getString(R.string.transfer_return_time, refundTime)

                }
                // Uses the Overdue_returned string with no format argument. Like state 2, it shows
                // refundTime as the second time line.
                3 -> {
                    // 逾期未收款，已退还
                    val imgViewAutoRefunded = findViewById<ImageView>(R.id.img_logo)
                    imgViewAutoRefunded.setImageResource(R.drawable.ic_transfer_out_timeback)
                    val tvTagAutoRefunded = findViewById<TextView>(R.id.tv_tag)
                    tvTagAutoRefunded.setText(getString(R.string.Overdue_returned))

                    val tvAmountAutoRefunded = findViewById<TextView>(R.id.tv_amount)
                    tvAmountAutoRefunded.setText(formattedAmount)

                    val txtViewAutoRefunded =
                        findViewById<TextView>(R.id.tv_Look_change)
                    txtViewAutoRefunded.visibility = (
                            View.VISIBLE)
                    val linViewAutoRefunded1 = findViewById<LinearLayout>(R.id.lin1)
                    linViewAutoRefunded1.visibility = View.VISIBLE

                    val tvReSendAutoRefunded = findViewById<TextView>(R.id.tv_reSend)
                    tvReSendAutoRefunded.visibility = (View.GONE)
                    val tvBackDepositedAutoRefunded =
                        findViewById<TextView>(R.id.tv_back_money_to_me)
                    tvBackDepositedAutoRefunded.text =
                        getString(R.string.The_change_has_been_refunded)
                    val tvBackMoneyAutoRefunded =
                        findViewById<TextView>(R.id.tv_back_money)
                    tvBackMoneyAutoRefunded.visibility =
                        View.GONE
                    val tvConfirmAutoRefunded = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirmAutoRefunded.visibility =
                        View.GONE
                    val linViewAutoRefunded2 = findViewById<LinearLayout>(R.id.lin2)
                    linViewAutoRefunded2.visibility = View.GONE
                    val tvTransferTimeAutoRefunded =
                        findViewById<TextView>(R.id.tv_transferTime)

                    tvTransferTimeAutoRefunded.visibility =
                        View.VISIBLE
                    val tvReceiptTimeAutoRefunded = findViewById<TextView>(R.id.tv_receiptTime)

                    tvReceiptTimeAutoRefunded.visibility =
                        View.VISIBLE
                    tvTransferTimeAutoRefunded.text = getString(R.string.Transfer_time, transferTime)
                    tvReceiptTimeAutoRefunded.text = getString(R.string.transfer_return_time, refundTime)

                }
                4 -> {

                }
            }
        } else {

            when (state) {
                // For the receiver, state 0 is the only branch that shows tv_confirm, whose click
                // calls receiveTransfer, and lin2. It also hides lin1.
                0 -> {

                    // 待收款方确认收款
                    val imgView = findViewById<ImageView>(R.id.img_logo)
                    imgView.setImageResource(R.drawable.ic_confirm_receipt)
                    val tvTag = findViewById<TextView>(R.id.tv_tag)
                    tvTag.setText(getString(R.string.The_payment_will_be_confirmed, ""))

                    val tvAmount = findViewById<TextView>(R.id.tv_amount)
                    tvAmount.setText(formattedAmount)

                    val txtView = findViewById<TextView>(R.id.tv_Look_change)
                    txtView.visibility = (
                            View.GONE)
                    val linView = findViewById<LinearLayout>(R.id.lin1)
                    linView.visibility = View.GONE

                    val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirm.visibility =
                        (View.VISIBLE)
                    val linView2 = findViewById<LinearLayout>(R.id.lin2)
                    linView2.visibility = View.VISIBLE
                    // tv_back_money_tag gets its text only in this branch. Other branches hide
                    // lin2 and do not touch the tag's text.
                    val tvBackMoneyTag = findViewById<TextView>(R.id.tv_back_money_tag)
                    tvBackMoneyTag.text = getString(R.string.one_day_back)
                    val tvTransferTime = findViewById<TextView>(R.id.tv_transferTime)
                    tvTransferTime.visibility = View.VISIBLE
                    tvTransferTime.text = getString(R.string.Transfer_time, transferTime)
                    val tvReceiptTime = findViewById<TextView>(R.id.tv_receiptTime)
                    tvReceiptTime.visibility = View.GONE


                }
                // The receiver's received branch shows both tv_Look_change and lin1, and hides
                // tv_back_money_to_me rather than giving it text.
                1 -> {
                    // 已收款
                    val imgViewSuccess = findViewById<ImageView>(R.id.img_logo)
                    imgViewSuccess.setImageResource(R.drawable.ic_pay_successed)
                    val tvTagSuccess = findViewById<TextView>(R.id.tv_tag)
                    // Unlike the sender's state 1 branch, the receiver's passes an empty string
                    // where the sender's passes senderName.
                    tvTagSuccess.setText(getString(R.string.someone_have_recived_money, ""))

                    val tvAmountSuccess = findViewById<TextView>(R.id.tv_amount)
                    tvAmountSuccess.setText(formattedAmount)

                    val txtViewSuccess = findViewById<TextView>(R.id.tv_Look_change)
                    txtViewSuccess.visibility = (
                            View.VISIBLE)
                    val linViewSuccess1 = findViewById<LinearLayout>(R.id.lin1)
                    linViewSuccess1.visibility = View.VISIBLE

                    val tvReSend = findViewById<TextView>(R.id.tv_reSend)
                    tvReSend.visibility = (View.GONE)
                    val tvBackDeposited =
                        findViewById<TextView>(R.id.tv_back_money_to_me)
                    // This is the only branch that changes tv_back_money_to_me's visibility. The
                    // state 2 and state 3 branches set only its text, so after a re-render it
                    // keeps whatever visibility it had.
                    tvBackDeposited.visibility = View.GONE
                    val tvBackMoney = findViewById<TextView>(R.id.tv_back_money)
                    tvBackMoney.visibility = (View.GONE)
                    val tvConfirmSuccess = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirmSuccess.visibility = (View.GONE)
                    val linViewSuccess2 = findViewById<LinearLayout>(R.id.lin2)
                    linViewSuccess2.visibility = View.GONE
                    val tvTransferTimeSuccess = findViewById<TextView>(R.id.tv_transferTime)
                    tvTransferTimeSuccess.visibility = View.VISIBLE
                    val tvReceiptTimeSuccess = findViewById<TextView>(R.id.tv_receiptTime)
                    tvReceiptTimeSuccess.visibility = View.VISIBLE
                    tvTransferTimeSuccess.text = getString(R.string.Transfer_time, transferTime)
                    tvReceiptTimeSuccess.text = getString(R.string.Collect_money_time, receivedTime)


                }
                2 -> {
                    // 已退还
                    val imgViewRefunded = findViewById<ImageView>(R.id.img_logo)
                    imgViewRefunded.setImageResource(R.drawable.ic_transfer_back)
                    val tvTagRefunded = findViewById<TextView>(R.id.tv_tag)
                    tvTagRefunded.setText(
                        getString(R.string.someone_Has_been_returned, "")
                    )

                    val tvAmountRefunded = findViewById<TextView>(R.id.tv_amount)
                    tvAmountRefunded.setText(formattedAmount)

                    val txtViewRefunded = findViewById<TextView>(R.id.tv_Look_change)
                    txtViewRefunded.visibility = (
                            View.VISIBLE)
                    val linViewRefunded1 = findViewById<LinearLayout>(R.id.lin1)
                    // The receiver's refunded branch hides lin1, while the sender's refunded
                    // branch shows it.
                    linViewRefunded1.visibility = View.GONE

                    val tvReSendRefunded = findViewById<TextView>(R.id.tv_reSend)
                    tvReSendRefunded.visibility = (View.GONE)
                    val tvBackDepositedRefunded =
                        findViewById<TextView>(R.id.tv_back_money_to_me)
                    tvBackDepositedRefunded.text = getString(R.string.The_change_has_been_refunded)
                    val tvBackMoneyRefunded = findViewById<TextView>(R.id.tv_back_money)
                    tvBackMoneyRefunded.visibility = (View.GONE)
                    val tvConfirmRefunded = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirmRefunded.visibility = (View.GONE)
                    val linViewRefunded2 = findViewById<LinearLayout>(R.id.lin2)
                    linViewRefunded2.visibility = View.GONE
                    val tvTransferTimeRefunded = findViewById<TextView>(R.id.tv_transferTime)
                    tvTransferTimeRefunded.visibility = View.VISIBLE
                    val tvReceiptTimeRefunded = findViewById<TextView>(R.id.tv_receiptTime)
                    tvReceiptTimeRefunded.visibility =View.VISIBLE
                    tvTransferTimeRefunded.text = getString(R.string.Transfer_time, transferTime)
                    tvReceiptTimeRefunded.text = getString(R.string.transfer_return_time, refundTime)

                }
                3 -> {
                    // 逾期未收款，已退还
                    val imgViewAutoRefunded = findViewById<ImageView>(R.id.img_logo)
                    imgViewAutoRefunded.setImageResource(R.drawable.ic_transfer_out_timeback)
                    val tvTagAutoRefunded = findViewById<TextView>(R.id.tv_tag)
                    // The overdue branch shows refundTime through transfer_return_time, just like
                    // state 2; only the logo and the tag string differ.
                    tvTagAutoRefunded.setText(getString(R.string.Overdue_returned))

                    val tvAmountAutoRefunded = findViewById<TextView>(R.id.tv_amount)
                    tvAmountAutoRefunded.setText(formattedAmount)

                    val txtViewAutoRefunded =
                        findViewById<TextView>(R.id.tv_Look_change)
                    txtViewAutoRefunded.visibility = (
                            View.VISIBLE)
                    val linViewAutoRefunded1 = findViewById<LinearLayout>(R.id.lin1)
                    // As in state 2, lin1 is hidden for the receiver once the money has been
                    // returned.
                    linViewAutoRefunded1.visibility = View.GONE

                    val tvReSendAutoRefunded = findViewById<TextView>(R.id.tv_reSend)
                    tvReSendAutoRefunded.visibility = (View.GONE)
                    val tvBackDepositedAutoRefunded =
                        findViewById<TextView>(R.id.tv_back_money_to_me)
                    tvBackDepositedAutoRefunded.text =
                        getString(R.string.The_change_has_been_refunded)
                    val tvBackMoneyAutoRefunded =
                        findViewById<TextView>(R.id.tv_back_money)
                    tvBackMoneyAutoRefunded.visibility =
                        View.GONE
                    val tvConfirmAutoRefunded = findViewById<TextView>(R.id.tv_confirm)
                    tvConfirmAutoRefunded.visibility =
                        View.GONE
                    val linViewAutoRefunded2 = findViewById<LinearLayout>(R.id.lin2)
                    linViewAutoRefunded2.visibility = View.GONE
                    val tvTransferTimeAutoRefunded =
                        findViewById<TextView>(R.id.tv_transferTime)
                    tvTransferTimeAutoRefunded.visibility =
                        View.VISIBLE
                    val tvReceiptTimeAutoRefunded = findViewById<TextView>(R.id.tv_receiptTime)
                    tvReceiptTimeAutoRefunded.visibility =
                        View.VISIBLE
                    tvTransferTimeAutoRefunded.text = getString(R.string.Transfer_time, transferTime)
                    tvReceiptTimeAutoRefunded.text = getString(R.string.transfer_return_time, refundTime)

                }
                4 -> {

                }
            }

        }
    }

}
