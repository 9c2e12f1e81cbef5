package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of wallet, red packets and
 * transfers. Balances live on StandInServer.User; pay passwords, bills, recharge orders, red packets
 * and transfers live here. Money moves only from the requests it gets; a recharge order stays unpaid
 * until a test's own call pays it.
 */
final class WalletApi extends Area {
    static final int BILL_ALL = 0, BILL_COMMISSION = 27;
    static final int RED_FRIEND = 3, TRANSFER = 16;

    static final class Bill {
        long id, uid, time, groupId;
        BigDecimal amount;
        String desc;
        int type, status;
        boolean expenditure;
    }

    static final class Red {
        long id, from, to, groupId, time;
        BigDecimal amount;
        int number;
        String words;
        final Map<Long, BigDecimal> taken = new LinkedHashMap<>();
        final List<Long> takenAt = new ArrayList<>();
    }

    static final class Transfer {
        long id, from, to, time, doneTime;
        BigDecimal amount;
        String desc;
        int status;   // 0 waiting, 1 received, 2 refunded
    }

    final Map<Long, String> payPasswords = new HashMap<>();
    final List<Bill> bills = new ArrayList<>();
    /** Commissions from group fees (GroupApi.pay), each with its group; they stay not withdrawn. */
    final List<Bill> commissions = new ArrayList<>();
    final Map<String, Object[]> recharges = new LinkedHashMap<>();   // order no -> {uid, amount, paid}
    final Map<Long, Red> reds = new LinkedHashMap<>();
    final Map<Long, Transfer> transfers = new LinkedHashMap<>();
    /** Bank-transfer top-ups sent for review, by order no; they stay pending (no back office here). */
    final Map<String, JSONObject> chargeAudits = new LinkedHashMap<>();
    long nextId = 1;

    /** The regions a bank card may be from: id, parent id (0 for a province), name. */
    final Object[][] regions = {
            {11, 0, "Beijing"}, {1101, 11, "Dongcheng"}, {1102, 11, "Haidian"},
            {44, 0, "Guangdong"}, {4401, 44, "Guangzhou"}, {4403, 44, "Shenzhen"},
    };

    /** The platform's account that bank-transfer top-ups go to. */
    static final String[] RECEIVING_ACCOUNT = {"Bank of Example", "6222000011112222", "MeChat Payments Ltd"};

    WalletApi(StandInServer server) {
        super(server);
    }

    // ---- for tests -------------------------------------------------------------------------

    String payPassword(long uid) {
        return payPasswords.get(uid);
    }

    /** The payment provider's answer for a recharge order: only a test calls this. */
    boolean payRecharge(String orderNo) {
        Object[] order = recharges.get(orderNo);
        if (order == null || (Boolean) order[2]) return false;
        order[2] = true;
        StandInServer.User user = server.users.get((Long) order[0]);
        user.balance = user.balance.add((BigDecimal) order[1]);
        bill(user.uid, (BigDecimal) order[1], "Recharge", false);
        return true;
    }

    // ---- routes ----------------------------------------------------------------------------

