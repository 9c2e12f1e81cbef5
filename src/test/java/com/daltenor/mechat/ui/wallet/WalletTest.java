package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.FindPayPasswordActivity;
import com.daltenor.mechat.ui.activity.wallet.ModifyPayPasswordActivity;
import com.daltenor.mechat.ui.activity.wallet.PayCenterActivity;
import com.daltenor.mechat.ui.activity.wallet.PayManagerActivity;
import com.daltenor.mechat.ui.activity.wallet.PocketMoneyActivity;
import com.daltenor.mechat.ui.activity.wallet.SetPayPasswordActivity;
import com.daltenor.mechat.ui.activity.wallet.WalletActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Wallet, change and the payment password. */
@RunWith(ServerTestRunner.class)
public class WalletTest {

    @After
    public void endSession() {
        WalletUi.endSession();
    }

    /** Me tab, wallet (balance, in transit, open platform), then the change page. */
    @Test
    public void walletAndChangeFromMeTab() {
        WalletActivity wallet = WalletUi.openWallet(WalletUi.logInWithBalance("Wally", "12.50"));
        Ui.waitUntil("the balance", () -> WalletUi.text(wallet, R.id.tv_balance).equals("￥12.5"));
        Ui.waitUntil("the open-platform total", () -> WalletUi.text(wallet, R.id.tv_openPlatformWalletAmount).equals("￥0.00"));
        Ui.waitUntil("the amount in transit", () -> WalletUi.text(wallet, R.id.tv_freeze_balance).contains("0.00"));

        Ui.click(wallet, R.id.lin_my_pocket_money);
        PocketMoneyActivity change = Ui.next(PocketMoneyActivity.class);
        Ui.waitUntil("the change balance", () -> WalletUi.text(change, R.id.tv_balance).equals("￥12.50"));
        assertEquals(View.VISIBLE, change.findViewById(R.id.btn_to_cash).getVisibility());
        assertEquals(View.GONE, change.findViewById(R.id.btn_to_cash_disable).getVisibility());
    }

    /** Wallet, pay centre, payment management. */
    private static PayManagerActivity payManager(WalletActivity wallet) {
        Ui.click(wallet, R.id.tv_right);
        PayCenterActivity centre = Ui.next(PayCenterActivity.class);
        Ui.click(centre, R.id.pay_center_pay_manager_rl);
        return Ui.next(PayManagerActivity.class);
    }

    /**
     * Set the payment password (entered twice; a second entry that differs starts over),
     * then change it (a wrong old password is refused by the server and nothing changes).
     */
    @Test
    public void setThenChangePayPassword() {
        WalletActivity wallet = WalletUi.openWallet(WalletUi.logInWithBalance("Pat", "0"));
        long uid = Ui.myUid();
        PayManagerActivity manager = payManager(wallet);
        Ui.waitUntil("the server's answer", () -> manager.findViewById(R.id.modify_pay_password_rl).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, manager.findViewById(R.id.set_pay_password_rl).getVisibility());
        Ui.click(manager, R.id.set_pay_password_rl);
        SetPayPasswordActivity set = Ui.next(SetPayPasswordActivity.class);
        View root = set.getWindow().getDecorView();
        WalletUi.enterPassword(root, "123456");
        WalletUi.enterPassword(root, "654321");
        assertEquals(set.getString(R.string.double_password_not_equals), Ui.toast());
        WalletUi.enterPassword(root, "123456");
        WalletUi.enterPassword(root, "123456");
        Ui.waitUntil("the screen to close", set::isFinishing);
        assertEquals("123456", Ui.SERVER.payPassword(uid));

        PayManagerActivity again = payManager(wallet);
        Ui.waitUntil("the change row", () -> again.findViewById(R.id.modify_pay_password_rl).getVisibility() == View.VISIBLE);
        Ui.click(again, R.id.modify_pay_password_rl);
        ModifyPayPasswordActivity modify = Ui.next(ModifyPayPasswordActivity.class);
        View form = modify.getWindow().getDecorView();
        WalletUi.enterPassword(form, "000000");
        WalletUi.enterPassword(form, "111111");
        WalletUi.enterPassword(form, "111111");
        Ui.waitUntil("the refusal", () -> "wrong payment password".equals(Ui.toast()));
        assertEquals("123456", Ui.SERVER.payPassword(uid));
        modify.finish();
        Ui.click(again, R.id.modify_pay_password_rl);
        ModifyPayPasswordActivity retry = Ui.next(ModifyPayPasswordActivity.class);
        View retryForm = retry.getWindow().getDecorView();
        WalletUi.enterPassword(retryForm, "123456");
        WalletUi.enterPassword(retryForm, "111111");
        WalletUi.enterPassword(retryForm, "111111");
        Ui.waitUntil("the screen to close", retry::isFinishing);
        assertEquals("111111", Ui.SERVER.payPassword(uid));
    }

    /** Forgot the payment password: SMS code to my phone, new password twice (empty code refused first). */
    @Test
    public void resetPayPasswordBySms() {
        String phone = Ui.newUser("Fay");
        WalletActivity wallet = WalletUi.openWallet(Ui.logIn(phone));
        PayManagerActivity manager = payManager(wallet);
        Ui.click(manager, R.id.forget_pay_password_rl);
        FindPayPasswordActivity find = Ui.next(FindPayPasswordActivity.class);
        Ui.click(find, R.id.btn_get_code);
        Ui.waitUntil("the SMS code", () -> Ui.SERVER.smsCode(phone) != null);
        Ui.settle();    // the app's answer to the code request, whose toast comes first
        Ui.type(find, R.id.password, "246810");
        Ui.type(find, R.id.rePassword, "246810");
        Ui.click(find, R.id.btnSaveNewPassword);
        assertEquals(find.getString(R.string.The_captcha_cannot_be_empty), Ui.toast());
        assertNull(Ui.SERVER.payPassword(Ui.myUid()));
        Ui.type(find, R.id.verify_code, Ui.SERVER.smsCode(phone));
        Ui.click(find, R.id.btnSaveNewPassword);
        Ui.waitUntil("the screen to close", find::isFinishing);
        assertEquals("246810", Ui.SERVER.payPassword(Ui.myUid()));
    }
}
