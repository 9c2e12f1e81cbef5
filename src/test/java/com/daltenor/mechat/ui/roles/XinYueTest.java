package com.daltenor.mechat.ui.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentReviewActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;
import com.daltenor.mechat.ui.activity.xinyue.XinYueApplyActivity;
import com.daltenor.mechat.ui.fragment.MainMineFragment;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The XinYue account. The me tab offers it only where ChannelIds gives channel 2, which this
 * build's channel name never does; the test starts on the me tab and runs the tab's own steps that
 * channel 2 runs (the status load on resume, the wallet row's web wallet).
 */
@RunWith(ServerTestRunner.class)
public class XinYueTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** Runs one of the me tab's own private steps, as its channel-2 branch does. */
    private static void channelTwoStep(MainActivity main, String step) throws Exception {
        MainMineFragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMineFragment) tab = (MainMineFragment) fragment;
        }
        Method method = MainMineFragment.class.getDeclaredMethod(step);
        method.setAccessible(true);
        method.invoke(tab);
        Ui.idleFor(0);
    }

    /**
     * The XinYue row offers the application; a short password is refused on the phone; the
     * form reaches the server and the review page opens; the row then reads "pending"; once the
     * account is approved the row goes and the wallet opens the XinYue wallet page of the stand-in.
     */
    @Test
    public void applyForXinYueThenOpenItsWallet() throws Exception {
        MainActivity main = RolesUi.logInAs("Xia", 0);
        long uid = Ui.myUid();
        RolesUi.meRow(main, R.id.rel_apply);
        View row = main.findViewById(R.id.rel_apply_xinyue);
        channelTwoStep(main, "loadXinYueStatus");
        Ui.waitUntil("the XinYue row", () -> main.getString(R.string.Apply).equals(RolesUi.text(main, R.id.tv_xinyueApply)));
        assertEquals(View.VISIBLE, row.getVisibility());
        Ui.clearStarted();
        Ui.click(row);
        XinYueApplyActivity form = Ui.next(XinYueApplyActivity.class);
        String phone = Ui.newPhone();
        Ui.type(form, R.id.et_name, "Xia Lin");
        Ui.type(form, R.id.et_telephone, phone);
        Ui.type(form, R.id.et_account, "xialin88");
        Ui.type(form, R.id.et_psw, "short");
        Ui.click(form, R.id.tv_submit);
        assertEquals(form.getString(R.string.Password_restrictions), Ui.toast());
        assertNull(Ui.SERVER.roles().xinYueForm(uid));

        Ui.type(form, R.id.et_psw, "longenough1");
        Ui.click(form, R.id.tv_submit);
        Ui.next(ApplyAgentReviewActivity.class);
        JSONObject sent = JSON.parseObject(Ui.SERVER.roles().xinYueForm(uid));
        assertEquals("Xia Lin", sent.getString("userName"));
        assertEquals(phone, sent.getString("phone"));
        assertEquals("xialin88", sent.getString("account"));
        assertEquals("longenough1", sent.getString("password"));

        channelTwoStep(main, "loadXinYueStatus");
        Ui.waitUntil("the pending row", () -> main.getString(R.string.Pending_Review).equals(RolesUi.text(main, R.id.tv_xinyueApply)));

        Ui.SERVER.roles().reviewXinYue(uid, true, "");
        channelTwoStep(main, "loadXinYueStatus");
        Ui.waitUntil("the row to go", () -> row.getVisibility() == View.GONE);
        Ui.clearStarted();
        channelTwoStep(main, "openXinYuePocket");
        WebActivity wallet = Ui.next(WebActivity.class);
        assertEquals(main.getString(R.string.wallet), RolesUi.text(wallet, R.id.center_title));
        assertEquals(Ui.SERVER.url() + "/xinyue/wallet/" + uid, shadowOf((WebView) wallet.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }
}
