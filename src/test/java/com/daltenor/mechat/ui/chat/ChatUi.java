package com.daltenor.mechat.ui.chat;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralio.im.model.FriendInfo;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.ChatApi;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.util.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Not a test: the chat area's steps on top of Ui (two friends, the chats tab, the chat screen). */
public final class ChatUi {
    static final ChatApi CHAT = ChatApi.of(SERVER);

    private ChatUi() {
    }

    /** Two new accounts that are friends; returns their phones. */
    static String[] friends(String nickA, String nickB) {
        String a = Ui.newUser(nickA);
        String b = Ui.newUser(nickB);
        SERVER.befriend(SERVER.uidOf(a), SERVER.uidOf(b));
        return new String[]{a, b};
    }

    /** From the main screen's chats tab: taps the conversation row named {@code name}. */
    public static ImChatActivity openFromChats(MainActivity main, String name) {
        RecyclerView list = main.findViewById(R.id.mListView);
        View[] row = new View[1];
        // the tab reloads its rows 200 ms after the SDK tells of new messages
        Ui.waitUntil("a chat row for " + name, () -> {
            Ui.idleFor(250);
            return (row[0] = rowNamed(list, name)) != null;
        });
        Ui.clearStarted();
        Ui.click(row[0]);
        return Ui.next(ImChatActivity.class);
    }

    /**
     * The chat with a friend, once the friend is stored locally, from the main screen in front: the
     * contacts tab, the friend's row, then "send message" on the friend's page.
     */
    public static ImChatActivity openChat(long friendUid) {
        FriendInfo[] friend = new FriendInfo[1];
        Ui.waitUntil("the friend to be stored", () -> (friend[0] = MessageManager.getInstance().getFriend(friendUid)) != null);
        MainActivity main = (MainActivity) ActivityUtils.MainActivity;
        Ui.click(main, R.id.tv_tab_contacts);
        View row = rowShowing(main.findViewById(R.id.rv_contact), friend[0].getNickName());
        Ui.clearStarted();
        Ui.click(row);
        Ui.click(Ui.next(FriendDetailInfoActivity.class), R.id.friend_info_send_message);
        return Ui.next(ImChatActivity.class);
    }

    /** Opens the chat bar's menu and taps the entry with this label; returns the intent it started. */
    static Intent menu(ImChatActivity chat, int label) {
        Ui.click(chat, R.id.btnExpandGroup);
        RecyclerView menu = chat.findViewById(R.id.recycler_barmenu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 720, 1000);
        String text = chat.getString(label);
        Ui.clearStarted();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.names);
            if (text.contentEquals(name.getText())) {
                Ui.click(menu.getChildAt(i));
                return shadowOf(chat).getNextStartedActivityForResult().intent;
            }
        }
        throw new AssertionError("no menu entry " + text + " in " + texts(menu));
    }

    /** A small real file in the app's cache. */
    static File file(String name, byte[] bytes) {
        File file = new File(Ui.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The bytes behind a URL the app shows (served by the stand-in). */
    static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View rowNamed(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_name);
            if (title != null && name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the view {@code id} in the chat row that shows {@code text}; returns the intent it started, or null. */
    static Intent tapInRow(ImChatActivity chat, String text, int id) {
        RecyclerView list = chat.findViewById(R.id.msg_list);
        View[] row = new View[1];
        Ui.waitUntil("a row showing " + text, () -> {
            shownMessages(chat);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        Ui.clearStarted();
        Ui.click(row[0].findViewById(id));
        return shadowOf(Ui.app()).getNextStartedActivity();
    }

    /** The list laid out at a phone's size, so that its rows are bound. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** The row of the list that shows this text (waiting for it). */
    static View rowShowing(RecyclerView list, String text) {
        View[] row = new View[1];
        Ui.waitUntil("a row showing " + text, () -> {
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Long-presses the message bubble that shows this text and taps the menu entry with this label. */
    static void longPressRow(ImChatActivity chat, String text, int label) {
        View row = rowShowing(chat.findViewById(R.id.msg_list), text);
        TextView bubble = null;
        for (View v : all(row)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) bubble = (TextView) v;
        }
        Ui.clearStarted();
        bubble.performLongClick();
        Ui.idleFor(100);
        android.widget.PopupWindow popup = shadowOf(Ui.app()).getLatestPopupWindow();
        RecyclerView items = laidOut(popup.getContentView().findViewById(R.id.listview));
        Ui.click(rowShowing(items, chat.getString(label)));
    }

    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The first view of this type in the tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown in the view tree, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The chat's message list laid out, so that its rows are bound. */
    public static List<String> shownMessages(ImChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.msg_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return texts(list);
    }
}
