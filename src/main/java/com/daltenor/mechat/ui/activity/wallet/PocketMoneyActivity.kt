/*
 * Shows the user's pocket-money balance and routes to recharge, cash-out and transaction-detail
 * screens. initViews sets up the title bar and click handlers and shows a loading indicator.
 * onResume then requests the balance through ApiRequests.getUserBalance. Each callback switches to
 * the UI thread with runOnUiThread before touching views. The balance value decides which of two
 * cash buttons is visible.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.BalanceInfo
import com.belralio.im.tools.ApiConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_pocket_money.*

class PocketMoneyActivity : BaseActivity() {
    public override fun getLayoutId(): Int
        = R.layout.activity_pocket_money

    public override fun initViews(): Unit {
        this.center_title.setText(this.getString(R.string.pocket_money))
        this.right_icon.setVisibility(View.GONE)
        this.left_back.setText(this.getString(R.string.wallet))
        this.tv_right.setVisibility(View.GONE)
        this.tv_right.setText(this.getString(R.string.Change_in_detail))
        // Listeners are bound before the first balance request, so the buttons respond even while
        // the balance is still loading.
        this.setClickListeners()
        // The indicator stays until the balance arrives, the request fails or otherData reports a message.
        this.showLoading()
    }

    override fun onResume(): Unit {
        super.onResume()
        // Reloading on every resume refreshes the balance shown after returning from the recharge
        // or cash-out screens.
        this.loadBalance()
    }

    private fun setClickListeners() {
        val rechargeButton: Button = this.btn_to_recharge
        rechargeButton.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                // When ChannelIds returns 1 for this key, recharge opens a dialog built around the
                // URL from ApiConfig. Any other value opens RechargeMoneyActivity.
                if (ChannelIds.getChannelId("greenYunXunAio") == 1) {
                    val url: String = ApiConfig.getAlipayRechaUrl()
                    com.daltenor.mechat.util.dialog.CommonDialogEmptyAll.Builder(activity)
                        .setContainer(
                            com.daltenor.mechat.util.dialog.CommonDialogEmptyAll.getChargeWAyView(activity, url))
                        .create()
                        .show()
                } else {
                    this@PocketMoneyActivity.startActivity(Intent(activity, RechargeMoneyActivity::class.java))
                }
            }
        })
        val cashButton: Button = this.btn_to_cash
        cashButton.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                this@PocketMoneyActivity.startActivity(Intent(activity, MoneyCashActivity::class.java))
            }
        })
        // The disabled variant is shown in place of btn_to_cash when the balance is not positive.
        // It only explains why cash-out is unavailable.
        val cashDisabledButton: Button = this.btn_to_cash_disable
        cashDisabledButton.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                Msg.showToast(this@PocketMoneyActivity.getString(R.string.no_money))
            }
        })
        val detailView: TextView = this.tv_right
        detailView.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                this@PocketMoneyActivity.startActivity(Intent(activity, TransactionDeatilsActivity::class.java))
            }
        })
    }

    private fun loadBalance() {
        // The callback methods may run off the main thread. Each one hands its view work to
        // runOnUiThread, which runs the block at once if it is already on the UI thread.
        ApiRequests.getUserBalance(activity, (object : ResultCallback<BalanceInfo> {
            public override fun Success(data: BalanceInfo) {
                this.showBalance(data as BalanceInfo)
            }

            // A failure only removes the indicator. No message is shown and the balance text keeps
            // its previous value.
            public override fun Failure(error: Any) {
                this@PocketMoneyActivity.runOnUiThread((object : Runnable {
                    public override fun run() {
                        this@PocketMoneyActivity.hideLoading()
                    }
                }))
            }
            // The server-supplied message is shown as a toast and the type argument is ignored.
            public override fun otherData(msg: String, type: Int) {
                this@PocketMoneyActivity.runOnUiThread((object : Runnable {
                    public override fun run() {
                        Msg.showToast(msg)
                        this@PocketMoneyActivity.hideLoading()
                    }
                }))
            }

            // A null result skips all view updates, so the loading indicator is not hidden in that
            // case.
            fun showBalance(result: BalanceInfo?) {
                if (result != null) {
                    this@PocketMoneyActivity.runOnUiThread((object : Runnable {
                        public override fun run() {
                            this@PocketMoneyActivity.hideLoading()
                            val cash: String = result.data.balance
                            val balanceView: TextView = this@PocketMoneyActivity.tv_balance
                            // The balance string is shown as received, with only the currency sign
                            // added; for example "12.50" becomes "￥12.50".
                            balanceView.setText("￥$cash")
                            // For example, "0.00" parses to 0.0, which shows the disabled button,
                            // while "12.50" shows btn_to_cash. The two buttons are always toggled
                            // as a pair, so exactly one is visible.
                            if (cash.toDouble() > 0.0) {
                                this@PocketMoneyActivity.btn_to_cash_disable.setVisibility(View.GONE)
                                this@PocketMoneyActivity.btn_to_cash.setVisibility(View.VISIBLE)
                            } else {
                                this@PocketMoneyActivity.btn_to_cash_disable.setVisibility(View.VISIBLE)
                                this@PocketMoneyActivity.btn_to_cash.setVisibility(View.GONE)
                            }

                        }
                    }))
                }

            }
        }))
    }

    public companion object {
        /**
         * Lets other screens open this one using only a Context, with no extras needed.
         */
        public fun start(context: Context) {
            val intent: Intent = Intent(context, PocketMoneyActivity::class.java)
            context.startActivity(intent)
        }
    }
}
