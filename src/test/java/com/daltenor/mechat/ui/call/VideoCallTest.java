package com.daltenor.mechat.ui.call;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chatcall.ImVideoCallActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Video calls between two friends. The app runs one side; the other side's
 * phone is a Peer (its HTTP calls and chat frames) with its media in the RTC stand-in.
 */
@RunWith(ServerTestRunner.class)
public class VideoCallTest {

    @After
    public void end() {
        CallScreens.closeAll();
        Ui.logOut();
    }

    /** The stored call message of a channel, as the server keeps it (read as text: the server has its own class loader). */
    static JSONObject callMessage(String channel, int ac) {
        List<?> stored = SERVER.messages(0);
        for (Object kept : stored) {
            JSONObject message = JSON.parseObject(kept.toString());
            JSONObject content = message.getJSONObject("body").getJSONObject("DT");
            if (content != null && channel.equals(content.getString("text")) && content.getIntValue("ac") == ac) return message;
        }
        return null;
    }

    @Test
    public void callerRingsTheFriendTalksAndHangsUp() {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        MainActivity main = Ui.logIn(phones[0]);
        CallScreens.allowMedia();

        Ui.waitUntil("Bo to be stored", () -> MessageManager.getInstance().getFriend(b) != null);
        CallScreens.callFromContacts(main, "Bo", true);
        ImVideoCallActivity screen = CallScreens.next(ImVideoCallActivity.class);

        Map<String, Object> call = SERVER.call(a, b);
        assertNotNull("no call was created", call);
        assertEquals(true, call.get("video"));
        String channel = (String) call.get("channel");
        Ui.waitUntil("the invitation to reach the server", () -> callMessage(channel, 0x80) != null);
        JSONObject invitation = callMessage(channel, 0x80);
        assertEquals(7, invitation.getIntValue("childType"));
        assertEquals(b, invitation.getJSONObject("body").getLongValue("T"));
        assertEquals("stand-in-rtc:" + call.get("calleeToken"), invitation.getJSONObject("body").getJSONObject("DT").getString("url"));
        assertTrue(CallScreens.shown(screen, R.id.lin_call));
        assertEquals(screen.getString(R.string.On_call), CallScreens.text(screen, R.id.tv_tip));
        Ui.waitUntil("the friend's name", () -> "Bo".equals(CallScreens.text(screen, R.id.tv_name)));

        // Bo answers on the other phone: the server call turns to talking, his media joins.
        Peer.logIn(phones[1]).ok("/api/videoCall/join", new JSONObject().fluentPut("channel", channel));
        CallScreens.PeerMedia bo = new CallScreens.PeerMedia();
        bo.join(channel, b);
        Ui.waitUntil("the call to connect", () -> CallScreens.shown(screen, R.id.tv_calling_time));
        Ui.waitUntil("the caller's heartbeat", () -> (Integer) SERVER.call(a, b).get("heartbeats") > 0);

        Ui.click(screen, R.id.img_end_call);
        assertTrue(screen.isFinishing());
        assertTrue(bo.events.contains("offline " + a));
        long localId = invitation.getLongValue("time");
        assertTrue(CallScreens.callRecord(localId, true), CallScreens.callRecord(localId, true).startsWith(screen.getString(R.string.Chat_duration)));
        bo.leave();
    }

    /** Ava (the peer) creates a video call to Bo and sends the invitation as the call screen does. */
    static JSONObject invite(Peer ava, long bo) throws Exception {
        JSONObject call = ava.ok("/api/videoCall/create", new JSONObject().fluentPut("toUser", bo)).getJSONObject("data");
        ava.invite(bo, call, 7);
        return call;
    }

    @Test
    public void incomingCallOpensTheScreenAndIsAnsweredThenEndedByTheCaller() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        Ui.logIn(phones[1]);
        // the call screen names the caller from the friends the session has stored
        Ui.waitUntil("Ava among my friends", () -> MessageManager.getInstance().getFriend(a) != null);
        CallScreens.allowMedia();
        Ui.clearStarted();
        Peer ava = Peer.logIn(phones[0]);
        JSONObject call = invite(ava, b);
        String channel = call.getString("channel");
        CallScreens.PeerMedia avaMedia = new CallScreens.PeerMedia();
        avaMedia.join(channel, a);

