package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import com.daltenor.mechat.ui.popwindow.GroupFeePopup;
import com.daltenor.mechat.ui.view.paykey.SecurityPasswordEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** A paid group: its fee, a paid join, the fee popup in the chat, the group wallet. */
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

    /** The group chat's fee popup, once the chat's speak status has come in. */
    private static Dialog feePopup() {
        Dialog[] shown = new Dialog[1];
        Ui.waitUntil("the fee popup", () -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof GroupFeePopup && shown[0].isShowing());
        return shown[0];
    }

    /**
     * The owner sets a 5.00 entry fee, 3.00 a quarter, reopens and saves them again; Eve
     * joins by the group's code and pays the entry fee from her balance, and her chat asks no fee;
     * Bob, a member from before, pays it in the chat's fee popup; the owner's group wallet
     * shows both; Cat leaves through the popup's exit.
     */
    @Test
    public void paidGroupFeeJoinAndWallet() {
        String ann = Ui.newUser("Ann"), eve = Ui.newUser("Eve"), bob = Ui.newUser("Bob"), cat = Ui.newUser("Cat");
        long group = Ui.SERVER.createGroup(Groups.uid(ann), Groups.uid(bob), Groups.uid(cat));
        GroupManagerActivity manage = openManage(ann, group);
        GroupChargeActivity charge = Groups.feeOn(manage, "5");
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

        // paid join: the scanner's intent for the group's invite code (as in its QR code); Eve pays 5.00 of her 20.00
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
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof GroupFeePopup));
        assertEquals("15.00", Ui.SERVER.balance(Groups.uid(eve)));

        // Bob was in the group before the fee; his chat asks the entry fee, paid with his pay password
        Ui.SERVER.setBalance(Groups.uid(bob), "20");
        Ui.SERVER.setPayPassword(Groups.uid(bob), "123456");
        Groups.openGroupChat(bob, group);
        Dialog popup = feePopup();
        assertEquals("Total: 5.00 yuan", ((TextView) popup.findViewById(R.id.tv_payTotal)).getText().toString());
        Ui.click(popup.findViewById(R.id.btn_pay));
        Dialog[] password = new Dialog[1];
        Ui.waitUntil("the payment password dialog", () -> (password[0] = ShadowDialog.getLatestDialog()) != null
                && password[0].isShowing() && password[0].findViewById(R.id.security_linear) != null);
        ((SecurityPasswordEditText) password[0].findViewById(R.id.security_linear)).getmEditText().setText("123456");
        Ui.waitUntil("the fee paid", () -> !popup.isShowing() && "15.00".equals(Ui.SERVER.balance(Groups.uid(bob))));
        Ui.logOut();

        // the owner's wallet and its ledger
        GroupManagerActivity again = openManage(ann, group);
        Ui.waitUntil("the wallet row", () -> again.findViewById(R.id.rl_group_wallet).getVisibility() == View.VISIBLE);
        Ui.click(again, R.id.rl_group_wallet);
        GroupWalletActivity wallet = Ui.next(GroupWalletActivity.class);
        Ui.waitUntil("the balance", () -> "\uffe510.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_balance)).getText()));
        Ui.waitUntil("the ledger", () -> "10.00".contentEquals(((TextView) wallet.findViewById(R.id.tv_jieyu)).getText()));
        Ui.logOut();

        // Cat, who owes the fee too, leaves the group from the popup
        ImChatActivity chat = Groups.openGroupChat(cat, group);
        Ui.click(feePopup().findViewById(R.id.tv_exit));
        Ui.waitUntil("Cat out of the group", () -> chat.isFinishing() && !Ui.SERVER.groupMembers(group).contains(Groups.uid(cat)));
    }
}
