package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChargeActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupWalletActivity;
import com.daltenor.mechat.ui.activity.chatgroup.JoinGroupChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A paid group: its fee (J80), a paid join (J67), the group wallet (J81). */
@RunWith(ServerTestRunner.class)
public class GroupMoneyTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    private static GroupManagerActivity openManage(String owner, long group) {
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(owner, group));
        Ui.waitUntil("the management row", () -> info.findViewById(R.id.group_manage).getVisibility() == View.VISIBLE);
        Ui.click(info, R.id.group_manage);
        GroupManagerActivity manage = Ui.next(GroupManagerActivity.class);
        Ui.waitUntil("the owner's rows", () -> manage.findViewById(R.id.rl_group_charge_set).getVisibility() == View.VISIBLE);
        return manage;
    }

    /**
     * J80: the owner sets a 5.00 entry fee, 3.00 a quarter, reopens and saves them again; J67: Eve joins by the group's code and
     * pays the entry fee from her balance; J81: the owner's group wallet shows it with her row.
     */
    @Test
    public void paidGroupFeeJoinAndWallet() {
        String ann = Ui.newUser("Ann"), eve = Ui.newUser("Eve");
        long group = Ui.SERVER.createGroup(Groups.uid(ann));
        GroupManagerActivity manage = openManage(ann, group);
        Ui.click(manage, R.id.rl_group_charge_set);
        GroupChargeActivity charge = Ui.next(GroupChargeActivity.class);
        Ui.waitUntil("the group's settings (monthly)", () -> ((CompoundButton) charge.findViewById(R.id.rb_1)).isChecked());
        Ui.click(charge, R.id.switch_open);
        Ui.type(charge, R.id.edt_first_charge, "5");
        Ui.click(charge, R.id.rb_2);
        Ui.type(charge, R.id.edt_period_charge, "3");
        Ui.click(charge, R.id.tv_right);
        Ui.waitUntil("the fee on the server", () -> Groups.settings(group).getIntValue("openGroupFee") == 1);
        Ui.click(manage, R.id.rl_group_charge_set);
        GroupChargeActivity reopened = Ui.next(GroupChargeActivity.class);
        Ui.waitUntil("the stored fee", () -> ((CompoundButton) reopened.findViewById(R.id.switch_open)).isChecked());
        assertEquals("5", ((EditText) reopened.findViewById(R.id.edt_first_charge)).getText().toString());
        assertEquals("3", ((EditText) reopened.findViewById(R.id.edt_period_charge)).getText().toString());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.rb_2)).isChecked());
        Ui.click(reopened, R.id.tv_right);
        Ui.waitUntil("saved again", reopened::isFinishing);
        JSONObject fee = Groups.settings(group);
        assertEquals(0, fee.getBigDecimal("fistInFee").compareTo(new java.math.BigDecimal("5")));
        assertEquals(0, fee.getBigDecimal("cycleFee").compareTo(new java.math.BigDecimal("3")));
        assertEquals(2, fee.getIntValue("feeCycleType"));
        Ui.logOut();

        // J67 (paid): the scanner's intent for the group's invite code (as in its QR code); Eve pays 5.00 of her 20.00
        Ui.SERVER.setBalance(Groups.uid(eve), "20");
        Ui.logIn(eve);
        String code = Groups.settings(group).getString("code");
        Intent scanned = new Intent(Ui.app(), JoinGroupChatActivity.class).putExtra("str1Key", String.valueOf(group))
                .putExtra("str2Key", code).putExtra("str3Key", 5.0);
        JoinGroupChatActivity join = Ui.open(scanned);
        Ui.click(join, R.id.confirm_join_group);
        Ui.next(ImChatActivity.class);
        assertTrue(Ui.SERVER.groupMembers(group).contains(Groups.uid(eve)));
        Ui.logOut();

        // J81: the owner's wallet and its ledger
        GroupManagerActivity again = openManage(ann, group);
        Ui.waitUntil("the wallet row", () -> again.findViewById(R.id.rl_group_wallet).getVisibility() == View.VISIBLE);
        Ui.click(again, R.id.rl_group_wallet);
        GroupWalletActivity wallet = Ui.next(GroupWalletActivity.class);
        Ui.waitUntil("the balance", () -> "\uffe55.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_balance)).getText()));
        Ui.waitUntil("the ledger", () -> "5.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_jieyu)).getText()));
    }
}
