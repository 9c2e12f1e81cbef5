package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of calls, background connection, notifications and the SDK's calls. */
final class CallApi extends Area {
    CallApi(StandInServer server) {
        super(server);
    }
}
