package com.daltenor.mechat.sdk;

import static com.daltenor.mechat.sdk.SdkSession.AREA;
import static com.daltenor.mechat.sdk.SdkSession.PASSWORD;
import static com.daltenor.mechat.sdk.SdkSession.SERVER;
import static com.daltenor.mechat.sdk.SdkSession.app;
import static com.daltenor.mechat.sdk.SdkSession.call;
import static com.daltenor.mechat.sdk.SdkSession.logIn;
import static com.daltenor.mechat.sdk.SdkSession.logOut;
import static com.daltenor.mechat.sdk.SdkSession.newPhone;
import static com.daltenor.mechat.sdk.SdkSession.newUser;
import static com.daltenor.mechat.sdk.SdkSession.ok;
import static com.daltenor.mechat.sdk.SdkSession.startSession;
import static com.daltenor.mechat.sdk.SdkSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.belralio.im.api.ApiRequests;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.UserInfo;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.websocket.ChatMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.tools.ServerTestRunner;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Issue 5: the SDK's network side (ApiRequests, MessageManager, SignalService) against the
 * in-process stand-in server. The app runs one account at a time, so a conversation is checked
 * by running the sender's session, logging out, then running each receiver's session.
 */
@RunWith(ServerTestRunner.class)
public class MessagingTest {

    @After
    public void endSession() {
        logOut();
    }

    @Test
    public void registerThenLogInStoresUidAndToken() {
        String phone = newPhone();
        ok(call(cb -> ApiRequests.sendRegisterSms(app(), cb, phone, AREA)));
        String code = SERVER.smsCode(phone);
        assertNotNull("no code was sent", code);
        ok(call(cb -> ApiRequests.register(app(), cb, phone, "Rita", AREA, "", PASSWORD, code)));

        long uid = logIn(phone);

        assertEquals(SERVER.uidOf(phone), uid);
        assertFalse(ConfigInfo.getToken().isEmpty());
        // the stored pair is the session: an authorised call answers for this account
        Object me = call(cb -> ApiRequests.getUserInfo(app(), cb));
        assertTrue("not a user: " + me, me instanceof UserInfo);
        assertEquals("Rita", ((UserInfo) me).getNickName());
    }

    @Test
    public void textFromOneUserReachesTheOtherAndTheSenderCopyTurnsSent() {
        String phoneA = newUser("Ann");
        String phoneB = newUser("Ben");
        long b = SERVER.uidOf(phoneB);

        long a = logIn(phoneA);
        startSession();
        long localId = send("hello Ben", b, -1L);
        FriendMessage sending = MessageManager.getInstance().getFriendMessageByLocalId(localId);
        assertEquals("sending", 5, sending.getMsgStatus());
        waitUntil("Ann's copy to turn sent",
                () -> MessageManager.getInstance().getFriendMessageByLocalId(localId).getMsgStatus() == 0);
        long serverId = MessageManager.getInstance().getFriendMessageByLocalId(localId).getMsgId();
        List<FriendMessage> annsChat = MessageManager.getInstance().getFriendMessages(1, 20, b, 0);
        assertEquals(1, annsChat.size());
        assertEquals("hello Ben", annsChat.get(0).getMsg());
        logOut();

        assertEquals(b, logIn(phoneB));
        startSession();
        waitUntil("Ben to store the text", () -> !MessageManager.getInstance().getFriendMessages(1, 20, a, 0).isEmpty());
        FriendMessage got = MessageManager.getInstance().getFriendMessages(1, 20, a, 0).get(0);
        assertEquals("hello Ben", got.getMsg());
        assertEquals(0, got.getMine());
        assertEquals(serverId, got.getMsgId());
        assertEquals(1, MessageManager.getInstance().getFriendContact(a).getUnreadCount());
    }

    @Test
    public void groupTextReachesEveryMember() {
        String phoneA = newUser("Ada");
        String phoneB = newUser("Bea");
        String phoneC = newUser("Cai");
        long b = SERVER.uidOf(phoneB);
        long c = SERVER.uidOf(phoneC);

        long a = logIn(phoneA);
        startSession();
        long group = Long.parseLong(ok(call(cb -> ApiRequests.createGroup(app(), cb,
                Arrays.asList(String.valueOf(b), String.valueOf(c))))).getData());
        assertEquals(3, SERVER.groupMembers(group).size());
        long localId = send("hello all", group, group);
        waitUntil("Ada's copy to turn sent",
                () -> MessageManager.getInstance().getGroupMessageByLocalId(localId).getMsgStatus() == 0);
        logOut();

        for (String member : Arrays.asList(phoneB, phoneC)) {
            logIn(member);
            startSession();
            waitUntil("a member to store the group text", () -> stored(group, "hello all") != null);
            assertEquals(a, stored(group, "hello all").getFromUid());
            logOut();
        }
    }

    /** ImChatActivity's send of a text: a new local id, then MessageManager.sendRequest. */
    private static long send(String text, long target, long groupId) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsg(text);
        chatMessage.setRevId(target);
        chatMessage.setGroupId(groupId);
        chatMessage.setChildType(0);
        chatMessage.setLocalMsgId(MessageManager.getInstance().generateLocalId());
        chatMessage.setResend(true);
        assertTrue(MessageManager.getInstance().sendRequest(chatMessage));
        return chatMessage.getLocalMsgId();
    }

    /** The message with this text on the first page of the group chat, as the chat screen loads it. */
    private static GroupMessage stored(long group, String text) {
        for (GroupMessage message : MessageManager.getInstance().getGroupMessages(1, 20, group, 0)) {
            if (text.equals(message.getMsg())) return message;
        }
        return null;
    }
}
