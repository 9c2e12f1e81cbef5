package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleFenXiaoEditActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleJiChaEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Group apps, shared orders and commission rules (J71-J73, J83, J86). */
@RunWith(ServerTestRunner.class)
public class GroupAppsTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** Taps the entry showing this text in the list popup shown last. */
    private static void pick(String text) {
        ListView choices = Groups.popup().findViewById(R.id.lv);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            View item = choices.getAdapter().getView(i, null, choices);
            if (text.contentEquals(((TextView) item.findViewById(R.id.tv)).getText())) {
                Ui.click(item.findViewById(R.id.tv));
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    private static JSONArray rules(long group) {
        return Groups.settings(group).getJSONArray("rules");
    }

    /**
     * J83: the owner, on the rules page, is refused a rule without a mode, creates a
     * level-difference rule, sets its rate and period in its editor, creates a distribution rule
     * and deletes it from its editor.
     */
    @Test
    public void ownerEditsCommissionRules() {
        String ann = Ui.newUser("Ann"), ben = Ui.newUser("Ben");
        long group = Ui.SERVER.createGroup(Groups.uid(ann), Groups.uid(ben));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ann, group));
        Ui.waitUntil("the management row", () -> info.findViewById(R.id.group_manage).getVisibility() == View.VISIBLE);
        Ui.click(info, R.id.group_manage);
        GroupManagerActivity manage = Ui.next(GroupManagerActivity.class);
        Ui.waitUntil("the rules row", () -> manage.findViewById(R.id.rel_setGroupRules).getVisibility() == View.VISIBLE);
        Ui.click(manage, R.id.rel_setGroupRules);
        GroupRuleActivity page = Ui.next(GroupRuleActivity.class);
        Ui.click(page, R.id.tv_add_grade_edit);
        Ui.click(page, R.id.tv_add_grade_add);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Gold");
        Ui.click(dialog.findViewById(R.id.tv_commit));
        Ui.click(page, R.id.tv_add_grade_edit);
        Ui.waitUntil("the grade", () -> Groups.settings(group).getJSONArray("grades").size() == 1);

        // no mode chosen: refused on the spot
        Ui.click(page, R.id.tv_new_create);
        assertEquals(page.getString(R.string.xuanzemoshi), Ui.toast());
        assertEquals(0, rules(group).size());

        // level difference by dividends
        Ui.click(page, R.id.ll_new_model);
        pick(page.getString(R.string.jichamoshi));
        Ui.click(page, R.id.ll_new_way);
        pick(page.getString(R.string.fenhongticheng));
        Ui.click(page, R.id.tv_new_create);
        Ui.waitUntil("the rule", () -> rules(group).size() == 1);
        JSONObject jiCha = rules(group).getJSONObject(0);
        assertEquals("1", jiCha.getString("ruleType"));

        RecyclerView list = page.findViewById(R.id.rv_rule);
        Ui.waitUntil("the rule's row", () -> Groups.rows(list).size() == 1);
        Ui.click(Groups.rows(list).get(0).findViewById(R.id.tv_rule_edit));
        GroupRuleJiChaEditActivity edit = Ui.next(GroupRuleJiChaEditActivity.class);
        ListView rates = edit.findViewById(R.id.lv);
        View rateRow = rates.getAdapter().getView(0, null, rates);
        ((EditText) rateRow.findViewById(R.id.edt_rate)).setText("12.5");
        Ui.click(edit, R.id.ll_withdraw_period);
        pick(edit.getString(R.string.withdraw_month));
        Ui.click(edit, R.id.tv_rule_edit);
        String gradeNo = Groups.settings(group).getJSONArray("grades").getJSONObject(0).getString("gradeNo");
        Ui.waitUntil("the rate and period", () -> "12.5".equals(rules(group).getJSONObject(0).getJSONObject("rates").getString(gradeNo + ":1")));
        assertEquals("2", rules(group).getJSONObject(0).getString("period"));

        // distribution by member fees, then deleted
        Ui.click(page, R.id.ll_new_model);
        pick(page.getString(R.string.fenxiaomoshi));
        Ui.click(page, R.id.ll_new_way);
        pick(page.getString(R.string.qunneihuiyuanfei));
        Ui.click(page, R.id.tv_new_create);
        Ui.waitUntil("the second rule", () -> rules(group).size() == 2);
        Ui.waitUntil("its row", () -> Groups.rows(list).size() == 2);
        Ui.click(Groups.rows(list).get(1).findViewById(R.id.tv_rule_edit));
        GroupRuleFenXiaoEditActivity fenXiao = Ui.next(GroupRuleFenXiaoEditActivity.class);
        Ui.click(fenXiao, R.id.tv_rule_del);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        Ui.waitUntil("the rule gone", () -> rules(group).size() == 1);
        assertEquals("1", rules(group).getJSONObject(0).getString("ruleType"));
    }
}
