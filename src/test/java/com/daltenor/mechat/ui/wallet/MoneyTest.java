package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Money in and out: top-up, withdraw, history and bills. */
@RunWith(ServerTestRunner.class)
public class MoneyTest {

    @After
    public void endSession() {
        WalletUi.endSession();
    }

    /**
     * Withdraw to Alipay from the change page (more than the balance is refused on
     * the screen), and to a bank card (refused until a region is picked); the withdrawals show in
     * the change details and in the bills, and the "not withdrawn" tab and the commission filter
     * leave them out.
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

        // to a bank card: the region is picked from the server's provinces and their cities
        Ui.click(change, R.id.btn_to_cash);
        MoneyCashActivity bank = Ui.next(MoneyCashActivity.class);
        Ui.waitUntil("the first bank", () -> WalletUi.text(bank, R.id.tv_bank).equals("Bank of Example"));
        Ui.type(bank, R.id.input_card_num, "6222020000123456");
        Ui.type(bank, R.id.input_phone_num, "13800000000");
        Ui.type(bank, R.id.input_name, "Wil Smith");
        Ui.type(bank, R.id.inputAmt, "5");
        Ui.click(bank, R.id.mStepNext);
        assertEquals(bank.getString(R.string.weixuanzediqu), Ui.toast());
        Ui.click(bank, R.id.select_area);
        View picker = bank.getAddressFilter().getView();
        pickRow(picker.findViewById(R.id.filterProvince).findViewById(R.id.rv_list), "Guangdong");
        pickRow(picker.findViewById(R.id.filterTown).findViewById(R.id.rv_list), "Shenzhen");
        Ui.click(picker.findViewById(R.id.submitArea));
        assertEquals("Guangdong/Shenzhen", WalletUi.text(bank, R.id.txArea));
        // reopened on the chosen region and confirmed unchanged, the picker keeps it: the withdrawal goes on
        Ui.click(bank, R.id.select_area);
        Ui.click(bank.getAddressFilter().getView().findViewById(R.id.submitArea));
        assertEquals("Guangdong/Shenzhen", WalletUi.text(bank, R.id.txArea));
        int toasts = ShadowToast.shownToastCount();
        Ui.click(bank, R.id.mStepNext);
        Ui.waitUntil("the bank withdrawal's toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(bank.getString(R.string.tixiancg), Ui.toast());
        Ui.waitUntil("the bank withdrawal", () -> "12.50".equals(Ui.SERVER.balance(me)));
        assertEquals("17.50", Ui.SERVER.freezeBalance(me));

        Ui.click(change, R.id.tv_right);
        TransactionDeatilsActivity details = Ui.next(TransactionDeatilsActivity.class);
        View list = details.findViewById(R.id.rec_crashList);
        Ui.waitUntil("the withdrawal row", () -> WalletUi.findText(list, "Withdraw to Alipay wil@example.com") != null);
        assertNotNull(WalletUi.findText(list, "-12.50"));
        assertNotNull(WalletUi.findText(list, "Withdraw to bank card 6222020000123456"));

        Ui.click(wallet, R.id.tv_right);
        PayCenterActivity centre = Ui.next(PayCenterActivity.class);
        Ui.click(centre, R.id.pay_center_bill_rl);
        BillActivity bills = Ui.next(BillActivity.class);
        RecyclerView billList = bills.findViewById(R.id.mRecyclerView);
        Ui.waitUntil("the withdrawal bill", () -> WalletUi.findInRows(billList, "Withdraw to Alipay") != null);
        assertNotNull(WalletUi.findInRows(billList, "-12.50"));
        // the "not withdrawn" tab lists commissions (none), not the wallet's bills
        Ui.click(bills, R.id.lin_right);
        Ui.waitUntil("the commissions (none)", () -> WalletUi.findInRows(billList, "Withdraw to Alipay") == null);
        Ui.click(bills, R.id.lin_left);
        Ui.waitUntil("the bills again", () -> WalletUi.findInRows(billList, "Withdraw to Alipay") != null);
        Ui.click(bills, R.id.lin_select);
        android.widget.ListView types = org.robolectric.Shadows.shadowOf(Ui.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        View commission = types.getAdapter().getView(1, null, types);
        Ui.click(WalletUi.findText(commission, bills.getString(R.string.yongjishouru)));
        Ui.waitUntil("the commission bills (none)", () -> WalletUi.findInRows(billList, "Withdraw to Alipay") == null);
    }

    /** Taps the picker's row that shows this name, once the server's list has filled it. */
    private static void pickRow(RecyclerView list, String name) {
        Ui.waitUntil(name, () -> WalletUi.findInRows(list, name) != null);
        View row = WalletUi.findInRows(list, name);
        while (row.getParent() instanceof View) row = (View) row.getParent();
        Ui.click(row);
    }

