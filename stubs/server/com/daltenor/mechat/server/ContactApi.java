package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of contacts and friends. */
final class ContactApi extends Area {
    ContactApi(StandInServer server) {
        super(server);
    }
}
