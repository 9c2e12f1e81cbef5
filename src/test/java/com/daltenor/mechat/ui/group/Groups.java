package com.daltenor.mechat.ui.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.server.GroupApi;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChargeActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupManagerActivity;

import java.util.ArrayList;
import java.util.List;

/** Not a test: group helpers for the tests of this package (accounts, friends, lists). */
final class Groups {
    private Groups() {
    }

    /** Accounts made on the server, the first one befriended with all others; returns their phones. */
    static String[] friends(String... nickNames) {
        String[] phones = new String[nickNames.length];
        for (int i = 0; i < nickNames.length; i++) {
            phones[i] = Ui.newUser(nickNames[i]);
            if (i > 0) Ui.SERVER.befriend(Ui.SERVER.uidOf(phones[0]), Ui.SERVER.uidOf(phones[i]));
        }
        return phones;
    }

    /** Logs in and waits for the local database to hold that many friends. */
    static MainActivity logInWithFriends(String phone, int count) {
        MainActivity main = Ui.logIn(phone);
        Ui.waitUntil("the friends to be stored", () -> MessageManager.getInstance().getFriendList(1, 100, true).size() >= count);
        return main;
    }

    /**
     * Logs in as a member of the group and opens its chat from the chats tab, as a user taps its row.
     */
    static ImChatActivity openGroupChat(String phone, long groupId) {
        return openGroupChat(Ui.logIn(phone), groupId);
    }

    static ImChatActivity openGroupChat(MainActivity main, long groupId) {
        Ui.waitUntil("the group's conversation", () -> MessageManager.getInstance().getGroupContact(groupId) != null
                && MessageManager.getInstance().getGroup(groupId) != null);
        String name = info(groupId).getString("groupName");
        RecyclerView list = main.findViewById(R.id.mListView);
        Ui.waitUntil("the group's row", () -> {
            list.getAdapter().notifyDataSetChanged();
            return rows(list).stream().anyMatch(row -> find(row, name) != null);
        });
        Ui.click(row(list, name));
        return Ui.next(ImChatActivity.class);
    }

    /** The group's info page, from the chat's top-right icon. */
    static GroupChatInfoActivity openInfo(ImChatActivity chat) {
        Ui.click(chat, R.id.right_icon);
        return Ui.next(GroupChatInfoActivity.class);
    }

    /** The group as the server keeps it, or null when it is gone. */
    static JSONObject info(long groupId) {
        String json = Ui.SERVER.groupInfoJson(groupId);
        return json == null ? null : JSON.parseObject(json);
    }

    /** What owner and admins set for the group on the server. */
    static JSONObject settings(long groupId) {
        return JSON.parseObject(GroupApi.settings(Ui.SERVER, groupId));
    }

    /** The server's messages of a category (1 group, 2 relation, 3 status), oldest first. */
    static List<JSONObject> messages(int category) {
        List<JSONObject> list = new ArrayList<>();
        for (Object message : Ui.SERVER.messages(category)) list.add(JSON.parseObject(String.valueOf(message)));
        return list;
    }

    static long uid(String phone) {
        return Ui.SERVER.uidOf(phone);
    }

    /** The rows of a list, laid out. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The first row of a list showing the text. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        // lists fill from the server's answer
        Ui.waitUntil("a row showing " + text, () -> {
            for (View row : rows(list)) {
                if (find(row, text) != null) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first row of a list whose texts contain this text. */
    static View rowContaining(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row contains " + text);
    }

    /** All texts shown in the tree under root, one after the other. */
    static String texts(View root) {
        if (root instanceof TextView) return ((TextView) root).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    /** The view (in the tree under root) showing exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The content of the popup window shown last. */
    /** The management page's fee settings, once loaded (monthly), switched on with this entry fee typed in; not yet saved. */
    static GroupChargeActivity feeOn(GroupManagerActivity manage, String entryFee) {
        Ui.click(manage, R.id.rl_group_charge_set);
        GroupChargeActivity charge = Ui.next(GroupChargeActivity.class);
        Ui.waitUntil("the group's settings (monthly)", () -> ((CompoundButton) charge.findViewById(R.id.rb_1)).isChecked());
        Ui.click(charge, R.id.switch_open);
        Ui.type(charge, R.id.edt_first_charge, entryFee);
        return charge;
    }

    static View popup() {
        PopupWindow window = shadowOf(Ui.app()).getLatestPopupWindow();
        if (window == null) throw new AssertionError("no popup shown");
        return window.getContentView();
    }
}
