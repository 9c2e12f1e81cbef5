package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.server.SettingsApi;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity;

import org.robolectric.shadows.ShadowDialog;

/** Not a test: the way from the me tab to the settings screens, and what their views show. */
final class Me {
    static final SettingsApi SETTINGS = Ui.SERVER.settings();

    private Me() {
    }

    /** The me tab of the main screen. */
    static MainActivity meTab(MainActivity main) {
        Ui.click(main, R.id.tv_tab_me);
        Ui.waitUntil("the me tab", () -> main.findViewById(R.id.user_setting) != null);
        return main;
    }

    /** Logged in as the phone's user, the me tab, then its settings row. */
    static UserSettingActivity settings(String phone) {
        MainActivity main = meTab(Ui.logIn(phone));
        Ui.click(main, R.id.user_setting);
        return Ui.next(UserSettingActivity.class);
    }

    /** A settings row tapped, and the screen it opens. */
    static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        Ui.click(from, row);
        return Ui.next(screen);
    }

    /** The next screen of the app started (system requests without a component passed over). */
    static android.content.Intent nextScreen() {
        android.content.Intent intent = Ui.nextIntent();
        while (intent.getComponent() == null) intent = Ui.nextIntent();
        return intent;
    }

    /** The first view under root that is a TextView showing exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The latest dialog shown (android.app.Dialog). */
    static android.app.Dialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** A dialog fragment the activity shows, by class. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialogFragment(AppCompatActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        Ui.waitUntil("a " + type.getSimpleName(), () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) found[0] = fragment;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }
}
