package com.daltenor.mechat.ui.contacts;

import static com.daltenor.mechat.ui.contacts.ContactSteps.CONTACTS;
import static com.daltenor.mechat.ui.contacts.ContactSteps.contactsTab;
import static com.daltenor.mechat.ui.contacts.ContactSteps.createGroup;
import static com.daltenor.mechat.ui.contacts.ContactSteps.tapInTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.belralio.im.dao.SystemMessageManager;
import com.belralio.im.model.SystemMessage;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ChatFriendDetailActivity;
import com.daltenor.mechat.ui.activity.chat.FriendValidateActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chat.SystemMsgActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupListActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Contacts that come with groups: a member's profile, my saved groups, group notices (J32, J39, J40). */
@RunWith(ServerTestRunner.class)
public class GroupContactsTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** J32: a group member's profile, opened as the member list opens it; "add" sends the request from the group. */
    @Test
    public void addGroupMemberFromTheirProfile() {
        long sam = Ui.SERVER.uidOf(Ui.newUser("Sam"));
        MainActivity main = Ui.logIn(Ui.newUser("Rae"));
        long rae = Ui.myUid();
        long group = createGroup(sam);
        Ui.clearStarted();
        ChatFriendDetailActivity.Companion.start(main, String.valueOf(sam), String.valueOf(group), 2, true, 1);
        ChatFriendDetailActivity profile = Ui.next(ChatFriendDetailActivity.class);
        Ui.waitUntil("Sam's profile", () -> "Sam".contentEquals(((TextView) profile.findViewById(R.id.nikeName)).getText()));

        Ui.click(profile, R.id.friend_info_send_message);
        FriendValidateActivity validate = Ui.next(FriendValidateActivity.class);
        assertEquals(String.valueOf(group), validate.getIntent().getStringExtra("groupId"));
        Ui.type(validate, R.id.txValidText, "Rae from the group");
        Ui.click(validate, R.id.right_menu);
        Ui.waitUntil("the request", () -> Ui.SERVER.friendRequestsTo(sam).contains(rae));
    }

    /** J39: contacts tab, "group chats": the groups I saved are listed; a row opens the group's chat. */
    @Test
    public void savedGroupsListedAndOpened() {
        long tom = Ui.SERVER.uidOf(Ui.newUser("Tom"));
        MainActivity main = Ui.logIn(Ui.newUser("Uma"));
        long saved = createGroup(tom);
        createGroup(tom); // a second group, not saved
        CONTACTS.collectGroup(Ui.myUid(), saved);

        tapInTab(contactsTab(main), R.id.contact_header_group_talk);
        GroupListActivity groups = Ui.next(GroupListActivity.class);
        ListView list = groups.findViewById(R.id.mListView);
        Ui.waitUntil("the saved group", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        Ui.clearStarted();
        Ui.click(row);
        Intent chat = Ui.nextIntent();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(saved), chat.getStringExtra("data"));
    }

    /**
     * J40: a group's owner asks me to take the group over; the notice shows under system messages
     * and I accept: I own the group. The request of a second group is refused: its owner stays.
     */
    @Test
    public void ownershipTransferAcceptedThenRefused() {
        String me = Ui.newUser("Vic");
        long vic = Ui.SERVER.uidOf(me);
        long wes = Ui.SERVER.uidOf(Ui.newUser("Wes"));
        long first = CONTACTS.createGroup(wes, vic);
        long second = CONTACTS.createGroup(wes, vic);
        CONTACTS.askTransfer(first, vic);
        CONTACTS.askTransfer(second, vic);
        MainActivity main = Ui.logIn(me);
        Ui.waitUntil("the two notices", () -> SystemMessageManager.getInstance().findMessagesByUid(vic).size() == 2);

        tapInTab(contactsTab(main), R.id.contact_header_systemMsg);
        SystemMsgActivity notices = Ui.next(SystemMsgActivity.class);
        ListView list = notices.findViewById(R.id.system_msg_list);
        assertEquals(2, list.getAdapter().getCount());
        int firstRow = ((SystemMessage) list.getAdapter().getItem(0)).getGroupId() == first ? 0 : 1;
        View row = list.getAdapter().getView(firstRow, null, list);
        assertEquals("Wes is transferring the ownership of group Wes, Vic to you", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        Ui.click(row.findViewById(R.id.tv_accept));
        Ui.waitUntil("me to own the first group", () -> CONTACTS.ownerOf(first) == vic);
        Ui.waitUntil("the request shown completed", () -> notices.getString(R.string.yiwancheng).contentEquals(
                ((TextView) list.getAdapter().getView(firstRow, null, list).findViewById(R.id.system_msg_action)).getText()));

        Ui.click(list.getAdapter().getView(1 - firstRow, null, list).findViewById(R.id.tv_refused));
        Ui.waitUntil("the second request to be refused",
                () -> CONTACTS.messagesTo(2, wes).stream().map(JSON::parseObject)
                        .anyMatch(m -> m.getIntValue("childType") == 13 && m.getLongValue("groupId") == second));
        assertEquals(wes, CONTACTS.ownerOf(second));
    }
}
