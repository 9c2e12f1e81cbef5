package com.daltenor.mechat.server;

import static com.daltenor.mechat.server.StandInServer.CODE_FAILED;
import static com.daltenor.mechat.server.StandInServer.RELATION;
import static com.daltenor.mechat.server.StandInServer.STATUS;
import static com.daltenor.mechat.server.StandInServer.content;
import static com.daltenor.mechat.server.StandInServer.fail;
import static com.daltenor.mechat.server.StandInServer.ok;
import static com.daltenor.mechat.server.StandInServer.set;
import static com.daltenor.mechat.server.StandInServer.toLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of contacts and friends
 * (reject, blacklist, delete, remark, friend check, finding by add-me code, adding by phone or
 * from a group, complaints, the address book and SMS invites) and the answers to group ownership
 * transfer requests.
 */
public final class ContactApi extends Area {
    /** Reasons a user or a group can be reported for (id -> text). */
    static final String[] USER_REASONS = {"Harassment", "Fraud", "Spam"};
    static final String[] GROUP_REASONS = {"Gambling", "Fraud", "Spam"};

    final Map<Long, Set<Long>> blacklists = new HashMap<>();
    final List<JSONObject> complaints = new ArrayList<>();
    final Map<Long, List<JSONObject>> addressBooks = new HashMap<>();
    final List<String> invitesSent = new ArrayList<>();
    /** Remarks given to users who are not (yet) friends: "uid:otherUid" -> remark. */
    final Map<String, String> remarks = new HashMap<>();

    ContactApi(StandInServer server) {
        super(server);
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        String p = call.path;
        switch (p) {
            case "/api/friendship/reject": {
                StandInServer.User requester = server.users.get(toLong(call.query.get("toUserId")));
                if (requester == null || me.requests.remove(requester.uid) == null) return fail(CODE_FAILED, "no such friend request");
                server.store(STATUS, 3, 0, me.uid, requester.uid, content(""), set(requester.uid));
                return ok(null);
            }
            case "/api/friendship/addFriendByPhone": {
                JSONObject body = call.json();
                StandInServer.User target = server.byPhone(body.getString("phone"));
                if (target == null) return fail(CODE_FAILED, "user not found");
                return server.addFriend(me, new JSONObject().fluentPut("fUid", target.uid).fluentPut("fRemarks", body.getString("remark")));
            }
            case "/api/friendship/searchFriendsByPromotionCode": {
                String code = call.json().getString("promotionCode");
                for (StandInServer.User user : server.users.values()) {
                    if (code != null && code.equals(user.promotionCode)) return ok(server.friendInfo(me, user));
                }
                return fail(CODE_FAILED, "user not found");
            }
            case "/api/group/addFriend": {
                JSONObject body = call.json();
                StandInServer.Group group = server.groups.get(toLong(body.get("groupId")));
                long friendId = toLong(body.get("friendId"));
                if (group == null || !group.members.contains(me.uid) || !group.members.contains(friendId)) {
                    return fail(CODE_FAILED, "not members of the same group");
                }
                return server.addFriend(me, new JSONObject().fluentPut("fUid", friendId).fluentPut("fRemarks", body.getString("remark")));
            }
            case "/api/friendship/isFriends": {
                StandInServer.User user = server.users.get(toLong(call.json().get("fUid")));
                if (user == null) return fail(CODE_FAILED, "user not found");
                return ok(new JSONObject().fluentPut("isFriends", me.friends.containsKey(user.uid) ? 1 : 0)
                        .fluentPut("userInfo", server.friendInfo(me, user)));
            }
            case "/api/friendship/modifyFriendsRemarks": {
                JSONObject body = call.json();
                long friendId = toLong(body.get("fUid"));
                if (!server.users.containsKey(friendId)) return fail(CODE_FAILED, "user not found");
                String remark = body.getString("fRemarks") == null ? "" : body.getString("fRemarks");
                if (me.friends.containsKey(friendId)) me.friends.put(friendId, remark);
                else remarks.put(me.uid + ":" + friendId, remark);
                server.store(STATUS, 1, 0, me.uid, friendId, content(remark), set(me.uid));
                return ok(null);
            }
            case "/api/friendship/delFriends": {
                long friendId = toLong(call.json().get("fUid"));
                StandInServer.User friend = server.users.get(friendId);
                if (friend == null || me.friends.remove(friendId) == null) return fail(CODE_FAILED, "not a friend");
                friend.friends.remove(me.uid);
                server.store(RELATION, 1, 0, me.uid, friendId, content(""), set(me.uid, friendId));
                return ok(null);
            }
            case "/api/friendship/intoBlacklist":
            case "/api/friendship/quitBlacklist": {
                long target = toLong(call.json().get("fUid"));
                if (!server.users.containsKey(target) || target == me.uid) return fail(CODE_FAILED, "user not found");
                Set<Long> blocked = blacklists.computeIfAbsent(me.uid, k -> new LinkedHashSet<>());
                boolean into = p.endsWith("intoBlacklist");
                if (into ? !blocked.add(target) : !blocked.remove(target)) {
                    return fail(CODE_FAILED, into ? "already in the blacklist" : "not in the blacklist");
                }
                server.store(RELATION, into ? 7 : 10, 0, me.uid, target, content(""), set(me.uid, target));
                return ok(null);
            }
            case "/api/friendship/blacklist": {
                JSONArray list = new JSONArray();
                for (long uid : blacklists.getOrDefault(me.uid, new LinkedHashSet<>())) {
                    list.add(server.friendInfo(me, server.users.get(uid)));
                }
                return ok(list);
            }
            case "/api/complain/complain_list":
            case "/api/complain/complain_group_list": {
                String[] reasons = p.endsWith("complain_list") ? USER_REASONS : GROUP_REASONS;
                JSONArray list = new JSONArray();
                for (int i = 0; i < reasons.length; i++) {
                    list.add(new JSONObject().fluentPut("id", String.valueOf(i + 1)).fluentPut("desc", reasons[i]));
                }
                return ok(list);
            }
            case "/api/complain/complain_user": {
                JSONObject body = call.json();
                if (toLong(body.get("complainId")) <= 0) return fail(CODE_FAILED, "no reason chosen");
                complaints.add(body.fluentPut("fromUid", me.uid));
                return ok(null);
            }
            case "/api/userinfo/communicationBook":
                return "GET".equals(call.method) ? ok(addressBook(me)) : upload(me, call.json());
            case "/api/group/agreeTransferGroup":
            case "/api/group/refuseMsg":
            case "/api/group/revokeTransferMsg":
                return answerTransfer(me, p.substring(p.lastIndexOf('/') + 1), call);
            case "/api/userinfo/chatSettings": {
                // subType 5: POST saves a group to my list (what the list of my groups reads), DELETE takes it off
                JSONObject body = call.json();
                if (!"5".equals(body.getString("subType"))) return null;
                long groupId = toLong(body.get("targetId"));
                if (!server.groups.containsKey(groupId)) return fail(CODE_FAILED, "no such group");
                if ("POST".equals(call.method)) me.collectedGroups.add(groupId); else me.collectedGroups.remove(groupId);
                return ok(null);
            }
            default:
                break;
        }
        if (p.startsWith("/api/userinfo/sendInviteMessage/")) {
            return invite(me, p.substring("/api/userinfo/sendInviteMessage/".length()));
        }
        return null;
    }