    /** The payment provider's page for a recharge order (the pay URL handed out): it shows the order; it pays nothing. */
    @Override
    Object open(StandInServer.Call call) {
        String orderNo = call.path.startsWith("/pay/") ? call.path.substring("/pay/".length()) : "";
        Object[] order = recharges.get(orderNo);
        return order == null ? null : RoleApi.page("Order " + orderNo, "Amount: " + order[1] + "<br>Status: " + ((Boolean) order[2] ? "paid" : "unpaid"));
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        switch (p) {
            case "/api/envelope/addPayPwd": {
                JSONObject body = call.json();
                String pwd = body.getString("payPwd");
                if (payPasswords.containsKey(me.uid)) return StandInServer.fail(StandInServer.CODE_FAILED, "payment password already set");
                if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(body.getString("confirmPwd"))) {
                    return StandInServer.fail(StandInServer.CODE_FAILED, "the payment password must be 6 digits, twice the same");
                }
                payPasswords.put(me.uid, pwd);
                return StandInServer.ok(null);
            }
            case "/api/envelope/updatePayPwd": {
                JSONObject body = call.json();
                String pwd = body.getString("newPwd");
                if (!checkPassword(me, body.getString("oldPwd"))) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong payment password");
                if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(body.getString("confirmPwd"))) {
                    return StandInServer.fail(StandInServer.CODE_FAILED, "the payment password must be 6 digits, twice the same");
                }
                payPasswords.put(me.uid, pwd);
                return StandInServer.ok(null);
            }
            case "/api/user/findPayPwdMsg":
                server.smsCodes.put(me.phone, server.randomDigits(6));
                return StandInServer.ok(null);
            case "/api/user/findPayPwd": {
                JSONObject body = call.json();
                String pwd = body.getString("newPayPwd");
                if (pwd == null || !pwd.matches("\\d{6}")) return StandInServer.fail(StandInServer.CODE_FAILED, "the payment password must be 6 digits");
                if (!server.takeSmsCode(me.phone, body.getString("verifyCode"))) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong verification code");
                payPasswords.put(me.uid, pwd);
                return StandInServer.ok(null);
            }
            case "/api/pay/payServiceType":
                return StandInServer.ok(new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("id", "1").fluentPut("desc", "Alipay").fluentPut("icon", ""))
                        .fluentAdd(new JSONObject().fluentPut("id", "2").fluentPut("desc", "WeChat Pay").fluentPut("icon", "")).toJSONString());
            case "/api/pay/recharge": {
                JSONObject body = call.json();
                BigDecimal cash = money(body.getString("cash"));
                if (cash == null || cash.signum() <= 0) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
                String orderNo = "R" + (nextId++);
                recharges.put(orderNo, new Object[]{me.uid, cash, false});
                return StandInServer.ok(new JSONObject().fluentPut("order_no", orderNo)
                        .fluentPut("qrcode_url", server.url() + "/pay/" + orderNo + "?payType=" + body.getString("payType")));
            }
            case "/api/pay/bankList":
                return StandInServer.ok(new JSONArray()
                        .fluentAdd(new JSONObject().fluentPut("desc", "Bank of Example").fluentPut("code", "BOE").fluentPut("icon", ""))
                        .fluentAdd(new JSONObject().fluentPut("desc", "City Bank").fluentPut("code", "CTB").fluentPut("icon", "")).toJSONString());
            case "/api/pay/getProvince":
            case "/api/pay/getCityByPid": {
                long parent = p.endsWith("getProvince") ? 0 : StandInServer.toLong(call.query.get("pid"));
                JSONArray list = new JSONArray();
                for (Object[] region : regions) {
                    if (((Integer) region[1]) == parent) {
                        list.add(new JSONObject().fluentPut("id", String.valueOf(region[0])).fluentPut("areaName", region[2])
                                .fluentPut("areaType", parent == 0 ? 1 : 2));
                    }
                }
                return StandInServer.ok(list.toJSONString());
            }
            case "/api/recharge/config":
                return StandInServer.ok(new JSONObject().fluentPut("bankName", RECEIVING_ACCOUNT[0])
                        .fluentPut("bankNo", RECEIVING_ACCOUNT[1]).fluentPut("accountName", RECEIVING_ACCOUNT[2]));
            case "/api/recharge": {
                JSONObject body = call.json();
                BigDecimal amount = money(body.getString("amount"));
                String receipt = body.getString("receiptImg");
                if (amount == null || amount.signum() <= 0) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
                if (receipt == null || receipt.isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "receipt missing");
                String orderNo = "A" + (nextId++);
                chargeAudits.put(orderNo, new JSONObject().fluentPut("uid", me.uid).fluentPut("amount", plain(amount))
                        .fluentPut("paySource", body.getString("paySource")).fluentPut("tradeNo", body.getString("tradeNo"))
                        .fluentPut("receiptImg", receipt).fluentPut("status", "pending"));
                return StandInServer.ok(new JSONObject().fluentPut("order_no", orderNo));
            }
            case "/api/pay/withdraw": {
                JSONObject body = call.json();
                BigDecimal cash = money(body.getString("cash"));
                String account = body.getString("account");
                if (cash == null || cash.signum() <= 0) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
                if (account == null || account.isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "account missing");
                if (cash.compareTo(me.balance) > 0) return StandInServer.fail(StandInServer.CODE_FAILED, "insufficient balance");
                me.balance = me.balance.subtract(cash);
                me.freezeBalance = me.freezeBalance.add(cash);
                String[] channels = {"bank card", "Alipay", "WeChat"};
                int type = body.getIntValue("type");
                Bill bill = bill(me.uid, cash, "Withdraw to " + (type >= 0 && type < 3 ? channels[type] : "account") + " " + account, true);
                bill.status = 0;
                return StandInServer.ok(new JSONObject().fluentPut("orderId", "W" + bill.id));
            }
            case "/api/pay/transactionDeatils": {
                int page = Math.max(1, call.json().getIntValue("page"));
                List<Bill> mine = billsOf(me.uid, BILL_ALL);
                int size = 20, from = (page - 1) * size, to = Math.min(mine.size(), from + size);
                JSONArray data = new JSONArray();
                for (int i = from; i < to; i++) {
                    Bill bill = mine.get(i);
                    data.add(new JSONObject().fluentPut("price", bill.amount.doubleValue())
                            .fluentPut("payType", bill.expenditure ? 1 : 0)
                            .fluentPut("payStatusDesc", bill.desc)
                            .fluentPut("createTime", format(bill.time)));
                }
                return StandInServer.ok(new JSONObject().fluentPut("nextPage", to < mine.size() ? page + 1 : -1).fluentPut("pageData", data));
            }
            case "/api/pay/billList": {
                JSONObject body = call.json();
                int page = Math.max(1, body.getIntValue("page")), size = body.getIntValue("size") > 0 ? body.getIntValue("size") : 20;
                long start = StandInServer.toLong(body.get("startTime")), end = StandInServer.toLong(body.get("endTime"));
                List<Bill> mine = new ArrayList<>();
                for (Bill bill : billsOf(me.uid, body.getIntValue("billType"))) {
                    if ((start == 0 || bill.time >= start) && (end == 0 || bill.time <= end)) mine.add(bill);
                }
                JSONArray records = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                    Bill bill = mine.get(i);
                    records.add(new JSONObject().fluentPut("id", String.valueOf(bill.id)).fluentPut("billTime", String.valueOf(bill.time))
                            .fluentPut("billPrice", plain(bill.amount)).fluentPut("billDesc", bill.desc).fluentPut("billStatus", bill.status)
                            .fluentPut("billType", bill.type).fluentPut("expenditure", bill.expenditure ? 1 : 0));
                }
                return StandInServer.ok(new JSONObject().fluentPut("records", records));
            }
            case "/api/pay/commissionGroupList": {
                // the groups where I have commissions
                Map<Long, JSONObject> groups = new LinkedHashMap<>();
                for (Bill bill : commissions) {
                    StandInServer.Group group = server.groups.get(bill.groupId);
                    if (bill.uid == me.uid && group != null) {
                        groups.putIfAbsent(group.groupId, new JSONObject().fluentPut("groupId", String.valueOf(group.groupId))
                                .fluentPut("groupName", group.groupName));
                    }
                }
                return StandInServer.ok(new JSONArray(new ArrayList<>(groups.values())));
            }
            case "/api/pay/commissionList": {
                JSONObject body = call.json();
                int page = Math.max(1, body.getIntValue("page")), size = body.getIntValue("size") > 0 ? body.getIntValue("size") : 20;
                List<Bill> mine = new ArrayList<>();
                for (int i = commissions.size() - 1; i >= 0; i--) {
                    Bill bill = commissions.get(i);
                    if (bill.uid == me.uid && bill.groupId == StandInServer.toLong(body.get("groupId"))) mine.add(bill);
                }
                JSONArray records = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                    Bill bill = mine.get(i);
                    records.add(new JSONObject().fluentPut("rawMoneyTime", String.valueOf(bill.time)).fluentPut("amount", plain(bill.amount))
                            .fluentPut("desc", bill.desc).fluentPut("status", "not withdrawn"));
                }
                return StandInServer.ok(new JSONObject().fluentPut("records", records));
            }
            case "/api/envelope/sendEnvelope":
            case "/api/envelope/sendGroupEnvelope":
                return sendRed(me, call.json(), p.endsWith("sendGroupEnvelope"));
            case "/api/envelope/giveRedEnvelope": {
                Red red = reds.get(StandInServer.toLong(call.query.get("redId")));
                return red == null ? StandInServer.fail(StandInServer.CODE_FAILED, "no such red packet") : StandInServer.ok(null);
            }
            case "/api/envelope/list":
                return redList(me, call.json());
            case "/api/transfer/send":
                return sendTransfer(me, call.json());
            case "/api/transfer/receive":
            case "/api/transfer/refund":
                return finishTransfer(me, StandInServer.toLong(call.json().get("transferId")), p.endsWith("receive"));
            default:
                break;
        }
        if (p.startsWith("/api/envelope/robEnvelope")) {
            return robRed(me, reds.get(StandInServer.toLong(p.substring("/api/envelope/robEnvelope".length()))));
        }
        if (p.startsWith("/api/envelope/detail")) {
            Red red = reds.get(StandInServer.toLong(p.substring("/api/envelope/detail".length())));
            if (red == null || (red.from != me.uid && red.to != me.uid)) return StandInServer.fail(StandInServer.CODE_FAILED, "no such red packet");
            return StandInServer.ok(redInfo(red, me.uid));
        }
        if (p.startsWith("/api/envelope/groupDetail")) {
            Red red = reds.get(StandInServer.toLong(p.substring("/api/envelope/groupDetail".length())));
            if (red == null || red.groupId == 0 || !server.groups.get(red.groupId).members.contains(me.uid)) {
                return StandInServer.fail(StandInServer.CODE_FAILED, "no such red packet");
            }
            return StandInServer.ok(groupRedInfo(red, me.uid));
        }
        if (p.startsWith("/api/pay/billDetail/")) {
            Bill bill = billById(me.uid, StandInServer.toLong(p.substring("/api/pay/billDetail/".length())));
            if (bill == null) return StandInServer.fail(StandInServer.CODE_FAILED, "no such bill");
            return StandInServer.ok(new JSONObject().fluentPut("ruleType", bill.desc).fluentPut("stage", bill.status == 0 ? "in review" : "done")
                    .fluentPut("records", new JSONArray().fluentAdd(new JSONObject().fluentPut("createTime", format(bill.time))
                            .fluentPut("amount", (bill.expenditure ? "-" : "+") + plain(bill.amount)).fluentPut("desc", bill.desc)
                            .fluentPut("status", bill.status == 0 ? "in review" : "done"))));
        }
        return null;
    }

    // ---- red packets -----------------------------------------------------------------------

    /**
     * A red packet to a friend (receiveUid) or a group (receiveGroupId, bagNumber shares, greeting
     * spriteWords); the shares of a group packet are drawn at random when it is sent. The packet goes
     * out as a chat message of child type 3 carrying its id.
     */
    Object sendRed(StandInServer.User me, JSONObject body, boolean group) {
        BigDecimal amount = money(body.getString("bagAmount"));
        int number = group ? body.getIntValue("bagNumber") : 1;
        StandInServer.Group toGroup = group ? server.groups.get(StandInServer.toLong(body.get("receiveGroupId"))) : null;
        StandInServer.User to = group ? null : server.users.get(StandInServer.toLong(body.get("receiveUid")));
        if (group ? toGroup == null || !toGroup.members.contains(me.uid) : to == null || to.uid == me.uid) {
            return StandInServer.fail(StandInServer.CODE_FAILED, group ? "not a member of this group" : "user not found");
        }
        if (number < 1) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong number of red packets");
        if (amount == null || amount.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(number))) < 0) {
            return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
        }
        Object refused = pay(me, body.getString("payPwd"), amount);
        if (refused != null) return refused;
        Red red = new Red();
        red.id = nextId++;
        red.from = me.uid;
        red.to = group ? 0 : to.uid;
        red.groupId = group ? toGroup.groupId : 0;
        red.amount = amount;
        red.number = number;
        String words = body.getString("spriteWords");
        red.words = words == null || words.isEmpty() ? "Best wishes" : words;
        red.time = StandInServer.now();
        reds.put(red.id, red);
        bill(me.uid, amount, "Red packet sent", true);
        JSONObject content = new JSONObject().fluentPut("text", red.words).fluentPut("url", plain(amount))
                .fluentPut("m", new JSONArray().fluentAdd(red.id));
        if (group) {
            server.store(StandInServer.GROUP, RED_FRIEND, red.groupId, me.uid, 0, content, new java.util.LinkedHashSet<>(toGroup.members));
        } else {
            server.store(StandInServer.FRIEND, RED_FRIEND, 0, me.uid, to.uid, content, StandInServer.set(me.uid, to.uid));
        }
        return StandInServer.ok(String.valueOf(red.id));
    }

    Object robRed(StandInServer.User me, Red red) {
        if (red == null || (red.groupId == 0 ? red.to != me.uid : !server.groups.get(red.groupId).members.contains(me.uid))) {
            return StandInServer.fail(StandInServer.CODE_FAILED, "no such red packet");
        }
        if (red.taken.containsKey(me.uid)) return StandInServer.fail(StandInServer.CODE_FAILED, "you have already taken this red packet");
        if (red.taken.size() >= red.number) return StandInServer.fail(StandInServer.CODE_FAILED, "all red packets have been taken");
        BigDecimal left = red.amount;
        for (BigDecimal share : red.taken.values()) left = left.subtract(share);
        int sharesLeft = red.number - red.taken.size();
        BigDecimal share = left;
        if (sharesLeft > 1) {
            // at least 0.01 for every share still to come, at most twice the mean
            long cents = left.movePointRight(2).longValue();
            long max = Math.max(1, Math.min(cents - (sharesLeft - 1), 2 * cents / sharesLeft));
            share = BigDecimal.valueOf(1 + server.random.nextInt((int) max), 2);
        }
        red.taken.put(me.uid, share);
        red.takenAt.add(StandInServer.now());
        me.balance = me.balance.add(share);
        bill(me.uid, share, "Red packet received", false);
        return StandInServer.ok(plain(share));
    }

    JSONObject redInfo(Red red, long viewer) {
        BigDecimal mine = red.taken.get(viewer);
        long done = red.takenAt.isEmpty() ? red.time : red.takenAt.get(red.takenAt.size() - 1);
        return new JSONObject().fluentPut("redBagId", String.valueOf(red.id)).fluentPut("uid", red.from).fluentPut("receiveUid", red.to)
                .fluentPut("bagAmount", plain(red.amount)).fluentPut("bagAmountDesc", plain(mine == null ? red.amount : mine))
                .fluentPut("bagDesc", red.words).fluentPut("bagStatus", red.taken.size() >= red.number ? 1 : 0)
                .fluentPut("bagType", red.groupId == 0 ? 0 : 1).fluentPut("createTime", red.time).fluentPut("updateTime", done)
                .fluentPut("timeDetailDesc", format(red.time)).fluentPut("timeListDesc", format(red.time)).fluentPut("updateTimeDesc", format(done));
    }

    JSONObject groupRedInfo(Red red, long viewer) {
        StandInServer.User sender = server.users.get(red.from);
        JSONArray items = new JSONArray();
        BigDecimal best = BigDecimal.ZERO;
        for (BigDecimal share : red.taken.values()) best = best.max(share);
        int i = 0;
        for (Map.Entry<Long, BigDecimal> take : red.taken.entrySet()) {
            StandInServer.User taker = server.users.get(take.getKey());
            items.add(new JSONObject().fluentPut("revNickName", taker.nickName).fluentPut("revHeadImg", taker.headImg)
                    .fluentPut("revPrice", plain(take.getValue())).fluentPut("revTime", format(red.takenAt.get(i++)))
                    .fluentPut("lucky", red.taken.size() >= red.number && take.getValue().compareTo(best) == 0 ? "1" : "0"));
        }
        BigDecimal mine = red.taken.get(viewer);
        return new JSONObject().fluentPut("senderNickName", sender.nickName).fluentPut("senderHeadImg", sender.headImg)
                .fluentPut("senderRedText", red.words).fluentPut("selfPrice", mine == null ? "0.00" : plain(mine))
                .fluentPut("redNum", red.number).fluentPut("redNumSur", red.number - red.taken.size()).fluentPut("redType", 1)
                .fluentPut("item", items);
    }

    /** My red packets of one year, sent (isSend true/1) or received. */
    Object redList(StandInServer.User me, JSONObject body) {
        String isSend = body.getString("isSend");
        boolean sent = "true".equals(isSend) || "1".equals(isSend);
        int year = body.getIntValue("year");
        BigDecimal total = BigDecimal.ZERO;
        JSONArray list = new JSONArray();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        for (Red red : reds.values()) {
            calendar.setTimeInMillis(red.time);
            if (year != 0 && calendar.get(java.util.Calendar.YEAR) != year) continue;
            BigDecimal amount = sent ? (red.from == me.uid ? red.amount : null) : red.taken.get(me.uid);
            if (amount == null) continue;
            total = total.add(amount);
            list.add(new JSONObject().fluentPut("bagAmount", plain(amount)).fluentPut("bagType", red.groupId == 0 ? 0 : 1)
                    .fluentPut("bagStatus", red.taken.size() >= red.number ? 1 : 0).fluentPut("createTime", red.time)
                    .fluentPut("updateTime", red.takenAt.isEmpty() ? red.time : red.takenAt.get(red.takenAt.size() - 1)));
        }
        return StandInServer.ok(new JSONObject().fluentPut("totalAmount", total.doubleValue()).fluentPut("totalNum", String.valueOf(list.size()))
                .fluentPut("redEnvelopeList", list));
    }

    // ---- transfers -------------------------------------------------------------------------

    Object sendTransfer(StandInServer.User me, JSONObject body) {
        StandInServer.User to = server.users.get(StandInServer.toLong(body.get("receiveUid")));
        BigDecimal amount = money(body.getString("transferAmount"));
        if (to == null || to.uid == me.uid) return StandInServer.fail(StandInServer.CODE_FAILED, "user not found");
        if (amount == null || amount.compareTo(new BigDecimal("0.01")) < 0) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong amount");
        Object refused = pay(me, body.getString("payPwd"), amount);
        if (refused != null) return refused;
        Transfer transfer = new Transfer();
        transfer.id = nextId++;
        transfer.from = me.uid;
        transfer.to = to.uid;
        transfer.amount = amount;
        transfer.desc = body.getString("transferDesc") == null ? "" : body.getString("transferDesc");
        transfer.time = StandInServer.now();
        transfers.put(transfer.id, transfer);
        bill(me.uid, amount, "Transfer to " + to.nickName, true);
        announce(transfer);
        return StandInServer.ok(null);
    }

    Object finishTransfer(StandInServer.User me, long id, boolean receive) {
        Transfer transfer = transfers.get(id);
        if (transfer == null || transfer.to != me.uid) return StandInServer.fail(StandInServer.CODE_FAILED, "no such transfer");
        if (transfer.status != 0) return StandInServer.fail(StandInServer.CODE_FAILED, "this transfer is already finished");
        transfer.status = receive ? 1 : 2;
        transfer.doneTime = StandInServer.now();
        StandInServer.User payee = receive ? me : server.users.get(transfer.from);
        payee.balance = payee.balance.add(transfer.amount);
        bill(payee.uid, transfer.amount, receive ? "Transfer received" : "Transfer refunded", false);
        announce(transfer);
        return StandInServer.ok(null);
    }

    /** A transfer message (child type 16) from the sender to the receiver; each change sends it again. */
    void announce(Transfer transfer) {
        String done = transfer.doneTime == 0 ? "" : format(transfer.doneTime);
        JSONObject card = new JSONObject().fluentPut("desc", transfer.desc).fluentPut("amount", transfer.amount.doubleValue())
                .fluentPut("transferId", transfer.id).fluentPut("status", transfer.status).fluentPut("transferTime", format(transfer.time))
                .fluentPut("receiveTime", transfer.status == 1 ? done : "").fluentPut("refundTime", transfer.status == 2 ? done : "")
                .fluentPut("transferUserUid", String.valueOf(transfer.from));
        JSONObject content = new JSONObject().fluentPut("text", card.toJSONString()).fluentPut("url", plain(transfer.amount))
                .fluentPut("m", new JSONArray().fluentAdd(transfer.id));
        server.store(StandInServer.FRIEND, TRANSFER, 0, transfer.from, transfer.to, content, StandInServer.set(transfer.from, transfer.to));
    }

    // ---- money -----------------------------------------------------------------------------

    boolean checkPassword(StandInServer.User me, String pwd) {
        return pwd != null && pwd.equals(payPasswords.get(me.uid));
    }

    /** Takes the amount from the payer's balance, or answers the refusal the client shows. */
    Object pay(StandInServer.User me, String pwd, BigDecimal amount) {
        if (!payPasswords.containsKey(me.uid)) return StandInServer.fail(StandInServer.CODE_FAILED, "please set a payment password first");
        if (!checkPassword(me, pwd)) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong payment password");
        if (amount.compareTo(me.balance) > 0) return StandInServer.fail(StandInServer.CODE_FAILED, "insufficient balance");
        me.balance = me.balance.subtract(amount);
        return null;
    }

    /** A commission a group fee gives one of the payer's uplines, in cents as its row shows: kept not withdrawn, counted frozen, not in the balance. */
    void commission(long uid, long groupId, BigDecimal amount, String desc) {
        amount = amount.setScale(2, RoundingMode.DOWN);
        StandInServer.User user = server.users.get(uid);
        user.freezeBalance = user.freezeBalance.add(amount);
        Bill bill = new Bill();
        bill.uid = uid;
        bill.groupId = groupId;
        bill.time = StandInServer.now();
        bill.amount = amount;
        bill.desc = desc;
        commissions.add(bill);
    }

    Bill bill(long uid, BigDecimal amount, String desc, boolean expenditure) {
        Bill bill = new Bill();
        bill.id = nextId++;
        bill.uid = uid;
        bill.time = StandInServer.now();
        bill.amount = amount;
        bill.desc = desc;
        bill.type = BILL_ALL;
        bill.status = 1;
        bill.expenditure = expenditure;
        bills.add(bill);
        return bill;
    }

    /** Newest first; type 0 is every bill. */
    List<Bill> billsOf(long uid, int type) {
        List<Bill> list = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0; i--) {
            Bill bill = bills.get(i);
            if (bill.uid == uid && (type == BILL_ALL || bill.type == type)) list.add(bill);
        }
        return list;
    }

    Bill billById(long uid, long id) {
        for (Bill bill : bills) {
            if (bill.uid == uid && bill.id == id) return bill;
        }
        return null;
    }

    static BigDecimal money(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim()).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String plain(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
