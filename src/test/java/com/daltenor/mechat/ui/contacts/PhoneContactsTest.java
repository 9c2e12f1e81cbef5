package com.daltenor.mechat.ui.contacts;

import static com.daltenor.mechat.ui.contacts.ContactSteps.CONTACTS;
import static com.daltenor.mechat.ui.contacts.ContactSteps.contactsTab;
import static com.daltenor.mechat.ui.contacts.ContactSteps.recyclerRow;
import static com.daltenor.mechat.ui.contacts.ContactSteps.tapInTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.AddContactFriendActivity;
import com.daltenor.mechat.ui.activity.chat.ImUserDetailActivity;
import com.daltenor.mechat.ui.activity.chat.NewFriendActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Friends among the phone's contacts, SMS invites to the others. */
@RunWith(ServerTestRunner.class)
public class PhoneContactsTest {

    @After
    public void endSession() {
        PhoneBook.ROWS.clear();
        Ui.logOut();
    }

    /**
     * New friends, header row (contacts permission granted), sync uploads the phone book;
     * the registered contact opens as a stranger's profile, the unregistered one gets an SMS invite.
     */
    @Test
    public void syncPhoneBookOpenRegisteredInviteOthers() {
        String olga = Ui.newUser("Olga");
        String strangerNumber = Ui.newPhone();
        PhoneBook.add("Olga", olga);
        PhoneBook.add("Pete", strangerNumber);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = Ui.logIn(Ui.newUser("Quin"));

        tapInTab(contactsTab(main), R.id.contact_header_new_friend);
        NewFriendActivity newFriends = Ui.next(NewFriendActivity.class);
        ListView list = newFriends.findViewById(R.id.new_friend_list);
        Ui.clearStarted();
        Ui.click(list.getAdapter().getView(0, null, list));
        AddContactFriendActivity book = Ui.next(AddContactFriendActivity.class);
        // nothing uploaded yet: the server's list is empty
        Ui.waitUntil("the empty-list hint", () -> Ui.toast() != null && Ui.toast().contains("同步"));

        Ui.click(book, R.id.tv_right);
        RecyclerView rows = book.findViewById(R.id.rv_contact);
        Ui.waitUntil("the registered contact", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Olga", ((TextView) recyclerRow(rows, 0).findViewById(R.id.contact_name)).getText().toString());

        // the switch shows the numbers nobody registered too
        Ui.click(book, R.id.setting_top_switch);
        assertEquals(2, rows.getAdapter().getItemCount());
        int peteRow = "Pete".contentEquals(((TextView) recyclerRow(rows, 0).findViewById(R.id.contact_name)).getText()) ? 0 : 1;
        Ui.click(recyclerRow(rows, peteRow).findViewById(R.id.tv_add));
        Ui.waitUntil("the SMS invite", () -> CONTACTS.invitesSent().equals(Collections.singletonList(strangerNumber)));

        Ui.clearStarted();
        Ui.click(recyclerRow(rows, 1 - peteRow).findViewById(R.id.tv_add));
        ImUserDetailActivity profile = Ui.next(ImUserDetailActivity.class);
        Ui.waitUntil("Olga's profile", () -> "Olga".contentEquals(((TextView) profile.findViewById(R.id.nikeName)).getText()));
        assertEquals(String.valueOf(Ui.SERVER.uidOf(olga)), profile.getIntent().getStringExtra("str1"));
    }
}
