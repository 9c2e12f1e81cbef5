package com.daltenor.mechat.ui.chat;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static com.daltenor.mechat.ui.chat.ChatUi.CHAT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belralio.im.model.FriendMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ContactActivity;
import com.daltenor.mechat.ui.activity.chat.ContactForwardActivity;
import com.daltenor.mechat.ui.activity.chat.ForwardListActivity;
import com.daltenor.mechat.ui.activity.chat.FriendChatInfoActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.search.SearchChatHistoryActivity;
import com.daltenor.mechat.ui.popwindow.SendCardDialog;
import com.velvaza.emojilibrary.EmojiLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** One-to-one chat from the chats tab (send, empty text refused, resend after a failure), its info page and search, history from the server, forward one or merged and the record, recall and a contact card. */
@RunWith(ServerTestRunner.class)
public class ChatTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    @Test
    public void openChatReadHistoryAndSendTextWithEmoji() {
        String[] phones = ChatUi.friends("Ann", "Ben");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        CHAT.say(b, a, "hi Ann");

        MainActivity main = Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openFromChats(main, "Ben");
        Ui.waitUntil("the history", () -> ChatUi.shownMessages(chat).contains("hi Ann"));

        EditText input = chat.findViewById(R.id.inputTextMsg);
        Ui.type(chat, R.id.inputTextMsg, "hello Ben \uD83D\uDE00");
        input.setSelection(input.length());
        // the panel's last page ends with the last emoji, then the delete key
        Ui.click(chat, R.id.btnToSelectExpression);
        ViewPager pages = ChatUi.find(ChatUi.find(chat.findViewById(R.id.layout_express), EmojiLayout.class), ViewPager.class);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        GridView last = (GridView) pages.getChildAt(0); // the short page
        for (int i = 1; i < pages.getChildCount(); i++) {
            GridView page = (GridView) pages.getChildAt(i);
            if (page.getAdapter().getCount() < last.getAdapter().getCount()) last = page;
        }
        last.performItemClick(null, last.getAdapter().getCount() - 2, 0);
        String text = input.getText().toString();
        assertEquals("hello Ben \uD83D\uDE00\uD83D\uDE4F", text);
        Ui.click(chat, R.id.btnSend);
        Ui.waitUntil("the server to get the text", () -> CHAT.friendMessages(a, b).size() == 2);
        JSONObject sent = JSON.parseObject(CHAT.friendMessages(a, b).get(1));
        assertEquals(text, sent.getJSONObject("body").getJSONObject("DT").getString("text"));
        assertEquals(a, sent.getJSONObject("body").getLongValue("F"));
        Ui.logOut();

        Ui.logIn(phones[1]);
        Ui.waitUntil("Ben to store the text", () -> MessageManager.getInstance().getFriendMessages(1, 20, a, 0).size() == 2);
        List<FriendMessage> got = MessageManager.getInstance().getFriendMessages(1, 20, a, 0);
        assertTrue(got.stream().anyMatch(m -> text.equals(m.getMsg()) && m.getMine() == 0));
    }

    @Test
    public void infoPagePinsTheChatAndFindsAMessageInItsHistory() {
        String[] phones = ChatUi.friends("Cat", "Dan");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        CHAT.say(b, a, "apples are ripe");
        CHAT.say(b, a, "see you");

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Ui.waitUntil("the history", () -> ChatUi.shownMessages(chat).contains("see you"));
        Ui.clearStarted();
        Ui.click(chat, R.id.right_icon);
        FriendChatInfoActivity info = Ui.next(FriendChatInfoActivity.class);
        Ui.click(info, R.id.set_top_cb);
        assertEquals(1L, MessageManager.getInstance().getFriendContact(b).getTopSort());

        Ui.click(info, R.id.search_chat_history_rl);
        SearchChatHistoryActivity search = Ui.next(SearchChatHistoryActivity.class);
        Ui.type(search, R.id.search_chat_history_et, "apple");
        RecyclerView hits = search.findViewById(R.id.mRecyclerView);
        List<String> shown = ChatUi.texts(ChatUi.laidOut(hits));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("apples are ripe")));
        assertTrue(shown.stream().noneMatch(t -> t.contains("see you")));
        Ui.click(hits.getChildAt(0));
        Intent open = Ui.nextIntent();
        assertTrue(open.getBooleanExtra("isSearch", false));
        ImChatActivity atHit = Ui.open(open);
        assertTrue(ChatUi.shownMessages(atHit).contains("apples are ripe"));
    }

    @Test
    public void aSentTextIsForwardedToAnotherFriendThenRecalled() throws InterruptedException {
        String[] phones = ChatUi.friends("Eli", "Fay");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        String phoneC = Ui.newUser("Gus");
        long c = SERVER.uidOf(phoneC);
        SERVER.befriend(a, c);
        CHAT.say(c, a, "hello from Gus");

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Ui.type(chat, R.id.inputTextMsg, "meet at noon");
        Ui.click(chat, R.id.btnSend);
        long serverId = JSON.parseObject(lastFriendMessage(a, b, 1)).getLongValue("msgId");
        Ui.waitUntil("the text to turn sent", () -> MessageManager.getInstance().getFriendMessages(1, 20, b, 0).get(0).getMsgStatus() == 0);

        // long press, Forward, then the recent chat with Gus, found by typing his name in the search: the one row shown is Gus (Fay's chat, newer, heads the unfiltered list)
        ChatUi.longPressRow(chat, "meet at noon", R.string.forward);
        ContactForwardActivity targets = Ui.next(ContactForwardActivity.class);
        RecyclerView rows = targets.findViewById(R.id.recyclerView);
        ChatUi.rowShowing(rows, "Fay");
        Ui.click(targets, R.id.toFilter);
        Ui.type(targets, R.id.fri_search_key, "Gus");
        assertEquals(1, ChatUi.laidOut(rows).getChildCount());
        View gus = ChatUi.rowShowing(rows, "Gus");
        Ui.click(gus);
        Ui.open(Ui.nextIntent());
        Ui.waitUntil("the server to get the forward", () -> CHAT.friendMessages(a, b).size() + CHAT.friendMessages(a, c).size() == 3);
        assertEquals("the forward went to Fay, not to Gus picked from the search", 1, CHAT.friendMessages(a, b).size());
        JSONObject forwarded = JSON.parseObject(lastFriendMessage(a, c, 2));
        assertEquals("meet at noon", forwarded.getJSONObject("body").getJSONObject("DT").getString("text"));

        ImChatActivity again = ChatUi.openChat(b);
        Thread.sleep(2000); // messages are stamped by the server's clock, which the app reads in whole seconds: texts within one may swap
        Ui.type(again, R.id.inputTextMsg, "bring the map");
        Ui.click(again, R.id.btnSend);
        lastFriendMessage(a, b, 2);
        Ui.waitUntil("the second text sent", () -> ChatUi.rowShowing(again.findViewById(R.id.msg_list), "bring the map")
                .findViewById(R.id.progress_status).getVisibility() != View.VISIBLE);
        String time = ChatUi.shownMessages(again).get(0);

        // long press, Recall, the newer then the older: each time the row tells of the recall in place of the text, nothing else is added; Fay sees the recalls too
        ChatUi.longPressRow(again, "bring the map", R.string.recall);
        Ui.waitUntil("the recall shown", () -> ChatUi.shownMessages(again).equals(Arrays.asList(time, "meet at noon", "You recalled a message")));
        ChatUi.longPressRow(again, "meet at noon", R.string.recall);
        Ui.waitUntil("the second recall shown", () -> ChatUi.shownMessages(again).equals(Arrays.asList("You recalled a message", "You recalled a message")));
        Ui.logOut();

        Ui.logIn(phones[1]);
        ImChatActivity fay = ChatUi.openChat(a);
        Ui.waitUntil("Fay to see the recall", () -> ChatUi.shownMessages(fay).contains("Eli recalled a message"));
        assertTrue(ChatUi.shownMessages(fay).stream().noneMatch(t -> t.contains("meet at noon") || t.contains("" + serverId)));
    }

    @Test
    public void contactCardIsSentWithItsNote() {
        String[] phones = ChatUi.friends("Hal", "Ivy");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        String phoneC = Ui.newUser("Joe");
        long c = SERVER.uidOf(phoneC);
        SERVER.befriend(a, c);

        Ui.logIn(phones[0]);
        Ui.waitUntil("Joe to be stored", () -> MessageManager.getInstance().getFriend(c) != null);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent pick = ChatUi.menu(chat, R.string.Personal_card);
        ContactActivity contacts = Ui.open(pick);
        Ui.click(ChatUi.rowShowing(contacts.findViewById(R.id.recyclerView), "Joe"));
        View dialog = contacts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SendCardDialog).findFirst().get().getView();
        ((TextView) dialog.findViewById(R.id.inputLeaveMessage)).setText("a good plumber");
        Ui.click(dialog.findViewById(R.id.okSure));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());

        lastFriendMessage(a, b, 2);
        JSONObject card = JSON.parseObject(CHAT.friendMessages(a, b).get(0));
        assertEquals(4, card.getIntValue("childType"));
        assertEquals(c, card.getJSONObject("body").getJSONObject("DT").getJSONArray("m").getLongValue(0));
        assertEquals("Joe", card.getJSONObject("body").getJSONObject("DT").getString("text"));
        JSONObject note = JSON.parseObject(CHAT.friendMessages(a, b).get(1));
        assertEquals("a good plumber", note.getJSONObject("body").getJSONObject("DT").getString("text"));
    }

    @Test
    public void twoPickedMessagesAreForwardedMergedAndTheRecordOpens() {
        String[] phones = ChatUi.friends("Kay", "Lee");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        String phoneC = Ui.newUser("Mo");
        long c = SERVER.uidOf(phoneC);
        SERVER.befriend(a, c);
        CHAT.say(c, a, "hi from Mo");
        CHAT.say(b, a, "first point");
        CHAT.say(b, a, "second point");

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        ChatUi.longPressRow(chat, "first point", R.string.multi_select);
        View second = ChatUi.rowShowing(chat.findViewById(R.id.msg_list), "second point");
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Ui.click(chat, R.id.right_icon);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.btnMergeByForward));
        ContactForwardActivity targets = Ui.next(ContactForwardActivity.class);
        Ui.click(ChatUi.rowShowing(targets.findViewById(R.id.recyclerView), "Mo"));
        ImChatActivity withMo = Ui.open(Ui.nextIntent());

        JSONObject merged = JSON.parseObject(lastFriendMessage(a, c, 2));
        assertEquals(10, merged.getIntValue("childType"));
        JSONObject record = JSON.parseObject(merged.getJSONObject("body").getJSONObject("DT").getString("text"));
        assertEquals(2, record.getJSONArray("msg").size());

        // the record shows in the chat with Mo; tapping it opens the record
        RecyclerView list = withMo.findViewById(R.id.msg_list);
        View[] bubble = new View[1];
        Ui.waitUntil("the record bubble", () -> {
            withMo.refreshMessages();
            ChatUi.laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View click = list.getChildAt(i).findViewById(R.id.item_click);
                if (click != null) bubble[0] = click;
            }
            return bubble[0] != null;
        });
        Ui.clearStarted();
        Ui.click(bubble[0]);
        ForwardListActivity opened = Ui.next(ForwardListActivity.class);
        List<String> shown = ChatUi.texts(ChatUi.laidOut(opened.findViewById(R.id.mRecyclerView)));
        assertTrue(shown.toString(), shown.contains("first point") && shown.contains("second point"));
    }

    @Test
    public void emptyTextIsRefusedAndATextThatFailedIsResent() {
        String[] phones = ChatUi.friends("Rae", "Sol");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Ui.type(chat, R.id.inputTextMsg, "   ");
        Ui.click(chat, R.id.btnSend);
        assertEquals(chat.getString(R.string.can_not_send_empty_msg), Ui.toast());

        // Sol's contact card is picked
        Intent pick = ChatUi.menu(chat, R.string.Personal_card);
        ContactActivity contacts = Ui.open(pick);
        Ui.click(ChatUi.rowShowing(contacts.findViewById(R.id.recyclerView), "Sol"));
        Ui.click(contacts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SendCardDialog).findFirst().get().getView().findViewById(R.id.okSure));

        // the connection drops: the text and the card are kept as failed
        CHAT.dropSockets(a);
        Ui.waitUntil("the app to see the socket closed", () -> !CHAT.connected(a));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Ui.type(chat, R.id.inputTextMsg, "are you there?");
        Ui.click(chat, R.id.btnSend);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        Ui.waitUntil("the text and the card to fail", () -> MessageManager.getInstance().getFriendMessages(1, 20, b, 0).stream()
                .filter(m -> m.getMsgStatus() == 4).count() == 2);
        assertTrue(CHAT.friendMessages(a, b).isEmpty());

        // back online, a tap on the failed mark sends it again
        Ui.waitUntil("the app to reconnect", () -> {
            Ui.idleFor(1000);
            return CHAT.connected(a);
        });
        assertTrue(CHAT.friendMessages(a, b).isEmpty());
        RecyclerView list = chat.findViewById(R.id.msg_list);
        View row = ChatUi.rowShowing(list, "are you there?");
        Ui.click(row.findViewById(R.id.msg_error));
        JSONObject sent = JSON.parseObject(lastFriendMessage(a, b, 1));
        assertEquals("are you there?", sent.getJSONObject("body").getJSONObject("DT").getString("text"));
        // the card goes again as a card
        Ui.click(ChatUi.rowShowing(list, "Sol").findViewById(R.id.msg_error));
        JSONObject card = JSON.parseObject(lastFriendMessage(a, b, 2));
        assertEquals(4, card.getIntValue("childType"));
        assertEquals(b, card.getJSONObject("body").getJSONObject("DT").getJSONArray("m").getLongValue(0));
    }

    @Test
    public void clearedHistoryComesBackFromTheServerOnAPull() {
        String[] phones = ChatUi.friends("Tim", "Uma");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        CHAT.say(b, a, "older news");
        CHAT.say(b, a, "newer news");

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Ui.waitUntil("the history", () -> ChatUi.shownMessages(chat).contains("newer news"));
        Ui.clearStarted();
        Ui.click(chat, R.id.right_icon);
        FriendChatInfoActivity info = Ui.next(FriendChatInfoActivity.class);
        Ui.click(info, R.id.clear_chat_history);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.txSure));
        assertTrue(MessageManager.getInstance().getFriendMessages(1, 20, b, 0).isEmpty());
        assertTrue(ChatUi.shownMessages(chat).stream().noneMatch(t -> t.contains("news")));

        // pulling the list down past its header loads what the server still has
        RecyclerView list = ChatUi.laidOut(chat.findViewById(R.id.msg_list));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 200; y <= 1000; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1000, 0));
        Ui.waitUntil("the server's history", () -> ChatUi.shownMessages(chat).containsAll(
                java.util.Arrays.asList("older news", "newer news")));
        assertEquals(2, MessageManager.getInstance().getFriendMessages(1, 20, b, 0).size());
    }

    private static String lastFriendMessage(long a, long b, int count) {
        Ui.waitUntil("the server to get the message", () -> CHAT.friendMessages(a, b).size() == count);
        return CHAT.friendMessages(a, b).get(count - 1);
    }
}