package com.daltenor.mechat.ui.call;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chatcall.ImVoiceCallActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Voice calls between two friends; the other phone is a Peer. */
@RunWith(ServerTestRunner.class)
public class VoiceCallTest {

    @After
    public void end() {
        CallScreens.closeAll();
        Ui.logOut();
    }

    static JSONObject voiceMessage(String channel, int ac) {
        JSONObject message = VideoCallTest.callMessage(channel, ac);
        return message != null && message.getIntValue("childType") == 6 ? message : null;
    }

    @Test
    public void callerRingsTheFriendTalksAndHangsUp() {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        Ui.logIn(phones[0]);
        CallScreens.allowMedia();

        CallScreens.callFromFriendPage(b, false);
        ImVoiceCallActivity screen = CallScreens.next(ImVoiceCallActivity.class);
        Map<String, Object> call = SERVER.call(a, b);
        assertNotNull("no call was created", call);
        assertEquals(false, call.get("video"));
        String channel = (String) call.get("channel");
        Ui.waitUntil("the invitation to reach the server", () -> voiceMessage(channel, 0x80) != null);
        assertEquals("stand-in-rtc:" + call.get("calleeToken"),
                voiceMessage(channel, 0x80).getJSONObject("body").getJSONObject("DT").getString("url"));
        assertEquals(screen.getString(R.string.dengdaiduifangjieting), CallScreens.text(screen, R.id.tv_tip));

        Peer.logIn(phones[1]).ok("/api/voicecall/join", new JSONObject().fluentPut("channel", channel));
        CallScreens.PeerMedia bo = new CallScreens.PeerMedia();
        bo.join(channel, b);
        Ui.waitUntil("the call to connect", () -> CallScreens.shown(screen, R.id.tv_calling_time));
        Ui.waitUntil("the caller's heartbeat", () -> (Integer) SERVER.call(a, b).get("heartbeats") > 0);

        Ui.click(screen, R.id.img_end_call);
        assertTrue(screen.isFinishing());
        assertTrue(bo.events.contains("offline " + a));
        long localId = voiceMessage(channel, 0x80).getLongValue("time");
        assertTrue(CallScreens.callRecord(localId, true).startsWith(screen.getString(R.string.Chat_duration) + "00:0"));
        bo.leave();
    }

    @Test
    public void incomingVoiceCallClosesWhenTheCallerCancels() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        Ui.logIn(phones[1]);
        CallScreens.allowMedia();
        Ui.clearStarted();
        Peer ava = Peer.logIn(phones[0]);
        JSONObject call = ava.ok("/api/voicecall/create", new JSONObject().fluentPut("toUser", b)).getJSONObject("data");
        ava.invite(b, call, 6);

        ImVoiceCallActivity screen = CallScreens.next(ImVoiceCallActivity.class);
        assertTrue(CallScreens.shown(screen, R.id.lin_receive));
        ava.ok("/api/voicecall/stop", new JSONObject().fluentPut("channel", call.getString("channel")).fluentPut("type", "1"));
        Ui.waitUntil("the cancellation to close the screen", screen::isFinishing);
        long msgId = voiceMessage(call.getString("channel"), 0x80).getLongValue("msgId");
        assertEquals(screen.getString(R.string.The_other_side_has_Cancled), CallScreens.callRecord(msgId, false));
        assertEquals("ended", SERVER.call(a, b).get("state"));
        ava.close();
    }
}
