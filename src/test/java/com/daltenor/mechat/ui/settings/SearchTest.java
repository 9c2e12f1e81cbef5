package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belralio.im.callback.BaseHttpClient;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.tools.ApiConfig;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.ChatApi;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.search.SearchContactActivity;
import com.daltenor.mechat.ui.activity.search.SearchContentActivity;
import com.daltenor.mechat.ui.activity.search.SearchGroupActivity;
import com.daltenor.mechat.ui.activity.search.SearchRecordActivity;
import com.daltenor.mechat.ui.activity.search.SearchRecordChildActivity;
import com.daltenor.mechat.ui.activity.setting.CommonSettingActivity;
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/**
 * Search over the local store and deleting all chat history. Each test makes a
 * user with two friends named Kiwi who wrote to them, four groups with both in them (one
 * with a text about kiwis), then logs in and waits for the pulled data.
 */
@RunWith(ServerTestRunner.class)
public class SearchTest {
    private long lee, ray, group;

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** Chats tab, search: one keyword finds contacts, groups and chat records; a contact opens its chat. */
    @Test
    public void searchEverything() {
        MainActivity main = logInWithChats();
        Ui.click(main, R.id.search);
        SearchContentActivity search = Ui.next(SearchContentActivity.class);
        Ui.type(search, R.id.search_content_et, "kiwi");
        RecyclerView contacts = search.findViewById(R.id.rv_contact);
        RecyclerView groups = search.findViewById(R.id.rv_groups);
        RecyclerView records = search.findViewById(R.id.rv_record);
        Ui.waitUntil("the results", () -> contacts.getChildCount() == 2 && groups.getChildCount() == 3
                && records.getChildCount() == 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.showMoreGroup).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.showMoreRecord).getVisibility());
        assertNotNull(Me.text(contacts, "Kiwi Lee"));

        Ui.click(contacts.getChildAt(0));
        Intent chat = Me.nextScreen();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(lee, chat.getLongExtra("id", 0));

        // groups matched only by their name, records only in a friend's chat
        Ui.type(search, R.id.search_content_et, "Mia, Kiwi");
        Ui.waitUntil("the groups by name", () -> groups.getChildCount() == 3);
        assertNotNull(Me.text(groups, "Mia, Kiwi Lee, Kiwi Ray"));
        Ui.type(search, R.id.search_content_et, "tonight");
        Ui.waitUntil("the friend's record", () -> records.getChildCount() == 1);
        assertNotNull(Me.text(records, "Kiwi Lee"));

        Ui.type(search, R.id.search_content_et, "  ");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvTag).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.m_nsv).getVisibility());
    }

    /** Contacts tab, search: my contacts by name; a hit opens the chat, no match lists nothing. */
    @Test
    public void searchContacts() {
        MainActivity main = logInWithChats();
        Ui.click(main, R.id.tv_tab_contacts);
        Ui.waitUntil("the contacts tab", () -> main.findViewById(R.id.toSearch) != null);
        Ui.click(main, R.id.toSearch);
        SearchContactActivity search = Ui.next(SearchContactActivity.class);
        Ui.type(search, R.id.search_content_et, "Ray");
        RecyclerView rows = search.findViewById(R.id.rv_contact);
        Ui.waitUntil("the contact", () -> rows.getChildCount() == 1);
        Ui.click(rows.getChildAt(0));
        Intent chat = Me.nextScreen();
        assertEquals(ray, chat.getLongExtra("id", 0));

        Ui.type(search, R.id.search_content_et, "nobody-here");
        Ui.waitUntil("no rows", () -> rows.getChildCount() == 0);
    }

    /** Global search, more groups: all four groups; one opens its group chat. */
    @Test
    public void searchGroups() {
        SearchContentActivity search = globalSearch(logInWithChats(), "kiwi");
        Ui.click(search, R.id.showMoreGroup);
        SearchGroupActivity groups = Ui.next(SearchGroupActivity.class);
        RecyclerView rows = groups.findViewById(R.id.rv_groups);
        Ui.waitUntil("the groups", () -> rows.getChildCount() == 4);
        Ui.click(rows.getChildAt(0));
        Intent chat = Me.nextScreen();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isGroup", false));
    }

    /**
     * Global search, more records: the chats with matches; one chat lists its matching
     * texts, and a text opens the chat at that message.
     */
    @Test
    public void searchChatRecords() {
        SearchContentActivity search = globalSearch(logInWithChats(true), "kiwi");
        Ui.waitUntil("more records", () -> search.findViewById(R.id.showMoreRecord).getVisibility() == View.VISIBLE);
        Ui.click(search, R.id.showMoreRecord);
        SearchRecordActivity records = Ui.next(SearchRecordActivity.class);
        RecyclerView chats = records.findViewById(R.id.rv_record);
        Ui.waitUntil("the chats", () -> chats.getChildCount() == 4);
        TextView leeRow = Me.text(chats, "Kiwi Lee");
        View row = leeRow;
        while (row.getParent() != chats) row = (View) row.getParent();
        Ui.click(row);
        SearchRecordChildActivity inChat = Ui.next(SearchRecordChildActivity.class);
        RecyclerView hits = inChat.findViewById(R.id.rv_record);
        Ui.waitUntil("the texts", () -> hits.getChildCount() == 2);
        Ui.click(hits.getChildAt(0));
        Intent chat = Me.nextScreen();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("isSearch", false));
        long at = chat.getLongExtra("ps", 0);
        boolean found = false;
        for (FriendMessage message : MessageManager.getInstance().getFriendMessagesBySearch("kiwi", lee)) {
            found |= message.getMsgId() == at;
        }
        assertTrue(found);

        row = Me.text(chats, "Mia, Kiwi Lee, Kiwi Ray");
        while (row.getParent() != chats) row = (View) row.getParent();
        Ui.click(row);
        RecyclerView groupHits = Ui.next(SearchRecordChildActivity.class).findViewById(R.id.rv_record);
        Ui.waitUntil("the group's text", () -> groupHits.getChildCount() == 1);
        assertNotNull(Me.text(groupHits, "kiwi party on Friday"));
        Ui.click(groupHits.getChildAt(0));
        chat = Me.nextScreen();
        assertEquals(String.valueOf(group), chat.getStringExtra("data"));
        assertEquals(MessageManager.getInstance().searchGroupMessages("kiwi", group).get(0).getMsgId(),
                chat.getLongExtra("ps", 0));
    }

    /** Settings, general, delete all chat history, confirm: the chats keep no texts and no unread count. */
    @Test
    public void deleteAllChatHistory() {
        MainActivity main = logInWithChats();
        Me.meTab(main);
        Ui.click(main, R.id.user_setting);
        UserSettingActivity settings = Ui.next(UserSettingActivity.class);
        CommonSettingActivity common = Me.open(settings, R.id.common_rl, CommonSettingActivity.class);
        Ui.click(common, R.id.clear_chat_history_rl);
        Ui.click(((android.app.AlertDialog) Me.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(common.getString(R.string.clear_success), Ui.toast());
        assertEquals(0, MessageManager.getInstance().getFriendContact(lee).getUnreadCount());
        assertEquals("", MessageManager.getInstance().getFriendContact(lee).getLastMsg());
        assertEquals(0, MessageManager.getInstance().getFriendMessagesBySearch("kiwi", lee).size());
    }

    // ---- the data every test searches ------------------------------------------------------

    private MainActivity logInWithChats() {
        return logInWithChats(false);
    }

    /** fourthChat: Ray also says kiwi in a group of his and Mia's, more chats than the preview's three. */
    private MainActivity logInWithChats(boolean fourthChat) {
        String phone = Ui.newUser("Mia");
        long me = Ui.SERVER.uidOf(phone);
        lee = Ui.SERVER.uidOf(Ui.newUser("Kiwi Lee"));
        ray = Ui.SERVER.uidOf(Ui.newUser("Kiwi Ray"));
        Ui.SERVER.befriend(lee, me);
        Ui.SERVER.befriend(ray, me);
        ChatApi.of(Ui.SERVER).say(lee, me, "kiwi pie tonight?");
        ChatApi.of(Ui.SERVER).say(lee, me, "bring the kiwi jam");
        ChatApi.of(Ui.SERVER).say(ray, me, "I grow kiwi fruit");
        group = Ui.SERVER.createGroup(me, lee, ray);
        for (int i = 0; i < 3; i++) Ui.SERVER.createGroup(me, lee, ray);
        Me.SETTINGS.sayInGroup(lee, group, "kiwi party on Friday");
        if (fourthChat) Me.SETTINGS.sayInGroup(ray, Ui.SERVER.createGroup(me, ray), "kiwi for two");
        OkHttpClient client = ReflectionHelpers.getStaticField(BaseHttpClient.class, "client");
        if (fourthChat) ReflectionHelpers.setStaticField(BaseHttpClient.class, "client", slowFirstGroupInfo(client));
        MainActivity main = Ui.logIn(phone);
        Ui.waitUntil("the pulled chats", () -> {
            com.belralio.im.model.SearchBean found = MessageManager.getInstance().search("kiwi");
            return found.getFriendInfos().size() == 2 && found.getGroupInfoListHashMap().size() == (fourthChat ? 2 : 1)
                    && found.getFriendInfoListHashMap().size() == 2 && found.getGroupInfos().size() == (fourthChat ? 5 : 4);
        });
        Ui.settle(); // both group info answers in: a group fetched twice is still one group
        assertEquals(fourthChat ? 5 : 4, MessageManager.getInstance().search("kiwi").getGroupInfos().size());
        ReflectionHelpers.setStaticField(BaseHttpClient.class, "client", client);
        return main;
    }

    /**
     * As a slow network: the first group info answer (the groups the login's relation pull found)
     * waits until the group message pull has asked for its groups too, or five seconds.
     */
    private static OkHttpClient slowFirstGroupInfo(OkHttpClient client) {
        CountDownLatch bothAsked = new CountDownLatch(2);
        return client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().equals(ApiConfig.getSEARCH_GROUP())) {
                bothAsked.countDown();
                try {
                    bothAsked.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            return chain.proceed(chain.request());
        }).build();
    }

    private static SearchContentActivity globalSearch(MainActivity main, String key) {
        Ui.click(main, R.id.search);
        SearchContentActivity search = Ui.next(SearchContentActivity.class);
        Ui.type(search, R.id.search_content_et, key);
        return search;
    }
}
