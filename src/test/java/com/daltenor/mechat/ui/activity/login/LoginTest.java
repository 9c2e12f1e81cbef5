package com.daltenor.mechat.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.RemoteAction;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.mine.CountryActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and session. */
@RunWith(ServerTestRunner.class)
public class LoginTest {

    @After
    public void endSession() {
        Ui.logOut();
        // the login screen reopens in the way last used (logInWithAccountNumber leaves account login behind)
        SPUtils.getInstance().putInt(MeChatUtils.KEY_LOGIN_WAY, 0);
    }

    /** Phone, next, password, log in: the main screen opens with the stored session. */
    @Test
    public void logInWithPhoneAndPassword() {
        String phone = Ui.newUser("Ann");
        Ui.logIn(phone);
        assertEquals(String.valueOf(Ui.SERVER.uidOf(phone)), ConfigInfo.getUid());
        // the session goes to the signal service by a broadcast that only this app receives
        Intent syn = null;
        for (Intent sent : shadowOf(Ui.app()).getBroadcastIntents()) if (RemoteAction.SYN_ID.equals(sent.getAction())) syn = sent;
        assertEquals(Ui.app().getPackageName(), syn.getPackage());
    }

    /** The password login's checks: a number of the wrong length, an empty password, a password the server refuses. */
    @Test
    public void passwordLoginRefusesBadInput() {
        String phone = Ui.newUser("Bob");
        LoginActivity login = Ui.startToLogin();
        Ui.type(login, R.id.txPhoneNumber, "12345");
        Ui.click(login, R.id.mStepNext);
        assertEquals(text(R.string.The_phone_number_is_not_legal), Ui.toast());
        assertEquals(View.GONE, login.findViewById(R.id.step_two).getVisibility());

        passwordStep(login, phone);
        Ui.click(login, R.id.mToLogin);
        assertEquals(text(R.string.The_password_cannot_be_empty), Ui.toast());

        Ui.type(login, R.id.input_password, "not-" + Ui.PASSWORD);
        Ui.click(login, R.id.mToLogin);
        Ui.waitUntil("the refusal", () -> "wrong account or password".equals(Ui.toast()));
        for (Intent started; (started = shadowOf(Ui.app()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertEquals("", ConfigInfo.getUid());
    }

    /** Switch to account login; an account of 5-12 characters is checked, then account and password log in. */
    @Test
    public void logInWithAccountNumber() {
        String phone = Ui.newUser("Cat");
        String account = String.valueOf(Ui.SERVER.uidOf(phone));
        LoginActivity login = Ui.startToLogin();
        Ui.click(login, R.id.tv_switchLoginType);
        assertEquals(View.VISIBLE, login.findViewById(R.id.lin_accountLogin).getVisibility());
        Ui.type(login, R.id.et_inputAccount, "1234");
        Ui.click(login, R.id.mStepNext);
        assertEquals(text(R.string.zhanghaobuhefa), Ui.toast());
        assertEquals(View.GONE, login.findViewById(R.id.step_two).getVisibility());

        Ui.type(login, R.id.et_inputAccount, account);
        Ui.click(login, R.id.mStepNext);
        assertEquals(View.VISIBLE, login.findViewById(R.id.step_two).getVisibility());
        Ui.type(login, R.id.input_password, Ui.PASSWORD);
        Ui.bindSignalService();
        Ui.click(login, R.id.mToLogin);
        Ui.next(MainActivity.class);
        assertEquals(account, ConfigInfo.getUid());
    }

    /** From the password step to code login; an empty or wrong code is refused, the SMS code logs in. */
    @Test
    public void logInWithSmsCode() {
        String phone = Ui.newUser("Dan");
        LoginActivity login = Ui.startToLogin();
        passwordStep(login, phone);
        Ui.click(login, R.id.btnCodeLogin);
        CodeLoginActivity codeLogin = Ui.next(CodeLoginActivity.class);
        Ui.click(codeLogin, R.id.mToLogin);
        assertEquals(text(R.string.The_captcha_cannot_be_empty), Ui.toast());

        Ui.click(codeLogin, R.id.btn_get_code);
        Ui.waitUntil("the SMS code", () -> Ui.SERVER.smsCode(phone) != null);
        Ui.type(codeLogin, R.id.input_code, wrong(Ui.SERVER.smsCode(phone)));
        Ui.click(codeLogin, R.id.mToLogin);
        Ui.waitUntil("the refusal", () -> "wrong verification code".equals(Ui.toast()));

        Ui.type(codeLogin, R.id.input_code, Ui.SERVER.smsCode(phone));
        Ui.bindSignalService();
        Ui.click(codeLogin, R.id.mToLogin);
        Ui.next(MainActivity.class);
        assertEquals(String.valueOf(Ui.SERVER.uidOf(phone)), ConfigInfo.getUid());
        assertTrue(codeLogin.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** The area row opens the country list from the server; a typed filter, a tap, and the login screen shows it. */
    @Test
    public void pickCountry() {
        LoginActivity login = Ui.startToLogin();
        Ui.click(login, R.id.tx_address_select);
        Intent pick = screenIntent();
        CountryActivity countries = Ui.open(pick);
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        Ui.waitUntil("the countries", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        Ui.type(countries, R.id.et_input, "Jap");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Ui.click(list.getChildAt(0));
        assertTrue(countries.isFinishing());

        ShadowActivity result = shadowOf(countries);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(login).receiveResult(pick, result.getResultCode(), result.getResultIntent());
        assertTrue(((TextView) login.findViewById(R.id.txArea)).getText().toString().endsWith("Japan"));
        assertEquals("+81", ((TextView) login.findViewById(R.id.tx_country_number)).getText().toString());
    }

    /**
     * An unknown number goes from login to registration; the form checks the password, the
     * code screen refuses a wrong code, the SMS code registers and the new account is logged in.
     */
    @Test
    public void registerNewAccount() {
        String phone = Ui.newPhone();
        LoginActivity login = Ui.startToLogin();
        Ui.type(login, R.id.txPhoneNumber, phone);
        Ui.click(login, R.id.mStepNext);
        RegisterActivity register = Ui.next(RegisterActivity.class);
        assertEquals(phone, ((EditText) register.findViewById(R.id.txPhoneNumber)).getText().toString());
        Ui.type(register, R.id.register_user_nick_name_et, "Gil");
        Ui.type(register, R.id.register_pwd_et, "12345");
        Ui.click(register, R.id.register_next);
        assertEquals(text(R.string.Password_restrictions), Ui.toast());

        Ui.type(register, R.id.register_pwd_et, "newpass1");
        Ui.click(register, R.id.register_next);
        MailCodeValidActivity codeScreen = Ui.next(MailCodeValidActivity.class);
        String code = Ui.SERVER.smsCode(phone);
        Ui.type(codeScreen, R.id.input_password, wrong(code));
        Ui.click(codeScreen, R.id.mToLogin);
        Ui.waitUntil("the refusal", () -> "wrong verification code".equals(Ui.toast()));
        assertEquals(0, Ui.SERVER.uidOf(phone));

        Ui.type(codeScreen, R.id.input_password, code);
        Ui.bindSignalService();
        Ui.click(codeScreen, R.id.mToLogin);
        Intent again = Ui.nextIntent();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // the screens before are cleared
        assertEquals(task, again.getFlags() & task);
        Ui.open(again);
        Ui.next(MainActivity.class);
        long uid = Ui.SERVER.uidOf(phone);
        assertEquals("Gil", Ui.SERVER.nickName(uid));
        assertEquals(String.valueOf(uid), ConfigInfo.getUid());
    }

    /** The registration screen's agreement link opens the web screen on the agreement page. */
    @Test
    public void readUserAgreement() {
        LoginActivity login = Ui.startToLogin();
        Ui.click(login, R.id.register_tv);
        RegisterActivity register = Ui.next(RegisterActivity.class);
        Ui.click(register, R.id.register_agreement);
        WebActivity web = Ui.next(WebActivity.class);
        assertEquals(text(R.string.agreement), ((TextView) web.findViewById(R.id.center_title)).getText().toString());
        String page = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(ApiConfig.URL_USER_AGREEMENT, page);
        assertTrue(page.startsWith(Ui.SERVER.url() + "/"));
    }

    /**
     * "Forgot password" from the password step; a mismatched repeat and a wrong code are
     * refused, the SMS code sets the new password, which comes back filled in and logs in.
     */
    @Test
    public void resetForgottenPassword() {
        String phone = Ui.newUser("Hal");
        LoginActivity login = Ui.startToLogin();
        passwordStep(login, phone);
        Ui.click(login, R.id.forget_passwrod);
        Intent reset = screenIntent();
        FindPasswordActivity find = Ui.open(reset);
        Ui.click(find, R.id.btn_get_code);
        Ui.waitUntil("the SMS code", () -> Ui.SERVER.smsCode(phone) != null);
        Ui.settle();    // the app's answer to the code request, whose toast comes first
        String code = Ui.SERVER.smsCode(phone);
        Ui.type(find, R.id.verify_code, code);
        Ui.type(find, R.id.password, "newpass1");
        Ui.type(find, R.id.rePassword, "newpass2");
        Ui.click(find, R.id.btnSaveNewPassword);
        assertEquals(text(R.string.password_none), Ui.toast());

        Ui.type(find, R.id.rePassword, "newpass1");
        Ui.type(find, R.id.verify_code, wrong(code));
        Ui.click(find, R.id.btnSaveNewPassword);
        Ui.waitUntil("the refusal", () -> "wrong verification code".equals(Ui.toast()));

        Ui.type(find, R.id.verify_code, code);
        Ui.click(find, R.id.btnSaveNewPassword);
        Ui.waitUntil("the reset", find::isFinishing);
        ShadowActivity result = shadowOf(find);
        shadowOf(login).receiveResult(reset, result.getResultCode(), result.getResultIntent());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.input_password)).getText().toString());
        Ui.bindSignalService();
        Ui.click(login, R.id.mToLogin);
        Ui.next(MainActivity.class);
        assertEquals(String.valueOf(Ui.SERVER.uidOf(phone)), ConfigInfo.getUid());
    }

    /**
     * The server expires the login; the "me" tab's request is answered "login expired": the
     * tab asks for login, the SDK broadcasts it, MainReceiver closes the screens and opens login,
     * which ends the session.
     */
    @Test
    public void expiredLoginSendsBackToLogin() {
        String phone = Ui.newUser("Ida");
        MainActivity main = Ui.logIn(phone);
        Ui.SERVER.expireSessions(Ui.myUid());
        Ui.click(main, R.id.tv_tab_me);
        String reason = text(R.string.edge_out_token_tiem_out);
        // the me tab's reload asks for the login screen by its action, then the receiver opens it
        Intent asked = Ui.nextIntent();
        while (!LoginActivity.class.getName().equals(asked.getAction())) asked = Ui.nextIntent();
        assertTrue(asked.getBooleanExtra("EDGE_OUT", false));
        Intent back;
        do {
            back = screenIntent();
        } while (!reason.equals(back.getStringExtra("EDGE_OUT_TAG")));
        assertTrue(main.isFinishing());
        Ui.open(back);
        assertTrue(ShadowToast.showedToast(reason));
        assertEquals("", ConfigInfo.getUid());
        assertEquals("", ConfigInfo.getToken());
    }

    /** Over the socket: the server signs the user out (close code 4010) and the login screen opens. */
    @Test
    public void signOutBySocketSendsBackToLogin() {
        String phone = Ui.newUser("Jon");
        Ui.logIn(phone);
        Ui.SERVER.signOut(Ui.myUid());
        Intent back;
        do {
            back = Ui.nextIntent();
        } while (!LoginActivity.class.getName().equals(back.getAction()));
        ResolveInfo target = Ui.app().getPackageManager().resolveActivity(back, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        back.setClassName(Ui.app(), target.activityInfo.name);
        Ui.open(back);
        assertTrue(ShadowToast.showedToast(text(R.string.qiangzhixiaxian)));
        assertEquals("", ConfigInfo.getUid());
    }

    /** Types the phone and goes on to the password step. */
    private static void passwordStep(LoginActivity login, String phone) {
        Ui.type(login, R.id.txPhoneNumber, phone);
        Ui.click(login, R.id.mStepNext);
        Ui.waitUntil("the password step", () -> login.findViewById(R.id.step_two).getVisibility() == View.VISIBLE);
    }

    /** The next started screen of the app (a system request, such as for permissions, passed over). */
    private static Intent screenIntent() {
        Intent intent = Ui.nextIntent();
        while (intent.getComponent() == null) intent = Ui.nextIntent();
        return intent;
    }

    private static String wrong(String code) {
        String other = code.substring(1) + (code.charAt(0) == '9' ? '0' : (char) (code.charAt(0) + 1));
        assertNotEquals(code, other);
        return other;
    }

    private static String text(int id) {
        return Ui.app().getString(id);
    }
}
