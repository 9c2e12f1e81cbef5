package com.daltenor.mechat.sdk;

import static com.daltenor.mechat.sdk.SdkSession.SERVER;
import static com.daltenor.mechat.sdk.SdkSession.app;
import static com.daltenor.mechat.sdk.SdkSession.call;
import static com.daltenor.mechat.sdk.SdkSession.logIn;
import static com.daltenor.mechat.sdk.SdkSession.logOut;
import static com.daltenor.mechat.sdk.SdkSession.startSession;
import static com.daltenor.mechat.sdk.SdkSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.model.CallInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.IsFriend;
import com.belralio.im.tools.ChatType;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.SignType;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.server.ChatApi;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.ui.call.Peer;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The SDK's public calls as the app uses them, against the stand-in server. */
@RunWith(ServerTestRunner.class)
public class SdkCallsTest {

    @After
    public void end() {
        logOut();
    }

    private static List<FriendMessage> chatWith(long friend) {
        return MessageManager.getInstance().getFriendMessages(1, 20, friend, 0);
    }

    @Test
    public void connectSwitchesTheSessionToAnotherUserAndRequestSyncClosesIt() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]);
        logIn(phones[0]);
        startSession();

        long b = logIn(phones[1]);
        AtomicBoolean connected = new AtomicBoolean();
        Observer observer = (o, arg) -> {
            if (arg instanceof Bundle && ((Bundle) arg).getInt("TYPE") == SignType.CONNECTED.getType()) connected.set(true);
        };
        MessageManager.getInstance().addObserver(observer);
        try {
            assertTrue(MessageManager.getInstance().connect(String.valueOf(b), ConfigInfo.getToken()));
            waitUntil("the socket to connect as Bo", connected::get);
        } finally {
            MessageManager.getInstance().deleteObserver(observer);
        }
        Peer ava = Peer.logIn(phones[0]);
        ava.sendText(b, "for Bo");
        waitUntil("Bo to store the message", () -> !chatWith(a).isEmpty());

        assertTrue(MessageManager.getInstance().requestSync());
        waitUntil("the server to see the socket closed", () -> !ChatApi.of(SERVER).connected(b));
        ava.sendText(b, "after the close");
        waitUntil("the server to keep the text", () -> ChatApi.of(SERVER).friendMessages(a, b).size() == 2);
        assertEquals(1, chatWith(a).size());
        ava.close();
    }

    /**
     * Records a chat listener's events as "ack <id>" and "friend <text>". The two send results come
     * as onMessageSent (102, failed: status 4) and onMessageFailed (104, sent: status 0); the
     * stored status tells which, as the chat screen reads it.
     */
    private static final class Events implements MessageManager.ChatListener {
        final List<String> seen = new CopyOnWriteArrayList<>();

        public void onFriendMessage(FriendMessage m) { seen.add("friend " + m.getMsg()); }
        public void onGroupMessage(GroupMessage m) { }
        public void onRefresh() { }
        public void onMessageSent(long id) { seen.add("ack " + id); }
        public void onMessageReceived(long id) { }
        public void onNotify(int code, long id, String text) { }
        public void onMessageFailed(long id) { seen.add("ack " + id); }
        public void onChatCleared(ChatType type, long id) { }
        public void onFriendMessageUpdated(FriendMessage m) { }
        public void onMessageResent(long id) { }
    }

    @Test
    public void sentMessagesReportTheirResultAndIncomingOnesReachTheOpenChat() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long b = SERVER.uidOf(phones[1]);
        logIn(phones[0]);
        startSession();
        Events events = new Events();
        MessageManager.getInstance().setChatListener(events, b, 0L);
        try {
            long localId = MessageManager.getInstance().generateLocalId();
            assertTrue(MessageManager.getInstance().sendMessageFull("lunch?", null, 0, b, 0, localId));
            waitUntil("the send result", () -> events.seen.contains("ack " + localId));
            assertEquals(0, MessageManager.getInstance().getFriendMessageByLocalId(localId).getMsgStatus());
            Peer bo = Peer.logIn(phones[1]);
            bo.sendText(SERVER.uidOf(phones[0]), "sure");
            waitUntil("Bo's answer in the open chat", () -> events.seen.contains("friend sure"));
            bo.close();

            // with the socket closed the send is reported failed
            MessageManager.getInstance().requestSync();
            shadowOf(Looper.getMainLooper()).idle();
            long lost = MessageManager.getInstance().generateLocalId();
            MessageManager.getInstance().sendMessageFull("hello?", null, 0, b, 0, lost);
            waitUntil("the failure", () -> events.seen.contains("ack " + lost));
            assertEquals(4, MessageManager.getInstance().getFriendMessageByLocalId(lost).getMsgStatus());
        } finally {
            MessageManager.getInstance().setChatListener(null, 0L, 0L);
        }
    }

    @Test
    public void storedChatsAreSearchedDraftedAndCleared() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]);
        logIn(phones[1]);
        startSession();
        Peer ava = Peer.logIn(phones[0]);
        ava.sendText(SERVER.uidOf(phones[1]), "pizza tonight");
        ava.sendText(SERVER.uidOf(phones[1]), "or sushi");
        MessageManager manager = MessageManager.getInstance();
        // the search lists matches under their friend, whom the friends query stores
        waitUntil("both messages and the friend", () -> chatWith(a).size() == 2 && manager.getFriend(a) != null);

        assertEquals(1, manager.search("pizza").getFriendInfoListHashMap().values().iterator().next().size());
        manager.updateDraft(ChatType.SINGLE_CHAT, a, "see you");
        assertEquals("see you", manager.getFriendContact(a).getTmpInput());
        manager.clearChatHistory(ChatType.SINGLE_CHAT, a);
        assertEquals("", manager.getFriendContact(a).getLastMsg());
        assertEquals(0, chatWith(a).size());
        assertTrue(manager.deleteFriend(manager.getFriend(a)));
        assertEquals(null, manager.getFriend(a));
        assertEquals(0, chatWith(a).size());
        ava.close();
    }

    @Test
    public void restCallsParseTheAnswerOrReportTheServersRefusal() {
        String[] phones = Peer.friends("Ava", "Bo");
        long b = SERVER.uidOf(phones[1]);
        long a = logIn(phones[0]);

        Object created = call(cb -> ApiRequests.createCall(app(), cb, String.valueOf(b)));
        assertTrue("not a call: " + created, created instanceof CallInfo);
        CallInfo info = (CallInfo) created;
        assertEquals(b, info.getToUid());
        assertFalse(info.getChannel().isEmpty());
        assertEquals("ringing", SERVER.call(a, b).get("state"));
        Object friend = call(cb -> ApiRequests.isFriend(app(), cb, String.valueOf(b)));
        assertEquals(1, ((IsFriend) friend).getIsFriends());
        assertEquals("Bo", ((IsFriend) friend).getUserInfo().getNickName());

        // the callee's join is refused to the caller; the caller's stop ends the call
        assertEquals("code 100001", call(cb -> ApiRequests.joinCall(app(), cb, info.getChannel())));
        call(cb -> ApiRequests.stopCall(app(), cb, info.getChannel(), "1"));
        assertEquals("ended", SERVER.call(a, b).get("state"));
        assertEquals("code 100001", call(cb -> ApiRequests.heartbeatCall(app(), cb, info.getChannel())));
        // a user that does not exist cannot be called
        assertEquals("code 100001", call(cb -> ApiRequests.createVideoCall(app(), cb, "1")));
    }
}
