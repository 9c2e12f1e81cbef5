package com.daltenor.mechat.ui.main;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.tools.Ui;

/** Not a test: steps on the main screen shared by this package's tests. */
final class Main {
    private Main() {
    }

    /** Taps a tab of the bottom bar (0 chats, 1 contacts, 2 discover, 3 me, 4 mini-apps) and returns its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int index) {
        int[] ids = {R.id.tv_tab_chats, R.id.tv_tab_contacts, R.id.tv_tab_discover, R.id.tv_tab_me, R.id.tv_tab_mini};
        Ui.click(main, ids[index]);
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("tab" + index);
        Ui.waitUntil("tab " + index + " to show", () -> fragment.getView() != null && fragment.isVisible());
        return (T) fragment;
    }

    /** Waits for the row of a list (RecyclerView) whose view nameId shows this name. */
    static View row(View list, int nameId, String name) {
        RecyclerView recycler = (RecyclerView) list;
        View[] found = new View[1];
        Ui.waitUntil("a row named " + name, () -> {
            Ui.idleFor(300); // past the lists' delayed refreshes
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 720, 1280);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                View child = recycler.getChildAt(i);
                if (child.findViewById(nameId) != null && name.equals(text(child, nameId))) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is the given text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
