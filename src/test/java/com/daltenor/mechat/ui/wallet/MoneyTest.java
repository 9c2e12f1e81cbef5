package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.wallet.BillActivity;
import com.daltenor.mechat.ui.activity.wallet.MoneyCashActivity;
import com.daltenor.mechat.ui.activity.wallet.PayActivity;
import com.daltenor.mechat.ui.activity.wallet.PayCenterActivity;
import com.daltenor.mechat.ui.activity.wallet.PocketMoneyActivity;
import com.daltenor.mechat.ui.activity.wallet.RechargeMoneyActivity;
import com.daltenor.mechat.ui.activity.wallet.TransactionDeatilsActivity;
import com.daltenor.mechat.ui.activity.wallet.WalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Money in and out: withdraw, history and bills (J95-J97). */
@RunWith(ServerTestRunner.class)
public class MoneyTest {

    @After
    public void endSession() {
        WalletUi.endSession();
    }

    /**
     * J95, J96, J97: withdraw to Alipay from the change page (more than the balance is refused on
     * the screen), then the withdrawal shows in the change details and in the bills, and the
     * commission filter leaves it out.
     */
    @Test
    public void withdrawToAlipayThenHistoryAndBills() {
        WalletActivity wallet = WalletUi.openWallet(WalletUi.logInWithBalance("Wil", "30"));
        long me = Ui.myUid();
        Ui.click(wallet, R.id.lin_my_pocket_money);
        PocketMoneyActivity change = Ui.next(PocketMoneyActivity.class);
        Ui.waitUntil("the cash button", () -> change.findViewById(R.id.btn_to_cash).getVisibility() == View.VISIBLE);
        Ui.click(change, R.id.btn_to_cash);
        MoneyCashActivity cash = Ui.next(MoneyCashActivity.class);
        Ui.waitUntil("the balance", () -> WalletUi.text(cash, R.id.tx_balance).equals("30.00"));

        Ui.click(cash, R.id.select_channel);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(Ui.app()).getLatestPopupWindow();
        RecyclerView channels = popup.getContentView().findViewById(R.id.rv_channel);
        WalletUi.layout(channels);
        Ui.click(channels.getChildAt(1));
        assertEquals(cash.getString(R.string.ali_pay), WalletUi.text(cash, R.id.tv_channel));
        Ui.type(cash, R.id.input_card_num, "wil@example.com");
        Ui.type(cash, R.id.input_phone_num, "13800000000");
        Ui.type(cash, R.id.input_name, "Wil Smith");
        Ui.type(cash, R.id.inputAmt, "31");
        Ui.click(cash, R.id.mStepNext);
        assertEquals(cash.getString(R.string.tixianchaoguoye), Ui.toast());
        Ui.type(cash, R.id.inputAmt, "12.5");
        Ui.click(cash, R.id.mStepNext);
        Ui.waitUntil("the withdrawal", () -> cash.getString(R.string.tixiancg).equals(Ui.toast()));
        assertEquals("17.50", Ui.SERVER.balance(me));
        assertEquals("12.50", Ui.SERVER.freezeBalance(me));

        Ui.click(change, R.id.tv_right);
        TransactionDeatilsActivity details = Ui.next(TransactionDeatilsActivity.class);
        View list = details.findViewById(R.id.rec_crashList);
        Ui.waitUntil("the withdrawal row", () -> WalletUi.findText(list, "Withdraw to Alipay wil@example.com") != null);
        assertNotNull(WalletUi.findText(list, "-12.50"));

        Ui.click(wallet, R.id.tv_right);
        PayCenterActivity centre = Ui.next(PayCenterActivity.class);
        Ui.click(centre, R.id.pay_center_bill_rl);
        BillActivity bills = Ui.next(BillActivity.class);
        RecyclerView billList = bills.findViewById(R.id.mRecyclerView);
        Ui.waitUntil("the withdrawal bill", () -> WalletUi.findInRows(billList, "Withdraw to Alipay") != null);
        assertNotNull(WalletUi.findInRows(billList, "-12.50"));
        Ui.click(bills, R.id.lin_select);
        android.widget.ListView types = org.robolectric.Shadows.shadowOf(Ui.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        View commission = types.getAdapter().getView(1, null, types);
        Ui.click(WalletUi.findText(commission, bills.getString(R.string.yongjishouru)));
        Ui.waitUntil("the commission bills (none)", () -> WalletUi.findInRows(billList, "Withdraw to Alipay") == null);
    }

    /**
     * J93: top up from the change page: no amount is refused on the screen; the order opens the
     * payment page and stays unpaid until the provider (here the test's own call) pays it.
     */
    @Test
    public void topUpOpensPaymentPageAndCreditsWhenPaid() {
        WalletActivity wallet = WalletUi.openWallet(WalletUi.logInWithBalance("Rae", "0"));
        long me = Ui.myUid();
        Ui.click(wallet, R.id.lin_my_pocket_money);
        PocketMoneyActivity change = Ui.next(PocketMoneyActivity.class);
        Ui.click(change, R.id.btn_to_recharge);
        RechargeMoneyActivity recharge = Ui.next(RechargeMoneyActivity.class);
        Ui.waitUntil("the pay types", () -> "Alipay".equals(WalletUi.text(recharge, R.id.payName)));
        Ui.click(recharge, R.id.mStepNext);
        assertEquals(recharge.getString(R.string.weitianchonzhi), Ui.toast());
        Ui.type(recharge, R.id.inputAmt, "100");
        Ui.click(recharge, R.id.mStepNext);
        Intent pay = Ui.nextIntent();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String order = pay.getStringExtra("tradeNo");
        assertTrue(pay.getStringExtra("payUrl").startsWith(Ui.SERVER.url() + "/pay/" + order));
        Ui.open(pay);
        assertEquals("0.00", Ui.SERVER.balance(me));

        assertTrue(Ui.SERVER.payRecharge(order));
        Ui.click(wallet, R.id.lin_my_pocket_money);
        PocketMoneyActivity again = Ui.next(PocketMoneyActivity.class);
        Ui.waitUntil("the new balance", () -> WalletUi.text(again, R.id.tv_balance).equals("￥100.00"));
    }
}
