package com.daltenor.mechat.server;

/** Part of the stand-in server (see StandInServer): the endpoints of wallet, roles, red packets and transfers. */
final class WalletApi extends Area {
    WalletApi(StandInServer server) {
        super(server);
    }
}