    // ---- state for tests -------------------------------------------------------------------

    /** A friend request as the requester's addFriends call makes it. */
    public void requestFriend(long from, long to, String greeting) {
        synchronized (server) {
            server.addFriend(server.users.get(from), new JSONObject().fluentPut("fUid", to).fluentPut("fRemarks", greeting));
        }
    }

    /** A friendship as a request and its acceptance make it (relation message to both). */
    public void makeFriends(long a, long b) {
        synchronized (server) {
            requestFriend(a, b, "");
            server.acceptFriend(server.users.get(b), new JSONObject().fluentPut("fUid", a));
        }
    }

    public Set<Long> blacklistOf(long uid) {
        synchronized (server) {
            return new LinkedHashSet<>(blacklists.getOrDefault(uid, new LinkedHashSet<>()));
        }
    }

    /** The remark uid gave friendId ("" for none). */
    public String remark(long uid, long friendId) {
        synchronized (server) {
            return server.users.get(uid).friends.getOrDefault(friendId, remarks.getOrDefault(uid + ":" + friendId, ""));
        }
    }

    /** The reports made, each as its JSON text. */
    public List<String> complaints() {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (JSONObject complaint : complaints) list.add(complaint.toJSONString());
            return list;
        }
    }

    /** The messages of a category (0 friend, 2 relation) the server holds for a user, as JSON text. */
    public List<String> messagesTo(int category, long uid) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (StandInServer.Stored stored : server.messages) {
                if (stored.category == category && stored.audience.contains(uid)) list.add(stored.message.toJSONString());
            }
            return list;
        }
    }

    /** The numbers SMS invites were sent to. */
    public List<String> invitesSent() {
        synchronized (server) {
            return new ArrayList<>(invitesSent);
        }
    }

    /** A group made by owner with the members (the server's createGroup path); returns its id. */
    public long createGroup(long owner, long... members) {
        synchronized (server) {
            List<Long> ids = new ArrayList<>();
            for (long uid : members) ids.add(uid);
            return server.createGroup(server.users.get(owner), ids).getLongValue("data");
        }
    }

    public long ownerOf(long groupId) {
        synchronized (server) {
            return server.groups.get(groupId).masterUid;
        }
    }

    /** The groups the user saved to the list (chat setting 5). */
    public Set<Long> collectedGroups(long uid) {
        synchronized (server) {
            return new LinkedHashSet<>(server.users.get(uid).collectedGroups);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The uploaded address book replaces the earlier one. */
    JSONObject upload(StandInServer.User me, JSONObject body) {
        List<JSONObject> book = new ArrayList<>();
        JSONArray list = body.getJSONArray("list");
        if (list == null) return fail(CODE_FAILED, "no contacts");
        for (Object item : list) book.add((JSONObject) item);
        addressBooks.put(me.uid, book);
        return ok(null);
    }

    /** The address book as uploaded, each entry with the account that has its number (friendId 0: none). */
    JSONArray addressBook(StandInServer.User me) {
        JSONArray list = new JSONArray();
        List<JSONObject> book = addressBooks.getOrDefault(me.uid, new ArrayList<>());
        for (int i = 0; i < book.size(); i++) {
            JSONObject entry = book.get(i);
            StandInServer.User user = server.byPhone(entry.getString("phoneNumber"));
            boolean registered = user != null && user.uid != me.uid;
            list.add(new JSONObject()
                    .fluentPut("id", i + 1)
                    .fluentPut("firstName", entry.getString("firstName"))
                    .fluentPut("lastName", entry.getString("lastName"))
                    .fluentPut("phoneNumber", entry.getString("phoneNumber"))
                    .fluentPut("remark", entry.getString("remark"))
                    .fluentPut("friendId", registered ? user.uid : 0)
                    .fluentPut("friendImg", registered ? user.headImg : "")
                    .fluentPut("friend", registered && me.friends.containsKey(user.uid)));
        }
        return list;
    }

    /** The SMS invite to the entry of my address book with this id (its number is "sent" to). */
    JSONObject invite(StandInServer.User me, String id) {
        List<JSONObject> book = addressBooks.getOrDefault(me.uid, new ArrayList<>());
        int index = (int) toLong(id) - 1;
        if (index < 0 || index >= book.size()) return fail(CODE_FAILED, "no such contact");
        invitesSent.add(book.get(index).getString("phoneNumber"));
        return ok(null);
    }

    /** Relation message 12 offer, 13 refused, 14 accepted, 15 revoked: to both sides. */
    void transferNotice(int childType, StandInServer.Group group, long fromUid, long toUid) {
        String text = new JSONObject().fluentPut("groupId", String.valueOf(group.groupId)).fluentPut("groupName", group.groupName)
                .fluentPut("formUid", fromUid).fluentPut("formUserName", server.users.get(fromUid).nickName)
                .fluentPut("toUid", toUid).fluentPut("toUserName", server.users.get(toUid).nickName).toJSONString();
        server.store(RELATION, childType, group.groupId, fromUid, toUid, content(text), set(fromUid, toUid));
    }

    /** agreeTransferGroup / refuseMsg (the asked member) and revokeTransferMsg (the owner), on the offer transferMsg keeps. */
    JSONObject answerTransfer(StandInServer.User me, String action, StandInServer.Call call) {
        StandInServer.Group group = server.groups.get(toLong(call.query.get("groupId")));
        if (group == null) return fail(CODE_FAILED, "no such group");
        boolean revoke = "revokeTransferMsg".equals(action);
        long asked = revoke ? toLong(call.query.get("receiveUid")) : me.uid;
        GroupApi.Settings offer = ((GroupApi) server.areas.get(4)).of(group);
        long owner = group.masterUid;
        if (offer.transferTo == 0 || offer.transferTo != asked || (revoke && owner != me.uid)) return fail(CODE_FAILED, "no such transfer request");
        offer.transferTo = 0;
        if ("agreeTransferGroup".equals(action)) {
            group.masterUid = asked;
            transferNotice(14, group, asked, owner);
        } else if ("refuseMsg".equals(action)) {
            transferNotice(13, group, asked, owner);
        } else {
            transferNotice(15, group, owner, asked);
        }
        return ok(null);
    }
}
