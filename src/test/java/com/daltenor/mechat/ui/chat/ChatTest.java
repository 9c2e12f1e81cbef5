package com.daltenor.mechat.ui.chat;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static com.daltenor.mechat.ui.chat.ChatUi.CHAT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 12: one-to-one chat (J41, J42) from the chats tab, checked on the receiving side. */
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

        String text = "hello Ben \uD83D\uDE00";
        Ui.type(chat, R.id.inputTextMsg, text);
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
}
