package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of one-to-one chat, files and location. */
final class ChatApi extends Area {
    ChatApi(StandInServer server) {
        super(server);
    }
}
