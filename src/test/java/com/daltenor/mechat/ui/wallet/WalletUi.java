package com.daltenor.mechat.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.WalletActivity;
import com.daltenor.mechat.ui.view.paykey.SecurityPasswordEditText;



/** Not a test: steps of the wallet tests, taken through the app's own screens. */
final class WalletUi {
    private WalletUi() {
    }

    /** A new account with this balance, logged in to the main screen. */
    static MainActivity logInWithBalance(String nick, String balance) {
        String phone = Ui.newUser(nick);
        Ui.SERVER.setBalance(Ui.SERVER.uidOf(phone), balance);
        return Ui.logIn(phone);
    }

    /** Main screen, me tab, wallet row. */
    static WalletActivity openWallet(MainActivity main) {
        Ui.click(main, R.id.tv_tab_me);
        View row = main.findViewById(R.id.my_packet);
        assertEquals(View.VISIBLE, row.getVisibility());
        Ui.clearStarted();
        Ui.click(row);
        return Ui.next(WalletActivity.class);
    }

    /** Types the digits into the 6-box pay password field inside this view. */
    static void enterPassword(View root, String digits) {
        SecurityPasswordEditText field = root.findViewById(R.id.security_linear);
        assertNotNull(field);
        field.getmEditText().setText(digits);
        Ui.idleFor(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays out a detached view tree (a popup's or dialog's content) so lists make their rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, Math.max(view.getMeasuredHeight(), 1280));
    }

    /** The first view under root whose text contains this, or null. */
    static TextView findText(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The first view showing this text in any row of the list, each row made and bound by the
     * list's adapter (the screen may be too small to lay the rows out), or null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static TextView findInRows(RecyclerView list, String part) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView found = findText(holder.itemView, part);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets what the session still has in flight (pulls, acknowledgements) land, then ends it. */
    static void endSession() {
        Ui.settle();
        Ui.logOut();
    }

    /**
     * Ends this session and logs another account in; what the ended session still starts (its
     * screens may ask for the login screen a moment later) is let run and dropped first.
     */
    static MainActivity switchTo(String phone) {
        endSession();
        // requests still in flight answer "login expired" to the ended session, which asks for the login screen
        Ui.settle();
        Ui.clearStarted();
        return Ui.logIn(phone);
    }
}
