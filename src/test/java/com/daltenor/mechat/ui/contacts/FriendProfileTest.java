package com.daltenor.mechat.ui.contacts;

import static com.daltenor.mechat.ui.contacts.ContactSteps.CONTACTS;
import static com.daltenor.mechat.ui.contacts.ContactSteps.confirmDialog;
import static com.daltenor.mechat.ui.contacts.ContactSteps.contactsTab;
import static com.daltenor.mechat.ui.contacts.ContactSteps.dialogButton;
import static com.daltenor.mechat.ui.contacts.ContactSteps.friendOf;
import static com.daltenor.mechat.ui.contacts.ContactSteps.recyclerRow;
import static com.daltenor.mechat.ui.contacts.ContactSteps.waitForFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ContactActivity;
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity;
import com.daltenor.mechat.ui.activity.chat.FriendInfoSettingActivity;
import com.daltenor.mechat.ui.activity.chat.PhotoViewActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity;
import com.daltenor.mechat.ui.activity.setting.ComplainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** A friend's profile and its settings: remark, delete, block, recommend, report. */
@RunWith(ServerTestRunner.class)
public class FriendProfileTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** The friend's profile from the contacts tab (my friend of the server shows there). */
    private static FriendDetailInfoActivity openProfile(MainActivity main, String name) {
        Fragment tab = contactsTab(main);
        RecyclerView list = tab.getView().findViewById(R.id.rv_contact);
        Ui.waitUntil("the contacts list", () -> list.getAdapter().getItemCount() > 0);
        Ui.clearStarted();
        Ui.click(recyclerRow(list, 0));
        FriendDetailInfoActivity profile = Ui.next(FriendDetailInfoActivity.class);
        assertEquals(name, ((TextView) profile.findViewById(R.id.nikeName)).getText().toString());
        return profile;
    }

    /** Friend's profile, their avatar, and a remark name set from it. */
    @Test
    public void viewFriendProfileAvatarAndSetRemark() {
        String me = Ui.newUser("Hal");
        long ivy = friendOf(me, "Ivy");
        MainActivity main = Ui.logIn(me);
        long hal = Ui.myUid();
        waitForFriend(ivy, true);
        FriendDetailInfoActivity profile = openProfile(main, "Ivy");

        Ui.click(profile, R.id.friend_info_detial_img);
        assertEquals(PhotoViewActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());

        Ui.click(profile, R.id.user_setting);
        ModifyMarkActivity remark = Ui.next(ModifyMarkActivity.class);
        Ui.type(remark, R.id.modify_info_et, "IvySister");
        Ui.click(remark, R.id.right_menu);
        Ui.waitUntil("the remark on the server", () -> "IvySister".equals(CONTACTS.remark(hal, ivy)));
        Ui.waitUntil("the profile to show the remark",
                () -> "IvySister".contentEquals(((TextView) profile.findViewById(R.id.nikeName)).getText()));

        // an emptied remark is saved as the nickname
        Ui.click(profile, R.id.user_setting);
        ModifyMarkActivity again = Ui.next(ModifyMarkActivity.class);
        assertEquals("IvySister", ((TextView) again.findViewById(R.id.modify_info_et)).getText().toString());
        Ui.type(again, R.id.modify_info_et, "");
        Ui.click(again, R.id.right_menu);
        Ui.waitUntil("the nickname as remark", () -> "Ivy".equals(CONTACTS.remark(hal, ivy)));
    }

    /** From the friend's settings: block and unblock, report, recommend the card to another friend. */
    @Test
    public void blockReportAndRecommendFromSettings() {
        String me = Ui.newUser("Jon");
        long kim = friendOf(me, "Kim");
        long lou = friendOf(me, "Lou");
        MainActivity main = Ui.logIn(me);
        long jon = Ui.myUid();
        waitForFriend(kim, true);
        waitForFriend(lou, true);
        FriendDetailInfoActivity profile = openProfile(main, "Kim");
        Ui.click(profile, R.id.right_icon);
        FriendInfoSettingActivity settings = Ui.next(FriendInfoSettingActivity.class);
        CheckBox block = settings.findViewById(R.id.add_to_black_list_cb);

        // block: tick, cancel (nothing sent), tick and confirm, then untick and confirm
        // the box gets its listener once the blacklist has come from the server
        Ui.waitUntil("the blacklist to load", () -> org.robolectric.util.ReflectionHelpers.getField(block, "mOnCheckedChangeListener") != null);
        Ui.click(block);
        dialogButton(R.id.txCancel).performClick();
        assertFalse(block.isChecked());
        Ui.click(block);
        confirmDialog();
        Ui.waitUntil("Kim to be blocked", () -> CONTACTS.blacklistOf(jon).contains(kim));
        Ui.click(block);
        confirmDialog();
        Ui.waitUntil("Kim to be unblocked", () -> CONTACTS.blacklistOf(jon).isEmpty());

        // the report reasons come from the server; one is chosen and confirmed
        Ui.clearStarted();
        Ui.click(settings, R.id.complaint);
        ComplainActivity report = Ui.next(ComplainActivity.class);
        RecyclerView reasons = report.findViewById(R.id.recycler);
        Ui.waitUntil("the reasons", () -> reasons.getAdapter().getItemCount() == 3);
        Ui.click(recyclerRow(reasons, 1));
        confirmDialog();
        Ui.waitUntil("the report", () -> CONTACTS.complaints().size() == 1);
        JSONObject complaint = JSON.parseObject(CONTACTS.complaints().get(0));
        assertEquals(String.valueOf(kim), complaint.getString("complainToUid"));
        assertEquals("Fraud", complaint.getString("complainDesc"));
        assertEquals("0", complaint.getString("complainType"));

        // "send to friend" picks Lou; Kim's card goes to Lou over the socket
        Ui.clearStarted();
        Ui.click(settings, R.id.share_to_friend_rl);
        Intent pickIntent = Ui.nextIntent();
        ContactActivity pick = Ui.open(pickIntent);
        RecyclerView friends = pick.findViewById(R.id.recyclerView);
        int louRow = "Lou".equals(((TextView) recyclerRow(friends, 0).findViewById(R.id.name)).getText().toString()) ? 0 : 1;
        Ui.click(recyclerRow(friends, louRow));
        Ui.click(pick.getSupportFragmentManager().findFragmentByTag("").getView().findViewById(R.id.okSure));
        assertTrue(pick.isFinishing());
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals(String.valueOf(lou), picked.getStringExtra("id"));
        shadowOf(settings).receiveResult(pickIntent, Activity.RESULT_OK, picked);
        Ui.waitUntil("the card to reach the server", () -> !cardsTo(lou).isEmpty());
        JSONObject card = cardsTo(lou).get(0);
        assertEquals(4, card.getIntValue("childType"));
        assertEquals(jon, card.getJSONObject("body").getLongValue("F"));
        assertTrue(card.toJSONString(), card.toJSONString().contains("Kim"));
    }

    /** Delete from the friend's settings: the friendship ends on the server and on my phone. */
    @Test
    public void deleteFriend() {
        String me = Ui.newUser("Max");
        long ned = friendOf(me, "Ned");
        MainActivity main = Ui.logIn(me);
        long max = Ui.myUid();
        waitForFriend(ned, true);
        FriendDetailInfoActivity profile = openProfile(main, "Ned");
        Ui.click(profile, R.id.right_icon);
        FriendInfoSettingActivity settings = Ui.next(FriendInfoSettingActivity.class);
        Ui.click(settings, R.id.delete_friend_btn);
        Ui.waitUntil("the friendship to end on the server", () -> Ui.SERVER.friendsOf(max).isEmpty());
        assertTrue(Ui.SERVER.friendsOf(ned).isEmpty());
        Ui.waitUntil("the screens to close", () -> settings.isFinishing() && profile.isFinishing());
        waitForFriend(ned, false);
    }

    /** Friend messages (cards included) the server holds for a receiver. */
    private static List<JSONObject> cardsTo(long uid) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (String text : CONTACTS.messagesTo(0, uid)) {
            JSONObject message = JSON.parseObject(text);
            if (message.getJSONObject("body").getLongValue("T") == uid) list.add(message);
        }
        return list;
    }
}
