package com.daltenor.mechat.ui.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentFailuredActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentReviewActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Applying for a role and its review. */
@RunWith(ServerTestRunner.class)
public class ApplyTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * Me tab, apply, payee agent; a blank shop name is refused on the phone; the form
     * reaches the server and the review page opens while the chooser closes. The row then reads
     * "pending" and opens the review page; after the platform rejects it, the rejection page offers
     * a new application, where a merchant form without a website is refused before it is sent.
     */
    @Test
    public void applyThenSeeReviewAndReapplyAfterRejection() {
        String phone = Ui.newUser("Agnes");
        MainActivity main = Ui.logIn(phone);
        long uid = Ui.myUid();
        View apply = RolesUi.meRow(main, R.id.rel_apply);
        assertEquals(main.getString(R.string.Apply), RolesUi.text(main, R.id.tx_apply));
        Ui.click(apply);
        ApplyAgentActivity chooser = Ui.next(ApplyAgentActivity.class);
        Ui.click(chooser, R.id.tv_applyReceiveAgent);
        ApplyInActivity form = Ui.next(ApplyInActivity.class);
        assertEquals(form.getString(R.string.Apply_to_be_the_payee_agent), RolesUi.text(form, R.id.center_title));
        assertEquals("Agnes", RolesUi.text(form, R.id.et_username));
        Ui.click(form, R.id.tv_submit);
        assertEquals(form.getString(R.string.mingchgkong), Ui.toast());

        Ui.type(form, R.id.et_name, "Agnes Pay Desk");
        Ui.type(form, R.id.et_qq, "5551234");
        RolesUi.fillBank(form, "Bank of Example", "6222000011112222", "Agnes Doe");
        Ui.click(form, R.id.tv_submit);
        Ui.next(ApplyAgentReviewActivity.class);
        assertTrue(form.isFinishing());
        assertTrue(chooser.isFinishing());
        JSONObject sent = JSON.parseObject(Ui.SERVER.roles().application(uid));
        assertEquals(1, sent.getIntValue("role"));
        JSONObject fields = sent.getJSONObject("form");
        assertEquals("Agnes Pay Desk", fields.getString("shopName"));
        assertEquals("Agnes", fields.getString("name"));
        assertEquals(phone, fields.getString("phoneNumber"));
        assertEquals("5551234", fields.getString("qq"));
        assertEquals("6222000011112222", fields.getJSONArray("bankAccounts").getJSONObject(0).getString("bankAccountNo"));

        Ui.click(apply);
        Ui.next(ApplyAgentReviewActivity.class);
        assertEquals(main.getString(R.string.Pending_Review), RolesUi.text(main, R.id.tx_apply));

        Ui.SERVER.roles().review(uid, false);
        Ui.click(apply);
        ApplyAgentFailuredActivity failed = Ui.next(ApplyAgentFailuredActivity.class);
        assertEquals(main.getString(R.string.Unapprove), RolesUi.text(main, R.id.tx_apply));
        Ui.click(failed, R.id.tv_reapply);
        ApplyAgentActivity again = Ui.next(ApplyAgentActivity.class);
        assertTrue(failed.isFinishing());
        Ui.click(again, R.id.tv_applyToMerchants);
        ApplyInActivity merchant = Ui.next(ApplyInActivity.class);
        assertEquals(View.VISIBLE, merchant.findViewById(R.id.ll_container_websit).getVisibility());
        Ui.type(merchant, R.id.et_name, "Agnes Bakery");
        RolesUi.fillBank(merchant, "City Bank", "6222000033334444", "Agnes Doe");
        Ui.click(merchant, R.id.tv_submit);
        assertEquals(merchant.getString(R.string.Please_complete_the_basic_information), Ui.toast());
        assertEquals(1, JSON.parseObject(Ui.SERVER.roles().application(uid)).getIntValue("role"));

        Ui.type(merchant, R.id.et_website, Ui.SERVER.url() + "/shop/agnes");
        Ui.click(merchant, R.id.tv_submit);
        Ui.next(ApplyAgentReviewActivity.class);
        JSONObject second = JSON.parseObject(Ui.SERVER.roles().application(uid));
        assertEquals(3, second.getIntValue("role"));
        assertEquals(0, second.getIntValue("status"));
        assertEquals(Ui.SERVER.url() + "/shop/agnes", second.getJSONObject("form").getString("webUrl"));
        assertEquals(String.valueOf(uid), second.getJSONObject("form").getString("extra"));
    }
}
