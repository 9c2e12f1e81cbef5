package com.daltenor.mechat.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.database.history.SearchHistoryManager;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.find.FindSearchActivity;
import com.daltenor.mechat.ui.activity.find.SeekSearchActivity;
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity;
import com.daltenor.mechat.ui.activity.web.WebViewActivity;
import com.daltenor.mechat.ui.fragment.MainSeekFraFragment;
import com.daltenor.mechat.ui.fragment.MainSeekFragment;
import com.daltenor.mechat.ui.fragment.MainSeekWatchFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Mini-apps and third-party apps. */
@RunWith(ServerTestRunner.class)
public class AppsTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** The mini-app tab lists the catalogue; its search finds by name and keeps the keyword. */
    @Test
    public void miniAppsOpenAndSearchKeepsHistory() {
        String tag = "m" + System.nanoTime();
        Ui.SERVER.mainArea().addMiniApp("Notes " + tag, Ui.SERVER.url() + "/mini/notes");
        Ui.SERVER.mainArea().addMiniApp("Maps " + tag, Ui.SERVER.url() + "/mini/maps");
        MainActivity main = Ui.logIn(Ui.newUser("Mia"));
        View tab = Main.tab(main, 4).getView();

        Ui.clearStarted();
        Ui.click(Main.row(tab.findViewById(R.id.recycler), R.id.name, "Maps " + tag));
        Intent web = Ui.nextIntent();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Ui.SERVER.url() + "/mini/maps", web.getStringExtra("url"));

        Ui.click(tab.findViewById(R.id.toSearch));
        FindSearchActivity search = Ui.next(FindSearchActivity.class);
        Ui.type(search, R.id.filter, "Notes " + tag);
        View found = Main.row(search.findViewById(R.id.recyclerView_history), R.id.name, "Notes " + tag);
        Ui.idleFor(2100);
        assertEquals("Notes " + tag, SearchHistoryManager.queryHistories().get(0).getKeyWord());
        Ui.click(found);
        assertEquals(Ui.SERVER.url() + "/mini/notes", Ui.nextIntent().getStringExtra("url"));

        Ui.type(search, R.id.filter, "");
        Main.row(search.findViewById(R.id.recyclerView_history), R.id.keyWord, "Notes " + tag);
        Ui.click(search, R.id.clear_history);
        assertTrue(SearchHistoryManager.queryHistories().isEmpty());
    }

    /**
     * The discover tab's categories list their apps; an app opens, is followed and
     * unfollowed; the followed apps are reordered and one is removed.
     */
    @Test
    public void discoverOpensFollowsAndArrangesApps() {
        String tag = "d" + System.nanoTime();
        String tools = "Tools " + tag;
        Ui.SERVER.mainArea().addApp(tag, tools, "Calc", Ui.SERVER.url() + "/apps/calc");
        Ui.SERVER.mainArea().addApp(tag, tools, "Clock", Ui.SERVER.url() + "/apps/clock");
        Ui.SERVER.mainArea().addApp(tag, tools, "Chart", Ui.SERVER.url() + "/apps/chart");
        MainActivity main = Ui.logIn(Ui.newUser("Dan"));
        long me = Ui.myUid();
        MainSeekFragment seek = Main.tab(main, 2);
        View discover = seek.getView();

        Ui.waitUntil("the category tab", () -> Main.withText(discover.findViewById(R.id.stl_title), tools) != null);
        Ui.click(Main.withText(discover.findViewById(R.id.stl_title), tools));
        View page = page(seek, MainSeekFraFragment.class);
        View calc = Main.row(page.findViewById(R.id.rv_list), R.id.tv_name, "Calc");

        Ui.clearStarted();
        Ui.click(calc.findViewById(R.id.ll_container));
        Intent open = Ui.nextIntent();
        assertEquals(SeekWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Ui.SERVER.url() + "/apps/calc", open.getStringExtra("urlStrKey"));

        // "+" follows, the button then unfollows
        for (String name : Arrays.asList("Calc", "Clock", "Chart")) {
            Ui.click(Main.row(page.findViewById(R.id.rv_list), R.id.tv_name, name).findViewById(R.id.tv_watch));
        }
        Ui.waitUntil("three apps followed", () -> Ui.SERVER.mainArea().followedApps(me).size() == 3);
        View clock = Main.row(page.findViewById(R.id.rv_list), R.id.tv_name, "Clock");
        Ui.waitUntil("the followed label", () -> Ui.app().getString(R.string.Has_been_focused_on).equals(Main.text(clock, R.id.tv_watch)));
        Ui.click(clock.findViewById(R.id.tv_watch));
        Ui.waitUntil("Clock unfollowed", () -> Ui.SERVER.mainArea().followedApps(me).equals(Arrays.asList("Calc", "Chart")));

        // the followed tab; long-press for edit mode, drag Chart first, remove Calc, confirm
        Ui.click(Main.withText(discover.findViewById(R.id.stl_title), "Following"));
        View watch = page(seek, MainSeekWatchFragment.class);
        GridView grid = watch.findViewById(R.id.gv);
        Ui.waitUntil("the followed apps", () -> grid.getAdapter().getCount() == 2);
        layOut(grid);
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.tv_bottom_ok).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_mask).getVisibility());
        drag(grid, grid.getChildAt(1), grid.getChildAt(0));
        layOut(grid);
        assertEquals("Chart", Main.text(grid.getChildAt(0), R.id.tv_name));
        Ui.click(grid.getChildAt(1).findViewById(R.id.tv_watch));
        Ui.click(watch.findViewById(R.id.tv_bottom_ok));
        Ui.waitUntil("the arrangement saved", () -> Ui.SERVER.mainArea().followedApps(me).equals(Collections.singletonList("Chart")));
        assertEquals(View.GONE, main.findViewById(R.id.v_mask).getVisibility());
    }

    /** Search third-party apps by name and follow one; an empty search is refused. */
    @Test
    public void searchFindsAppsAndFollows() {
        String tag = "s" + System.nanoTime();
        Ui.SERVER.mainArea().addApp(tag, "Games " + tag, "Chess " + tag, Ui.SERVER.url() + "/apps/chess");
        MainActivity main = Ui.logIn(Ui.newUser("Sam"));
        View discover = Main.tab(main, 2).getView();
        Ui.click(discover.findViewById(R.id.img_search));
        SeekSearchActivity search = Ui.next(SeekSearchActivity.class);
        EditText field = search.findViewById(R.id.et_search);

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.shurusousuoguanjain), Ui.toast());

        field.setText("Chess " + tag);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View chess = Main.row(search.findViewById(R.id.rv_list), R.id.tv_name, "Chess " + tag);
        Ui.click(chess.findViewById(R.id.tv_watch));
        Ui.waitUntil("Chess followed", () -> Ui.SERVER.mainArea().followedApps(Ui.myUid()).contains("Chess " + tag));
    }

    /** The view of the discover page now shown, once it is of the given kind. */
    private static View page(MainSeekFragment discover, Class<?> kind) {
        Ui.waitUntil("the page", () -> discover.getVpAdapter() != null
                && kind.isInstance(discover.getVpAdapter().getPrimaryFragment())
                && discover.getVpAdapter().getPrimaryFragment().getView() != null);
        return discover.getVpAdapter().getPrimaryFragment().getView();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Ui.idleFor(10);
    }

    /** A finger drag in the grid from one cell to another. */
    private static void drag(GridView grid, View from, View to) {
        long t = SystemClock.uptimeMillis();
        float fx = from.getLeft() + from.getWidth() / 2f, fy = from.getTop() + from.getHeight() / 2f;
        float tx = to.getLeft() + to.getWidth() / 2f, ty = to.getTop() + to.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fx, fy, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, tx, ty, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, tx, ty, 0));
        Ui.idleFor(10);
    }
}
