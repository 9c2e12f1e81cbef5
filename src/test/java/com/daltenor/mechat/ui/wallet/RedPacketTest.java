package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatredbag.GroupRedPacketStateActivity;
import com.daltenor.mechat.ui.activity.chatredbag.RedPacketReceiveActivity;
import com.daltenor.mechat.ui.activity.chatredbag.RedPacketStateActivity;
import com.daltenor.mechat.ui.activity.chatredbag.UserRedPacketCountActivity;
import com.daltenor.mechat.ui.chat.ChatUi;
import com.daltenor.mechat.ui.popwindow.InputWindowFactory;
import com.daltenor.mechat.ui.popwindow.OpenBagDialog;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Red packets sent from the chat bar, opened from the chat, their details and history. */
@RunWith(ServerTestRunner.class)
public class RedPacketTest {

    @After
    public void endSession() {
        WalletUi.endSession();
    }

    /** The newest dialog fragment of this class on the chat screen. */
    static <T extends Fragment> T shown(ImChatActivity chat, Class<T> type) {
        Fragment[] found = new Fragment[1];
        Ui.waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && ((DialogFragment) f).getDialog().isShowing()) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Types into the chat's input dialog and confirms. */
    static void answer(ImChatActivity chat, String text) {
        View input = shown(chat, InputWindowFactory.class).getView();
        ((EditText) input.findViewById(R.id.inputText)).setText(text);
        Ui.click(input.findViewById(R.id.okSure));
    }

    /** Chat bar: red packet, the answers asked for, then the payment password. */
    static void sendRedPacket(ImChatActivity chat, String password, String... answers) {
        TransferTest.chatMenu(chat, chat.getString(R.string.hongbao));
        for (String text : answers) answer(chat, text);
        Dialog[] dialog = new Dialog[1];
        Ui.waitUntil("the payment password dialog", () -> (dialog[0] = ShadowDialog.getLatestDialog()) != null
                && dialog[0].isShowing() && dialog[0].findViewById(R.id.security_linear) != null);
        WalletUi.enterPassword(dialog[0].getWindow().getDecorView(), password);
    }

    /** Taps the red packet bubble showing this greeting and, when the packet dialog opens, opens it. */
    static void open(ImChatActivity chat, String greeting) {
        Ui.click(TransferTest.bubble(chat, greeting));
        Ui.click(shown(chat, OpenBagDialog.class).getView().findViewById(R.id.img_open));
    }

