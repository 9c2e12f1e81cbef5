package com.daltenor.mechat.ui.roles;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;

/** Not a test: steps of the role tests, taken through the app's own screens. */
final class RolesUi {
    private RolesUi() {
    }

    /** A new account that the server has given this role (0 none), logged in to the main screen. */
    static MainActivity logInAs(String nick, int role) {
        String phone = Ui.newUser(nick);
        if (role != 0) Ui.SERVER.roles().grantRole(Ui.SERVER.uidOf(phone), role);
        return Ui.logIn(phone);
    }

    /** The me tab, once it shows the server's user info (not one cached before) and this row. */
    static View meRow(MainActivity main, int id) {
        Ui.click(main, R.id.tv_tab_me);
        String nick = Ui.SERVER.nickName(Ui.myUid());
        View row = main.findViewById(id);
        Ui.waitUntil("the me tab's row", () -> nick.equals(text(main, R.id.tx_nikeName)) && row.getVisibility() == View.VISIBLE);
        Ui.clearStarted();
        return row;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the last bank account row of the application form. */
    static void fillBank(Activity form, String bank, String number, String holder) {
        RecyclerView list = form.findViewById(R.id.rv);
        layout(form.getWindow().getDecorView());
        Ui.waitUntil("the bank row", () -> list.getChildCount() > 0);
        View row = list.getChildAt(list.getChildCount() - 1);
        ((EditText) row.findViewById(R.id.et_bankname)).setText(bank);
        ((EditText) row.findViewById(R.id.et_banknum)).setText(number);
        ((EditText) row.findViewById(R.id.et_bank_user)).setText(holder);
    }

    /** Lays a view tree out on a tall screen, so that lists below a long form make their rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2560);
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

    static TextView waitForText(View root, String part) {
        TextView[] found = new TextView[1];
        Ui.waitUntil("a view showing " + part, () -> (found[0] = findText(root, part)) != null);
        assertNotNull(found[0]);
        return found[0];
    }
}
