package com.daltenor.mechat.ui.call;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.tools.SignType;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.ChatApi;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chat.NewFriendActivity;
import com.daltenor.mechat.ui.chat.ChatUi;

import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The message service in the background, restarts, notifications and push. */
@RunWith(ServerTestRunner.class)
public class BackgroundTest {

    @After
    public void end() {
        CallScreens.closeAll();
        inForeground(true);
        Ui.logOut();
    }

    /** The system's view of the app's process: in front (100) or cached in the background. */
    private static void inForeground(boolean front) {
        ActivityManager.RunningAppProcessInfo info =
                new ActivityManager.RunningAppProcessInfo(Ui.app().getPackageName(), Process.myPid(), null);
        info.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(Ui.app().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    private static List<FriendMessage> chatWith(long friend) {
        return MessageManager.getInstance().getFriendMessages(1, 20, friend, 0);
    }

    private static Notification notification(int id) {
        return shadowOf(Ui.app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** What a tap on the notification starts, resolved as the system resolves its implicit action. */
    private static Intent tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ResolveInfo target = Ui.app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent.getAction(), target);
        return new Intent(intent).setClassName(Ui.app(), target.activityInfo.name);
    }

    @Test
    public void messagesArriveWhileTheAppIsInTheBackground() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]);
        // before the login the server holds a text from Cy to Bo and one Bo sent Cy from another phone: the login's pull counts only Cy's as unread
        long b = SERVER.uidOf(phones[1]), c = SERVER.uidOf(Ui.newUser("Cy"));
        SERVER.befriend(b, c);
        ChatApi.of(SERVER).say(c, b, "lunch tomorrow?");
        ChatApi.of(SERVER).say(b, c, "sure, at one");
        Ui.logIn(phones[1]);
        Ui.waitUntil("the chat with Cy to be stored", () -> MessageManager.getInstance().getFriendContact(c) != null);
        assertEquals("unread with Cy", 1, MessageManager.getInstance().getFriendContact(c).getUnreadCount());
        inForeground(false);
        Peer ava = Peer.logIn(phones[0]);
        ava.sendText(SERVER.uidOf(phones[1]), "are you there?");
        Ui.waitUntil("the message and its chat to be stored", () -> !chatWith(a).isEmpty()
                && MessageManager.getInstance().getFriendContact(a) != null);
        assertEquals("are you there?", chatWith(a).get(0).getMsg());
        assertEquals(1, MessageManager.getInstance().getFriendContact(a).getUnreadCount());
        ava.close();
    }

    @Test
    public void unlockingThePhoneRestartsTheConnection() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]);
        Ui.logIn(phones[1]);
        AtomicBoolean connected = new AtomicBoolean();
        Observer observer = (o, arg) -> {
            if (arg instanceof Bundle && ((Bundle) arg).getInt("TYPE") == SignType.CONNECTED.getType()) connected.set(true);
        };
        MessageManager.getInstance().requestSync();    // the connection is gone
        Ui.waitUntil("the server to see the socket closed", () -> !ChatApi.of(SERVER).connected(SERVER.uidOf(phones[1])));
        Peer ava = Peer.logIn(phones[0]);
        ava.sendText(SERVER.uidOf(phones[1]), "missed me?");
        ava.sendText(SERVER.uidOf(phones[1]), "hello?");
        Ui.waitUntil("the server to keep both texts", () -> ChatApi.of(SERVER).friendMessages(a, SERVER.uidOf(phones[1])).size() == 2);
        assertTrue(chatWith(a).isEmpty());

        MessageManager.getInstance().addObserver(observer);
        try {
            Ui.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            Ui.waitUntil("the socket to connect again", connected::get);
        } finally {
            MessageManager.getInstance().deleteObserver(observer);
        }
        Ui.waitUntil("the missed messages", () -> chatWith(a).size() >= 2);
        ava.sendText(SERVER.uidOf(phones[1]), "back now");    // comes after any second pull of the missed ones
        Ui.waitUntil("the next message", () -> chatWith(a).stream().anyMatch(m -> "back now".equals(m.getMsg())));
        assertEquals("[missed me?, hello?, back now]", chatWith(a).stream().map(FriendMessage::getMsg).collect(Collectors.toList()).toString());
        ava.close();
    }

    @Test
    public void notificationsForAMessageAndAFriendRequestOpenTheirScreens() throws Exception {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]), b = SERVER.uidOf(phones[1]);
        Ui.logIn(phones[1]);
        // the notification names the friend from the friends the session has stored
        Ui.waitUntil("Ava among my friends", () -> MessageManager.getInstance().getFriend(a) != null);
        inForeground(false);
        Peer ava = Peer.logIn(phones[0]);
        ava.sendText(b, "dinner at 8");
        Ui.waitUntil("the message notification", () -> notification((int) a) != null);
        Notification message = notification((int) a);
        assertEquals("Ava", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("dinner at 8", message.extras.getString(Notification.EXTRA_TEXT));
        inForeground(true);
        ImChatActivity chat = Ui.open(tap(message));
        assertEquals("Ava", CallScreens.text(chat, R.id.center_title));
        assertEquals(a, chat.getIntent().getLongExtra("id", 0));
        // with the app in front, a message shows in the open chat and posts no notification
        ava.sendText(b, "on my way");
        Ui.waitUntil("the message in the open chat", () -> ChatUi.shownMessages(chat).contains("on my way"));
        assertEquals("dinner at 8", notification((int) a).extras.getString(Notification.EXTRA_TEXT));

        inForeground(false);
        Peer.logIn(Ui.newUser("Cy")).ok("/api/friendship/addFriends", new JSONObject().fluentPut("fUid", b).fluentPut("fRemarks", "hello"));
        Ui.waitUntil("the friend request notification", () -> notification(1) != null);
        assertEquals(Ui.app().getString(R.string.jihaoyou), notification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NewFriendActivity.class.getName(), tap(notification(1)).getComponent().getClassName());
        ava.close();
    }

    private static Intent push(String extra) {
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(Ui.app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra);
    }

    @Test
    public void openedPushesLeadToTheChatOrTheFriendRequests() {
        String[] phones = Peer.friends("Ava", "Bo");
        long a = SERVER.uidOf(phones[0]);
        Ui.logIn(phones[1]);
        Ui.waitUntil("Ava to be stored", () -> MessageManager.getInstance().getFriend(a) != null);
        Ui.clearStarted();

        Ui.app().sendBroadcast(push("{\"type\":\"0\",\"fromUid\":\"" + a + "\",\"jumpUrl\":\"chatDetail\"}"));
        Ui.next(MainActivity.class);
        ImChatActivity chat = Ui.next(ImChatActivity.class);
        assertEquals("Ava", CallScreens.text(chat, R.id.center_title));

        Ui.app().sendBroadcast(push("{\"type\":\"0\",\"fromUid\":\"" + a + "\",\"jumpUrl\":\"addFriends\"}"));
        assertEquals(NewFriendActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());

        // a push without a jump, or not opened, starts nothing: the next screen is the next opened jump's
        Ui.app().sendBroadcast(push("{\"type\":\"0\",\"fromUid\":\"" + a + "\"}"));
        Ui.app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(Ui.app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"0\",\"fromUid\":\"" + a + "\",\"jumpUrl\":\"chatDetail\"}"));
        Ui.app().sendBroadcast(push("{\"type\":\"0\",\"fromUid\":\"" + a + "\",\"jumpUrl\":\"addFriends\"}"));
        assertEquals(NewFriendActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
    }
}
