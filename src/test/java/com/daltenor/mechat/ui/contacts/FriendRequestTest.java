package com.daltenor.mechat.ui.contacts;

import static com.daltenor.mechat.ui.contacts.ContactSteps.CONTACTS;
import static com.daltenor.mechat.ui.contacts.ContactSteps.confirmDialog;
import static com.daltenor.mechat.ui.contacts.ContactSteps.contactsTab;
import static com.daltenor.mechat.ui.contacts.ContactSteps.row;
import static com.daltenor.mechat.ui.contacts.ContactSteps.tapInTab;
import static com.daltenor.mechat.ui.contacts.ContactSteps.waitForFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belralio.im.dao.FriendRequestManager;
import com.belralio.im.model.FriendRequestInfo;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.AddFriendActivity;
import com.daltenor.mechat.ui.activity.chat.FriendValidateActivity;
import com.daltenor.mechat.ui.activity.chat.ImUserDetailActivity;
import com.daltenor.mechat.ui.activity.chat.NewFriendActivity;
import com.daltenor.mechat.ui.activity.chat.UserRequestDetailInfoActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyMarkActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Finding users and friend requests: search, stranger profile, request with greeting, new friends, request detail. */
@RunWith(ServerTestRunner.class)
public class FriendRequestTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * Contacts tab "+", the user's number typed and searched, the stranger's profile
     * opens with the signature and region he set; "add" leads to the greeting screen, whose request
     * reaches the server and is kept locally; a user who allows adds without approval is added from
     * the profile itself.
     * By phone: the phone search carries the number on to an add by phone.
     */
    @Test
    public void findUserByIdThenSendRequestWithGreeting() {
        long ben = Ui.SERVER.uidOf(Ui.newUser("Ben"));
        // Ben's signature and region as his own profile edits store them
        Ui.SERVER.mainArea().updateUser(ben, "{\"signature\": \"Weaver of nets\", \"countryName\": \"Iceland\", \"userArea\": \"354\"}");
        MainActivity main = Ui.logIn(Ui.newUser("Ann"));
        long ann = Ui.myUid();
        Fragment tab = contactsTab(main);
        tapInTab(tab, R.id.right_icon);
        AddFriendActivity search = Ui.next(AddFriendActivity.class);

        // the search refuses an empty field and my own number before asking the server
        Ui.click(search, R.id.right_menu);
        assertEquals(search.getString(R.string.Please_enter_IM_or_cell_phone_number), Ui.toast());
        Ui.type(search, R.id.mInputData, String.valueOf(ann));
        Ui.click(search, R.id.right_menu);
        assertEquals(search.getString(R.string.can_not_add_me), Ui.toast());
        // a number nobody has: the server's refusal is shown
        Ui.type(search, R.id.mInputData, "999999999");
        Ui.click(search, R.id.right_menu);
        Ui.waitUntil("the refusal", () -> "user not found".equals(Ui.toast()));

        Ui.type(search, R.id.mInputData, String.valueOf(ben));
        Ui.click(search, R.id.right_menu);
        ImUserDetailActivity profile = Ui.next(ImUserDetailActivity.class);
        TextView name = profile.findViewById(R.id.nikeName);
        Ui.waitUntil("the profile", () -> "Ben".contentEquals(name.getText()));
        assertEquals("Weaver of nets", ((TextView) profile.findViewById(R.id.txSignature)).getText().toString());
        assertEquals("Iceland", ((TextView) profile.findViewById(R.id.txArea)).getText().toString());

        Ui.click(profile, R.id.add_user_friend);
        FriendValidateActivity validate = Ui.next(FriendValidateActivity.class);
        Ui.type(validate, R.id.txValidText, "Hi Ben, it is Ann");
        Ui.click(validate, R.id.right_menu);
        Ui.waitUntil("the request to be kept", validate::isFinishing);

        assertEquals(Collections.singleton(ann), Ui.SERVER.friendRequestsTo(ben));
        FriendRequestInfo kept = FriendRequestManager.getInstance().getRequest(ben, ann);
        assertEquals("Ben", kept.getNickName());
        assertEquals("Hi Ben, it is Ann", kept.getVerification());
        assertEquals(1, kept.getIsRev());

        // without approval: Cal lets anyone add him, so "add" makes them friends at once
        long cal = Ui.SERVER.uidOf(Ui.newUser("Cal"));
        Ui.SERVER.settings().allowAddsWithoutApproval(cal);
        Ui.type(search, R.id.mInputData, String.valueOf(cal));
        Ui.click(search, R.id.right_menu);
        ImUserDetailActivity calProfile = Ui.next(ImUserDetailActivity.class);
        TextView calName = calProfile.findViewById(R.id.nikeName);
        Ui.waitUntil("Cal's profile", () -> "Cal".contentEquals(calName.getText()));
        Ui.click(calProfile, R.id.add_user_friend);
        Ui.waitUntil("friends at once on the server", () -> Ui.SERVER.friendsOf(cal).contains(ann));
        Ui.waitUntil("the send button", () -> calProfile.findViewById(R.id.friend_info_send_message).getVisibility() == View.VISIBLE);
        assertFalse("no greeting screen", calProfile.isFinishing());

        String phone = Ui.newUser("Hugo");
        Ui.clearStarted();
        Ui.click(search, R.id.cb_phone);
        Ui.type(search, R.id.mInputData, phone);
        Ui.click(search, R.id.right_menu);
        ImUserDetailActivity byPhone = Ui.next(ImUserDetailActivity.class);
        assertEquals(phone, byPhone.getIntent().getStringExtra("str2"));
        Ui.waitUntil("Hugo's profile", () -> "Hugo".contentEquals(((TextView) byPhone.findViewById(R.id.nikeName)).getText()));
        Ui.click(byPhone, R.id.add_user_friend);
        Ui.click(Ui.next(FriendValidateActivity.class), R.id.right_menu);
        Ui.waitUntil("the request by phone", () -> Ui.SERVER.friendRequestsTo(Ui.SERVER.uidOf(phone)).contains(ann));
    }

    /**
     * Two requests wait for me; the new-friends screen lists them; accepting one makes us
     * friends on the server and in my contacts, rejecting the other drops it on the server.
     */
    @Test
    public void acceptOneRequestAndRejectAnother() {
        String me = Ui.newUser("Cleo");
        long dan = Ui.SERVER.uidOf(Ui.newUser("Dan"));
        long eve = Ui.SERVER.uidOf(Ui.newUser("Eve"));
        CONTACTS.requestFriend(dan, Ui.SERVER.uidOf(me), "from Dan");
        CONTACTS.requestFriend(eve, Ui.SERVER.uidOf(me), "from Eve");
        MainActivity main = Ui.logIn(me);
        long cleo = Ui.myUid();
        Ui.waitUntil("both requests", () -> MessageManager.getInstance().getFriendRequests().size() == 2
                && MessageManager.getInstance().getFriendRequests().stream().allMatch(r -> r.getNickName() != null));

        Fragment tab = contactsTab(main);
        tapInTab(tab, R.id.contact_header_new_friend);
        NewFriendActivity screen = Ui.next(NewFriendActivity.class);
        ListView list = screen.findViewById(R.id.new_friend_list);
        int danRow = positionOf(screen, dan);
        int eveRow = 1 - danRow;
        assertEquals("from Dan", ((TextView) row(list, danRow + 1).findViewById(R.id.new_friend_verify)).getText().toString());

        Ui.click(row(list, danRow + 1).findViewById(R.id.list_item_new_friend_status));
        Ui.waitUntil("Dan to be a friend on the server", () -> Ui.SERVER.friendsOf(cleo).contains(dan));
        waitForFriend(dan, true);
        assertTrue(Ui.SERVER.friendsOf(dan).contains(cleo));

        Ui.click(row(list, eveRow + 1).findViewById(R.id.list_item_new_friend_reject));
        Ui.waitUntil("Eve's request to be dropped", () -> Ui.SERVER.friendRequestsTo(cleo).isEmpty());
        assertTrue(Ui.SERVER.friendsOf(cleo).equals(Collections.singleton(dan)));
    }

    /** A request opened from the list: blocking its sender, setting a remark, then accepting. */
    @Test
    public void reviewOneRequestBlockRemarkAccept() {
        String me = Ui.newUser("Fay");
        long gus = Ui.SERVER.uidOf(Ui.newUser("Gus"));
        CONTACTS.requestFriend(gus, Ui.SERVER.uidOf(me), "hello Fay");
        MainActivity main = Ui.logIn(me);
        long fay = Ui.myUid();
        Ui.waitUntil("the request", () -> MessageManager.getInstance().getFriendRequests().size() == 1
                && MessageManager.getInstance().getFriendRequests().get(0).getNickName() != null);
        tapInTab(contactsTab(main), R.id.contact_header_new_friend);
        NewFriendActivity screen = Ui.next(NewFriendActivity.class);
        ListView list = screen.findViewById(R.id.new_friend_list);
        list.performItemClick(row(list, 1), 1, 1);
        UserRequestDetailInfoActivity detail = Ui.next(UserRequestDetailInfoActivity.class);
        TextView name = detail.findViewById(R.id.nikeName);
        Ui.waitUntil("the requester's name", () -> "Gus".contentEquals(name.getText()));

        Ui.click(detail, R.id.btnBlackList);
        confirmDialog();
        Ui.waitUntil("Gus to be blocked", () -> CONTACTS.blacklistOf(fay).contains(gus));

        Ui.click(detail, R.id.modify_remark_name);
        ModifyMarkActivity remark = Ui.next(ModifyMarkActivity.class);
        Ui.type(remark, R.id.modify_info_et, "GusWork");
        Ui.click(remark, R.id.right_menu);
        Ui.waitUntil("the remark to be saved", () -> "GusWork".equals(CONTACTS.remark(fay, gus)));

        Ui.click(detail, R.id.mToValid);
        Ui.waitUntil("Gus to be a friend", () -> Ui.SERVER.friendsOf(fay).contains(gus));
        assertEquals("the remark kept", "GusWork", CONTACTS.remark(fay, gus));
        Ui.waitUntil("the screen to close", detail::isFinishing);
    }

    private static int positionOf(NewFriendActivity screen, long uid) {
        ListView list = screen.findViewById(R.id.new_friend_list);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (((FriendRequestInfo) list.getAdapter().getItem(i)).getRevUid() == uid) return i - 1;
        }
        throw new AssertionError("no row for " + uid);
    }
}
