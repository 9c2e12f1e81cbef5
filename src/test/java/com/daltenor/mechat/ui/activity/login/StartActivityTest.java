package com.daltenor.mechat.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.ui.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash, which routes by the stored session, and the first-run guide. */
@RunWith(ServerTestRunner.class)
public class StartActivityTest {

    /** The settings stores are process-wide singletons, which other tests of this JVM have used. */
    private static void noStoredSession(boolean firstRun) {
        ConfigInfo.setUid("");
        ConfigInfo.setToken("");
        SPUtils.getInstance().putBoolean("isFirst", firstRun);
    }

    private static Intent routeFromStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // progress step, the 1.5 s wait, then the 3 s logo animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(start.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunWithoutSessionOpensTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MeChatApp);
        noStoredSession(true);
        Intent next = routeFromStart();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutSessionOpensLogin() {
        noStoredSession(false);
        Intent next = routeFromStart();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedSessionOpensTheMainScreen() {
        ConfigInfo.setUid("1700001234");
        ConfigInfo.setToken("token-1");
        Intent next = routeFromStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1700001234", next.getStringExtra("greenYunXunAio_uid"));
        assertEquals("token-1", next.getStringExtra("greenYunXunAio_user_token"));
    }

    @Test
    public void guideShowsItsPagesAndTheLastOneEntersLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager_guide);
        int pages = pager.getAdapter().getCount();
        assertEquals(5, pages);
        View enter = guide.findViewById(R.id.btn_into);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(pages - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals(false, SPUtils.getInstance().getBoolean("isFirst", true));
    }
}
