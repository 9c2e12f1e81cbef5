package com.daltenor.mechat.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.ChatApi;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.IgnoreChatListActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The chats tab: the conversation list, its long-press menu and the muted folder. */
@RunWith(ServerTestRunner.class)
public class ChatListTest {
    private long me;
    private long friend;

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** Me (Ann) and Ben are friends and Ben wrote "hi Ann"; Ann logs in on the chats tab. */
    private MainActivity annWithTextFromBen() {
        String phone = Ui.newUser("Ann");
        me = Ui.SERVER.uidOf(phone);
        friend = Ui.SERVER.uidOf(Ui.newUser("Ben"));
        Ui.SERVER.befriend(me, friend);
        ChatApi.of(Ui.SERVER).say(friend, me, "hi Ann");
        return Ui.logIn(phone);
    }

    /** The chats tab lists the conversation with Ben; tapping it opens the chat with Ben; the tab badge counts new messages. */
    @Test
    public void chatsTabListsTheConversationAndOpensIt() {
        MainActivity main = annWithTextFromBen();
        View list = Main.tab(main, 0).getView().findViewById(R.id.mListView);
        View row = Main.row(list, R.id.item_name, "Ben");
        assertEquals("hi Ann", Main.text(row, R.id.subtitle));
        assertEquals("1", Main.text(row, R.id.msg_num));

        Ui.clearStarted();
        Ui.click(row);
        Intent chat = Ui.nextIntent();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getLongExtra("id", 0));
        assertEquals(friend, ((FriendInfo) chat.getParcelableExtra("data")).getRevUid());

        // the tab's badge counts the stored message, and one that comes in while the tab is shown
        View screen = main.getWindow().getDecorView();
        Ui.waitUntil("the badge at 1", () -> "1".equals(Main.text(screen, R.id.tv_unread)));
        ChatApi.of(Ui.SERVER).say(friend, me, "still there?");
        Ui.waitUntil("the badge at 2", () -> "2".equals(Main.text(screen, R.id.tv_unread)));
    }

    /**
     * From the long-press menu mark read, pin and mute (the server records it); the
     * muted chat folds into the muted folder, which opens its list, where unmute is sent; then
     * delete the conversation.
     */
    @Test
    public void longPressMenuMarksPinsMutesAndDeletes() {
        MainActivity main = annWithTextFromBen();
        View list = Main.tab(main, 0).getView().findViewById(R.id.mListView);

        menu(Main.row(list, R.id.item_name, "Ben"), R.id.un_read_mark);
        Ui.waitUntil("the chat marked read", () -> contact().getUnreadCount() == 0);
        assertEquals("no unread badge on the chats tab", View.GONE, main.findViewById(R.id.tv_unread).getVisibility());
        menu(Main.row(list, R.id.item_name, "Ben"), R.id.un_read_mark);
        Ui.waitUntil("the chat marked unread", () -> contact().getUnreadCount() == 1);
        assertEquals("1", Main.text(main.getWindow().getDecorView(), R.id.tv_unread));

        menu(Main.row(list, R.id.item_name, "Ben"), R.id.top_chat);
        Ui.waitUntil("the chat pinned", () -> contact().getTopSort() == 1);

        menu(Main.row(list, R.id.item_name, "Ben"), R.id.rl_message_none);
        Ui.waitUntil("Ben muted on the server", () -> Ui.SERVER.mainArea().isMuted(me, "0", friend));
        assertEquals(1, FriendInfoManager.getInstance().findFriend(friend, me).getIgnore());

        // the muted chat is now the muted folder's row, which opens the folder
        View folder = Main.row(list, R.id.item_name, Ui.app().getString(R.string.xiaoximiandaraoliebiao));
        Ui.clearStarted();
        Ui.click(folder);
        IgnoreChatListActivity muted = Ui.next(IgnoreChatListActivity.class);
        View mutedRow = Main.row(muted.findViewById(R.id.mListView), R.id.item_name, "Ben");
        menu(mutedRow, R.id.rl_message_none);
        Ui.waitUntil("Ben unmuted on the server", () -> !Ui.SERVER.mainArea().isMuted(me, "0", friend));
        assertEquals(0, FriendInfoManager.getInstance().findFriend(friend, me).getIgnore());
        // back on the main screen, which resumes
        muted.finish();
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);

        menu(Main.row(list, R.id.item_name, "Ben"), R.id.delete_chat);
        Ui.waitUntil("the conversation deleted", () -> contact() == null);
    }


    /** On the muted folder's row: pin toggles the folder's own pin (on at first), delete deletes every muted chat. */
    @Test
    public void mutedFolderPinsAndDeletesAllMutedChats() {
        MainActivity main = annWithTextFromBen();
        long cid = Ui.SERVER.uidOf(Ui.newUser("Cid"));
        Ui.SERVER.befriend(me, cid);
        ChatApi.of(Ui.SERVER).say(cid, me, "hi from Cid");
        View list = Main.tab(main, 0).getView().findViewById(R.id.mListView);
        menu(Main.row(list, R.id.item_name, "Ben"), R.id.rl_message_none);
        menu(Main.row(list, R.id.item_name, "Cid"), R.id.rl_message_none);
        Ui.waitUntil("both muted on the server", () -> Ui.SERVER.mainArea().isMuted(me, "0", cid));

        String folder = Ui.app().getString(R.string.xiaoximiandaraoliebiao);
        assertTrue(ConfigInfo.getIgnoreListTop());
        menu(Main.row(list, R.id.item_name, folder), R.id.top_chat);
        assertFalse(ConfigInfo.getIgnoreListTop());
        menu(Main.row(list, R.id.item_name, folder), R.id.delete_chat);
        Ui.waitUntil("both muted chats deleted", () -> contact() == null && MessageManager.getInstance().getFriendContact(cid) == null);
    }

    private ContactInfo contact() {
        return MessageManager.getInstance().getFriendContact(friend);
    }

    /** Long-presses a row and picks an option of the menu it opens. */
    static void menu(View row, int option) {
        Ui.idleFor(1000);
        assertTrue(row.performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Ui.click(dialog.findViewById(option));
        assertFalse(dialog.isShowing());
    }
}
