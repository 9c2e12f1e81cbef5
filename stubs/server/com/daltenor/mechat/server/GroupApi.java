package com.daltenor.mechat.server;

import static com.daltenor.mechat.server.StandInServer.CODE_FAILED;
import static com.daltenor.mechat.server.StandInServer.GROUP;
import static com.daltenor.mechat.server.StandInServer.RELATION;
import static com.daltenor.mechat.server.StandInServer.content;
import static com.daltenor.mechat.server.StandInServer.fail;
import static com.daltenor.mechat.server.StandInServer.now;
import static com.daltenor.mechat.server.StandInServer.ok;
import static com.daltenor.mechat.server.StandInServer.toLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Part of the stand-in server (see StandInServer): the endpoints of group chat and group management. */
public final class GroupApi extends Area {
    static final String SHARE_PATH = "/api/forward/register?type=intoGroup&groupCode=";
    static final long DAY = 24L * 3600 * 1000;

    /** What owner and admins set for a group, and what members paid. */
    static final class Settings {
        int bannedState, addGroupMember = 3, eachOtherAdd = 1, openGroupFee, feeCycleType = 1, groupManageFee = 1, groupAgentFee = 1;
        BigDecimal fistInFee = BigDecimal.ZERO, cycleFee = BigDecimal.ZERO, wallet = BigDecimal.ZERO;
        String code;
        long transferTo, lastGradeNo, lastRuleId;
        final List<JSONObject> grades = new ArrayList<>();
        final List<JSONObject> rules = new ArrayList<>();
        final Map<Long, String> memberGrades = new HashMap<>();
        final Map<Long, Long> parents = new HashMap<>();
        final Map<Long, Long> paidUntil = new HashMap<>();
        final List<JSONObject> ledger = new ArrayList<>();
    }

    final Map<Long, Settings> settings = new HashMap<>();

    GroupApi(StandInServer server) {
        super(server);
    }

    /** For tests: what the owner and admins set for a group, its admins and muted members (JSON text). */
    public static String settings(StandInServer server, long groupId) {
        synchronized (server) {
            StandInServer.Group group = server.groups.get(groupId);
            Settings s = null;
            for (Area area : server.areas) if (area instanceof GroupApi) s = ((GroupApi) area).of(group);
            Set<Long> muted = new LinkedHashSet<>();
            for (Map.Entry<Long, Long> entry : group.mutedUntil.entrySet()) if (entry.getValue() > now()) muted.add(entry.getKey());
            return new JSONObject().fluentPut("bannedState", s.bannedState).fluentPut("addGroupMember", s.addGroupMember)
                    .fluentPut("eachOtherAdd", s.eachOtherAdd).fluentPut("openGroupFee", s.openGroupFee)
                    .fluentPut("fistInFee", s.fistInFee).fluentPut("cycleFee", s.cycleFee).fluentPut("feeCycleType", s.feeCycleType)
                    .fluentPut("wallet", s.wallet).fluentPut("transferTo", s.transferTo).fluentPut("code", s.code).fluentPut("grades", s.grades).fluentPut("memberGrades", s.memberGrades).fluentPut("parents", s.parents).fluentPut("rules", s.rules)
                    .fluentPut("managers", new ArrayList<>(group.managers)).fluentPut("muted", new ArrayList<>(muted)).toJSONString();
        }
    }

    /** For tests: the owner's grade pages make a grade of this title and give it to the member. */
    public static void grade(StandInServer server, long groupId, long uid, String title) {
        synchronized (server) {
            for (Area area : server.areas) if (area instanceof GroupApi) {
                Settings s = ((GroupApi) area).of(server.groups.get(groupId));
                s.memberGrades.put(uid, newGrade(s, title));
            }
        }
    }

    /** A new grade of this title in the group; its number. */
    static String newGrade(Settings s, Object title) {
        s.grades.add(new JSONObject().fluentPut("gradeNo", String.valueOf(++s.lastGradeNo)).fluentPut("gradeTitle", title));
        return String.valueOf(s.lastGradeNo);
    }

    Settings of(StandInServer.Group group) {
        return settings.computeIfAbsent(group.groupId, id -> {
            Settings s = new Settings();
            s.code = server.randomDigits(10);
            return s;
        });
    }

    /** 0 owner, 1 admin, 2 member. */
    int level(StandInServer.Group group, long uid) {
        return uid == group.masterUid ? 0 : group.managers.contains(uid) ? 1 : 2;
    }