    /**
     * Top up from the change page: no amount is refused on the screen; the order opens the
     * payment page, which names the order, its amount and that it is unpaid, and it stays unpaid
     * until the provider (here the test's own call) pays it. By
     * bank transfer, the receiving account is shown, the audit is refused until a receipt is up,
     * then reaches the server, which keeps it pending.
     */
    @Test
    public void topUpOpensPaymentPageAndCreditsWhenPaid() throws Exception {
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
        PayActivity page = Ui.open(pay);
        // the page the web view loads, fetched as the web view would (it cannot show it here)
        String loaded = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.webview_container)).getChildAt(0)).getLastLoadedUrl();
        String html = new String(new URL(loaded).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(order) && html.contains("100.00") && html.contains("unpaid"));
        assertEquals("0.00", Ui.SERVER.balance(me));

        assertTrue(Ui.SERVER.payRecharge(order));
        Ui.click(wallet, R.id.lin_my_pocket_money);
        PocketMoneyActivity again = Ui.next(PocketMoneyActivity.class);
        Ui.waitUntil("the new balance", () -> WalletUi.text(again, R.id.tv_balance).equals("￥100.00"));

        // bank transfer: the screen's steps for channel 1 (which this build never has)
        Ui.click(again, R.id.btn_to_recharge);
        RechargeMoneyActivity bank = Ui.next(RechargeMoneyActivity.class);
        Method step = RechargeMoneyActivity.class.getDeclaredMethod("loadChargeBankInfo");
        step.setAccessible(true);
        step.invoke(bank);
        String account = bank.getString(R.string.qingchongzhidao, "Bank of Example", "6222000011112222");
        Ui.waitUntil("the receiving account", () -> account.equals(WalletUi.text(bank, R.id.tv_charge_bank)));
        Ui.type(bank, R.id.et_charge_amount, "50");
        Ui.type(bank, R.id.et_serial_num, "TX778899");
        Ui.click(bank, R.id.btn_audit);
        assertEquals(bank.getString(R.string.shagnchuanhuizhidan), Ui.toast());
        Ui.click(bank, R.id.iv_receipt);
        byte[] receipt = "receipt photo".getBytes(StandardCharsets.UTF_8);
        File photo = new File(bank.getCacheDir(), "receipt.png");
        Files.write(photo.toPath(), receipt);
        ArrayList<ImageItem> items = new ArrayList<>(Collections.singletonList(new ImageItem(photo.getPath())));
        shadowOf(bank).receiveResult(Ui.nextIntent(), 1004, new Intent().putExtra("extra_result_items", items));
        // the receipt shows (its placeholder first) once it is up
        Ui.waitUntil("the receipt upload", () -> ((ImageView) bank.findViewById(R.id.iv_receipt)).getDrawable() != null);
        Ui.click(bank, R.id.btn_audit);
        Ui.waitUntil("the audit sent", bank::isFinishing);
        JSONObject audit = JSON.parseObject(Ui.SERVER.chargeAudits(me).get(0));
        assertEquals("50.00", audit.getString("amount"));
        assertEquals("TX778899", audit.getString("tradeNo"));
        assertEquals("pending", audit.getString("status"));
        assertArrayEquals(receipt, new URL(audit.getString("receiptImg")).openStream().readAllBytes());
        assertEquals("100.00", Ui.SERVER.balance(me));
    }
}
