package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chattransfer.TransferActivity;
import com.daltenor.mechat.ui.activity.chattransfer.TransferStateActivity;
import com.daltenor.mechat.ui.activity.wallet.PaySuccessedActivity;
import com.daltenor.mechat.ui.chat.ChatUi;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Transfers in a one-to-one chat, confirmed with the payment password. */
@RunWith(ServerTestRunner.class)
public class TransferTest {

    @After
    public void endSession() {
        WalletUi.endSession();
    }

    /** Taps the chat bar's "+", then its menu entry with this title. */
    static void chatMenu(ImChatActivity chat, String title) {
        Ui.click(chat, R.id.btnExpandGroup);
        RecyclerView menu = chat.findViewById(R.id.recycler_barmenu);
        WalletUi.layout(menu);
        TextView item = WalletUi.findText(menu, title);
        assertNotNull(title, item);
        Ui.clearStarted();
        Ui.click((View) item.getParent().getParent());
    }

    static TransferActivity transferScreen(long friendUid, String friendNick) {
        ImChatActivity chat = ChatUi.openChat(friendUid);
        chatMenu(chat, chat.getString(R.string.transfer));
        TransferActivity transfer = Ui.next(TransferActivity.class);
        Ui.waitUntil("the friend's name", () -> friendNick.equals(WalletUi.text(transfer, R.id.tv_nike_name)));
        return transfer;
    }

    /** Amount, transfer button, then the six digits in the payment password dialog. */
    static void transfer(TransferActivity screen, String amount, String password) {
        Ui.type(screen, R.id.inputAmt, amount);
        Ui.click(screen, R.id.tv_transfer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.transfer), ((TextView) dialog.findViewById(R.id.tv_bind_tag)).getText().toString());
        WalletUi.enterPassword(dialog.getWindow().getDecorView(), password);
    }

    /**
     * Chat menu, transfer with a note; an amount over the balance is refused before the
     * password, a wrong password by the server; the right one moves the money and shows success.
     */
    @Test
    public void transferToFriendWithNote() {
        String friendPhone = Ui.newUser("Bea");
        long friend = Ui.SERVER.uidOf(friendPhone);
        WalletUi.logInWithBalance("Al", "50");
        long me = Ui.myUid();
        Ui.SERVER.setPayPassword(me, "123456");
        Ui.SERVER.befriend(me, friend);
        TransferActivity screen = transferScreen(friend, "Bea");
        Ui.settle();    // the screen's own requests, whose toasts would come after the refusal's

        Ui.click(screen, R.id.tv_instructions_add);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.et_transferNote)).setText("for lunch");
        Ui.click(note.findViewById(R.id.btn_change));
        assertEquals("for lunch", WalletUi.text(screen, R.id.tv_instructions_show));

        Ui.type(screen, R.id.inputAmt, "80");
        Ui.click(screen, R.id.tv_transfer);
        assertEquals(screen.getString(R.string.Insufficient_account_balance), Ui.toast());
        // a lone "." is no amount: refused on the screen, which stays open
        Ui.type(screen, R.id.inputAmt, ".");
        Ui.click(screen, R.id.tv_transfer);
        assertEquals(screen.getString(R.string.Please_enter_the_correct_amount), Ui.toast());
        assertFalse(screen.isFinishing());

        transfer(screen, "20.5", "000000");
        Ui.waitUntil("the refusal", () -> "wrong payment password".equals(Ui.toast()));
        assertEquals("50.00", Ui.SERVER.balance(me));

        transfer(screen, "20.5", "123456");
        Ui.next(PaySuccessedActivity.class);
        assertEquals("29.50", Ui.SERVER.balance(me));
        List<?> sent = Ui.SERVER.messages(0);
        Object card = sent.get(sent.size() - 1);
        assertTrue(card.toString(), card.toString().contains("for lunch"));
    }

    /** The bubble (content_body) of the chat row that shows this text. */
    static View bubble(ImChatActivity chat, String text) {
        View list = chat.findViewById(R.id.msg_list);
        TextView[] found = new TextView[1];
        Ui.waitUntil("a bubble showing " + text, () -> (found[0] = WalletUi.findText(list, text)) != null);
        View view = found[0];
        while (view.getId() != R.id.content_body) view = (View) view.getParent();
        return view;
    }

    /**
     * The receiver taps a transfer bubble in the chat and accepts it (the money comes to them),
     * and refunds another (the money goes back to the payer).
     */
    @Test
    public void acceptOneTransferAndRefundAnother() {
        String payeePhone = Ui.newUser("Di");
        long payee = Ui.SERVER.uidOf(payeePhone);
        WalletUi.logInWithBalance("Cy", "30");
        long payer = Ui.myUid();
        Ui.SERVER.setPayPassword(payer, "123456");
        Ui.SERVER.befriend(payer, payee);
        TransferActivity screen = transferScreen(payee, "Di");
        transfer(screen, "10", "123456");
        Ui.next(PaySuccessedActivity.class);
        screen = transferScreen(payee, "Di");
        transfer(screen, "5", "123456");
        Ui.next(PaySuccessedActivity.class);
        assertEquals("15.00", Ui.SERVER.balance(payer));

        WalletUi.switchTo(payeePhone);
        ImChatActivity chat = ChatUi.openChat(payer);
        Ui.click(bubble(chat, "10.00"));
        TransferStateActivity state = Ui.next(TransferStateActivity.class);
        Ui.click(state, R.id.tv_confirm);
        Ui.waitUntil("the accepted state", () -> state.findViewById(R.id.tv_confirm).getVisibility() == View.GONE);
        assertEquals("10.00", Ui.SERVER.balance(payee));

        Ui.click(bubble(chat, "5.00"));
        TransferStateActivity refund = Ui.next(TransferStateActivity.class);
        Ui.click(refund, R.id.tv_back_money);
        Ui.waitUntil("the refund", () -> Ui.SERVER.balance(payer).equals("20.00"));
        assertEquals("10.00", Ui.SERVER.balance(payee));
    }
}
