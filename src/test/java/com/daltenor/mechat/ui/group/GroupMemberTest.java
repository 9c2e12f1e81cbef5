package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.ChatApi;
import com.daltenor.mechat.server.StandInServer;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ContactForwardActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.AddToGroupMailListActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupMemberListActivity;
import com.daltenor.mechat.ui.activity.chatgroup.JoinGroupChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.ShowMoreGroupMemberActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyGroupNoticeActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyNickNameActivity;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Group chat, member side. */
@RunWith(ServerTestRunner.class)
public class GroupMemberTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * Chats "+" → create group, pick a friend, done: the server has the group and its chat
     * opens. In that chat a text goes to the group, and "@" picks a member (or, for the owner, "@all") whose id goes
     * with the @-message.
     */
    @Test
    public void createGroupThenChatAndMention() {
        String[] p = Groups.friends("Ann", "Ben", "Cid");
        MainActivity main = Groups.logInWithFriends(p[0], 2);
        Ui.click(main, R.id.optionMenu);
        Ui.click(Groups.popup().findViewById(R.id.btnToCreate));
        AddToGroupMailListActivity pick = Ui.next(AddToGroupMailListActivity.class);
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        Ui.click(Groups.row(list, "Ben"));
        Ui.click(pick, R.id.done);
        ImChatActivity chat = Ui.next(ImChatActivity.class);
        Set<Long> groups = Ui.SERVER.groupsOf(Groups.uid(p[0]));
        assertEquals(1, groups.size());
        long group = groups.iterator().next();
        assertEquals(Set.of(Groups.uid(p[0]), Groups.uid(p[1])), Ui.SERVER.groupMembers(group));
        assertEquals("Ann, Ben", ((TextView) chat.findViewById(R.id.center_title)).getText().toString());

        // a text typed in the group chat reaches the server as a group message
        EditText input = chat.findViewById(R.id.inputTextMsg);
        input.setText("hello group");
        Ui.click(chat, R.id.btnSend);
        Ui.waitUntil("the group text on the server", () -> lastGroupMessage(group) != null
                && "hello group".equals(lastGroupMessage(group).getJSONObject("body").getJSONObject("DT").getString("text")));

        // "@" opens the member picker; Ben picked goes into the text and his id with it
        input.setText("hi");
        input.append("@");
        input.setSelection(3);
        Intent pickIntent = Ui.nextIntent();
        GroupMemberListActivity members = Ui.open(pickIntent);
        RecyclerView memberList = members.findViewById(R.id.recyclerView);
        Ui.waitUntil("the members", () -> Groups.rows(memberList).size() == 1);
        Ui.click(Groups.row(memberList, "Ben"));
        Ui.click(members, R.id.tv_wancheng);
        shadowOf(chat).receiveResult(pickIntent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertEquals("hi @Ben ", input.getText().toString());
        Ui.click(chat, R.id.btnSend);
        Ui.waitUntil("the @-message on the server", () -> lastGroupMessage(group).getIntValue("childType") == 8);
        assertTrue(lastGroupMessage(group).toJSONString().contains(String.valueOf(Groups.uid(p[1]))));

        // the owner's picker also offers "@all", which goes with the id -1
        input.setText("all");
        input.append("@");
        input.setSelection(4);
        Intent allIntent = Ui.nextIntent();
        GroupMemberListActivity all = Ui.open(allIntent);
        assertEquals("Everyone|", Groups.texts(all.findViewById(R.id.lin_atAll)));
        Ui.click(all, R.id.lin_atAll);
        shadowOf(chat).receiveResult(allIntent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals("all @Everyone ", input.getText().toString());
        Ui.click(chat, R.id.btnSend);
        Ui.waitUntil("the @all message on the server", () -> "[-1]".equals(lastGroupMessage(group).getJSONObject("body")
                .getJSONObject("DT").getString("m")));
    }

    /**
     * From the group chat's info page: all members, add a friend and remove a member,
     * the name and the notice; the owner keeps the group after a removal, then dissolves it.
     */
    @Test
    public void ownerUsesTheInfoPage() {
        String[] p = Groups.friends("Ann", "Ben", "Cid", "Dan");
        long ann = Groups.uid(p[0]), ben = Groups.uid(p[1]), cid = Groups.uid(p[2]), dan = Groups.uid(p[3]);
        long group = Ui.SERVER.createGroup(ann, ben, cid);
        ImChatActivity chat = Groups.openGroupChat(p[0], group);
        GroupChatInfoActivity info = Groups.openInfo(chat);

        // the member grid shows the three members, then the add and remove tiles
        Ui.click(info, R.id.group_members);
        ShowMoreGroupMemberActivity grid = Ui.next(ShowMoreGroupMemberActivity.class);
        RecyclerView tiles = grid.findViewById(R.id.mRecyclerView);
        Ui.waitUntil("the member tiles", () -> Groups.rows(tiles).size() == 5);
        assertEquals("Group members(3)", ((TextView) grid.findViewById(R.id.left_back)).getText().toString());
        // two group updates close together: each answer replaces the grid, so no one shows twice
        Bundle update = new Bundle();
        update.putInt("TYPE", 111);
        grid.update(null, update);
        grid.update(null, update);
        Ui.settle();
        assertEquals(5, Groups.rows(tiles).size());
        assertEquals("Group members(3)", ((TextView) grid.findViewById(R.id.left_back)).getText().toString());

        // "+" lists the friends not yet in the group; Dan picked is invited
        Ui.click(Groups.rows(tiles).get(3));
        AddToGroupMailListActivity add = Ui.next(AddToGroupMailListActivity.class);
        RecyclerView friends = add.findViewById(R.id.recyclerView);
        Ui.waitUntil("the friends outside the group", () -> Groups.rows(friends).size() == 1);
        Ui.click(Groups.row(friends, "Dan"));
        Ui.click(add, R.id.done);
        Ui.waitUntil("Dan in the group", () -> Ui.SERVER.groupMembers(group).contains(dan));
        // "−" lists the members but the owner; Cid picked is removed
        Ui.click(Groups.rows(tiles).get(4));
        AddToGroupMailListActivity remove = Ui.next(AddToGroupMailListActivity.class);
        RecyclerView removable = remove.findViewById(R.id.recyclerView);
        Ui.waitUntil("the removable members", () -> Groups.rows(removable).size() == 3);
        Ui.click(Groups.row(removable, "Cid"));
        Ui.click(remove, R.id.done);
        Ui.waitUntil("Cid out of the group", () -> !Ui.SERVER.groupMembers(group).contains(cid));

        // the name and the notice
        Ui.click(info, R.id.group_name);
        ModifyNickNameActivity name = Ui.next(ModifyNickNameActivity.class);
        Ui.type(name, R.id.modify_info_et, "Walkers");
        Ui.click(name, R.id.right_menu);
        Ui.waitUntil("the new name on the server", () -> "Walkers".equals(Groups.info(group).getString("groupName")));
        Ui.waitUntil("the new name in the chat", () -> "Walkers".contentEquals(((TextView) chat.findViewById(R.id.center_title)).getText()));
        Ui.click(info, R.id.group_notice);
        ModifyGroupNoticeActivity notice = Ui.next(ModifyGroupNoticeActivity.class);
        Ui.type(notice, R.id.modify_info_et, "Meet at nine");
        Ui.click(notice, R.id.right_menu);
        Ui.waitUntil("the notice on the server", () -> "Meet at nine".equals(Groups.info(group).getString("notice")));
        // Cid's removal notice went to Cid alone; the owner keeps the group's conversation
        assertNotNull(MessageManager.getInstance().getGroupContact(group));

        // the owner quits, which dissolves the group; its chat closes and its conversation goes
        Ui.click(info, R.id.group_quit);
        Ui.waitUntil("the group gone on the server", () -> Groups.info(group) == null);
        Ui.waitUntil("the chat closed", chat::isFinishing);
        assertNull(MessageManager.getInstance().getGroupContact(group));
    }

    /**
     * The rules that creating and quitting a group rest on: creating with no friend picked is
     * refused before any request; a plain member's info page offers no management, and the
     * member's quit leaves the group to the others.
     */
    @Test
    public void emptyPickIsRefusedAndAMemberOnlyLeaves() {
        String[] p = Groups.friends("Ben", "Ann");
        long ann = Groups.uid(p[1]), ben = Groups.uid(p[0]);
        long group = Ui.SERVER.createGroup(ann, ben);
        MainActivity main = Groups.logInWithFriends(p[0], 1);
        Ui.click(main, R.id.optionMenu);
        Ui.click(Groups.popup().findViewById(R.id.btnToCreate));
        AddToGroupMailListActivity pick = Ui.next(AddToGroupMailListActivity.class);
        Ui.click(pick, R.id.done);
        assertEquals("Please select members to add", Ui.toast());
        assertFalse(pick.isFinishing());
        assertEquals(Set.of(group), Ui.SERVER.groupsOf(ben));
        pick.finish();

        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(main, group));
        Ui.waitUntil("the group's name", () -> "Ann, Ben".contentEquals(((TextView) info.findViewById(R.id.tv_group_name)).getText()));
        Ui.idleFor(2000);
        assertEquals(View.GONE, info.findViewById(R.id.group_manage).getVisibility());
        Ui.click(info, R.id.group_quit);
        Ui.waitUntil("Ben out of the group", () -> !Ui.SERVER.groupMembers(group).contains(ben));
        assertEquals(Set.of(ann), Ui.SERVER.groupMembers(group));
        Ui.waitUntil("Ben's conversation gone", () -> MessageManager.getInstance().getGroupContact(group) == null);
    }

    /**
     * A member shares the group's card from its info page to a friend's chat through the
     * forward picker; the friend's tap on the card opens the group's join screen, and he joins.
     */
    @Test
    public void groupCardIsSharedAndJoinedFromIt() {
        String[] p = Groups.friends("Ann", "Ben", "Cid");
        long ann = Groups.uid(p[0]), cid = Groups.uid(p[2]);
        long group = Ui.SERVER.createGroup(ann, Groups.uid(p[1]));
        ChatApi.of(Ui.SERVER).say(cid, ann, "hello Ann");
        MainActivity main = Groups.logInWithFriends(p[0], 2);
        Ui.waitUntil("Cid's conversation", () -> MessageManager.getInstance().getFriendContact(cid) != null);
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(main, group));
        Ui.click(info, R.id.group_card);
        ContactForwardActivity picker = Ui.next(ContactForwardActivity.class);
        Ui.click(Groups.row(picker.findViewById(R.id.recyclerView), "Cid"));
        Ui.open(Ui.nextIntent());
        Ui.waitUntil("the card on the server", () -> ChatApi.of(Ui.SERVER).friendMessages(ann, cid).size() == 2);
        assertTrue(ChatApi.of(Ui.SERVER).friendMessages(ann, cid).get(1).contains(Groups.settings(group).getString("code")));
        Ui.logOut();

        RecyclerView chats = Ui.logIn(p[2]).findViewById(R.id.mListView);
        Ui.waitUntil("Ann's chat row", () -> {
            Ui.idleFor(250);
            return Groups.rows(chats).stream().anyMatch(row -> Groups.find(row, "Ann") != null);
        });
        Ui.click(Groups.row(chats, "Ann"));
        ImChatActivity chat = Ui.next(ImChatActivity.class);
        View card = Groups.row(chat.findViewById(R.id.msg_list), String.valueOf(group));
        Ui.click(card.findViewById(R.id.content_body));
        JoinGroupChatActivity join = Ui.next(JoinGroupChatActivity.class);
        Ui.waitUntil("the group's name", () -> "Ann, Ben".contentEquals(((TextView) join.findViewById(R.id.group_name)).getText()));
        Ui.click(join, R.id.confirm_join_group);
        Ui.waitUntil("Cid in the group", () -> Ui.SERVER.groupMembers(group).contains(cid));
    }

    private static JSONObject lastGroupMessage(long group) {
        List<JSONObject> all = Groups.messages(1);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getLongValue("groupId") == group && all.get(i).getJSONObject("body").containsKey("DT")) return all.get(i);
        }
        return null;
    }
}
