package com.daltenor.mechat.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in server (see StandInServer): the endpoints of one area of the app, kept in
 * one file per area. Each method answers null (or false) for what is not its own.
 */
abstract class Area {
    final StandInServer server;

    Area(StandInServer server) {
        this.server = server;
    }

    /** Paths served without a session. */
    Object open(StandInServer.Call call) {
        return null;
    }

    /** Paths served to the signed-in user {@code me}. */
    Object route(StandInServer.Call call, StandInServer.User me) {
        return null;
    }

    /** A message a client sent over the socket; true when this area took it. */
    boolean received(long uid, JSONObject message) {
        return false;
    }
}
