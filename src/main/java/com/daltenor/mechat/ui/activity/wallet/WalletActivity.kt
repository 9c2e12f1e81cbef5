/*
 * Shows the wallet home, with the available balance, the frozen balance and the open-platform
 * wallet amount. It also has entries to pocket money, bank cards, red packets, the pay center and
 * the open-platform wallet. Every onResume issues three requests, each showing the loading
 * indicator and hiding it in its Success callback. The balance and the open-platform amount are
 * kept in fields, so the open-platform entry can pass the latest values to
 * OpenPlatformWalletActivity.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.BalanceInfo
import com.belralio.im.model.OpenPlatformTotalAmountInfo
import com.belralio.im.model.UserFreezeBalanceInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatredbag.UserRedPacketCountActivity
import com.daltenor.mechat.util.StrNumUtil

/**
 * 钱包
 */
class WalletActivity : BaseActivity(), View.OnClickListener {

    /**
     * Last loaded available balance; it stays 0.0 until a response with a non-null balance
     * arrives.
     */
    private var balance: Double = 0.0
    private var openPlatformAmount: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initViews() {
        findViewById<TextView>(R.id.center_title).text = getString(R.string.wallet)
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.pay_center)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<ImageView>(R.id.right_icon).setImageResource(R.drawable.ic_menu)
        findViewById<LinearLayout>(R.id.lin_my_pocket_money).setOnClickListener(this)
        findViewById<TextView>(R.id.my_bank_card_tv).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.my_red_pocket).setOnClickListener(this)
        findViewById<ImageView>(R.id.right_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_openPlatformWallet).setOnClickListener(this)

        // 根据渠道号，隐藏相关模块
        if (ChannelIds.getChannelId("greenYunXunAio") == 1) {
            findViewById<RelativeLayout>(R.id.rel_openPlatformWallet).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once in initViews, so the amounts are reloaded after
        // returning from any screen opened here.
        loadBalance()
        setTransparentStatusBar()
        setWhiteStatusBar()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lin_my_pocket_money -> PocketMoneyActivity.start(this)
            R.id.my_bank_card_tv -> {
                startActivity(Intent(this, BankCardManagerActivity::class.java))
            }
            R.id.my_red_pocket -> {
                startActivity(Intent(this, UserRedPacketCountActivity::class.java))
            }
            R.id.tv_right -> {
                startActivity(Intent(this, PayCenterActivity::class.java))
            }
            R.id.rel_openPlatformWallet -> {
                // 跳转开放平台钱包
                OpenPlatformWalletActivity.start(this, balance, openPlatformAmount)
            }
            else -> {

            }
        }
    }

    /**
     * 获取开放平台钱包金额
     */
    private fun setWhiteStatusBar() {
        // Only Success is overridden here; other outcomes are left to BaseActivityCallback.
        val purseCallback = object : BaseActivityCallback<OpenPlatformTotalAmountInfo>(activity) {
            override fun Success(p0: OpenPlatformTotalAmountInfo?) {
                val result = p0 as OpenPlatformTotalAmountInfo?
                hideLoading()
                if (result != null) {
                    runOnUiThread {
                        if (result.data != null) {
                            openPlatformAmount = result.data.amount
                            // The display text goes through StrNumUtil.keepTwoDecimal, while the
                            // field keeps the raw amount that is passed on to the open-platform
                            // screen.
                            findViewById<TextView>(R.id.tv_openPlatformWalletAmount).text = "￥${StrNumUtil.keepTwoDecimal(openPlatformAmount)}"
                        }
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getPurseSum(activity, purseCallback)
    }

    /**
     * Loads the frozen balance and shows it inside the zaitu string after
     * StrNumUtil.keepTwoDecimal formatting.
     */
    private fun setTransparentStatusBar() {
        val freezeCallback = object : BaseActivityCallback<UserFreezeBalanceInfo>(activity) {
            override fun Success(p0: UserFreezeBalanceInfo?) {
                val result = p0 as UserFreezeBalanceInfo?
                hideLoading()
                if (result != null) {
                    runOnUiThread {
                        findViewById<TextView>(R.id.tv_freeze_balance).text = getString(R.string.zaitu, StrNumUtil.keepTwoDecimal(result.data.balance))
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getUserFreezeBalance(activity, freezeCallback)
    }

    private fun loadBalance() {
        val balanceCallback = object : BaseActivityCallback<BalanceInfo>(activity) {
            override fun Success(p0: BalanceInfo?) {
                val result = p0 as BalanceInfo?
                hideLoading()
                if (result != null) {
                    runOnUiThread {
                        if (result.data != null) {
                            if (result.data.balance != null) {
                                balance = result.data.balance.toDouble()
                            }
                            // Unlike the other two amounts, this one is not passed through
                            // keepTwoDecimal, so a balance of 12.5 shows as ￥12.5; when
                            // data.balance is null, the previously stored value is shown.
                            findViewById<TextView>(R.id.tv_balance).text = "￥$balance"
                        }
                    }

                }
            }
        }
        showLoading()
        ApiRequests.getUserBalance(activity, balanceCallback)
    }
}
