package com.daltenor.mechat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belralio.im.dao.ContactInfoManager;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.FriendMessageManager;
import com.belralio.im.dao.FriendRequestManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMessageManager;
import com.belralio.im.dao.SystemMessageManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.FriendRequestInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.SystemMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.tools.ServerTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The SDK's local database (DatabaseManager, opened by MeChatApp through MessageManager,
 * and the dao managers), written the way the pull handlers write it and read the way the app's
 * screens read it. Rows of other accounts share the tables, so each case also stores a row of
 * another account that must stay out of view.
 */
@RunWith(ServerTestRunner.class)
public class LocalStoreTest {
    private static final long T0 = 1_700_000_000_000L;
    private final Random random = new Random();
    private long me;
    private long other;

    @Before
    public void signIn() {
        me = 1_800_000_000L + random.nextInt(100_000_000);
        other = me + 1;
        MessageManager.getInstance().setUserId(me); // as SignalService does for the session
    }

    @Test
    public void chatMessagesArePagedNewestPageFirstAndOldestFirstWithinAPage() {
        long friend = me + 10, group = me + 20;
        List<FriendMessage> friendRows = new ArrayList<>();
        List<GroupMessage> groupRows = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            friendRows.add(friendMessage(me, friend, "f" + i, i, 0));
            groupRows.add(groupMessage(me, group, "g" + i, i, 0));
        }
        friendRows.add(friendMessage(me, friend, "hidden", 26, 3));
        friendRows.add(friendMessage(me, friend + 1, "another chat", 27, 0));
        friendRows.add(friendMessage(other, friend, "another account", 28, 0));
        groupRows.add(groupMessage(me, group, "hidden", 26, 3));
        groupRows.add(groupMessage(other, group, "another account", 27, 0));
        FriendMessageManager.getInstance().saveMessages(friendRows);
        GroupMessageManager.getInstance().saveMessages(groupRows);
        MessageManager manager = MessageManager.getInstance();

        assertEquals(range("f", 6, 25), friendTexts(manager.getFriendMessages(1, 20, friend, 0)));
        assertEquals(range("f", 1, 5), friendTexts(manager.getFriendMessages(2, 20, friend, 0)));
        // more unread than a page: the first page holds all of them, the next goes on below
        assertEquals(range("f", 4, 25), friendTexts(manager.getFriendMessages(1, 20, friend, 22)));
        assertEquals(range("f", 1, 3), friendTexts(manager.getFriendMessages(2, 20, friend, 22)));

