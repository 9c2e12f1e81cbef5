package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of the main screen, its tabs and my profile. */
final class MainApi extends Area {
    MainApi(StandInServer server) {
        super(server);
    }
}
