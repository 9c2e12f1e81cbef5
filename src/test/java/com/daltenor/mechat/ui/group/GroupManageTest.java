package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.GroupApi;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.AddToGroupMailListActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupAgentPerformActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupBannedManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupBannedMemberActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupMemberListActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRelationshipActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupShareRelationshipActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupRuleActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupSetGradeActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupSetManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.SelectBannedGroupMemberActivity;
import com.daltenor.mechat.ui.activity.chatgroup.SelectGroupManagerActivity;
import com.daltenor.mechat.ui.activity.chatgroup.SetNotAllowSpeakDurationActivity;
import com.daltenor.mechat.ui.activity.chatgroup.ShowMoreGroupMemberActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Group management by the owner and admins. */
@RunWith(ServerTestRunner.class)
public class GroupManageTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    private static JSONObject settings(long group) {
        return Groups.settings(group);
    }

    /**
     * The owner opens the management page from the group's info page; makes Ben an admin;
     * mutes Cid for an hour (the custom row tapped and its picker dismissed keep that choice);
     * mutes the whole group; forbids members adding each other and lets only admins
     * invite, then agents and admins: Dan, with a grade, may invite, Cid may not; offers the
     * group to Ben.
     */
    @Test
    public void ownerManagesTheGroup() {
        String ann = Ui.newUser("Ann"), ben = Ui.newUser("Ben"), cid = Ui.newUser("Cid"), dan = Ui.newUser("Dan");
        long a = Groups.uid(ann), b = Groups.uid(ben), c = Groups.uid(cid);
        long group = Ui.SERVER.createGroup(a, b, c, Groups.uid(dan));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ann, group));
        Ui.waitUntil("the management row", () -> info.findViewById(R.id.group_manage).getVisibility() == View.VISIBLE);
        Ui.click(info, R.id.group_manage);
        GroupManagerActivity manage = Ui.next(GroupManagerActivity.class);
        Ui.waitUntil("the owner's rows", () -> manage.findViewById(R.id.modify_group_manager_set).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.modify_group_change_attorn).getVisibility());
        Ui.settle();    // the page stores the members that the admin and transfer pickers list

        // admins → "+" → Ben → done
        Ui.click(manage, R.id.modify_group_manager_set);
        GroupSetManagerActivity admins = Ui.next(GroupSetManagerActivity.class);
        RecyclerView adminTiles = admins.findViewById(R.id.mRecyclerView);
        Ui.click(Groups.rows(adminTiles).get(0));
        SelectGroupManagerActivity pickAdmin = Ui.next(SelectGroupManagerActivity.class);
        Ui.click(Groups.row(pickAdmin.findViewById(R.id.recyclerView), "Ben"));
        Ui.click(pickAdmin, R.id.right_menu);
        Ui.waitUntil("Ben an admin", () -> Groups.settings(group).getJSONArray("managers").toJavaList(Long.class).contains(b));

        // muted members → "+" → Cid → an hour, then the custom row, its picker cancelled → done
        Ui.click(manage, R.id.modify_group_blacklist);
        GroupBannedMemberActivity muted = Ui.next(GroupBannedMemberActivity.class);
        Ui.click(Groups.rows(muted.findViewById(R.id.mRecyclerView)).get(0));
        SelectBannedGroupMemberActivity pickMuted = Ui.next(SelectBannedGroupMemberActivity.class);
        Ui.click(Groups.row(pickMuted.findViewById(R.id.recyclerView), "Cid"));
        android.content.Intent durationIntent = Ui.nextIntent();
        SetNotAllowSpeakDurationActivity duration = Ui.open(durationIntent);
        RecyclerView durations = duration.findViewById(R.id.recy_select_tiem);
        Ui.click(Groups.row(durations, duration.getString(R.string.An_hour)));
        Ui.click(Groups.row(durations, duration.getString(R.string.The_custom)));
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        Ui.click(Groups.find(picker.getWindow().getDecorView(), duration.getString(android.R.string.cancel)));
        assertFalse(picker.isShowing());
        Ui.click(duration, R.id.btn_sure);
        org.robolectric.Shadows.shadowOf(pickMuted).receiveResult(durationIntent,
                org.robolectric.Shadows.shadowOf(duration).getResultCode(), org.robolectric.Shadows.shadowOf(duration).getResultIntent());
        Ui.click(pickMuted, R.id.right_menu);
        Ui.waitUntil("Cid muted", () -> Groups.settings(group).getJSONArray("muted").toJavaList(Long.class).contains(c));
        JSONObject mute = Groups.messages(1).stream().filter(m -> m.getLongValue("groupId") == group && m.getIntValue("childType") == 17)
                .reduce((first, last) -> last).get();    // the group's notice of the mute
        assertEquals("Cid's mute, in seconds", 3600, com.alibaba.fastjson.JSON.parseObject(
                mute.getJSONObject("body").getJSONObject("DT").getString("text")).getLongValue("time"));

        // mute mode → everyone muted
        Ui.click(manage, R.id.rel_notAllowSpeak);
        GroupBannedManagerActivity mode = Ui.next(GroupBannedManagerActivity.class);
        Ui.click(mode, R.id.cb_banAll);
        Ui.waitUntil("the group muted", () -> Groups.settings(group).getIntValue("bannedState") == 1);

        // members may not add each other; only admins invite
        Ui.click(manage, R.id.cb_NoAddEachOther);
        Ui.waitUntil("adding each other forbidden", () -> Groups.settings(group).getIntValue("eachOtherAdd") == 0);
        CheckBox everyone = manage.findViewById(R.id.cb_normalCanAddNewPerson);
        CheckBox agents = manage.findViewById(R.id.cb_AgentCanAddNewPerson);
        assertTrue(everyone.isChecked() && agents.isChecked());
        Ui.click(everyone);
        Ui.waitUntil("agents and admins invite", () -> Groups.settings(group).getIntValue("addGroupMember") == 2);
        Ui.settle();    // the boxes follow each answer: it is in before the next tap
        Ui.click(agents);
        Ui.waitUntil("only admins invite", () -> Groups.settings(group).getIntValue("addGroupMember") == 1);
        Ui.settle();
        Ui.click(agents);
        Ui.waitUntil("agents and admins invite again", () -> Groups.settings(group).getIntValue("addGroupMember") == 2);

        // transfer → Ben → done: Ben gets the offer, and Ann its copy (to revoke it)
        Ui.click(manage, R.id.modify_group_change_attorn);
        GroupMemberListActivity transfer = Ui.next(GroupMemberListActivity.class);
        RecyclerView members = transfer.findViewById(R.id.recyclerView);
        Ui.click(Groups.row(members, "Ben"));
        Ui.click(transfer, R.id.tv_wancheng);
        Ui.waitUntil("the offer to Ben", () -> Groups.settings(group).getLongValue("transferTo") == b);
        List<JSONObject> relations = Groups.messages(2);
        JSONObject offer = relations.get(relations.size() - 1);
        assertEquals(12, offer.getIntValue("childType"));
        assertEquals(b, offer.getJSONObject("body").getLongValue("T"));
        Ui.waitUntil("the offer among Ann's system messages", () -> com.belralio.im.dao.SystemMessageManager.getInstance()
                .findMessagesByUid(a).stream().anyMatch(m -> m.getStasus() == 12 && m.getRevUid() == b));

        // in the group's chat, a member's input bar tells that the whole group is muted
        Ui.logOut();
        ImChatActivity chat = Groups.openGroupChat(cid, group);
        Ui.waitUntil("the muted bar", () -> chat.findViewById(R.id.frame_cannotInput_all).getVisibility() == View.VISIBLE);

        // agents and admins invite: Cid, without a grade, is refused the invite list; Dan, with one, opens it
        GroupApi.grade(Ui.SERVER, group, Groups.uid(dan), "Gold");
        tapInvite(chat);
        assertEquals(chat.getString(R.string.yishezhilaqun), Ui.toast());
        Intent next;    // no screen; only the system's permission request may have been asked for
        while ((next = org.robolectric.Shadows.shadowOf(Ui.app()).getNextStartedActivity()) != null) assertNull(next.getComponent());
        Ui.logOut();
        tapInvite(Groups.openGroupChat(dan, group));
        Ui.next(AddToGroupMailListActivity.class);
    }

    /** From the group's info page, once its speak status is in: the member grid's "+" tile (four members). */
    private static void tapInvite(ImChatActivity chat) {
        GroupChatInfoActivity info = Groups.openInfo(chat);
        Ui.settle();    // the speak status, which tells whether I may invite
        Ui.click(info, R.id.group_members);
        RecyclerView tiles = Ui.next(ShowMoreGroupMemberActivity.class).findViewById(R.id.mRecyclerView);
        Ui.waitUntil("the member tiles", () -> Groups.rows(tiles).size() == 5);
        Ui.click(Groups.rows(tiles).get(4));
    }

    /**
     * From the rules page: the owner adds a member grade and gives it to Ben; Ben shows
     * among the agents' performance; the referral tree shows the members under the owner, and
     * Cid is moved under Ben; a tap on Ben's node shows his own relations.
     */
    @Test
    public void ownerUsesTheRulesPage() {
        String ann = Ui.newUser("Ann"), ben = Ui.newUser("Ben"), cid = Ui.newUser("Cid");
        long group = Ui.SERVER.createGroup(Groups.uid(ann), Groups.uid(ben), Groups.uid(cid));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ann, group));
        Ui.waitUntil("the management row", () -> info.findViewById(R.id.group_manage).getVisibility() == View.VISIBLE);
        Ui.click(info, R.id.group_manage);
        GroupManagerActivity manage = Ui.next(GroupManagerActivity.class);
        Ui.waitUntil("the rules row", () -> manage.findViewById(R.id.rel_setGroupRules).getVisibility() == View.VISIBLE);
        Ui.click(manage, R.id.rel_setGroupRules);
        GroupRuleActivity rules = Ui.next(GroupRuleActivity.class);
        Ui.click(rules, R.id.tv_add_grade_edit);
        Ui.click(rules, R.id.tv_add_grade_add);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Gold");
        Ui.click(dialog.findViewById(R.id.tv_commit));
        Ui.click(rules, R.id.tv_add_grade_edit);
        Ui.waitUntil("the grade on the server", () -> Groups.settings(group).getJSONArray("grades").size() == 1);
        String gradeNo = Groups.settings(group).getJSONArray("grades").getJSONObject(0).getString("gradeNo");

        Ui.click(rules, R.id.tv_set_grade);
        GroupSetGradeActivity assign = Ui.next(GroupSetGradeActivity.class);
        RecyclerView members = assign.findViewById(R.id.rv_list);
        Ui.waitUntil("the members", () -> Groups.rows(members).size() == 3);
        Ui.click(Groups.row(members, "Ben").findViewById(R.id.ll_grade));
        ListView choices = Groups.popup().findViewById(R.id.lv);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            TextView choice = choices.getAdapter().getView(i, null, choices).findViewById(R.id.tv);
            if ("Gold".contentEquals(choice.getText())) Ui.click(choice);
        }
        Ui.waitUntil("Ben's grade", () -> gradeNo.equals(Groups.settings(group).getJSONObject("memberGrades").getString(String.valueOf(Groups.uid(ben)))));
        assign.finish();

        // performance → Ben (Gold) with what he brought in the period (nothing yet)
        Ui.click(rules, R.id.tv_check_performance);
        GroupAgentPerformActivity perform = Ui.next(GroupAgentPerformActivity.class);
        ListView agents = perform.findViewById(R.id.lv);
        Ui.waitUntil("Ben's performance", () -> agents.getAdapter().getCount() == 1);
        String row = Groups.texts(agents.getAdapter().getView(0, null, agents));
        assertTrue(row, row.contains("Ben(Gold)") && row.contains("0.00"));
        perform.finish();

        // the tree (top-right icon): Cid long-pressed, moved under Ben
        Ui.click(rules, R.id.right_icon);
        GroupRelationshipActivity tree = Ui.next(GroupRelationshipActivity.class);
        RecyclerView nodes = tree.findViewById(R.id.mRecyclerView);
        Ui.waitUntil("the tree", () -> Groups.rows(nodes).size() > 0);
        if (!Groups.texts(nodes).contains("Cid")) Ui.click(Groups.rows(nodes).get(0));
        Ui.waitUntil("the owner's branch", () -> Groups.texts(nodes).contains("Cid") && Groups.texts(nodes).contains("Ben"));
        Groups.rowContaining(nodes, "Cid").performLongClick();
        android.app.Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_id)).setText(String.valueOf(Groups.uid(ben)));
        Ui.click(change.findViewById(R.id.btn_change));
        Ui.waitUntil("Cid under Ben", () -> Groups.settings(group).getJSONObject("parents").getLongValue(String.valueOf(Groups.uid(cid))) == Groups.uid(ben));

        // in the reloaded tree, a tap on Ben's node opens his own relations: Ben, and Cid below him
        Ui.waitUntil("the tree reloaded", () -> Groups.rows(nodes).size() == 1);
        Ui.click(Groups.rows(nodes).get(0));
        Ui.clearStarted();
        Ui.click(Groups.rowContaining(nodes, "Ben"));
        GroupShareRelationshipActivity relations = Ui.next(GroupShareRelationshipActivity.class);
        RecyclerView map = relations.findViewById(R.id.mRecyclerView);
        Ui.waitUntil("Ben's own node", () -> Groups.rows(map).size() == 1 && Groups.texts(map).contains("Ben"));
        Ui.click(Groups.rows(map).get(0));
        Ui.waitUntil("Cid below Ben", () -> Groups.rows(map).size() == 2 && Groups.texts(map).contains("Cid"));
        assertFalse(Groups.texts(map).contains("Ann"));
    }
}
