package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of the merchant and agent roles. */
final class RoleApi extends Area {
    RoleApi(StandInServer server) {
        super(server);
    }
}
