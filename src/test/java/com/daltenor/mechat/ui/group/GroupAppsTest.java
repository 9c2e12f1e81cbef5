package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bin.david.form.core.SmartTable;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupAddAPPsActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleFenXiaoEditActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleJiChaEditActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupSetGradeActivity;
import com.daltenor.mechat.ui.activity.chatgroup.JoinGroupChatActivity;
import com.daltenor.mechat.ui.activity.wallet.BillActivity;
import com.daltenor.mechat.ui.activity.wallet.PayCenterActivity;
import com.daltenor.mechat.ui.activity.wallet.WalletActivity;
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity;
import com.daltenor.mechat.ui.fragment.MainSeekFraFragment;
import com.daltenor.mechat.ui.fragment.MainSeekFragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.daltenor.mechat.server.GroupApi;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.FollowOrderSelectGroupActivity;
import android.content.Intent;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Group apps, shared orders and commission rules. */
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
     * The owner, on the rules page, is refused a rule without a mode, creates a
     * level-difference rule on entry fees, sets its two grades' rates and period in its editor (the
     * rule's card shows both), creates a distribution rule, adds and deletes a level in its table,
     * then deletes the rule from its editor. The owner holds the grade, Cyd pays the entry fee,
     * and the owner's bills show the commission in the "not withdrawn" tab and its pending figure.
     */
    @Test
    public void ownerEditsCommissionRules() {
        String ann = Ui.newUser("Ann"), ben = Ui.newUser("Ben"), cyd = Ui.newUser("Cyd");
        long group = Ui.SERVER.createGroup(Groups.uid(ann), Groups.uid(ben));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ann, group));
        Ui.waitUntil("the management row", () -> info.findViewById(R.id.group_manage).getVisibility() == View.VISIBLE);
        Ui.click(info, R.id.group_manage);
        GroupManagerActivity manage = Ui.next(GroupManagerActivity.class);
        Ui.waitUntil("the rules row", () -> manage.findViewById(R.id.rel_setGroupRules).getVisibility() == View.VISIBLE);
        Ui.click(manage, R.id.rel_setGroupRules);
        GroupRuleActivity page = Ui.next(GroupRuleActivity.class);
        Ui.settle();    // the page's own load of the grades, which would drop a grade added before it
        Ui.click(page, R.id.tv_add_grade_edit);
        Ui.click(page, R.id.tv_add_grade_add);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Gold");
        Ui.click(dialog.findViewById(R.id.tv_commit));
        Ui.click(page, R.id.tv_add_grade_add);
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_name)).setText("Silver");
        Ui.click(second.findViewById(R.id.tv_commit));
        Ui.click(page, R.id.tv_add_grade_edit);
        Ui.waitUntil("the grades", () -> Groups.settings(group).getJSONArray("grades").size() == 2);

        // no mode chosen: refused on the spot
        Ui.click(page, R.id.tv_new_create);
        assertEquals(page.getString(R.string.xuanzemoshi), Ui.toast());
        assertEquals(0, rules(group).size());

        // level difference on entry fees
        Ui.click(page, R.id.ll_new_model);
        pick(page.getString(R.string.jichamoshi));
        Ui.click(page, R.id.ll_new_way);
        pick(page.getString(R.string.jinqunfeiyong));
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
        ((EditText) rates.getAdapter().getView(1, null, rates).findViewById(R.id.edt_rate)).setText("10");
        Ui.click(edit, R.id.ll_withdraw_period);
        pick(edit.getString(R.string.withdraw_month));
        Ui.click(edit, R.id.tv_rule_edit);
        String gradeNo = Groups.settings(group).getJSONArray("grades").getJSONObject(0).getString("gradeNo");
        Ui.waitUntil("the rate and period", () -> "12.5".equals(rules(group).getJSONObject(0).getJSONObject("rates").getString(gradeNo + ":1")));
        assertEquals("2", rules(group).getJSONObject(0).getString("period"));
        // back on the rules page, the rule's card shows each grade's rate
        new Instrumentation().callActivityOnResume(page);
        Ui.waitUntil("both grades' rates", () -> Groups.texts(Groups.rows(list).get(0).findViewById(R.id.lv)).matches("12\\.5\\|Gold\\|10\\|Silver\\|"));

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
        // a level added, then deleted from its column title: the rule is saved with one level
        SmartTable<?> table = fenXiao.findViewById(R.id.table);
        tapTable(table, 2, 0);
        tapTable(table, 2, -1);
        Ui.click(fenXiao, R.id.tv_rule_edit);
        Ui.waitUntil("the levels saved", () -> !rules(group).getJSONObject(1).getJSONObject("rates").isEmpty());
        assertEquals(2, rules(group).getJSONObject(1).getJSONObject("rates").size());
        assertTrue(rules(group).getJSONObject(1).getJSONObject("rates").keySet().stream().allMatch(key -> key.endsWith(":1")));
        Ui.click(Groups.rows(list).get(1).findViewById(R.id.tv_rule_edit));
        fenXiao = Ui.next(GroupRuleFenXiaoEditActivity.class);
        Ui.click(fenXiao, R.id.tv_rule_del);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        Ui.waitUntil("the rule gone", () -> rules(group).size() == 1);
        assertEquals("1", rules(group).getJSONObject(0).getString("ruleType"));

        // Ann (Gold, everyone's upline) sets an 8.10 entry fee; Cyd joins paying it: 12.5% of it (1.0125) is Ann's in cents, not withdrawn
        Ui.click(page, R.id.tv_set_grade);
        RecyclerView members = Ui.next(GroupSetGradeActivity.class).findViewById(R.id.rv_list);
        Ui.settle();    // the group's grades, which the picker offers
        Ui.click(Groups.row(members, "Ann").findViewById(R.id.ll_grade));
        pick("Gold");
        Ui.waitUntil("Ann's grade", () -> Groups.settings(group).getJSONObject("memberGrades").containsKey(String.valueOf(Groups.uid(ann))));
        Ui.click(Groups.feeOn(manage, "8.10"), R.id.tv_right);
        Ui.waitUntil("the fee", () -> Groups.settings(group).getIntValue("openGroupFee") == 1);
        Ui.logOut();
        Ui.SERVER.setBalance(Groups.uid(cyd), "10");
        Ui.logIn(cyd);
        Ui.click(Ui.open(new Intent(Ui.app(), JoinGroupChatActivity.class).putExtra("str1Key", String.valueOf(group))
                .putExtra("str2Key", Groups.settings(group).getString("code")).putExtra("str3Key", 8.1)), R.id.confirm_join_group);
        Ui.next(ImChatActivity.class);
        Ui.logOut();
        MainActivity main = Ui.logIn(ann);
        Ui.click(main, R.id.tv_tab_me);
        Ui.clearStarted();
        Ui.click(main, R.id.my_packet);
        Ui.click(Ui.next(WalletActivity.class), R.id.tv_right);
        Ui.click(Ui.next(PayCenterActivity.class), R.id.pay_center_bill_rl);
        BillActivity bills = Ui.next(BillActivity.class);
        Ui.click(bills, R.id.lin_right);
        String line = Groups.texts(Groups.row(bills.findViewById(R.id.mRecyclerView), "not withdrawn"));
        assertTrue(line, line.matches("Level difference on Cyd's entry fee\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|1\\.01\\|not withdrawn\\|"));
        // the tab's header: the pending figure counts that commission
        TextView pending = bills.findViewById(R.id.tv_bill_right);
        Ui.waitUntil("the pending figure", () -> (bills.getString(R.string.weitizhangmu) + "1.01").contentEquals(pending.getText()));
    }

    /** Taps the table's cell in column col and row row (-1: the column titles), laid out 1080 px wide. */
    private static void tapTable(SmartTable<?> table, int col, int row) {
        table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        table.layout(0, 0, 1080, table.getMeasuredHeight());
        int[] widths = ReflectionHelpers.getField(table, "widths");
        int header = ReflectionHelpers.getField(table, "headerHeight"), height = ReflectionHelpers.getField(table, "rowHeight");
        float x = table.getPaddingLeft() + widths[col] / 2f, y = table.getPaddingTop() + (row < 0 ? header / 2f : header + row * height + height / 2f);
        for (int i = 0; i < col; i++) x += widths[i];
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Ui.settle();
    }

    /** The discover page shown in the group's apps screen, once it is of the given kind. */
    private static View page(MainSeekFragment discover, Class<?> kind) {
        Ui.waitUntil("the page", () -> discover.getVpAdapter() != null
                && kind.isInstance(discover.getVpAdapter().getPrimaryFragment())
                && discover.getVpAdapter().getPrimaryFragment().getView() != null);
        return discover.getVpAdapter().getPrimaryFragment().getView();
    }

    /**
     * The owner, from the group's info page, picks an app of a category for the group; the
     * info page then shows it and a tap opens it with the group's details (owner level, id, name).
     * The app's page shares a bet and goods into the group. Ben taps the shared bet in
     * the group chat, is refused without an amount, then follows it with 5.
     */
    @Test
    public void groupAppSharesAnOrderThatAMemberFollows() throws Exception {
        String tag = "g" + System.nanoTime();
        Ui.SERVER.mainArea().addApp(tag, "Shop " + tag, "Mall", Ui.SERVER.url() + "/apps/mall");
        String ann = Ui.newUser("Ann"), ben = Ui.newUser("Ben");
        long group = Ui.SERVER.createGroup(Groups.uid(ann), Groups.uid(ben));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ann, group));
        Ui.click(info, R.id.group_add_apps);
        GroupAddAPPsActivity add = Ui.next(GroupAddAPPsActivity.class);
        MainSeekFragment seek = (MainSeekFragment) add.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Ui.waitUntil("the category tab", () -> seek.getView() != null && Groups.find(seek.getView().findViewById(R.id.stl_title), "Shop " + tag) != null);
        Ui.click(Groups.find(seek.getView().findViewById(R.id.stl_title), "Shop " + tag));
        RecyclerView list = page(seek, MainSeekFraFragment.class).findViewById(R.id.rv_list);
        Ui.waitUntil("the app", () -> Groups.rows(list).size() == 1);
        Ui.click(Groups.row(list, "Mall").findViewById(R.id.tv_watch));
        Ui.waitUntil("the app chosen", () -> Ui.SERVER.mainArea().followedApps(-group).contains("Mall"));
        add.finish();

        // back on the info page, as the screen above it closes
        new Instrumentation().callActivityOnPause(info);
        new Instrumentation().callActivityOnResume(info);
        RecyclerView apps = info.findViewById(R.id.rv_group_apps);
        Ui.waitUntil("the group's app", () -> Groups.rows(apps).size() == 1);
        Ui.clearStarted();
        Ui.click(Groups.row(apps, "Mall").findViewById(R.id.lin_group_app));
        Intent open = Ui.nextIntent();
        assertEquals(SeekWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Ui.SERVER.url() + "/apps/mall", open.getStringExtra("urlStrKey"));
        String[] extras = open.getStringArrayExtra("infoGroupKey");
        assertEquals(Arrays.asList("0", String.valueOf(group), Groups.info(group).getString("groupName")), Arrays.asList(extras).subList(0, 3));

        // the page hands a bet, then goods, to the bridge; each is shared into the group
        SeekWebViewActivity web = Ui.open(open);
        String bet = "{\"orderId\":\"B" + tag + "\",\"title\":\"Match\",\"subTitle\":\"Reds win\",\"orderNum\":\"2\","
                + "\"endDate\":\"\",\"data\":\"odds 1.5\",\"appName\":\"Mall\",\"appLogo\":\"\",\"betParams\":[{\"key\":\"Pick\",\"value\":\"Reds\"}]}";
        bridge(web, "shareMerch", bet);
        Ui.click(Ui.next(FollowOrderSelectGroupActivity.class), R.id.ll_container);
        Ui.waitUntil("the bet shared", () -> GroupApi.sharedOrder(Ui.SERVER, "B" + tag) != null);
        bridge(web, "shareGoods", "{\"id\":\"7\",\"name\":\"Lamp\",\"price\":\"9.90\",\"pic\":\"\",\"url\":\"\",\"info\":\"\",\"collectCnt\":0}");
        Ui.click(Ui.next(FollowOrderSelectGroupActivity.class), R.id.ll_container);
        Ui.waitUntil("the goods shared", () -> Groups.messages(1).stream().anyMatch(m -> m.getLongValue("groupId") == group
                && m.getIntValue("childType") == 35 && m.toJSONString().contains("Lamp")));

        // Ben opens the group chat and taps the bet
        Ui.logOut();
        ImChatActivity chat = Groups.openGroupChat(ben, group);
        RecyclerView messages = chat.findViewById(R.id.msg_list);
        Ui.waitUntil("the shared bet", () -> Groups.texts(messages).contains("Reds win"));
        Ui.click(Groups.rowContaining(messages, "Reds win").findViewById(R.id.content_body));
        android.app.Dialog follow = ShadowDialog.getLatestDialog();
        Ui.click(follow.findViewById(R.id.tv_commit));
        assertEquals(chat.getString(R.string.qingshugendanjine), Ui.toast());
        ((EditText) follow.findViewById(R.id.et_money)).setText("5");
        assertEquals("10", ((TextView) follow.findViewById(R.id.tv_order_total_money)).getText().toString().replace(".00", "").replace(".0", ""));
        Ui.click(follow.findViewById(R.id.tv_commit));
        Ui.waitUntil("Ben following", () -> GroupApi.sharedOrder(Ui.SERVER, "B" + tag).contains("\"uid\":" + Groups.uid(ben)));
        assertEquals("5", com.alibaba.fastjson.JSON.parseObject(GroupApi.sharedOrder(Ui.SERVER, "B" + tag)).getJSONArray("followers").getJSONObject(0).getString("amount"));
    }

    /** A plain member may open the group's apps screen, but the server refuses his choice. */
    @Test
    public void memberMayNotChooseTheGroupsApps() {
        String tag = "r" + System.nanoTime();
        Ui.SERVER.mainArea().addApp(tag, "Games " + tag, "Dice", Ui.SERVER.url() + "/apps/dice");
        String ann = Ui.newUser("Ann"), ben = Ui.newUser("Ben");
        long group = Ui.SERVER.createGroup(Groups.uid(ann), Groups.uid(ben));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ben, group));
        Ui.click(info, R.id.group_add_apps);
        GroupAddAPPsActivity add = Ui.next(GroupAddAPPsActivity.class);
        MainSeekFragment seek = (MainSeekFragment) add.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Ui.waitUntil("the category tab", () -> seek.getView() != null && Groups.find(seek.getView().findViewById(R.id.stl_title), "Games " + tag) != null);
        Ui.click(Groups.find(seek.getView().findViewById(R.id.stl_title), "Games " + tag));
        RecyclerView list = page(seek, MainSeekFraFragment.class).findViewById(R.id.rv_list);
        Ui.waitUntil("the app", () -> Groups.rows(list).size() == 1);
        Ui.click(Groups.row(list, "Dice").findViewById(R.id.tv_watch));
        Ui.waitUntil("the refusal", () -> "only the owner or an admin chooses the group's apps".equals(Ui.toast()));
        assertEquals(0, Ui.SERVER.mainArea().followedApps(-group).size());
        assertEquals(add.getString(R.string.Has_been_no_select_on), ((TextView) Groups.row(list, "Dice").findViewById(R.id.tv_watch)).getText().toString());
    }

    /** Calls the page's bridge as the page's script does, on its own thread. */
    private static void bridge(SeekWebViewActivity web, String method, String json) throws Exception {
        Object bridge = shadowOf(webView(web.getWindow().getDecorView())).getJavascriptInterface("webInterface");
        Thread script = new Thread(() -> {
            try {
                bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        script.start();
        script.join();
        Ui.idleFor(10);
    }

    private static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
