package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of search, QR codes, web pages, settings and app update. */
final class SettingsApi extends Area {
    SettingsApi(StandInServer server) {
        super(server);
    }
}