        ImVideoCallActivity screen = CallScreens.next(ImVideoCallActivity.class);
        assertTrue(CallScreens.shown(screen, R.id.lin_receive));
        assertFalse(CallScreens.shown(screen, R.id.lin_call));
        assertEquals(screen.getString(R.string.You_are_invited_to_make_a_video_call), CallScreens.text(screen, R.id.tv_tip));
        Ui.waitUntil("the caller's name", () -> "Ava".equals(CallScreens.text(screen, R.id.tv_name)));

        Ui.click(screen, R.id.img_answer);
        Ui.waitUntil("the server to connect the call", () -> "talking".equals(SERVER.call(a, b).get("state")));
        Ui.waitUntil("the caller's media to see Bo", () -> avaMedia.events.contains("joined " + b));
        assertTrue(CallScreens.shown(screen, R.id.tv_calling_time));

        avaMedia.leave();    // Ava hangs up
        Ui.waitUntil("the call to end", screen::isFinishing);
        Ui.waitUntil("the server to end the call", () -> "ended".equals(SERVER.call(a, b).get("state")));
        long msgId = callMessage(channel, 0x80).getLongValue("msgId");
        assertTrue(CallScreens.callRecord(msgId, false).startsWith(screen.getString(R.string.Chat_duration)));
        ava.close();
    }

    @Test
    public void calleeDeclinesAndTheCallerHearsIt() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        Ui.logIn(phones[1]);
        // the call screen names the caller from the friends the session has stored
        Ui.waitUntil("Ava among my friends", () -> MessageManager.getInstance().getFriend(a) != null);
        CallScreens.allowMedia();
        Ui.clearStarted();
        Peer ava = Peer.logIn(phones[0]);
        String channel = invite(ava, b).getString("channel");
        ImVideoCallActivity screen = CallScreens.next(ImVideoCallActivity.class);

        Ui.click(screen, R.id.img_refuse);
        assertTrue(screen.isFinishing());
        Ui.waitUntil("the server to end the call", () -> "ended".equals(SERVER.call(a, b).get("state")));
        JSONObject declined = callMessage(channel, 0x82);
        assertNotNull("the caller was not told", declined);
        assertEquals(a, declined.getJSONObject("body").getLongValue("T"));
        long msgId = callMessage(channel, 0x80).getLongValue("msgId");
        assertEquals(screen.getString(R.string.Has_refused_to1), CallScreens.callRecord(msgId, false));
        ava.close();
    }

    @Test
    public void callerHearsTheRefusalAndABusyFriendCannotBeCalled() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        Ui.logIn(phones[0]);
        CallScreens.allowMedia();
        CallScreens.callFromFriendPage(b, true);
        ImVideoCallActivity screen = CallScreens.next(ImVideoCallActivity.class);
        String channel = (String) SERVER.call(a, b).get("channel");
        Ui.waitUntil("the invitation to reach the server", () -> callMessage(channel, 0x80) != null);

        Peer bo = Peer.logIn(phones[1]);
        bo.ok("/api/videoCall/refuse", new JSONObject().fluentPut("channel", channel));
        Ui.waitUntil("the refusal to end the call", screen::isFinishing);
        long localId = callMessage(channel, 0x80).getLongValue("time");
        assertEquals(screen.getString(R.string.The_other_side_has_rejected), CallScreens.callRecord(localId, true));

        // Bo is now in a call with a third user: calling him shows the busy answer, no screen.
        String carl = Ui.newUser("Carl");
        bo.ok("/api/videoCall/create", new JSONObject().fluentPut("toUser", SERVER.uidOf(carl)));
        CallScreens.callFromFriendPage(b, true);
        Ui.waitUntil("the busy answer", () -> Ui.app().getString(R.string.The_other_person_is_on_the_phone).equals(Ui.toast()));
        assertNull(org.robolectric.Shadows.shadowOf(Ui.app()).getNextStartedActivity());
        assertEquals("ended", SERVER.call(a, b).get("state"));
    }
}
