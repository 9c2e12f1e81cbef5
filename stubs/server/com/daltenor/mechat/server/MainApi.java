package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONObject;

/** Part of the stand-in server (see StandInServer): the endpoints of the main screen, its tabs and my profile. */
public final class MainApi extends Area {
    /** The server's feature lock ("payLock"): off unless a test sets it. */
    private boolean payLock;

    MainApi(StandInServer server) {
        super(server);
    }

    /** For tests: turns the feature lock that /api/app_manage/ifShield reports on or off. */
    public void setPayLock(boolean on) {
        synchronized (server) {
            payLock = on;
        }
    }

    @Override
    Object open(StandInServer.Call call) {
        if ("/api/app_manage/ifShield".equals(call.path)) {
            return StandInServer.ok(new JSONObject().fluentPut("payLock", payLock ? "1" : "0"));
        }
        return null;
    }
}
