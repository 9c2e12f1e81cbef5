package com.daltenor.mechat.ui.chat;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static com.daltenor.mechat.ui.chat.ChatUi.CHAT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.lzy.imagepicker.bean.ImageItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Issue 12: media in a one-to-one chat, through OSS on the stand-in (J44). */
@RunWith(ServerTestRunner.class)
public class ChatMediaTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** The last 1:1 message from a to b once the server has {@code count} of them. */
    private static JSONObject lastSent(long a, long b, int count) {
        Ui.waitUntil("the server to get the message", () -> CHAT.friendMessages(a, b).size() == count);
        return JSON.parseObject(CHAT.friendMessages(a, b).get(count - 1));
    }

    private static JSONObject content(JSONObject message) {
        return message.getJSONObject("body").getJSONObject("DT");
    }

    @Test
    public void photoFromTheAlbumGoesUpToOssAndReachesTheFriend() {
        String[] phones = ChatUi.friends("Ada", "Bob");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        ImageItem picked = new ImageItem(ChatUi.file("picked.png", bytes).getAbsolutePath());

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent picker = ChatUi.menu(chat, R.string.photo);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        shadowOf(chat).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(1, sent.getIntValue("childType"));
        String url = content(sent).getString("url");
        assertTrue(url, url.startsWith(SERVER.url() + "/"));
        assertArrayEquals(bytes, ChatUi.fetch(url));
        Ui.logOut();

        Ui.logIn(phones[1]);
        Ui.waitUntil("Bob to store the image", () -> !MessageManager.getInstance().getFriendMessages(1, 20, a, 0).isEmpty());
        FriendMessage got = MessageManager.getInstance().getFriendMessages(1, 20, a, 0).get(0);
        assertEquals(1, got.getMsgType());
        assertEquals(url, got.getMsg());
    }
}