    StandInServer.Group group(Object id) {
        return server.groups.get(toLong(id));
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        if (p.startsWith("/api/groupRule/")) return rules(call, me);
        if (p.startsWith("/api/groupFocus/")) return apps(call, me);
        if (p.startsWith("/api/share/")) return shares(call, me);
        if (p.startsWith("/api/user/grade/") || p.startsWith("/api/group/distribution/")) return grades(call, me);
        if (!p.startsWith("/api/group/") && !p.startsWith("/api/superShare/") && !p.startsWith("/api/groupWallet/")) return null;
        JSONObject body = call.json();
        Object gid = body.containsKey("groupId") ? body.get("groupId") : call.query.get("groupId");
        StandInServer.Group group = group(gid);
        // ---- paths that find the group by a share code -------------------------------------
        if (p.startsWith("/api/superShare/getGroupAndRed") || p.startsWith("/api/group/joinGroupAgain")
                || p.startsWith("/api/superShare/appSweep/")) {
            String code = p.startsWith("/api/superShare/appSweep/") ? p.substring("/api/superShare/appSweep/".length()) : call.query.get("code");
            group = null;
            for (Map.Entry<Long, Settings> entry : settings.entrySet()) {
                if (code != null && code.equals(entry.getValue().code)) group = server.groups.get(entry.getKey());
            }
            if (group == null) return fail(300019, "this QR code has expired");
            Settings s = of(group);
            if (p.startsWith("/api/superShare/getGroupAndRed")) {
                return ok(new JSONObject()
                        .fluentPut("group", new JSONObject().fluentPut("groupName", group.groupName)
                                .fluentPut("headImg", "").fluentPut("userCount", String.valueOf(group.members.size())))
                        .fluentPut("red", new JSONObject().fluentPut("groupId", String.valueOf(group.groupId))
                                .fluentPut("redMoney", s.openGroupFee == 1 ? s.fistInFee.doubleValue() : 0)));
            }
            if (group.members.contains(me.uid)) return ok(group.groupId);
            if (s.openGroupFee == 1 && s.fistInFee.signum() > 0) {
                // a paid group: the entry fee comes off the balance the server keeps
                if (me.balance.compareTo(s.fistInFee) < 0) return fail(CODE_FAILED, "balance too low");
                pay(group, me, s.fistInFee, "entry fee");
            }
            join(me, group);
            return ok(group.groupId);
        }
        if (p.startsWith("/api/superShare/getList/")) group = group(p.substring("/api/superShare/getList/".length()));
        if (p.startsWith("/api/group/bannedState/")) group = group(p.split("/")[4]);
        if (p.startsWith("/api/groupWallet/")) group = group(p.split("/")[3]);
        if (group == null || !group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
        Settings s = of(group);
        int myLevel = level(group, me.uid);
        switch (p) {
            case "/api/group/speakStatus": {
                long member = toLong(body.get("memberId"));
                if (!group.members.contains(member)) member = me.uid;
                long mutedLeft = Math.max(0, group.mutedUntil.getOrDefault(member, 0L) - now()) / 1000;
                long paid = s.paidUntil.getOrDefault(member, 0L);
                // a member who never paid owes the entry fee, one whose time ran out the cycle's
                boolean needFee = s.openGroupFee == 1 && member != group.masterUid && paid < now();
                return new JSONObject().fluentPut("code", 0).fluentPut("message", "success").fluentPut("data", new JSONObject()
                        .fluentPut("status", mutedLeft > 0 || s.bannedState == 1 && level(group, member) == 2 ? 1 : 0)
                        .fluentPut("time", String.valueOf(mutedLeft))
                        .fluentPut("level", level(group, member))
                        .fluentPut("masterUid", String.valueOf(group.masterUid))
                        .fluentPut("addGroupMember", s.addGroupMember)
                        .fluentPut("eachOtherAdd", s.eachOtherAdd)
                        .fluentPut("noVice", s.bannedState)
                        .fluentPut("openGroupFee", s.openGroupFee)
                        .fluentPut("fistInFee", s.fistInFee.doubleValue())
                        .fluentPut("cycleFee", s.cycleFee.doubleValue())
                        .fluentPut("feeCycleType", s.feeCycleType)
                        .fluentPut("totalFee", due(s, member).doubleValue())
                        .fluentPut("memberExpirationTime", paid)
                        .fluentPut("remainMemberExpirationTime", Math.max(0, paid - now()))
                        .fluentPut("fistInGroup", paid == 0)
                        .fluentPut("userNeedFee", needFee)
                        .fluentPut("isRenewalFee", needFee && paid > 0)
                        .fluentPut("isAgent", s.memberGrades.containsKey(member)));
            }
            case "/api/group/getGroupCard": {
                // the card a member shares: the group, its join code, and the owner's and admins' avatars
                JSONArray managers = new JSONArray();
                managers.add(new JSONObject().fluentPut("headImg", server.users.get(group.masterUid).headImg).fluentPut("type", "0"));
                for (long uid : group.managers) managers.add(new JSONObject().fluentPut("headImg", server.users.get(uid).headImg).fluentPut("type", "1"));
                return ok(new JSONObject().fluentPut("groupId", String.valueOf(group.groupId)).fluentPut("groupName", group.groupName)
                        .fluentPut("headImg", "").fluentPut("userCount", String.valueOf(group.members.size()))
                        .fluentPut("isFee", String.valueOf(s.openGroupFee)).fluentPut("code", s.code).fluentPut("manager", managers));
            }
            case "/api/group/expelGroup": {
                List<Long> gone = new ArrayList<>();
                for (Object id : body.getJSONArray("memberId")) {
                    long uid = toLong(id);
                    if (group.members.contains(uid) && level(group, uid) > myLevel) gone.add(uid);
                }
                if (gone.isEmpty()) return fail(CODE_FAILED, "no member you may remove");
                for (long uid : gone) leave(group, uid, 4, me.uid);
                return ok(null);
            }
            case "/api/group/quitGroup":
                if (myLevel == 0) {
                    for (long uid : new ArrayList<>(group.members)) leave(group, uid, 6, me.uid);
                    server.groups.remove(group.groupId);
                } else {
                    leave(group, me.uid, 5, me.uid);
                }
                return ok(null);
            case "/api/group/renewalGroupFee": {
                // the fee the member owes (as speakStatus answers it), paid with the pay password
                BigDecimal fee = due(s, me.uid);
                if (s.openGroupFee != 1 || myLevel == 0) return fail(CODE_FAILED, "this group charges no fee");
                if (!server.wallet().checkPassword(me, body.getString("payPwd"))) return fail(CODE_FAILED, "wrong payment password");
                if (me.balance.compareTo(fee) < 0) return fail(CODE_FAILED, "balance too low");
                pay(group, me, fee, s.paidUntil.containsKey(me.uid) ? "renewal fee" : "entry fee");
                return ok(null);
            }
            case "/api/group/updateGroupInfo":
                if (body.containsKey("groupName")) group.groupName = body.getString("groupName");
                if (body.containsKey("notice")) group.notice = body.getString("notice");
                changed(group, me);
                return ok(null);
            default:
                break;
        }
        if (p.startsWith("/api/group/") && MANAGED.contains(p.substring("/api/group/".length()).split("/")[0]) && myLevel > 1) {
            return fail(CODE_FAILED, "only the owner or an admin may do this");
        }
        long target = toLong(body.containsKey("memberId") ? body.get("memberId") : call.query.get("toUid"));
        switch (p) {
            case "/api/group/notAllowSpeak":
            case "/api/group/allowSpeak":
                if (!group.members.contains(target) || level(group, target) <= myLevel) return fail(CODE_FAILED, "you may not mute this member");
                long seconds = p.endsWith("notAllowSpeak") ? toLong(body.get("seconds")) : 0;
                if (seconds > 0) group.mutedUntil.put(target, now() + seconds * 1000); else group.mutedUntil.remove(target);
                server.store(GROUP, seconds > 0 ? 17 : 19, group.groupId, me.uid, target, content(new JSONObject()
                        .fluentPut("activeUid", me.uid).fluentPut("passive", target)
                        .fluentPut("nickName", server.users.get(target).nickName).fluentPut("time", seconds).toJSONString()),
                        new LinkedHashSet<>(group.members));
                return ok(null);
            case "/api/group/addManager":
            case "/api/group/delManager":
                if (myLevel != 0 || !group.members.contains(target) || target == me.uid) return fail(CODE_FAILED, "only the owner sets admins");
                if (p.endsWith("addManager")) group.managers.add(target); else group.managers.remove(target);
                server.store(StandInServer.STATUS, p.endsWith("addManager") ? 52 : 53, group.groupId, me.uid, target,
                        content(String.valueOf(target)), new LinkedHashSet<>(group.members));
                return ok(null);
            case "/api/group/transferMsg":
                if (myLevel != 0 || !group.members.contains(target) || target == me.uid) return fail(CODE_FAILED, "only the owner transfers the group");
                s.transferTo = target;
                server.contacts().transferNotice(12, group, me.uid, target);
                return ok(null);
            case "/api/group/eachOtherAdd":
                s.eachOtherAdd = (int) toLong(call.query.get("para"));
                return ok(null);
            case "/api/group/addGroupMember":
                s.addGroupMember = (int) toLong(call.query.get("para"));
                return ok(null);
            case "/api/group/groupFeeSetting":
                if (myLevel != 0) return fail(CODE_FAILED, "only the owner sets the fee");
                s.openGroupFee = (int) toLong(body.get("open"));
                s.fistInFee = amount(body, "fistInFee");
                s.cycleFee = amount(body, "cycleFee");
                s.feeCycleType = (int) toLong(body.get("feeCycleType"));
                s.groupManageFee = body.getBooleanValue("groupManageFee") ? 1 : 0;
                s.groupAgentFee = body.getBooleanValue("groupAgentFee") ? 1 : 0;
                return ok(null);
            default:
                break;
        }
        if (p.startsWith("/api/group/bannedState/")) {
            s.bannedState = (int) toLong(p.substring(p.lastIndexOf('/') + 1));
            server.store(GROUP, s.bannedState == 1 ? 21 : s.bannedState == 2 ? 22 : 23, group.groupId, me.uid, 0, content(""),
                    new LinkedHashSet<>(group.members));
            return ok(null);
        }
        if (p.startsWith("/api/groupWallet/")) {
            if (myLevel != 0) return fail(CODE_FAILED, "only the owner sees the wallet");
            if (p.endsWith("/wallet")) return ok(new JSONObject().fluentPut("purse", s.wallet.setScale(2).toPlainString()));
            long from = toLong(call.query.get("startTime")), to = toLong(call.query.get("endTIme"));
            JSONArray list = new JSONArray();
            BigDecimal income = BigDecimal.ZERO;
            for (JSONObject bill : s.ledger) {
                long time = bill.getLongValue("time");
                if (from > 0 && time < from || to > 0 && time > to) continue;
                list.add(bill);
                income = income.add(bill.getBigDecimal("priceStr"));
            }
            return ok(new JSONObject().fluentPut("surplus", income.setScale(2).toPlainString())
                    .fluentPut("outcome", "0.00").fluentPut("intransit", "0.00").fluentPut("list", list));
        }
        if (p.startsWith("/api/superShare/getList/")) {
            return ok(new JSONObject().fluentPut("records", new JSONArray().fluentAdd(new JSONObject()
                    .fluentPut("url", server.url() + SHARE_PATH + s.code)
                    .fluentPut("redMoney", s.fistInFee.toPlainString()))));
        }
        return null;
    }

    /** Paths only the owner or an admin may call. */
    static final Set<String> MANAGED = new java.util.HashSet<>(java.util.Arrays.asList("notAllowSpeak", "allowSpeak",
            "addManager", "delManager", "transferMsg", "eachOtherAdd", "addGroupMember", "groupFeeSetting", "bannedState"));

    /** The entry fee until the member first pays (by a paid join or the fee popup), then a cycle's fee. */
    static BigDecimal due(Settings s, long uid) {
        return s.paidUntil.containsKey(uid) ? s.cycleFee : s.fistInFee;
    }

    /** The fee settings getGroupInfo answers with the group, as the owner last saved them. */
    JSONObject fees(StandInServer.Group group) {
        Settings s = of(group);
        return new JSONObject().fluentPut("openGroupFee", s.openGroupFee).fluentPut("fistInFee", s.fistInFee)
                .fluentPut("cycleFee", s.cycleFee).fluentPut("feeCycleType", s.feeCycleType)
                .fluentPut("groupManageFee", s.groupManageFee).fluentPut("groupAgentFee", s.groupAgentFee);
    }

    static BigDecimal amount(JSONObject body, String key) {
        BigDecimal value = body.getBigDecimal(key);
        return value == null ? BigDecimal.ZERO : value;
    }

    /** Member grades: the list, adding/removing them (owner), the members' grades. */
    Object grades(StandInServer.Call call, StandInServer.User me) {
        String[] part = call.path.split("/");
        StandInServer.Group group = group(part[part.length - (call.path.endsWith("/change") || call.path.endsWith("/changeParent")
                || call.path.endsWith("/getUserRelationMap") ? 3 : 2)]);
        if (group == null || !group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
        Settings s = of(group);
        String p = call.path;
        if (p.endsWith("/gradeList")) return ok(new JSONObject().fluentPut("list", s.grades));
        if (p.endsWith("/getUserChildren")) {
            JSONArray list = new JSONArray();
            for (long uid : group.members) list.add(node(group, uid));
            return ok(new JSONObject().fluentPut("list", list));
        }
        if (p.endsWith("/getUserRelationMap")) {
            // one member's relations: the parent, the member, and everyone below the member
            long uid = toLong(part[part.length - 2]);
            if (!group.members.contains(uid)) return fail(CODE_FAILED, "not a member of this group");
            JSONArray parents = new JSONArray(), children = new JSONArray();
            if (parent(group, uid) != null) parents.add(node(group, toLong(parent(group, uid))));
            for (long member : group.members) {
                String up = parent(group, member);
                for (int i = 0; up != null && i < group.members.size() && toLong(up) != uid; i++) up = parent(group, toLong(up));
                if (up != null && toLong(up) == uid) children.add(node(group, member));
            }
            return ok(new JSONObject().fluentPut("parent", parents).fluentPut("self", node(group, uid)).fluentPut("children", children));
        }
        if (p.endsWith("/queryProxyResults")) {
            // an agent (a member with a grade) performs by the fees paid in the period
            long from = millis(call.query.get("startTime")), to = millis(call.query.get("endTIme"));
            JSONArray records = new JSONArray();
            for (Map.Entry<Long, String> agent : s.memberGrades.entrySet()) {
                BigDecimal amount = BigDecimal.ZERO;
                for (JSONObject bill : s.ledger) {
                    long time = bill.getLongValue("time");
                    if (bill.getLongValue("uid") != agent.getKey() || from > 0 && time < from || to > 0 && time > to) continue;
                    amount = amount.add(bill.getBigDecimal("priceStr"));
                }
                records.add(new JSONObject().fluentPut("nickName", server.users.get(agent.getKey()).nickName)
                        .fluentPut("gradeTitle", gradeTitle(s, agent.getValue())).fluentPut("amount", amount.setScale(2).toPlainString())
                        .fluentPut("createTime", ""));
            }
            return ok(new JSONObject().fluentPut("records", records));
        }
        if (level(group, me.uid) != 0 && !p.endsWith("/queryMember")) return fail(CODE_FAILED, "only the owner sets grades");
        JSONObject body = call.json();
        if (p.endsWith("/editGrade")) {
            JSONArray delete = body.getJSONArray("delete");
            if (delete != null) s.grades.removeIf(grade -> delete.contains(grade.getString("gradeNo")));
            JSONArray insert = body.getJSONArray("insert");
            if (insert != null) for (Object name : insert) {
                newGrade(s, name);
            }
            return ok(null);
        }
        if (p.endsWith("/changeParent")) {
            long uid = toLong(part[part.length - 2]);
            String parentNo = null;
            for (String pair : call.body.split("&")) if (pair.startsWith("parentNo=")) parentNo = pair.substring("parentNo=".length());
            long parent = toLong(parentNo);
            if (!group.members.contains(uid) || !group.members.contains(parent) || uid == group.masterUid) return fail(CODE_FAILED, "no such member");
            for (String up = String.valueOf(parent); up != null; up = parent(group, toLong(up))) {
                if (up.equals(String.valueOf(uid))) return fail(CODE_FAILED, "a member cannot go under its own branch");
            }
            s.parents.put(uid, parent);
            return ok(String.valueOf(parent));
        }
        if (p.endsWith("/change")) {
            long uid = toLong(part[part.length - 2]);
            if (!group.members.contains(uid)) return fail(CODE_FAILED, "not a member of this group");
            s.memberGrades.put(uid, body.getString("gradeNo"));
            return ok(null);
        }
        if (p.endsWith("/queryMember")) {
            JSONArray records = new JSONArray();
            for (long uid : group.members) {
                StandInServer.User member = server.users.get(uid);
                String gradeNo = s.memberGrades.getOrDefault(uid, "");
                String title = gradeTitle(s, gradeNo);
                records.add(new JSONObject().fluentPut("revUid", String.valueOf(uid)).fluentPut("headImg", member.headImg)
                        .fluentPut("nickName", member.nickName).fluentPut("gradeNo", gradeNo).fluentPut("gradeTitle", title));
            }
            return ok(new JSONObject().fluentPut("total", records.size()).fluentPut("records", records));
        }
        return null;
    }

    /**
     * Commission rules (ruleType "1" level difference, "0" distribution), set by the owner: each
     * keeps its rates by grade and level; the list shows a row per grade the group has now. A new
     * rule is in use: the app has no switch for it and saves it back as listed.
     */
    Object rules(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        String[] part = p.split("/");
        JSONObject body = p.startsWith("/api/groupRule/delBonusRule/") ? new JSONObject() : call.json();
        StandInServer.Group group = group(p.startsWith("/api/groupRule/bonusRuleList/") ? part[4]
                : p.startsWith("/api/groupRule/delBonusRule/") ? part[4]
                : body.containsKey("groupNo") ? body.get("groupNo") : body.get("groupId"));
        if (group == null || !group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
        Settings s = of(group);
        if (p.startsWith("/api/groupRule/bonusRuleList/")) {
            JSONArray records = new JSONArray();
            for (JSONObject rule : s.rules) {
                JSONArray rows = new JSONArray();
                int levels = Math.max(1, rule.getJSONObject("rates").keySet().stream()
                        .mapToInt(key -> Integer.parseInt(key.split(":")[1])).max().orElse(1));
                for (JSONObject grade : s.grades) {
                    String gradeNo = grade.getString("gradeNo");
                    JSONArray rates = new JSONArray();
                    for (int idx = 1; idx <= ("1".equals(rule.getString("ruleType")) ? 1 : levels); idx++) {
                        rates.add(new JSONObject().fluentPut("idx", String.valueOf(idx)).fluentPut("gradeNo", gradeNo)
                                .fluentPut("rate", rule.getJSONObject("rates").getOrDefault(gradeNo + ":" + idx, "0")));
                    }
                    rows.add(new JSONObject().fluentPut("gradeTitle", grade.getString("gradeTitle")).fluentPut("gradeNo", gradeNo)
                            .fluentPut("ruleRates", rates));
                }
                JSONObject record = new JSONObject(new java.util.LinkedHashMap<>(rule));
                record.remove("rates");
                records.add(record.fluentPut("ruleRateDTOS", rows));
            }
            return ok(new JSONObject().fluentPut("records", records));
        }
        if (level(group, me.uid) != 0) return fail(CODE_FAILED, "only the owner sets rules");
        if (p.equals("/api/groupRule/addBonusRule")) {
            s.rules.add(new JSONObject().fluentPut("id", String.valueOf(++s.lastRuleId)).fluentPut("ruleType", body.getString("ruleType"))
                    .fluentPut("stage", body.getString("stage")).fluentPut("period", "0").fluentPut("active", true)
                    .fluentPut("reduce", false).fluentPut("rates", new JSONObject()));
            return ok(null);
        }
        String id = p.startsWith("/api/groupRule/delBonusRule/") ? part[5] : body.getString("id");
        JSONObject rule = s.rules.stream().filter(r -> r.getString("id").equals(id)).findFirst().orElse(null);
        if (rule == null) return fail(CODE_FAILED, "no such rule");
        if (p.startsWith("/api/groupRule/delBonusRule/")) {
            s.rules.remove(rule);
            return ok(null);
        }
        if (!p.equals("/api/groupRule/changeRule")) return null;
        JSONObject rates = new JSONObject();
        for (Object row : body.getJSONArray("rateList")) {
            JSONObject rate = (JSONObject) row;
            rates.put(rate.getString("gradeNo") + ":" + rate.getString("idx"), rate.getString("rate"));
        }
        rule.fluentPut("period", body.getString("period")).fluentPut("reduce", body.getBooleanValue("reduce"))
                .fluentPut("active", body.getBooleanValue("active")).fluentPut("rates", rates);
        return ok(null);
    }

    /**
     * The third-party apps a group has (the discover area's catalogue and follow lists, kept for
     * the group under minus its id, each app under its own id): members list them, the owner and
     * admins add, remove and arrange them.
     */
    Object apps(StandInServer.Call call, StandInServer.User me) {
        MainApi main = server.mainArea();
        String p = call.path;
        String[] part = p.split("/");
        JSONObject body = "POST".equals(call.method) && !p.startsWith("/api/groupFocus/focus/") ? call.json() : new JSONObject();
        StandInServer.Group group = group(p.startsWith("/api/groupFocus/focus/") ? part[4]
                : p.startsWith("/api/groupFocus/focusList/") ? part[4] : call.query.containsKey("groupId") ? call.query.get("groupId") : body.get("groupId"));
        if (group == null || !group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
        long who = -group.groupId;
        if (p.startsWith("/api/groupFocus/focusList/")) return main.followList(who);
        if (p.equals("/api/groupFocus/thirdPartyApp") || p.equals("/api/groupFocus/searchApp")) {
            String type = call.query.get("type"), name = body.getString("name") == null ? "" : body.getString("name");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject app : main.apps.values()) {
                if (type != null ? type.equals(app.getString("appType")) : app.getString("appName").contains(name)) list.add(app);
            }
            return type != null ? main.page(who, list, (int) toLong(call.query.get("page")), (int) toLong(call.query.get("size")))
                    : main.page(who, list, body.getIntValue("page"), body.getIntValue("size"));
        }
        if (level(group, me.uid) > 1) return fail(CODE_FAILED, "only the owner or an admin chooses the group's apps");
        if (p.equals("/api/groupFocus/focusList")) return main.arrange(who, body);
        if (!p.startsWith("/api/groupFocus/focus/") || part.length != 7 || !main.apps.containsKey(part[5])) return fail(CODE_FAILED, "no such app");
        main.followsOf(who).remove(part[5]);
        if (Boolean.parseBoolean(part[6])) main.followsOf(who).put(part[5], part[5]);
        return ok(null);
    }

        /** Orders shared into groups: orderId -> the order as shared, its groups and who followed it with what amount. */
    final Map<String, JSONObject> sharedOrders = new HashMap<>();

    /** For tests: a shared order, its groups and its followers (JSON text), or null. */
    public static String sharedOrder(StandInServer server, String orderId) {
        synchronized (server) {
            for (Area area : server.areas) {
                if (area instanceof GroupApi && ((GroupApi) area).sharedOrders.containsKey(orderId)) {
                    return ((GroupApi) area).sharedOrders.get(orderId).toJSONString();
                }
            }
            return null;
        }
    }

    /**
     * What a third-party app's page shares into my groups: goods (message 35) or a bet/order
     * (message 26, with my name and uid), and a member following a shared order (message 27).
     */
    Object shares(StandInServer.Call call, StandInServer.User me) {
        JSONObject body = call.json();
        if (call.path.equals("/api/share/followBet")) {
            JSONObject order = sharedOrders.get(body.getString("orderId"));
            StandInServer.Group group = group(body.get("groupId"));
            if (order == null || group == null || !order.getJSONArray("groupIds").contains(group.groupId)) return fail(CODE_FAILED, "no such order in this group");
            if (!group.members.contains(me.uid)) return fail(CODE_FAILED, "not a member of this group");
            BigDecimal amount = amount(body, "amount");
            if (amount.signum() <= 0) return fail(CODE_FAILED, "amount missing");
            order.getJSONArray("followers").add(new JSONObject().fluentPut("uid", me.uid).fluentPut("amount", amount.toPlainString()));
            server.store(GROUP, 27, group.groupId, me.uid, 0, content(new JSONObject().fluentPut("nickName", me.nickName)
                    .fluentPut("orderId", body.getString("orderId")).toJSONString()), new LinkedHashSet<>(group.members));
            return ok(null);
        }
        boolean goods = call.path.equals("/api/share/shareGoods");
        if (!goods && !call.path.equals("/api/share/shareBet")) return null;
        List<Long> groups = new ArrayList<>();
        for (Object id : body.getJSONArray("groupIds") == null ? new JSONArray() : body.getJSONArray("groupIds")) {
            StandInServer.Group group = group(id);
            if (group != null && group.members.contains(me.uid)) groups.add(group.groupId);
        }
        if (groups.isEmpty()) return fail(CODE_FAILED, "no group of yours to share into");
        body.remove("groupIds");
        if (!goods) {
            body.fluentPut("nickName", me.nickName).fluentPut("shareUid", String.valueOf(me.uid));
            sharedOrders.put(body.getString("orderId"), new JSONObject().fluentPut("order", body.clone())
                    .fluentPut("groupIds", new JSONArray(new ArrayList<>(groups))).fluentPut("followers", new JSONArray()));
        }
        for (long id : groups) {
            server.store(GROUP, goods ? 35 : 26, id, me.uid, 0, content(body.toJSONString()), new LinkedHashSet<>(server.groups.get(id).members));
        }
        return ok(null);
    }

        /** Who referred a member: the one set by changeParent, else the owner; the owner has none. */
    /** A member as the referral tree shows it. */
    JSONObject node(StandInServer.Group group, long uid) {
        String gradeNo = of(group).memberGrades.getOrDefault(uid, "");
        return new JSONObject().fluentPut("userNo", String.valueOf(uid)).fluentPut("parentNo", parent(group, uid))
                .fluentPut("groupNo", String.valueOf(group.groupId)).fluentPut("gradeNo", gradeNo)
                .fluentPut("gradeTitle", gradeTitle(of(group), gradeNo)).fluentPut("nickname", server.users.get(uid).nickName)
                .fluentPut("headImage", server.users.get(uid).headImg);
    }

    String parent(StandInServer.Group group, long uid) {
        if (uid == group.masterUid) return null;
        Long parent = of(group).parents.get(uid);
        return String.valueOf(parent != null && group.members.contains(parent) ? parent : group.masterUid);
    }

    static String gradeTitle(Settings s, String gradeNo) {
        for (JSONObject grade : s.grades) if (grade.getString("gradeNo").equals(gradeNo)) return grade.getString("gradeTitle");
        return "";
    }

    /** Epoch milliseconds from a time the client sends in seconds or milliseconds. */
    static long millis(String value) {
        long time = toLong(value);
        return time > 0 && time < 100000000000L ? time * 1000 : time;
    }

    /**
     * The balance goes to the group wallet; the member is paid up for one more cycle. Each active
     * rule on this fee (stage "2" entry fees, "3" membership fees) credits the payer's uplines who
     * hold a grade: distribution the grade's rate at its level above the payer, level difference
     * the grade's rate less the rate already paid below it.
     */
    void pay(StandInServer.Group group, StandInServer.User me, BigDecimal fee, String what) {
        Settings s = of(group);
        me.balance = me.balance.subtract(fee);
        s.wallet = s.wallet.add(fee);
        long from = Math.max(now(), s.paidUntil.getOrDefault(me.uid, 0L));
        s.paidUntil.put(me.uid, from + (s.feeCycleType == 1 ? 30 : s.feeCycleType == 2 ? 91 : s.feeCycleType == 3 ? 365 : 36500) * DAY);
        s.ledger.add(new JSONObject().fluentPut("billId", String.valueOf(s.ledger.size() + 1)).fluentPut("icon", me.headImg)
                .fluentPut("username", me.nickName).fluentPut("gradeTitle", what).fluentPut("time", now()).fluentPut("uid", me.uid)
                .fluentPut("createTime", java.time.Instant.ofEpochMilli(now()).toString().substring(0, 19).replace('T', ' '))
                .fluentPut("priceStr", fee.setScale(2).toPlainString()).fluentPut("status", "1"));
        for (JSONObject rule : s.rules) {
            if (!rule.getBooleanValue("active") || !(what.equals("entry fee") ? "2" : "3").equals(rule.getString("stage"))) continue;
            boolean jiCha = "1".equals(rule.getString("ruleType"));
            BigDecimal paid = BigDecimal.ZERO;
            int level = 0;
            for (String up = parent(group, me.uid); up != null && level++ < group.members.size(); up = parent(group, toLong(up))) {
                String gradeNo = s.memberGrades.getOrDefault(toLong(up), "");
                BigDecimal rate = rule.getJSONObject("rates").getBigDecimal(gradeNo + ":" + (jiCha ? 1 : level));
                if (gradeTitle(s, gradeNo).isEmpty() || rate == null || rate.compareTo(paid) <= 0) continue;
                server.wallet().commission(toLong(up), group.groupId, fee.multiply(rate.subtract(paid)).movePointLeft(2),
                        (jiCha ? "Level difference" : "Distribution, level " + level) + " on " + me.nickName + "'s " + what);
                if (jiCha) paid = rate;
            }
        }
    }

    void join(StandInServer.User me, StandInServer.Group group) {
        group.members.add(me.uid);
        server.announceJoin(me, group, StandInServer.set(me.uid));
    }

    /** Relation 4 kicked, 5 left, 6 dissolved: to the one who goes (the app reads each as "I am out"). */
    void leave(StandInServer.Group group, long uid, int childType, long by) {
        group.members.remove(uid);
        group.managers.remove(uid);
        server.store(RELATION, childType, group.groupId, by, uid, content(""), StandInServer.set(uid));
    }

    /** Relation 11: everyone fetches the group info again. */
    void changed(StandInServer.Group group, StandInServer.User by) {
        server.store(RELATION, 11, group.groupId, by.uid, 0, content(""), new LinkedHashSet<>(group.members));
    }
}
