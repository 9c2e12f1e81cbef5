package com.daltenor.mechat.ui.activity.login;

import static org.junit.Assert.assertEquals;

import com.belralio.im.tools.ConfigInfo;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Login, registration and session (J3-J11). */
@RunWith(ServerTestRunner.class)
public class LoginTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** J3: phone, next, password, log in: the main screen opens with the stored session. */
    @Test
    public void logInWithPhoneAndPassword() {
        String phone = Ui.newUser("Ann");
        Ui.logIn(phone);
        assertEquals(String.valueOf(Ui.SERVER.uidOf(phone)), ConfigInfo.getUid());
    }
}
