package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belralio.im.tools.LogHelper;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.setting.AboutAppActivity;
import com.daltenor.mechat.ui.activity.setting.AddHelpGroupActivity;
import com.daltenor.mechat.ui.activity.setting.CommonSettingActivity;
import com.daltenor.mechat.ui.activity.setting.FontSizeSettingActivity;
import com.daltenor.mechat.ui.activity.setting.HelpAndFeedDetailActivity;
import com.daltenor.mechat.ui.activity.setting.HelpAndFeedEditActivity;
import com.daltenor.mechat.ui.activity.setting.HelpAndFeedListActivity;
import com.daltenor.mechat.ui.activity.setting.LogUploadActivity;
import com.daltenor.mechat.ui.activity.setting.MemorySpaceActivity;
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity;
import com.daltenor.mechat.ui.view.TextRatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowStatFs;

/** Text size, storage, diagnostic log, the help group, help articles and feedback. */
@RunWith(ServerTestRunner.class)
public class SupportTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** General, font size: dragging the bar to its last stop stores level 3 and resizes the preview. */
    @Test
    public void chatTextSize() {
        UserSettingActivity settings = Me.settings(Ui.newUser("Fen"));
        CommonSettingActivity common = Me.open(settings, R.id.common_rl, CommonSettingActivity.class);
        FontSizeSettingActivity font = Me.open(common, R.id.font_size_rl, FontSizeSettingActivity.class);
        TextRatingBar bar = font.findViewById(R.id.textRatingBar);
        TextView preview = font.findViewById(R.id.tx1);
        float before = preview.getTextSize();
        float density = font.getResources().getDisplayMetrics().density;
        float x = bar.getWidth() - 30 * density;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(3, SPUtils.getInstance().getInt(MeChatUtils.RAT_SETTING, 1));
        assertNotEquals(before, preview.getTextSize(), 0.01);
        SPUtils.getInstance().putInt(MeChatUtils.RAT_SETTING, 1);
    }

    /** General, storage: the cache size and phone space are shown; "clear" empties the cache. */
    @Test
    public void storageAndCache() throws IOException {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        UserSettingActivity settings = Me.settings(Ui.newUser("Sid"));
        File cached = new File(settings.getCacheDir(), "pictures/one.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        CommonSettingActivity common = Me.open(settings, R.id.common_rl, CommonSettingActivity.class);
        MemorySpaceActivity storage = Me.open(common, R.id.memory_space_rl, MemorySpaceActivity.class);
        assertTrue(((TextView) storage.findViewById(R.id.textAlreadyUse)).getText().toString().endsWith("KB"));
        assertNotEquals("0.00KB", ((TextView) storage.findViewById(R.id.textAlreadyUse)).getText().toString());

        Ui.click(storage, R.id.textMemoryClear);
        assertFalse(cached.exists());
        assertEquals("0KB", ((TextView) storage.findViewById(R.id.textAlreadyUse)).getText().toString());
    }

    /** Settings, upload log, send: the zipped log of the app's requests reaches the server. */
    @Test
    public void sendDiagnosticLog() {
        String phone = Ui.newUser("Dag");
        UserSettingActivity settings = Me.settings(phone);
        LogUploadActivity upload = Me.open(settings, R.id.log_upload, LogUploadActivity.class);
        Ui.click(upload, R.id.tv_right);
        Ui.waitUntil("the upload", () -> upload.getString(R.string.Upload_the_log_successfully).equals(Ui.toast()));
        List<String> names = Me.SETTINGS.uploadedLog(Ui.SERVER.uidOf(phone));
        assertTrue(String.valueOf(names), names.stream().anyMatch(name -> name.endsWith(LogHelper.FILE_NAME)));
    }

    /** Settings, help: not yet a member, the join screen joins the help group and opens its chat. */
    @Test
    public void joinHelpGroup() {
        String phone = Ui.newUser("Hal");
        UserSettingActivity settings = Me.settings(phone);
        AddHelpGroupActivity join = Me.open(settings, R.id.help_rl, AddHelpGroupActivity.class);
        assertEquals("Help and support", ((TextView) join.findViewById(R.id.tv_group_name)).getText().toString());
        Ui.click(join, R.id.tv_join);
        Intent chat = Me.nextScreen();
        assertEquals(ImChatActivity.class.getName(), chat.getComponent().getClassName());
        long group = Me.SETTINGS.helpGroupId();
        assertTrue(Ui.SERVER.groupMembers(group).contains(Ui.SERVER.uidOf(phone)));

        // a member now: the help row opens the group chat directly
        Ui.click(settings, R.id.help_rl);
        Intent again = Me.nextScreen();
        assertEquals(ImChatActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(String.valueOf(group), again.getStringExtra("data"));
        assertTrue(again.getBooleanExtra("isGroup", false));
    }

    /** About, help: the articles come from the server, one opens; feedback is refused empty and then sent. */
    @Test
    public void helpArticlesAndFeedback() {
        UserSettingActivity settings = Me.settings(Ui.newUser("Ada"));
        AboutAppActivity about = Me.open(settings, R.id.about_rl, AboutAppActivity.class);
        HelpAndFeedListActivity help = Me.open(about, R.id.rl_help, HelpAndFeedListActivity.class);
        ListView list = help.findViewById(R.id.lv);
        Ui.waitUntil("the articles", () -> list.getChildCount() == 2);
        TextView title = Me.text(list, "How do I change my password?");
        Ui.click(list.getChildAt(1));
        HelpAndFeedDetailActivity article = Ui.next(HelpAndFeedDetailActivity.class);
        Ui.waitUntil("the article", () -> Me.text(article, "Settings, account security, change password.") != null);
        assertEquals(title.getText(), ((TextView) article.findViewById(R.id.center_title)).getText());

        HelpAndFeedEditActivity feedback = Me.open(help, R.id.tv_right, HelpAndFeedEditActivity.class);
        Ui.type(feedback, R.id.et, "   ");
        Ui.click(feedback, R.id.tv_submit);
        assertEquals(feedback.getString(R.string.fankuineirongkong), Ui.toast());
        Ui.type(feedback, R.id.et, " The dark mode is too dark ");
        Ui.click(feedback, R.id.tv_submit);
        Ui.waitUntil("the feedback to be sent", feedback::isFinishing);
        assertTrue(Me.SETTINGS.feedback().contains("The dark mode is too dark"));
    }
}
