package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of login, registration and session. */
final class LoginApi extends Area {
    LoginApi(StandInServer server) {
        super(server);
    }
}
