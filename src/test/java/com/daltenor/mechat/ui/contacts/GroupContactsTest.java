package com.daltenor.mechat.ui.contacts;

import static com.daltenor.mechat.ui.contacts.ContactSteps.CONTACTS;
import static com.daltenor.mechat.ui.contacts.ContactSteps.contactsTab;
import static com.daltenor.mechat.ui.contacts.ContactSteps.createGroup;
import static com.daltenor.mechat.ui.contacts.ContactSteps.recyclerRow;
import static com.daltenor.mechat.ui.contacts.ContactSteps.tapInTab;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupListActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupMemberListActivity;
import com.daltenor.mechat.util.FileUtil;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Contacts that come with groups: a member's profile, my saved groups, group notices. */
@RunWith(ServerTestRunner.class)
public class GroupContactsTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** A group member's profile, opened as the member list opens it; "add" sends the request from the group. */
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

    /** The group's info page saves it to my contacts; contacts tab, "group chats" lists it; a row opens the group's chat. */
    @Test
    public void savedGroupsListedAndOpened() {
        long tom = Ui.SERVER.uidOf(Ui.newUser("Tom"));
        MainActivity main = Ui.logIn(Ui.newUser("Uma"));
        long saved = createGroup(tom);
        createGroup(tom); // a second group, not saved
        // the info page, as the group chat's top-right icon opens it: "save to contacts"
        GroupChatInfoActivity info = Ui.open(new Intent(main, GroupChatInfoActivity.class).putExtra("groupId", String.valueOf(saved)));
        Ui.click(info, R.id.cb_collect_group);
        Ui.waitUntil("the group saved", () -> CONTACTS.collectedGroups(Ui.myUid()).contains(saved));
        info.finish();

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
     * A group's owner offers me three groups from group management; his system messages
     * show the offers and he revokes the third. Mine show the three: I accept the first (I own it)
     * and refuse the second (its owner stays); the third shows revoked, with nothing to answer.
     */
    @Test
    public void ownershipOfferedRevokedAcceptedRefused() {
        String me = Ui.newUser("Vic"), owner = Ui.newUser("Wes");
        long vic = Ui.SERVER.uidOf(me), wes = Ui.SERVER.uidOf(owner);
        long first = CONTACTS.createGroup(wes, vic), second = CONTACTS.createGroup(wes, vic), third = CONTACTS.createGroup(wes, vic);
        MainActivity main = Ui.logIn(owner);
        for (long group : new long[] {first, second, third}) {
            // group management, as the info page opens it → transfer (its picker lists the members management stored) → Vic → done
            Ui.clearStarted();
            GroupManagerActivity.Launcher.start(main, String.valueOf(group), 0, "FREE");
            GroupManagerActivity manage = Ui.next(GroupManagerActivity.class);
            Ui.waitUntil("the members stored", () -> FileUtil.groupUserFileToBean().size() == 2);
            Ui.click(manage, R.id.modify_group_change_attorn);
            GroupMemberListActivity pick = Ui.next(GroupMemberListActivity.class);
            RecyclerView members = pick.findViewById(R.id.recyclerView);
            Ui.waitUntil("Vic, the one member but me", () -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
            Ui.click(recyclerRow(members, 0));
            Ui.click(pick, R.id.tv_wancheng);
            Ui.waitUntil("the offer made", pick::isFinishing);
            manage.finish();
        }
        Ui.waitUntil("Wes's three offers", () -> SystemMessageManager.getInstance().findMessagesByUid(wes).size() == 3);
        tapInTab(contactsTab(main), R.id.contact_header_systemMsg);
        ListView sent = Ui.next(SystemMsgActivity.class).findViewById(R.id.system_msg_list);
        Ui.click(rowOf(sent, third).findViewById(R.id.system_msg_detail));
        Ui.waitUntil("the third offer revoked", () -> relation(vic, 15, third));
        Ui.logOut();

        main = Ui.logIn(me);
        Ui.waitUntil("the three notices, the third revoked", () -> SystemMessageManager.getInstance().findMessagesByUid(vic)
                .stream().filter(m -> m.getStasus() == (m.getGroupId() == third ? 15 : 12)).count() == 3);
        tapInTab(contactsTab(main), R.id.contact_header_systemMsg);
        ListView list = Ui.next(SystemMsgActivity.class).findViewById(R.id.system_msg_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = rowOf(list, first);
        assertEquals("Wes is transferring the ownership of group Wes, Vic to you", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        Ui.click(row.findViewById(R.id.tv_accept));
        Ui.waitUntil("me to own the first group", () -> CONTACTS.ownerOf(first) == vic);
        // the list reloads (and reorders) with the answer's notice before the next tap
        Ui.waitUntil("the first shown completed", () -> ((SystemMessage) list.getAdapter().getItem(indexOf(list, first))).getStasus() == 14
                && list.getContext().getString(R.string.yiwancheng).contentEquals(((TextView) rowOf(list, first).findViewById(R.id.system_msg_action)).getText()));

        Ui.click(rowOf(list, second).findViewById(R.id.tv_refused));
        Ui.waitUntil("the second offer refused", () -> relation(wes, 13, second));
        assertEquals(wes, CONTACTS.ownerOf(second));
        assertEquals(View.GONE, rowOf(list, third).findViewById(R.id.tv_accept).getVisibility());
    }

    /** The position in the system messages list of the notice about this group. */
    private static int indexOf(ListView list, long group) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SystemMessage) list.getAdapter().getItem(i)).getGroupId() == group) return i;
        }
        throw new AssertionError("no notice of group " + group);
    }

    private static View rowOf(ListView list, long group) {
        return list.getAdapter().getView(indexOf(list, group), null, list);
    }

    /** Whether the server holds for uid a relation message of this kind about the group. */
    private static boolean relation(long uid, int childType, long group) {
        return CONTACTS.messagesTo(2, uid).stream().map(JSON::parseObject)
                .anyMatch(m -> m.getIntValue("childType") == childType && m.getLongValue("groupId") == group);
    }
}