    /**
     * A red packet to a friend (more than the balance is refused by the
     * server); the sender sees it waiting and in the year's sent list; the friend opens it, gets the
     * money and sees the amount.
     */
    @Test
    public void friendRedPacketSentOpenedAndListed() {
        String friendPhone = Ui.newUser("Ned");
        long friend = Ui.SERVER.uidOf(friendPhone);
        WalletUi.logInWithBalance("Meg", "20");
        long me = Ui.myUid();
        Ui.SERVER.setPayPassword(me, "123456");
        Ui.SERVER.befriend(me, friend);
        ImChatActivity chat = ChatUi.openChat(friend);
        sendRedPacket(chat, "123456", "50");
        Ui.waitUntil("the refusal", () -> "insufficient balance".equals(Ui.toast()));
        sendRedPacket(chat, "123456", "8.88");
        Ui.waitUntil("the payment", () -> Ui.SERVER.balance(me).equals("11.12"));

        Ui.clearStarted();
        Ui.click(TransferTest.bubble(chat, "Best wishes"));
        RedPacketStateActivity state = Ui.next(RedPacketStateActivity.class);
        assertEquals(state.getString(R.string.red_bag_send_tag1, 8.88f), WalletUi.text(state, R.id.tv_red_state));
        Ui.click(state, R.id.right_menu);
        UserRedPacketCountActivity sent = Ui.next(UserRedPacketCountActivity.class);
        Ui.waitUntil("the sent total", () -> "1".equals(WalletUi.text(sent, R.id.tv_count)));
        assertEquals(sent.getString(R.string.float_string, 8.88f), WalletUi.text(sent, R.id.tv_amount));
        // the year wheel dragged down to its first year, 2014, and confirmed: that year is shown
        Ui.click(sent, R.id.tv_year);
        ViewGroup picker = sent.getDatePicker().getDialogContainerLayout();
        View wheel = ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 5000, 0));
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("2014" + sent.getString(R.string.yaer), WalletUi.text(sent, R.id.tv_year));

        WalletUi.switchTo(friendPhone);
        ImChatActivity friendChat = ChatUi.openChat(me);
        Ui.clearStarted();
        open(friendChat, "Best wishes");
        RedPacketReceiveActivity received = Ui.next(RedPacketReceiveActivity.class);
        Ui.waitUntil("the amount", () -> received.getString(R.string.float_string, 8.88f).equals(WalletUi.text(received, R.id.tv_red_bagAmount)));
        assertEquals("8.88", Ui.SERVER.balance(friend));
    }

    /** A group red packet in two shares with a greeting; two members open it and see who took what. */
    @Test
    public void groupRedPacketSharedByTwoMembers() {
        String bPhone = Ui.newUser("Bo");
        String cPhone = Ui.newUser("Cid");
        long b = Ui.SERVER.uidOf(bPhone), c = Ui.SERVER.uidOf(cPhone);
        MainActivity main = WalletUi.logInWithBalance("Ada", "30");
        long me = Ui.myUid();
        Ui.SERVER.setPayPassword(me, "123456");
        long group = Ui.SERVER.createGroup(me, b, c);
        sendRedPacket(openGroup(main, group), "123456", "10", "2", "Happy new year");
        Ui.waitUntil("the payment", () -> Ui.SERVER.balance(me).equals("20.00"));

        for (String phone : new String[]{bPhone, cPhone}) {
            ImChatActivity chat = openGroup(WalletUi.switchTo(phone), group);
            Ui.clearStarted();
            open(chat, "Happy new year");
            GroupRedPacketStateActivity state = Ui.next(GroupRedPacketStateActivity.class);
            Ui.waitUntil("my share", () -> !WalletUi.text(state, R.id.tv_amount).isEmpty());
            assertEquals(Ui.SERVER.balance(Ui.myUid()), new BigDecimal(WalletUi.text(state, R.id.tv_amount)).setScale(2).toPlainString());
            assertNotNull(WalletUi.findText(state.getWindow().getDecorView(), "Ada"));
        }
        assertEquals(new BigDecimal("10.00"), new BigDecimal(Ui.SERVER.balance(b)).add(new BigDecimal(Ui.SERVER.balance(c))));
    }

    /** The group chat, opened from its row in the chats tab. */
    static ImChatActivity openGroup(MainActivity main, long groupId) {
        Ui.waitUntil("the group in the local store", () -> MessageManager.getInstance().getGroup(groupId) != null);
        return ChatUi.openFromChats(main, MessageManager.getInstance().getGroup(groupId).getGroupName());
    }

    /** A payment asked for before any payment password exists opens the set-password screen instead of the dialog. */
    @Test
    public void paymentWithoutPayPasswordAsksToSetOne() {
        long friend = Ui.SERVER.uidOf(Ui.newUser("Ola"));
        WalletUi.logInWithBalance("Nia", "5");
        Ui.SERVER.befriend(Ui.myUid(), friend);
        ImChatActivity chat = ChatUi.openChat(friend);
        TransferTest.chatMenu(chat, chat.getString(R.string.hongbao));
        Ui.clearStarted();
        answer(chat, "1");
        Ui.next(com.daltenor.mechat.ui.activity.wallet.SetPayPasswordActivity.class);
        assertEquals("5.00", Ui.SERVER.balance(Ui.myUid()));
    }
}
