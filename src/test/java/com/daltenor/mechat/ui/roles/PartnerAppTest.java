package com.daltenor.mechat.ui.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.OpenPlatformWalletActivity;
import com.daltenor.mechat.ui.activity.wallet.WalletActivity;
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;
import com.daltenor.mechat.ui.view.paykey.SecurityPasswordEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Partner apps: moving money to and from their wallets, and paying their orders. */
@RunWith(ServerTestRunner.class)
public class PartnerAppTest {
    private static final long CHESS = 7001, FRUIT = 7002;

    /** Two partner apps, the chess club always listed first. */
    @Before
    public void apps() {
        Ui.SERVER.roles().addOpenApp(CHESS, "Chess Club");
        Ui.SERVER.roles().addOpenApp(FRUIT, "Fruit Shop");
    }

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** The row's in or out button, then the amount typed into the dialog's first account and confirm. */
    private static void move(OpenPlatformWalletActivity screen, int button, String amount) {
        RecyclerView apps = screen.findViewById(R.id.mRecyclerView);
        Ui.waitUntil("the chess club's row", () -> apps.getChildCount() > 0 && apps.getChildAt(0).findViewById(button) != null);
        Ui.settle();    // the page's balance, which the dialog's wallet account is built from
        Ui.click(apps.getChildAt(0).findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView accounts = dialog.findViewById(R.id.recycler);
        Ui.waitUntil("the accounts", () -> accounts.getChildCount() > 0);
        if (amount != null) ((EditText) accounts.getChildAt(0).findViewById(R.id.id_inputMoney)).setText(amount);
        Ui.click(dialog.findViewById(R.id.tv_confirm));
    }

    /**
     * Wallet, open-platform wallet; into the app from my wallet (an empty amount is refused on
     * the phone), then back out of it; balances and the total follow on the server and the screen.
     */
    @Test
    public void moveMoneyToAndFromAppWallet() {
        String phone = Ui.newUser("Walt");
        long uid = Ui.SERVER.uidOf(phone);
        Ui.SERVER.setBalance(uid, "50");
        MainActivity main = Ui.logIn(phone);
        Ui.click(RolesUi.meRow(main, R.id.my_packet));
        WalletActivity wallet = Ui.next(WalletActivity.class);
        Ui.click(wallet, R.id.rel_openPlatformWallet);
        OpenPlatformWalletActivity screen = Ui.next(OpenPlatformWalletActivity.class);

        move(screen, R.id.tv_moneyInto, null);
        assertEquals("输入金额必须大于0", Ui.toast());
        assertEquals("50.00", Ui.SERVER.balance(uid));

        TextView header = ShadowDialog.getLatestDialog().findViewById(R.id.tv_Name);
        assertTrue(header.getText().toString(), header.getText().toString().endsWith("Chess Club"));
        move(screen, R.id.tv_moneyInto, "20");
        Ui.waitUntil("the transfer in", () -> "20.00".equals(Ui.SERVER.roles().purse(uid, CHESS)));
        assertEquals("30.00", Ui.SERVER.balance(uid));
        String total = screen.getString(R.string.The_total_amount2, "20.00");
        Ui.waitUntil("the new total", () -> total.equals(RolesUi.text(screen, R.id.tv_totalMoney)));
        RolesUi.waitForText(screen.findViewById(R.id.mRecyclerView), "20.00");

        move(screen, R.id.tv_moneyOut, "5");
        Ui.waitUntil("the transfer out", () -> "15.00".equals(Ui.SERVER.roles().purse(uid, CHESS)));
        assertEquals("35.00", Ui.SERVER.balance(uid));
    }

    /** The six digits into the payment password dialog that is showing. */
    private static void enterPayPassword(String digits) {
        Ui.waitUntil("the payment password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.security_linear) != null);
        SecurityPasswordEditText field = ShadowDialog.getLatestDialog().findViewById(R.id.security_linear);
        field.getmEditText().setText(digits);
        Ui.idleFor(0);
    }

    /**
     * An app's page (on the stand-in) hands its order to webInterface.payment on the
     * page's own thread; a wrong payment password is refused by the server and "continue paying"
     * asks again; the right one pays the order and opens the app's return page.
     */
    @Test
    public void payAppOrderFromItsPage() throws Exception {
        String phone = Ui.newUser("Olga");
        long uid = Ui.SERVER.uidOf(phone);
        Ui.SERVER.setBalance(uid, "30");
        Ui.SERVER.setPayPassword(uid, "123456");
        String page = Ui.SERVER.roles().placeOrder(FRUIT, 1250);
        String orderNo = page.substring(page.lastIndexOf('/') + 1);
        MainActivity main = Ui.logIn(phone);

        SeekWebViewActivity.Launcher.start(main, page, null);
        SeekWebViewActivity app = Ui.next(SeekWebViewActivity.class);
        WebView web = findWebView(app.getWindow().getDecorView());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("webInterface");
        String order = Ui.SERVER.roles().orderJson(orderNo);
        Thread script = new Thread(() -> {
            try {
                bridge.getClass().getMethod("payment", String.class).invoke(bridge, order);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        script.start();
        script.join();

        enterPayPassword("000000");
        Ui.waitUntil("continue paying", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_change) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("wrong payment password", ((TextView) again.findViewById(R.id.tv_popName)).getText().toString());
        assertEquals("30.00", Ui.SERVER.balance(uid));
        Ui.click(again.findViewById(R.id.btn_change));
        enterPayPassword("123456");
        WebActivity done = Ui.next(WebActivity.class);
        assertEquals(uid, Ui.SERVER.roles().orderPayer(orderNo));
        assertEquals("17.50", Ui.SERVER.balance(uid));
        String back = shadowOf((WebView) done.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(Ui.SERVER.url() + "/openapp/" + FRUIT + "/paid/" + orderNo, back);
    }

    static WebView findWebView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