        assertEquals(range("g", 6, 25), groupTexts(manager.getGroupMessages(1, 20, group, 0)));
        assertEquals(range("g", 1, 5), groupTexts(manager.getGroupMessages(2, 20, group, 0)));
        assertEquals(range("g", 4, 25), groupTexts(manager.getGroupMessages(1, 20, group, 22)));
    }

    @Test
    public void conversationListPutsPinnedFirstThenNewestAndCountsUnread() {
        long x = me + 10, y = me + 11, z = me + 12, muted = me + 13, group = me + 20;
        FriendInfo mutedFriend = friend(me, muted, "Mute");
        mutedFriend.setIgnore(1);
        FriendInfoManager.getInstance().saveFriend(mutedFriend);
        ContactInfoManager contacts = ContactInfoManager.getInstance();
        contacts.saveContact(contact(me, 1, x, 1, 2, 2));
        contacts.saveContact(contact(me, 0, group, 1, 4, 5));
        ContactInfo pinned = contact(me, 1, y, 1, 1, 1);
        pinned.setTopSort(1);
        contacts.saveContact(pinned);
        contacts.saveContact(contact(me, 1, z, 0, 5, 0));      // removed from the list
        contacts.saveContact(contact(me, 1, muted, 1, 3, 4));
        contacts.saveContact(contact(other, 1, x, 1, 6, 7));

        List<Long> order = new ArrayList<>();
        for (ContactInfo contact : MessageManager.getInstance().getContacts(1, 1000)) {
            order.add(contact.getRevId());
        }
        // muted chats fold into one row, kept on top by default; then pinned, then newest first
        assertEquals(java.util.Arrays.asList(muted, y, group, x), order);
        assertEquals("muted chats are not counted", 2 + 5 + 1, MessageManager.getInstance().getUnreadTotal());

        MessageManager.getInstance().markContactRead(MessageManager.getInstance().getGroupContact(group).getId());
        assertEquals(0, MessageManager.getInstance().getGroupContact(group).getUnreadCount());
        assertEquals(2 + 1, MessageManager.getInstance().getUnreadTotal());
    }

    @Test
    public void friendAndGroupInfoAreUpdatedInPlace() {
        long uid = me + 10, group = me + 20;
        FriendInfoManager.getInstance().saveFriend(friend(me, uid, "Fay"));
        FriendInfoManager.getInstance().saveFriend(friend(other, uid, "Fay"));
        MessageManager manager = MessageManager.getInstance();

        manager.updateFriendRemark(String.valueOf(uid), "Aunt Fay");
        manager.updateFriendInfo("Fay", "head-2", uid);
        FriendInfo stored = manager.getFriend(uid);
        stored.setStatus(5);                                     // as RelationHandler re-saves a friend
        FriendInfoManager.getInstance().saveFriend(stored);

        List<FriendInfo> rows = FriendInfoManager.getInstance().searchFriends("Fay", me);
        assertEquals(1, rows.size());
        assertEquals("Aunt Fay", rows.get(0).getFriendsRemarks());
        assertEquals("head-2", rows.get(0).getHeadImg());
        assertEquals(5, rows.get(0).getStatus());
        assertEquals("head-1", FriendInfoManager.getInstance().findFriend(uid, other).getHeadImg());

        GroupInfo info = new GroupInfo();
        info.setUserId(me);
        info.setGroupId(group);
        info.setGroupName("Hikers");
        GroupInfoManager.getInstance().saveGroup(info);
        manager.updateGroupName(group, "Climbers");
        assertEquals("Climbers", manager.getGroup(group).getGroupName());
        assertEquals(1, GroupInfoManager.getInstance().searchGroups("Climbers", me).size());
        assertTrue(GroupInfoManager.getInstance().searchGroups("Hikers", me).isEmpty());
    }

    @Test
    public void friendRequestsAndSystemMessagesAreKept() {
        long asker = me + 10, asked = me + 11, group = me + 20;
        FriendRequestManager requests = FriendRequestManager.getInstance();
        // an incoming request, stored the way StatusMessageHandler stores one
        FriendRequestInfo incoming = new FriendRequestInfo();
        incoming.setRevUid(asker);
        incoming.setUserId(me);
        incoming.setVerification("hi, it's Rae");
        requests.saveRequest(incoming);
        // an outgoing one, built and stored the way FriendValidateActivity does
        requests.saveRequest(requests.buildRequest(friend(me, asked, "Sol"), String.valueOf(me), "hello Sol", 1, 0));
        assertEquals(2, requests.countPendingRequests(me));

        FriendRequestInfo accepted = requests.getRequest(asker, me);   // the agreement arrives
        accepted.setStatus(1);
        requests.saveRequest(accepted);
        List<FriendRequestInfo> list = requests.getRequestList(me);
        assertEquals(2, list.size());
        assertEquals(asked, list.get(0).getRevUid());
        assertEquals(1, requests.getRequest(asker, me).getStatus());
        assertEquals("hi, it's Rae", requests.getRequest(asker, me).getVerification());
        assertEquals(1, requests.countPendingRequests(me));

        // a group handed over: the request notice, then its outcome updates the same row
        SystemMessageManager notices = SystemMessageManager.getInstance();
        SystemMessage transfer = systemMessage(me, group, 0, 12, 1);
        notices.updateMessage(transfer);
        notices.saveMessage(systemMessage(me, group + 1, 1, 52, 2));
        notices.saveMessage(systemMessage(other, group, 0, 12, 3));
        SystemMessage latest = notices.findLatestRequest(group, me);
        latest.setStasus(14);
        latest.setUpdateTime(new Date(T0 + 4000));
        notices.saveMessage(latest);

        List<SystemMessage> mine = notices.findMessagesByUid(me);
        assertEquals(2, mine.size());
        assertEquals(group, mine.get(0).getGroupId());
        assertEquals(14, mine.get(0).getStasus());
        assertEquals(2, notices.countUnread(me));
    }

    private static FriendMessage friendMessage(long user, long friend, String text, int second, int status) {
        FriendMessage message = new FriendMessage();
        message.setUserId(user);
        message.setFromUid(friend);
        message.setFriendInfoId(friend);
        message.setMsgId((T0 + second * 1000L) * 10000);
        message.setMsg(text);
        message.setCreateTime(new Date(T0 + second * 1000L));
        message.setMsgStatus(status);
        return message;
    }

    private static GroupMessage groupMessage(long user, long group, String text, int second, int status) {
        GroupMessage message = new GroupMessage();
        message.setUserId(user);
        message.setGroupSId(group);
        message.setGroupId(group);
        message.setFromUid(group + 1);
        message.setMsgId((T0 + second * 1000L) * 10000);
        message.setMsg(text);
        message.setCreateTime(new Date(T0 + second * 1000L));
        message.setMsgStatus(status);
        return message;
    }

    private static ContactInfo contact(long user, int type, long revId, int status, int second, int unread) {
        ContactInfo contact = new ContactInfo();
        contact.setUserId(user);
        contact.setType(type);
        contact.setRevId(revId);
        contact.setStatus(status);
        contact.setLastTime(new Date(T0 + second * 1000L));
        contact.setUnreadCount(unread);
        contact.setLastMsg("last " + revId);
        return contact;
    }

    private static FriendInfo friend(long user, long uid, String nickName) {
        FriendInfo friend = new FriendInfo();
        friend.setUserId(user);
        friend.setRevUid(uid);
        friend.setNickName(nickName);
        friend.setHeadImg("head-1");
        friend.setStatus(1);
        return friend;
    }

    private static SystemMessage systemMessage(long user, long group, int type, int status, int second) {
        SystemMessage message = new SystemMessage();
        message.setUserId(user);
        message.setFromUid(user + 5);
        message.setRevUid(user);
        message.setGroupId(group);
        message.setType(type);
        message.setStasus(status);
        message.setIsRead(1);
        message.setUpdateTime(new Date(T0 + second * 1000L));
        return message;
    }

    private static List<String> range(String prefix, int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i <= to; i++) texts.add(prefix + i);
        return texts;
    }

    private static List<String> friendTexts(List<FriendMessage> messages) {
        List<String> texts = new ArrayList<>();
        for (FriendMessage message : messages) texts.add(message.getMsg());
        return texts;
    }

    private static List<String> groupTexts(List<GroupMessage> messages) {
        List<String> texts = new ArrayList<>();
        for (GroupMessage message : messages) texts.add(message.getMsg());
        return texts;
    }
}
