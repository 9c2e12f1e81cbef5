package com.daltenor.mechat.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belralio.im.model.FriendInfo;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity;
import com.daltenor.mechat.ui.activity.chat.NewFriendActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The contacts tab. */
@RunWith(ServerTestRunner.class)
public class ContactsTabTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** My friends A to Z; a row opens the friend's page, the header entries their screens. */
    @Test
    public void contactsTabListsMyFriendsAToZAndOpensThem() {
        String phone = Ui.newUser("Ann");
        long me = Ui.SERVER.uidOf(phone);
        long zed = Ui.SERVER.uidOf(Ui.newUser("Zed"));
        long bob = Ui.SERVER.uidOf(Ui.newUser("Bob"));
        Ui.SERVER.befriend(me, zed);
        Ui.SERVER.befriend(me, bob);
        MainActivity main = Ui.logIn(phone);
        Ui.waitUntil("both friends stored", () -> MessageManager.getInstance().getFriendList(1, 10, true).size() >= 2);

        View tab = Main.tab(main, 1).getView();
        RecyclerView list = tab.findViewById(R.id.rv_contact);
        View zedRow = Main.row(list, R.id.contact_name, "Zed");
        View bobRow = Main.row(list, R.id.contact_name, "Bob");
        assertTrue("B before Z", list.indexOfChild(bobRow) < list.indexOfChild(zedRow));

        Ui.clearStarted();
        Ui.click(zedRow);
        Intent detail = Ui.nextIntent();
        assertEquals(FriendDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(zed, ((FriendInfo) detail.getParcelableExtra("FRIEND")).getRevUid());

        Ui.click(tab.findViewById(R.id.contact_header_new_friend));
        assertEquals(NewFriendActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
        Ui.click(tab.findViewById(R.id.contact_header_group_talk));
        assertEquals(GroupListActivity.class.getName(), Ui.nextIntent().getComponent().getClassName());
    }
}
