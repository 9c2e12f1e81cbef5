package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.belralio.im.tools.ApiConfig;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentFailuredActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentQrCodePromoteActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentReviewActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyInActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Roles on the me tab: apply, review, then the role's rows (J104-J107). */
@RunWith(ServerTestRunner.class)
public class RoleTest {

    @After
    public void endSession() {
        WalletUi.endSession();
    }

    /**
     * J105, J106, J107, J104: me tab, apply, payee agent form (a bank account missing is refused on
     * the screen), submitted for review; once the platform approves, the me tab shows the payee agent's
     * rows: the promotion link with my id, and the payment platform opened with a fresh code.
     */
    @Test
    public void applyAsPayeeAgentThenUseTheRole() {
        MainActivity main = Ui.logIn(Ui.newUser("Pia"));
        long me = Ui.myUid();
        Ui.click(main, R.id.tv_tab_me);
        View apply = main.findViewById(R.id.rel_apply);
        Ui.waitUntil("the apply row", () -> apply.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rel_entrance).getVisibility());
        Ui.clearStarted();
        Ui.click(apply);
        ApplyAgentActivity roles = Ui.next(ApplyAgentActivity.class);
        Ui.click(roles, R.id.tv_applyReceiveAgent);
        ApplyInActivity form = Ui.next(ApplyInActivity.class);
        Ui.type(form, R.id.et_name, "Pia's shop");
        Ui.type(form, R.id.et_telephone, "13912345678");
        Ui.type(form, R.id.et_username, "Pia Lee");
        Ui.click(form, R.id.tv_submit);
        assertEquals(form.getString(R.string.Please_perfect_the_bank_information), Ui.toast());
        submitWithBank(form);
        assertTrue(Ui.SERVER.reviewApplication(me, true, ""));

        MainActivity again = Ui.open(new Intent(main, MainActivity.class));
        Ui.click(again, R.id.tv_tab_me);
        View entrance = again.findViewById(R.id.rel_entrance);
        Ui.waitUntil("the payee agent's rows", () -> entrance.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.rel_apply).getVisibility());
        assertEquals(again.getString(R.string.shoukuandailir), WalletUi.text(again, R.id.tx_entrance));
        Ui.clearStarted();
        Ui.click(again, R.id.rel_promoteLinks);
        ApplyAgentQrCodePromoteActivity promote = Ui.next(ApplyAgentQrCodePromoteActivity.class);
        assertTrue(WalletUi.text(promote, R.id.tv_link).endsWith("parentUserId=" + me));

        Ui.click(entrance);
        Intent web = Ui.nextIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith(ApiConfig.getPayPlatformUrl("")) && url.length() > ApiConfig.getPayPlatformUrl("").length());
    }

    /** Fills the first bank account row of the form and submits: the review page follows. */
    static void submitWithBank(ApplyInActivity form) {
        RecyclerView banks = form.findViewById(R.id.rv);
        WalletUi.layout(banks);
        View bank = banks.getChildAt(0);
        ((EditText) bank.findViewById(R.id.et_bankname)).setText("City Bank");
        ((EditText) bank.findViewById(R.id.et_banknum)).setText("6222020000000000");
        ((EditText) bank.findViewById(R.id.et_bank_user)).setText("Account Holder");
        Ui.click(form, R.id.tv_submit);
        Ui.next(ApplyAgentReviewActivity.class);
    }

    /** J106: the apply row follows the review: in review it opens the review page; rejected, the failure page offers to apply again. */
    @Test
    public void rejectedApplicationCanBeMadeAgain() {
        MainActivity main = Ui.logIn(Ui.newUser("Rex"));
        long me = Ui.myUid();
        Ui.click(main, R.id.tv_tab_me);
        View apply = main.findViewById(R.id.rel_apply);
        Ui.waitUntil("the apply row", () -> apply.getVisibility() == View.VISIBLE);
        Ui.clearStarted();
        Ui.click(apply);
        Ui.click(Ui.next(ApplyAgentActivity.class), R.id.tv_applyToMerchants);
        ApplyInActivity form = Ui.next(ApplyInActivity.class);
        Ui.type(form, R.id.et_name, "Rex Store");
        Ui.type(form, R.id.et_username, "Rex Ray");
        Ui.type(form, R.id.et_telephone, "13700000000");
        Ui.type(form, R.id.et_website, "http://rex.example");
        submitWithBank(form);

        Ui.click(apply);
        Ui.next(ApplyAgentReviewActivity.class);
        assertTrue(Ui.SERVER.reviewApplication(me, false, "incomplete licence"));
        Ui.click(apply);
        ApplyAgentFailuredActivity failed = Ui.next(ApplyAgentFailuredActivity.class);
        Ui.click(failed, R.id.tv_reapply);
        Ui.next(ApplyAgentActivity.class);
        assertEquals(failed.getString(R.string.Unapprove), WalletUi.text(main, R.id.tx_apply));
    }
}
