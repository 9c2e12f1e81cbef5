package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.audio.AudioPlayer;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.login.LoginActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyPasswordActivity;
import com.daltenor.mechat.ui.activity.setting.AccountSecurityActivity;
import com.daltenor.mechat.ui.activity.setting.BlackListActivity;
import com.daltenor.mechat.ui.activity.setting.CommonSettingActivity;
import com.daltenor.mechat.ui.activity.setting.FriendVerifyActivity;
import com.daltenor.mechat.ui.activity.setting.LanguageActivity;
import com.daltenor.mechat.ui.activity.setting.NewMessageSettingActivity;
import com.daltenor.mechat.ui.activity.setting.PrivacyActivity;
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity;
import com.daltenor.mechat.util.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The settings screens reached from the me tab: account, privacy, alerts, blacklist, language, log out. */
@RunWith(ServerTestRunner.class)
public class SettingsTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * Me tab, settings, account security, change password: the fields are checked in order,
     * a wrong old password is refused by the server, the right one changes it and the login opens.
     */
    @Test
    public void changePassword() {
        String phone = Ui.newUser("Pat");
        UserSettingActivity settings = Me.settings(phone);
        AccountSecurityActivity security = Me.open(settings, R.id.accout_security_rl, AccountSecurityActivity.class);
        assertEquals(phone, ((TextView) security.findViewById(R.id.im_phone)).getText().toString());
        ModifyPasswordActivity change = Me.open(security, R.id.modify_password, ModifyPasswordActivity.class);

        Ui.click(change, R.id.btnSaveNewPassword);
        assertEquals(change.getString(R.string.input_old_password), Ui.toast());
        Ui.type(change, R.id.register_pwd_et, "wrong1");
        Ui.type(change, R.id.password, "abc");
        Ui.click(change, R.id.btnSaveNewPassword);
        assertEquals(change.getString(R.string.Password_restrictions), Ui.toast());
        Ui.type(change, R.id.password, "newpass7");
        Ui.type(change, R.id.rePassword, "newpass8");
        Ui.click(change, R.id.btnSaveNewPassword);
        assertEquals(change.getString(R.string.password_none), Ui.toast());

        Ui.type(change, R.id.rePassword, "newpass7");
        Ui.click(change, R.id.btnSaveNewPassword);
        Ui.waitUntil("the server's refusal", () -> "wrong old password".equals(Ui.toast()));
        assertFalse(change.isFinishing());

        Ui.type(change, R.id.register_pwd_et, Ui.PASSWORD);
        Ui.click(change, R.id.btnSaveNewPassword);
        Intent login = Me.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(Me.SETTINGS.passwordIs(Ui.SERVER.uidOf(phone), "newpass7"));
        assertEquals("", ConfigInfo.getUid());
    }

    /** The five new-message switches are stored at once and shown again on the next visit. */
    @Test
    public void newMessageAlerts() {
        UserSettingActivity settings = Me.settings(Ui.newUser("Nia"));
        NewMessageSettingActivity alerts = Me.open(settings, R.id.new_message_rl, NewMessageSettingActivity.class);
        Ui.click(alerts, R.id.cb_newMsg);
        Ui.click(alerts, R.id.cb_vibration);
        assertTrue(SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_NEW_MSG, false));
        assertTrue(SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_VIBRATION, false));
        assertFalse(SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_VOICE, false));

        alerts.finish();
        NewMessageSettingActivity again = Me.open(settings, R.id.new_message_rl, NewMessageSettingActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_newMsg)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_voiceTip)).isChecked());
        Ui.click(again, R.id.cb_newMsg);
        assertFalse(SPUtils.getInstance().getBoolean(MeChatUtils.IS_OPEN_NEW_MSG, true));
    }

    /** Privacy, friend verification: "allow all" is saved on the server and read back from it. */
    @Test
    public void friendVerification() {
        String phone = Ui.newUser("Fay");
        long uid = Ui.SERVER.uidOf(phone);
        UserSettingActivity settings = Me.settings(phone);
        PrivacyActivity privacy = Me.open(settings, R.id.rel_privacy, PrivacyActivity.class);
        FriendVerifyActivity verify = Me.open(privacy, R.id.rel_friendVerify, FriendVerifyActivity.class);
        Ui.settle();    // the page's load of the setting, which would set the marks back after the tap
        assertEquals(View.VISIBLE, verify.findViewById(R.id.img_needVerify).getVisibility());

        Ui.click(verify, R.id.rel_allowAll);
        Ui.click(verify, R.id.tv_right);
        Ui.waitUntil("the choice to be saved", verify::isFinishing);
        assertTrue(Me.SETTINGS.addsWithoutApproval(uid));

        FriendVerifyActivity again = Me.open(privacy, R.id.rel_friendVerify, FriendVerifyActivity.class);
        Ui.waitUntil("the setting from the server", () -> again.findViewById(R.id.img_allowAll).getVisibility() == View.VISIBLE);
        Ui.click(again, R.id.rel_needVerify);
        Ui.click(again, R.id.tv_right);
        Ui.waitUntil("the choice to be saved", again::isFinishing);
        assertFalse(Me.SETTINGS.addsWithoutApproval(uid));
    }

    /** The blacklist comes from the server; taking someone off it asks first, then empties the list. */
    @Test
    public void blacklist() {
        String phone = Ui.newUser("Bo");
        long uid = Ui.SERVER.uidOf(phone);
        long pest = Ui.SERVER.uidOf(Ui.newUser("Pest"));
        Me.SETTINGS.putOnBlacklist(uid, pest);
        UserSettingActivity settings = Me.settings(phone);
        BlackListActivity list = Me.open(settings, R.id.black_list_rl, BlackListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_contact);
        Ui.waitUntil("the blacklist", () -> rows.getChildCount() == 1);
        assertEquals("Pest", ((TextView) rows.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());

        Ui.click(rows.getChildAt(0));
        Ui.click(Me.dialog().findViewById(R.id.txSure));
        Ui.waitUntil("the row to go", () -> rows.getChildCount() == 0);
        assertTrue(Me.SETTINGS.blacklist(uid).isEmpty());
    }

    /**
     * General settings: the earpiece switch is stored for voice playback; a new
     * language is saved, the main screen restarts on a cleared task and shows it, and requests
     * name it in their header; the language screen confirmed again without a tap keeps it.
     */
    @Test
    public void generalSettingsEarpieceAndLanguage() {
        String phone = Ui.newUser("Lin");
        UserSettingActivity settings = Me.settings(phone);
        CommonSettingActivity common = Me.open(settings, R.id.common_rl, CommonSettingActivity.class);
        Ui.click(common, R.id.isReceiver);
        assertTrue(SPUtils.getInstance().getBoolean(MeChatUtils.IS_RECEIVER, false));
        assertTrue(AudioPlayer.earpieceMode); // what voice playback reads

        LanguageActivity language = Me.open(common, R.id.language_select_rl, LanguageActivity.class);
        RecyclerView rows = language.findViewById(R.id.rv_language);
        Ui.waitUntil("the languages", () -> rows.getChildCount() == 3);
        // the first row is the system language, named in the device's own language
        Ui.click(rows.getChildAt(1).findViewById(R.id.rel_language));
        Ui.click(language, R.id.tv_right);
        assertEquals("zh_CN", LanguageUtil.getLocalLanguage());
        Intent main = Me.nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(language.isFinishing());
        MainActivity restarted = Ui.open(main);
        assertEquals("我", ((TextView) restarted.findViewById(R.id.tv_tab_me)).getText().toString());
        Ui.waitUntil("a request in Chinese", () -> "zh_CN".equals(Me.SETTINGS.language(Ui.SERVER.uidOf(phone))));

        // from the restarted main screen back to the language screen: confirmed with no row tapped
        Ui.click(Me.meTab(restarted), R.id.user_setting);
        CommonSettingActivity again = Me.open(Ui.next(UserSettingActivity.class), R.id.common_rl, CommonSettingActivity.class);
        LanguageActivity unchanged = Me.open(again, R.id.language_select_rl, LanguageActivity.class);
        Ui.clearStarted();
        Ui.click(unchanged, R.id.tv_right);
        assertEquals("zh_CN", LanguageUtil.getLocalLanguage());
        assertNull("no restart", shadowOf(Ui.app()).getNextStartedActivity());
        assertTrue(unchanged.isFinishing());
        LanguageUtil.saveLanguage("");
        MeChatApp.getInstance().updateLocale();
    }

    /** Log out: the login opens on a cleared task and the stored session is gone. */
    @Test
    public void logOut() {
        UserSettingActivity settings = Me.settings(Ui.newUser("Lou"));
        Ui.clearStarted();
        Ui.click(settings, R.id.logout_rl);
        Intent login = Me.nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // clearing needs both
        assertEquals(task, login.getFlags() & task);
        assertEquals("", ConfigInfo.getUid());
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(Ui.app()).getNextStartedActivity());
    }
}
