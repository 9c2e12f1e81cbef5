package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of group chat and group management. */
final class GroupApi extends Area {
    GroupApi(StandInServer server) {
        super(server);
    }
}
