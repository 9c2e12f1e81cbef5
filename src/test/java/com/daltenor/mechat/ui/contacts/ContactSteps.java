package com.daltenor.mechat.ui.contacts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.tools.BaseModel;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.ContactApi;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowDialog;

/** Not a test: steps of the contacts area shared by its tests. */
final class ContactSteps {
    static final ContactApi CONTACTS = Ui.SERVER.contacts();

    private ContactSteps() {
    }

    /** The contacts tab of the main screen, opened by tapping it. */
    static Fragment contactsTab(MainActivity main) {
        Ui.click(main, R.id.tv_tab_contacts);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertNotNull("no contacts tab", tab);
        return tab;
    }

    /** Taps a view of the contacts tab (the other tabs carry views with the same ids). */
    static void tapInTab(Fragment tab, int id) {
        Ui.clearStarted();
        Ui.click(tab.getView().findViewById(id));
    }

    /** A row of a list as its adapter makes it, for tapping the row's own buttons. */
    static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** A row of a recycler list as its adapter makes and binds it, for tapping it. */
    @SuppressWarnings("unchecked")
    static View recyclerRow(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A user made on the server who is already my friend there (request and acceptance). */
    static long friendOf(String myPhone, String nickName) {
        long friend = Ui.SERVER.uidOf(Ui.newUser(nickName));
        CONTACTS.makeFriends(friend, Ui.SERVER.uidOf(myPhone));
        return friend;
    }

    /** A group made through the server's createGroup path by the signed-in user; returns its id. */
    static long createGroup(long... members) {
        List<String> ids = new ArrayList<>();
        for (long uid : members) ids.add(String.valueOf(uid));
        AtomicReference<Object> answer = new AtomicReference<>();
        ApiRequests.createGroup(Ui.app(), new ResultCallback<BaseModel>() {
            @Override
            public void Success(BaseModel model) {
                answer.set(model);
            }

            @Override
            public void Failure(Object reason) {
                answer.set(String.valueOf(reason));
            }

            @Override
            public void otherData(String message, int code) {
                answer.set(message);
            }
        }, ids);
        Ui.waitUntil("the group", () -> answer.get() != null);
        return Long.parseLong(((BaseModel) answer.get()).getData());
    }

    /** Confirms the dialog that is showing (its "sure" button). */
    static void confirmDialog() {
        Ui.click(dialogButton(R.id.txSure));
    }

    /** The button of the newest shown dialog that has it (a loading dialog may have come after). */
    static View dialogButton(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View button = shown.get(i).findViewById(id);
            if (button != null) return button;
        }
        throw new AssertionError("no dialog with that button");
    }

    /** Waits until the local friend list (what the contacts tab shows) has the user, or not. */
    static void waitForFriend(long uid, boolean present) {
        Ui.waitUntil("the local friend list to " + (present ? "" : "not ") + "have " + uid,
                () -> (MessageManager.getInstance().getFriend(uid) != null) == present);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
