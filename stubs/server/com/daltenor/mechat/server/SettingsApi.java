package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of search, QR codes, web pages,
 * settings and app update. Tests reach its state through {@link StandInServer#settings()}.
 */
public final class SettingsApi extends Area {
    /** Help articles as the support staff wrote them: id -> {title, text}. */
    private final Map<Integer, String[]> articles = new LinkedHashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final Set<Long> withoutApproval = new LinkedHashSet<>();
    /** Web/PC logins waiting for a phone: login id -> status (0 asked, 1 scanned, 2 confirmed, 3 refused) and uid. */
    private final Map<String, long[]> webLogins = new HashMap<>();
    /** Names of the files in each user's uploaded diagnostic log. */
    private final Map<Long, List<String>> uploadedLogs = new HashMap<>();
    private String offeredVersion, versionNotes;
    private byte[] offeredApk;
    private long helpGroupId;

    SettingsApi(StandInServer server) {
        super(server);
        articles.put(1, new String[]{"How do I add a friend?", "Open contacts, tap add and enter the friend's number."});
        articles.put(2, new String[]{"How do I change my password?", "Settings, account security, change password."});
    }

    // ---- state for tests (locked like the server's own readers) ----------------------------

    public List<String> feedback() {
        synchronized (server) {
            return new ArrayList<>(feedback);
        }
    }

    public Set<Long> blacklist(long uid) {
        return server.contacts().blacklistOf(uid);
    }

    /** What intoBlacklist does: uid puts other on the blacklist. */
    public void putOnBlacklist(long uid, long other) {
        synchronized (server) {
            server.contacts().blacklists.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(other);
        }
    }

    public boolean addsWithoutApproval(long uid) {
        synchronized (server) {
            return withoutApproval.contains(uid);
        }
    }

    /** What chat setting "9" does: uid lets people add them without approval. */
    public void allowAddsWithoutApproval(long uid) {
        synchronized (server) {
            withoutApproval.add(uid);
        }
    }

    public boolean passwordIs(long uid, String password) {
        synchronized (server) {
            return password.equals(server.users.get(uid).password);
        }
    }

    /** The language the user's last signed-in request named in its header. */
    public String language(long uid) {
        synchronized (server) {
            return server.users.get(uid).language;
        }
    }

    /** A web page asks for a login by QR code; returns the id its code carries. */
    public String newWebLogin() {
        synchronized (server) {
            String id = server.randomDigits(12);
            webLogins.put(id, new long[]{0, 0});
            return id;
        }
    }

    /** Status of a web login (0 asked, 1 scanned, 2 confirmed, 3 refused) and the uid that answered it. */
    public long[] webLogin(String id) {
        synchronized (server) {
            return webLogins.get(id).clone();
        }
    }

    /** Publishes a version of the app: the update check offers it and the file is served. */
    public void offerVersion(String version, String notes, byte[] apk) {
        synchronized (server) {
            offeredVersion = version;
            versionNotes = notes;
            offeredApk = apk;
        }
    }

    public List<String> uploadedLog(long uid) {
        synchronized (server) {
            return uploadedLogs.get(uid);
        }
    }

    /** The user and the app an authorisation code was given for, or null. */
    public String[] authorisation(String code) {
        synchronized (server) {
            JSONObject given = ((CallApi) server.areas.get(7)).codes.get(code);
            return given == null ? null : new String[]{given.getString("uid"), given.getString("appId")};
        }
    }

    public long helpGroupId() {
        synchronized (server) {
            return helpGroup().groupId;
        }
    }

    /** A text a member sends to the group over the socket. */
    public void sayInGroup(long from, long groupId, String text) {
        synchronized (server) {
            StandInServer.Group group = server.groups.get(groupId);
            server.store(StandInServer.GROUP, 0, groupId, from, groupId, StandInServer.content(text), new LinkedHashSet<>(group.members));
        }
    }

    // ---- HTTP -------------------------------------------------------------------------------

    @Override
    Object open(StandInServer.Call call) {
        String p = call.path;
        if (p.startsWith("/download/") && offeredApk != null && p.equals("/download/" + apkName())) {
            return new StandInServer.Raw("application/vnd.android.package-archive", offeredApk);
        }
        if (p.equals("/") || p.startsWith("/h5/")) {
            return new StandInServer.Raw("text/html; charset=utf-8", page(call).getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    @Override
    Object route(StandInServer.Call call, StandInServer.User me) {
        switch (call.path) {
            case "/api/userinfo/updatePassWord": {
                JSONObject body = call.json();
                String next = body.getString("newPassWord");
                if (!me.password.equals(body.getString("loginPwd"))) return StandInServer.fail(StandInServer.CODE_FAILED, "wrong old password");
                if (next == null || next.isEmpty() || !next.equals(body.getString("sureNewPassWord"))) {
                    return StandInServer.fail(StandInServer.CODE_FAILED, "the new passwords differ");
                }
                me.password = next;
                return StandInServer.ok(null);
            }
            case "/api/userinfo/chatSettings": {
                String subType = call.json().getString("subType");
                if (!"POST".equals(call.method) || !("7".equals(subType) || "9".equals(subType))) return null;
                if ("9".equals(subType)) withoutApproval.add(me.uid);
                else withoutApproval.remove(me.uid);
                return StandInServer.ok(null);
            }
            case "/api/help/groupInfo": {
                StandInServer.Group group = helpGroup();
                return StandInServer.ok(new JSONObject()
                        .fluentPut("groupId", String.valueOf(group.groupId))
                        .fluentPut("groupName", group.groupName)
                        .fluentPut("groupCode", ((GroupApi) server.areas.get(4)).of(group).code)
                        .fluentPut("headerImg", "")
                        .fluentPut("groupMemberCnt", String.valueOf(group.members.size()))
                        .fluentPut("isInGroup", group.members.contains(me.uid) ? "1" : "0"));
            }
            case "/api/help/helpFeedBackList": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String[]> article : articles.entrySet()) {
                    list.add(new JSONObject().fluentPut("id", article.getKey()).fluentPut("titleName", article.getValue()[0]));
                }
                return StandInServer.ok(new JSONObject().fluentPut("pageData", list));
            }
            case "/api/help/helpFeedBackInfo": {
                // the client names the form field of the article id blank: its only field is the id
                Map<String, String> form = form(call.body);
                String[] article = articles.get((int) StandInServer.toLong(form.isEmpty() ? null : form.values().iterator().next()));
                if (article == null) return StandInServer.fail(StandInServer.CODE_FAILED, "no such article");
                return StandInServer.ok(new JSONObject().fluentPut("titleName", article[0]).fluentPut("textContent", article[1]));
            }
            case "/api/help/feedback": {
                String desc = form(call.body).get("desc");
                if (desc == null || desc.trim().isEmpty()) return StandInServer.fail(StandInServer.CODE_FAILED, "feedback is empty");
                feedback.add(desc);
                return StandInServer.ok(null);
            }
            case "/api/user/qrCodeConfirm": {
                long[] login = webLogins.get(call.query.get("loginId"));
                if (login == null || login[0] >= 2) return StandInServer.fail(StandInServer.CODE_FAILED, "the QR code has expired");
                int status = (int) StandInServer.toLong(call.query.get("status"));
                if (status != 0 && (login[0] != 1 || login[1] != me.uid)) return StandInServer.fail(StandInServer.CODE_FAILED, "scan the QR code first");
                login[0] = status == 0 ? 1 : status == 1 ? 2 : 3;
                login[1] = me.uid;
                return StandInServer.ok(null);
            }
            case "/api/app_manage/app_status": {
                String version = call.query.get("version");
                if (offeredVersion == null || compareVersions(offeredVersion, version) <= 0) return StandInServer.ok(null);
                return StandInServer.ok(new JSONObject()
                        .fluentPut("version", offeredVersion)
                        .fluentPut("description", versionNotes)
                        .fluentPut("url", server.url() + "/download/" + apkName())
                        .fluentPut("updateType", 0));
            }
            case "/api/user/uploadDumpLog":
                return uploadLog(call, me);
            default:
                return null;
        }
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The official help group, owned by the system account; made on first use. */
    private StandInServer.Group helpGroup() {
        StandInServer.Group group = server.groups.get(helpGroupId);
        if (group == null) {
            group = new StandInServer.Group();
            group.groupId = server.nextGroupId++;
            group.masterUid = StandInServer.SYSTEM_UID;
            group.createTime = StandInServer.now();
            group.groupName = "Help and support";
            group.members.add(StandInServer.SYSTEM_UID);
            server.groups.put(group.groupId, group);
            helpGroupId = group.groupId;
        }
        return group;
    }

    private String apkName() {
        return "mechat-" + offeredVersion + ".apk";
    }

    /** A small H5 page; it greets the user whose session headers came with the request. */
    private String page(StandInServer.Call call) {
        StandInServer.User user = server.authorized(call);
        String who = user == null ? "Not signed in" : "Signed in as " + user.nickName;
        return "<!DOCTYPE html><html><head><title>" + call.path + "</title></head><body><p>" + who + "</p></body></html>";
    }

    /** The multipart body's part "dumpLog" is a zip; the names of its files are kept. */
    private Object uploadLog(StandInServer.Call call, StandInServer.User me) {
        byte[] raw = call.raw;
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"dumpLog\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        if (start < 0) return StandInServer.fail(StandInServer.CODE_FAILED, "no log file");
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw, start + 4, raw.length - start - 4))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) names.add(entry.getName());
        } catch (IOException e) {
            return StandInServer.fail(StandInServer.CODE_FAILED, "the log is not a zip file");
        }
        uploadedLogs.put(me.uid, names);
        return StandInServer.ok(null);
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return form;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? StandInServer.toLong(x[i]) : 0, q = i < y.length ? StandInServer.toLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
